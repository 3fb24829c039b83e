/*
 * Creates extensions on demand by numeric id and indexes them both under that id and under each id
 * the extension reports through getIds. createExtension stores the new instance in extensions,
 * appends it to one list per reported id in extensionsByType and records those ids in typeSet. It
 * then notifies the owning service through its ExtensionListener role.
 */
package com.hb.settings.service;

import android.util.SparseArray;

import com.hb.settings.service.control.BatteryIconFeature;
import com.hb.settings.service.control.TimedThrottleFeature;
import com.hb.settings.service.control.VolumeFeature;
import com.hb.settings.utils.SortedIntSet;

import java.util.ArrayList;

public class ExtensionManager {
    final SparseArray extensions;
    /**
     * Maps each reported id to every extension that reported it; a list is created the first time
     * its id appears.
     */
    final SparseArray<ArrayList<ToggleListener>> extensionsByType;
    final SortedIntSet typeSet;
    private final ExtensionListener listener;
    final SettingsService service;

    public ExtensionManager(SettingsService service) {
        this.service = service;
        this.listener = service;
        extensions = new SparseArray();
        extensionsByType = new SparseArray<ArrayList<ToggleListener>>();
        typeSet = new SortedIntSet();
    }
    
    final ToggleListener createExtension(int id) {
        ToggleListener e;
        switch(id) {
            case 0:
                e = new BatteryIconFeature(this);
                break;
            case 1:
                e = new VolumeFeature(this);
                break;
            case 2:
                e = new TimedThrottleFeature(this);
                break;
            default:
                // Ids other than 0, 1 and 2 throw before anything is registered or the listener is
                // notified.
                throw new IllegalArgumentException("unsupported extension " + id);
        }

        // Stored under the requested id, while the type indexes below use the ids from getIds,
        // which need not equal it.
        this.extensions.put(id, e);
        int[] types = e.getIds();
        for (int j : types) {
            ArrayList<ToggleListener> list = this.extensionsByType.get(j);
            if (list == null) {
                list = new ArrayList<ToggleListener>();
                extensionsByType.put(j, list);
            }
            list.add(e);
            typeSet.add(j);
        }
        // Fires once per created extension, only after all indexes are updated.
        listener.onChanged();
        return e;
    }
}
