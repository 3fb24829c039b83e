/*
 * Runs WidgetDesignFragment.refreshValues when executed, so the refresh can be posted to a view's
 * queue.
 */
package com.hb.settings.fragments;

final class RefreshRunnable implements Runnable {

    final WidgetDesignFragment owner;

    RefreshRunnable(WidgetDesignFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshValues();
    }
}
