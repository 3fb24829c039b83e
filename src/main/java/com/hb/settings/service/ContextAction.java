/*
 * Single-method callback that performs an action using a given Context.
 */
package com.hb.settings.service;

import android.content.Context;

public interface ContextAction {
    void execute(Context context);
}
