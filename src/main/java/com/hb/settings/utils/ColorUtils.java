/*
 * Maps toggle item types and values to icon drawables, maps palette ids to colours and pattern
 * sets, and reads the catalogue of selectable items from an XML resource. Both colour palettes are
 * read lazily from array resources on first use and cached in static fields under the class lock,
 * so later calls ignore the Context passed in. Pattern sets depend on the id and on SdkLevels
 * flags, and id 255 bypasses the background palette. loadItems produces the ToggleInfo and
 * SectionTitle entries that ToggleUtils.getAvailableItems then filters.
 */
package com.hb.settings.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import com.hb.settings.R;
import com.hb.settings.SdkLevels;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;

import java.util.ArrayList;

public class ColorUtils {
    /**
     * An id equal to SPECIAL_ID (255) gets colour SPECIAL_VALUE (0, fully transparent ARGB)
     * instead of a palette entry; getPatterns also treats it specially.
     */
    public static int SPECIAL_ID;
    public static int SPECIAL_VALUE;
    private static int[] brightPatterns;
    private static int[] cachedBackgroundPalette = null;
    private static int[] cachedTogglePalette = null;
    private static int[] patterns;

    static {
        SPECIAL_ID = 255;
        SPECIAL_VALUE = 0;
        // Index 0 holds 0 for no drawable and index n holds bg_patternN; brightPatterns keeps the
        // same order with the _b drawables, so one index selects the same pattern in either set.
        patterns = new int[]{0, R.drawable.bg_pattern1, R.drawable.bg_pattern2, R.drawable.bg_pattern3, R.drawable.bg_pattern4, R.drawable.bg_pattern5, R.drawable.bg_pattern6, R.drawable.bg_pattern7, R.drawable.bg_pattern8, R.drawable.bg_pattern9, R.drawable.bg_pattern10, R.drawable.bg_pattern11, R.drawable.bg_pattern12, R.drawable.bg_pattern13};
        brightPatterns = new int[]{0, R.drawable.bg_pattern1_b, R.drawable.bg_pattern2_b, R.drawable.bg_pattern3_b, R.drawable.bg_pattern4_b, R.drawable.bg_pattern5_b, R.drawable.bg_pattern6_b, R.drawable.bg_pattern7_b, R.drawable.bg_pattern8_b, R.drawable.bg_pattern9_b, R.drawable.bg_pattern10_b, R.drawable.bg_pattern11_b, R.drawable.bg_pattern12_b, R.drawable.bg_pattern13_b};
    }

    /**
     * idx must be 0–13; getPatterns decides which of the two equally sized arrays is indexed.
     */
    public static int getPatternResource(int id, int idx) {
        return getPatterns(id)[idx];
    }

