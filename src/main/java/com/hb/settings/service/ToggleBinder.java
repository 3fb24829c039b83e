/*
 * Contract for binding one Toggle to an object, or a whole array of toggles at once.
 */
package com.hb.settings.service;

import com.hb.settings.db.Toggle;

public interface ToggleBinder {
    Object bind(Toggle toggle);

    void bindAll(Toggle[] toggles);
}
