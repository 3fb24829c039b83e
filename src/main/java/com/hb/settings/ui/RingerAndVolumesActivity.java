/*
 * Shows the ringer fragment, the volumes fragment, or both, depending on the "mode" extra. A
 * ModeChange event from the app bus applies the new ringer mode, and the subscription is live only
 * between onResume and onPause. A volume change posts a RefreshTask to the main-thread handler.
 * The activity finishes whenever it is paused, so it never lingers in the background.
 */
package com.hb.settings.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.fragments.ModeChange;
import com.hb.settings.fragments.RefreshTask;
import com.hb.settings.fragments.RingerFragment;
import com.hb.settings.fragments.VolumeChangeListener;
import com.hb.settings.fragments.VolumesFragment;
import com.hb.settings.toggles.RingerController;

import de.halfbit.a.Subscribe;

public class RingerAndVolumesActivity extends Activity implements
        VolumeChangeListener {

    /**
     * Created with the activity, so it is bound to the main looper and the posted tasks run on the
     * UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    public final void onVolumesChanged() {
        // Posting runs the refresh on a later loop pass instead of inside the listener callback.
        handler.post(new RefreshTask(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringer_and_volumes);

        // On recreation the framework restores the fragments itself, and adding them again would
        // duplicate them.
        if (savedInstanceState == null) {
            final FragmentTransaction ft = getFragmentManager()
                    .beginTransaction();

            // With mode 2 or no extra, both is true and the ringer then the volumes fragment go
            // into the same container. With mode 3, neither is added and the transaction commits
            // empty.
            final int mode = getIntent().getIntExtra("mode", 2);
            final boolean both = mode == 2;

            if (mode == 0 || both) {
                ft.add(R.id.fragment_container1, new RingerFragment(), "ringer");
            }
            if (mode == 1 || both) {
                ft.add(R.id.fragment_container1, new VolumesFragment(),
                        "volumes");
            }

            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsApp.from(this).bus.register(this);
    }

    /** RingerFragment posts the picked mode; as in SoundSettingsActivity, the host sets it. */
    @Subscribe
    public void onSoundEvent(final ModeChange e) {
        RingerController.setRingerMode(e.newMode, this);
    }

    @Override
    protected void onPause() {
        // Unregistering mirrors the register in onResume, so no bus event reaches a paused or
        // finished activity.
        SettingsApp.from(this).bus.unregister(this);
        super.onPause();
        finish();
    }

}