    /**
     * Brightness picks by thresholds, with -1 meaning automatic: 120 passes 97 but not 136, giving
     * the middle icon. Types 2, 6 and 27 vary by value or option, the rest are fixed, and 12, 20,
     * 22, 24 or any type outside 1–28 throws.
     */
    public static int getItemIcon(int type, int option, int value) {
        int res;
        switch (type) {
            case 1:
                if (value == -1) {
                    res = R.drawable.icr_item_brightness_auto;
                } else if (value <= 18) {
                    res = R.drawable.icr_item_brightness_low;
                } else if (value <= 97) {
                    res = R.drawable.icr_item_brightness_middle_low;
                } else if (value <= 136) {
                    res = R.drawable.icr_item_brightness_middle;
                } else if (value <= 195) {
                    res = R.drawable.icr_item_brightness_middle_high;
                } else {
                    res = R.drawable.icr_item_brightness_high;
                }
                return res;
            case 2:
                // Value 2 and any unlisted value fall to the plain sound icon.
                switch (value) {
                    case 0:
                        res = R.drawable.ic_item_ringer_silent;
                        break;
                    case 1:
                        res = R.drawable.ic_item_ringer_vibro;
                        break;
                    case 3:
                        res = R.drawable.ic_item_ringer_vibro_sound;
                        break;
                    case 4:
                        res = R.drawable.ic_item_ringer_zen;
                        break;
                    default:
                        res = R.drawable.ic_item_ringer_sound;
                        break;
                }
                break;
            case 3:
                return R.drawable.ic_item_autorotate;
            case 4:
                return R.drawable.icr_item_bluetooth;
            case 5:
                return R.drawable.icr_item_sleep;
            case 6:
                res = R.drawable.icr_item_gps;
                // Mode-specific icons are used only with KitKat; other values keep the generic
                // one.
                if (SdkLevels.hasKitKat) {
                    switch (value) {
                        case 1:
                            res = R.drawable.icr_item_gps_device;
                            break;
                        case 2:
                            res = R.drawable.icr_item_gps_battery;
                            break;
                        case 3:
                            res = R.drawable.icr_item_gps_accurate;
                            break;
                    }
                }
                break;
            case 7:
                return R.drawable.icr_item_3g;
            case 8:
                return R.drawable.ic_item_wifi;
            case 9:
                return R.drawable.ic_item_volumes;
            case 10:
                return R.drawable.ic_item_airplane;
            case 11:
                return R.drawable.ic_item_screen_lock;
            case 13:
                return R.drawable.ic_item_battery_full;
            case 14:
                return R.drawable.ic_item_flashlight;
            case 15:
                return R.drawable.icr_item_hotspot;
            case 16:
                return R.drawable.ic_item_autosync;
            case 17:
                return R.drawable.icr_item_apps;
            case 18:
                return R.drawable.ic_item_2g;
            case 19:
                return R.drawable.ic_item_shortcuts;
            case 21:
                return R.drawable.ic_item_phone;
            case 23:
                return R.drawable.ic_item_nfc;
            case 25:
                return R.drawable.ic_item_usb_tether;
            case 26:
                return R.drawable.ic_item_vpn;
            case 27:
                // The media icon follows option, not value; option 0 and unlisted options give
                // play/pause.
                switch (option) {
                    case 1:
                        res = R.drawable.ic_item_media_stop;
                        break;
                    case 2:
                        res = R.drawable.ic_item_media_next;
                        break;
                    case 3:
                        res = R.drawable.ic_item_media_prev;
                        break;
                    default:
                        res = R.drawable.ic_item_media_playpause;
                        break;
                }
                break;
            case 28:
                return R.drawable.ic_item_weather;
            default:
                throw new IllegalArgumentException("unknown item type : " + type);
        }
        return res;
    }

    public static int getBackgroundColor(int id, Context context) {
        // Other ids index the cached palette directly, so an id past its length throws
        // ArrayIndexOutOfBoundsException.
        return id == SPECIAL_ID ? SPECIAL_VALUE : getBackgroundPalette(context)[id];
    }

    public static int getToggleIcon(Toggle toggle, int value) {
        // Only ToggleWithOptions carries an option; every other toggle passes 0.
        return getItemIcon(toggle.type, toggle instanceof ToggleWithOptions ? ((ToggleWithOptions) toggle).option : 0, value);
    }

