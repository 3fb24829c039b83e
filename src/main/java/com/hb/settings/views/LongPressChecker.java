/*
 * Posted with a delay by TogglesBarView on touch down; if the bar is still attached, focused and
 * not reattached since, it starts a toggle drag.
 */
package com.hb.settings.views;

public final class LongPressChecker implements Runnable {
	
	int attachCount;
	final TogglesBarView bar;
	boolean pending;
	
	public LongPressChecker(TogglesBarView bar) {
		this.bar = bar;
	}

	public final void cancel() {
		if (pending) {
			bar.removeCallbacks(this);
			pending = false;
		}
	}
	
	@Override
    public final void run() {
        if (bar.getParent() != null 
        		&& bar.hasWindowFocus() && attachCount == bar.getAttachCount()) {
            bar.longPressed = true;
            bar.startToggleDrag();
        }
    }
	
}
