/*
 * Lets callers get a toggle's icon as a Drawable or as raw bytes.
 */
package com.hb.settings.db;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface IconSource {

    public Drawable loadIcon(Context context);

    public byte[] getIconBlob();
}
