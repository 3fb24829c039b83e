/*
 * Builds the toggle object for an item type: six types get ToggleWithOptions with default option
 * 0, six others the same with option 1, the apps, shortcuts and weather types get their own
 * classes, and every other type becomes a plain Toggle. ToggleUtils keeps an instance as its
 * shared factory.
 */
package com.hb.settings.utils;

import com.hb.database.BaseItem;
import com.hb.database.Scope;
import com.hb.settings.db.AppsToggle;
import com.hb.settings.db.ShortcutsToggle;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.weather.db.WeatherToggle;

final class ToggleFactory implements Scope {
    @Override
    public final BaseItem createToggle(int type) {
        switch (type) {
            case 1:
            case 2:
            case 8:
            case 13:
            case 21:
            case 27:
                return new ToggleWithOptions(type, 0);
            case 4:
            case 6:
            case 7:
            case 10:
            case 15:
            case 16:
                return new ToggleWithOptions(type, 1);
            case 17:
                return new AppsToggle();
            case 19:
                return new ShortcutsToggle();
            case 28:
                return new WeatherToggle();
            default:
                return new Toggle(type);
        }
    }
}
