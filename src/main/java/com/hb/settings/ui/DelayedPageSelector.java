/*
 * Runnable that, when run, moves the drag helper of the parent's holder activity to state 2.
 */
package com.hb.settings.ui;

final class DelayedPageSelector implements Runnable {
  final InitialPageSelector parent;

  DelayedPageSelector(InitialPageSelector parent) {
    this.parent = parent;
  }

  @Override
  public final void run() {
    parent.holder.mActivity.getDragHelper().transitionTo(2);
  }

}
