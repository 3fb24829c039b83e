/*
 * Moves the holder activity's drag helper to state 1 at once, then posts a DelayedPageSelector on
 * mDeleteTextView to move it to state 2 one second later.
 */
package com.hb.settings.ui;

final class InitialPageSelector implements Runnable {
  final ToggleShakeTask holder;

  InitialPageSelector(ToggleShakeTask holder) {
    this.holder = holder;
  }

  @Override
  public final void run() {
    holder.mActivity.getDragHelper().transitionTo(1);
    holder.mActivity.mDeleteTextView.postDelayed(new DelayedPageSelector(this), 1000L);
  }

}