    /**
     * Attributes are read by position, not name: type, resource and value for item-type, resource
     * for item-group, each defaulting to 0 if absent. Entries keep document order, so titles stay
     * in front of the items written after them.
     */
    public static ArrayList loadItems(Resources res) {
        ArrayList items = new ArrayList();
        XmlResourceParser xmlPullParser = res.getXml(R.xml.items);
        try {
            SectionTitle section;
            // The parser advances once at the end of every pass, so each event is examined exactly
            // once until END_DOCUMENT.
            while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                    if ("item-type".equals(xmlPullParser.getName())) {
                        ToggleInfo item = new ToggleInfo();
                        item.type = xmlPullParser.getAttributeIntValue(0, 0);
                        item.resourceId = xmlPullParser.getAttributeResourceValue(1, 0);
                        item.value = xmlPullParser.getAttributeIntValue(2, 0);
                        items.add(item);
                    } else if ("item-group".equals(xmlPullParser.getName())) {
                        section = new SectionTitle();
                        section.resourceId = xmlPullParser.getAttributeResourceValue(0, 0);
                        items.add(section);
                    }
                }
                xmlPullParser.next();
            }
        } catch (Exception e) {
            // A parse error is logged and the entries read so far are returned; the finally block
            // closes the parser either way.
            Log.e("", "", e);
        } finally {
            xmlPullParser.close();
        }
        return items;
    }

    /**
     * With Lollipop, an id with id % 4 of 0 or 1 gets bright patterns; before it, only id 29 or an
     * id with remainder 0 other than 20 and 24 does. SPECIAL_ID maps to remainder 0 on Lollipop
     * (bright) and 2 before (plain); id 6 has remainder 2 and is plain on both.
     */
    public static int[] getPatterns(int id) {
        int subCategory;
        int type;
        if (id == SPECIAL_ID) {
            subCategory = SdkLevels.hasLollipop ? 0 : 2;
        } else {
            subCategory = id % 4;
        }
        if (SdkLevels.hasLollipop) {
            if (subCategory < 2) {
                type = 1;
            } else {
                type = 0;
            }
        } else if (id == 29 || (id != 20 && id != 24 && subCategory <= 0)) {
            type = 1;
        } else {
            type = 0;
        }
        return type != 0 ? brightPatterns : patterns;
    }

    public static int[] getBackgroundPalette(Context context) {
        int i = 0;
        // Callers wait on the class lock, so the array is completely filled before another thread
        // can see it non-null; after the first call the Context is unused.
        synchronized (ColorUtils.class) {
            if (cachedBackgroundPalette == null) {
                TypedArray palette = context.getResources().obtainTypedArray(R.array.palette_background);
                int colors = palette.length();
                cachedBackgroundPalette = new int[colors];
                while (i < colors) {
                    // Entries that are not colours read as 0.
                    cachedBackgroundPalette[i] = palette.getColor(i, 0);
                    i++;
                }
                // The TypedArray is recycled once its colours are copied into the int array.
                palette.recycle();
            }
        }
        return cachedBackgroundPalette;
    }

    /**
     * Worked example: (2, 2) falls into category 3 and returns ic_dots_33, and (2, 3) reaches
     * category 4 and returns ic_dots_44; a variant above 3, or a category outside 2–4, throws.
     */
    public static int getDotsIcon(int category, int variant) {
        // A variant missing from a category is looked up in the following categories.
        switch (category) {
            case 2:
                switch (variant) {
                    case 0:
                        return R.drawable.ic_dots_21;
                    case 1:
                        return R.drawable.ic_dots_22;
                    default:
                        break;
                }
            case 3:
                switch (variant) {
                    case 0:
                        return R.drawable.ic_dots_31;
                    case 1:
                        return R.drawable.ic_dots_32;
                    case 2:
                        return R.drawable.ic_dots_33;
                    default:
                        break;
                }
            case 4:
                switch (variant) {
                    case 0:
                        return R.drawable.ic_dots_41;
                    case 1:
                        return R.drawable.ic_dots_42;
                    case 2:
                        return R.drawable.ic_dots_43;
                    case 3:
                        return R.drawable.ic_dots_44;
                    default:
                        break;
                }
                // Stops the fall-through so unmatched variants end at the throw.
                break;
            default:
                break;
        }
        throw new IllegalArgumentException();
    }

    public static int getToggleColor(int id, Context context) {
        // Unlike getBackgroundColor there is no SPECIAL_ID case; id must be inside the toggle
        // palette.
        return getTogglePalette(context)[id];
    }

    /**
     * Uses the same lazy, class-locked caching as getBackgroundPalette, with its own field and
     * array resource.
     */
    public static int[] getTogglePalette(Context context) {
        int i = 0;
        synchronized (ColorUtils.class) {
            if (cachedTogglePalette == null) {
                TypedArray palette = context.getResources().obtainTypedArray(R.array.palette_toggles);
                int colors = palette.length();
                cachedTogglePalette = new int[colors];
                while (i < colors) {
                    cachedTogglePalette[i] = palette.getColor(i, 0);
                    i++;
                }
                palette.recycle();
            }
        }
        return cachedTogglePalette;
    }
}
