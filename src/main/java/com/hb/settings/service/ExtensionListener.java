/*
 * Callback that ExtensionManager invokes after each extension it creates has been registered.
 */
package com.hb.settings.service;

public interface ExtensionListener {
    void onChanged();
}
