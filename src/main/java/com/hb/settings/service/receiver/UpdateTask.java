/*
 * Runs the delayed ringer-mode refresh posted by RingerState.scheduleUpdate. It re-reads the mode
 * from RingerController, stores it in the owner's state and dispatches the owner only when the
 * mode changed.
 */
package com.hb.settings.service.receiver;

import com.hb.settings.toggles.RingerController;

final class UpdateTask implements Runnable {

    final RingerState owner;

    UpdateTask(RingerState owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int newMode = RingerController.getRingerMode(this.owner.service);
        if (newMode != this.owner.state) {
            this.owner.state = newMode;
            this.owner.service.dispatchEvent(this.owner);
        }
    }
}
