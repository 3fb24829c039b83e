/*
 * Delayed reconnect attempt scheduled after a service disconnect.
 */
package com.hb.settings.billing;

final class ReconnectTask implements Runnable {
    final BillingServiceConnection connection;

    ReconnectTask(BillingServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        // Rechecked at run time because dispose or a new connection may have happened during the
        // delay.
        if (!this.connection.owner.disposed && this.connection.owner.service == null) {
            this.connection.owner.bindToService();
        }
    }
}
