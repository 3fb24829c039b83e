/*
 * Keeps one ToggleTracker per toggle type, creating trackers on demand and releasing them once no
 * holder needs them. createTracker reuses a stored tracker or picks a concrete class by type and
 * SDK level, then stores and initializes it. updateTrackers adds a holder to every requested type
 * and removes that holder from every other stored tracker, releasing those that become inactive.
 * get only reads, so it yields null for types never built or already released.
 */
package com.hb.settings.service;

import android.util.SparseArray;

import com.hb.settings.SdkLevels;
import com.hb.settings.service.receiver.AirplaneModeState;
import com.hb.settings.service.receiver.BatteryPercentFeature;
import com.hb.settings.service.receiver.BluetoothFeature;
import com.hb.settings.service.receiver.BrightnessFeature;
import com.hb.settings.service.receiver.GpsFeature;
import com.hb.settings.service.receiver.LocationModeFeature;
import com.hb.settings.service.receiver.MobileDataFeature;
import com.hb.settings.service.receiver.NfcFeature;
import com.hb.settings.service.receiver.PreferredNetworkState;
import com.hb.settings.service.receiver.RingerState;
import com.hb.settings.service.receiver.ScreenState;
import com.hb.settings.service.receiver.SettingToggleState;
import com.hb.settings.service.receiver.SettingsObserverFeature;
import com.hb.settings.service.receiver.SyncFeature;
import com.hb.settings.service.receiver.TetheringState;
import com.hb.settings.service.receiver.VibrateWhenRingingState;
import com.hb.settings.service.receiver.VolumeState;
import com.hb.settings.service.receiver.WifiApState;
import com.hb.settings.service.receiver.WifiState;
import com.hb.settings.service.receiver.ZenModeState;
import com.hb.settings.utils.SortedIntSet;
import com.hb.settings.weather.location.WeatherController;

public class TrackerRegistry {
    private static final String TAG = TrackerRegistry.class.getSimpleName();
    /**
     * Keyed by toggle type; values are ToggleTracker instances.
     */
    final SparseArray trackers;
    final SettingsService service;

    public TrackerRegistry(SettingsService service) {
        this.trackers = new SparseArray();
        this.service = service;
    }

    final ToggleTracker createTracker(int type) {
        // A stored tracker skips the switch but still reaches the put and init below, so it is
        // initialized again.
        ToggleTracker tracker1 = (ToggleTracker)this.trackers.get(type);
        if (tracker1 == null) {
            // Several types choose their class by SDK level; e.g. type 2 gives ZenModeState on
            // Lollipop and later, VibrateWhenRingingState from Jelly Bean up to it, and
            // RingerState below.
            switch(type) {
                case 10: 
                    if (SdkLevels.hasJellyBeanMr1) {
                        tracker1 = new SettingsObserverFeature(service);
                    } else {
                        tracker1 = new AirplaneModeState(service);
                    }
                    break;
                case 3:
                    tracker1 = new SettingToggleState(service, "accelerometer_rotation", type);
                    break;
                case 7: 
                    tracker1 = new MobileDataFeature(service);
                    break;
                case 1: 
                    tracker1 = new BrightnessFeature(service);
                    break;
                case 4:
                    tracker1 = new BluetoothFeature(service);
                    break;
                case 6:
                    if (SdkLevels.hasKitKat) {
                        tracker1 = new LocationModeFeature(service);
                    } else {
                        tracker1 = new GpsFeature(service);
                    }
                    break;
                case 23: 
                    tracker1 = new NfcFeature(service);
                    break;
                case 2:
                    if (SdkLevels.hasLollipop) {
                        tracker1 = new ZenModeState(service);
                    } else {
                        if (SdkLevels.hasJellyBean) {
                            tracker1 = new VibrateWhenRingingState(service);
                        } else {
                            tracker1 = new RingerState(service);
                        }
                    }
                    break;
                case 16: 
                    tracker1 = new SyncFeature(service);
                    break;
                case 24:
                    tracker1 = new ScreenState(service);
                    break;
                case 9:
                    tracker1 = new VolumeState(service);
                    break;
                case 8: 
                    tracker1 = new WifiState(service);
                    break;
                case 28:
                    tracker1 = new WeatherController(service);
                    break;
                case 18:
                    tracker1 = new PreferredNetworkState(service);
                    break;
                case 15:
                    tracker1 = new WifiApState(service);
                    break;
                case 25: 
                    tracker1 = new TetheringState(service);
                    break;
                case 13:
                    tracker1 = new BatteryPercentFeature(service);
                    break;
                default: 
                    // Unknown types yield null and are never stored, so callers must accept a null
                    // tracker.
                    tracker1 = null;
                    break;
            }
        }

        if (tracker1 != null) {
            this.trackers.put(type, tracker1);
            tracker1.init(this.service);
        }
        return tracker1;
    }

    /**
     * action serves as the holder id. The clone starts as every stored tracker and loses each
     * requested type, so after the first loop it holds only the trackers this holder no longer
     * asks for.
     */
    public final void updateTrackers(SortedIntSet trackerIds, int action) {
        SparseArray clone = this.trackers.clone();
        int size = trackerIds.size;
        for (int i = 0; i < size; ++i) {
            int type = trackerIds.values[i];
            ToggleTracker tracker = (ToggleTracker)trackers.get(type);
            if (tracker == null) {
                tracker = this.createTracker(type);
            }

            // Types createTracker cannot build get no holder but are still dropped from the clone.
            if (tracker != null) {
                tracker.addHolder(action);
            }
            clone.delete(type);
        }

        size = clone.size();
        // Example: stored types {1,4,8}, requested {4,8} for holder 5; types 4 and 8 gain holder
        // 5, while tracker 1 loses it and is released if isActive becomes false.
        for (int i = 0; i < size; ++i) {
            ToggleTracker tracker = (ToggleTracker)clone.valueAt(i);
            tracker.removeHolder(action);
            // Only trackers whose isActive returns false are released and dropped from the map,
            // keyed by their own getId.
            if (!tracker.isActive()) {
                tracker.release(this.service);
                this.trackers.delete(tracker.getId());
                this.trackers.remove(tracker.getId());
            }
        }
    }

    /**
     * Returns null for a type that was never created, could not be created, or was released.
     */
    public final ToggleTracker get(int type) {
        return (ToggleTracker)this.trackers.get(type);
    }
}
