/*
 * Persists a shortcut toggle, keeping an extra string, a category, a package name, a resource name
 * and optional raw icon bytes. These five values move in matching order through the Parcel methods
 * and through data1–data5 of the items row. loadIcon resolves the drawable from the other app's
 * resources and falls back to the bundled app icon, while getIconBlob exposes the stored bytes.
 */
package com.hb.settings.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.hb.settings.R;

public class ShortcutsToggle extends Toggle implements IconSource {

	public String extra;
	public String category;
	public String packageName;
	public String resourceName;
	public byte[] iconData;
	
	public ShortcutsToggle() {
		super(19);
	}

	public ShortcutsToggle(Parcel in) {
		super(in);
	}

	@Override
	public final Drawable loadIcon(Context context) {

		Drawable icon;
		
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources = pm.getResourcesForApplication(packageName);
            
            // With null type and package arguments, getIdentifier only matches a fully qualified
            // name such as package:type/entry; a miss returns 0, getDrawable(0) then throws, and
            // the catch takes over.
            icon = resources.getDrawable(resources.getIdentifier(resourceName, null, null));
            
        } catch (Exception e) {
            // Any failure, such as an uninstalled package, null names or a missing resource, is
            // logged and replaced by the bundled app icon.
            Log.e("hbs", String.format("cannot load bitmap for package:%s, resource:%s", packageName, resourceName), e);
            
            icon = context.getResources().getDrawable(R.drawable.ic_item_apps);
        }        

        return icon;
	}
	
    public static final Parcelable.Creator CREATOR = new ShortcutsToggleCreator();
    
    @Override
	public void writeToParcel(Parcel dest, int flags) {

    	super.writeToParcel(dest, flags);
    	
    	dest.writeString(extra);
    	dest.writeString(category);
    	dest.writeString(packageName);
    	dest.writeString(resourceName);
    	
    	// A null array and an empty array both write length 0 and no bytes.
    	int length = iconData == null ? 0 : iconData.length;
    	
    	dest.writeInt(length);
    	
    	if (length > 0) {
    		dest.writeByteArray(iconData);
    	}
	}

    @Override
    public final void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        extra = in.readString();
        category = in.readString();
        packageName = in.readString();
        resourceName = in.readString();

        int length = in.readInt();

        // With length 0, iconData is not assigned, so on a newly built object both null and empty
        // arrays read back as null.
        if (length > 0) {
            iconData = new byte[length];
            // readByteArray needs the target array to match the length writeByteArray recorded;
            // sizing it from the preceding int keeps the two lengths equal.
            in.readByteArray(iconData);
        }
    }

    @Override
    public final byte[] getIconBlob() {
        return iconData;
    }

    @Override
    public final void fillValues(ContentValues values) {

        super.fillValues(values);

        values.put("data1", extra);
        values.put("data2", category);
        values.put("data3", packageName);
        values.put("data4", resourceName);
        values.put("data5", iconData);
    }

    @Override
    public final void loadFromCursor(Cursor cursor) {

        super.loadFromCursor(cursor);

        // Indices 4–8 are data1–data5 in Toggle's @Table column list, matching fillValues.
        extra = cursor.getString(4);
        category = cursor.getString(5);
        packageName = cursor.getString(6);
        resourceName = cursor.getString(7);
        iconData = cursor.getBlob(8);
    }
}
