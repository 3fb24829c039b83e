/*
 * Carries one inventory query result: purchases plus remaining trial days, stored in responseCode.
 */
package com.hb.settings.billing;

import java.util.ArrayList;

final class InventoryData {
    public ArrayList purchases;
    public int responseCode;

    public InventoryData() {
        this.purchases = new ArrayList();
    }
}
