/*
 * Runs off the UI thread through the app worker. doInBackground receives the SettingsApp as its
 * target and returns it unchanged, so onPostExecute can stamp the save time with the same
 * instance.
 */
package com.hb.settings.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.hb.settings.SettingsApp;
import com.hb.settings.db.SettingsDatabase;
import com.hb.settings.db.Toggle;
import com.hb.settings.props.ServiceProps;
import com.hb.settings.utils.WidgetWithToggles;
import com.hb.async.BackgroundTask;

/**
 * Writes the widget and its toggles to the database off the UI thread, then stamps
 * ServiceProps.togglesSavedAt with the save time.
 */
final class ToggleSaveTask extends BackgroundTask {

  final WidgetWithToggles mWidget;
  final WidgetSetupActivity mActivity;

  ToggleSaveTask(WidgetSetupActivity host, WidgetWithToggles widget) {
    mActivity = host;
    mWidget = widget;
  }

  @Override
  public final Object doInBackground(Object target) {
    WidgetWithToggles widget = mWidget;
    SettingsApp app = (SettingsApp) target;

    // Save widget info
    SettingsDatabase settings = SettingsDatabase.getInstance(app);
    // The widget record is saved outside the transaction below; only the toggle rows are replaced
    // together.
    settings.saveRecord(widget.widget);

    // Save widget toggles
    final String scope = widget.widget.scope;
    Toggle[] toggles = widget.toggles.toArray(new Toggle[widget.toggles.size()]);

    SQLiteDatabase db = settings.getWritableDatabase();

    // Deleting and inserting happen in one transaction. If any step throws, endTransaction runs
    // without setTransactionSuccessful and neither change is kept.
    db.beginTransaction();
    try {
      // Removes every stored toggle of this widget's scope before the current list is written
      // back.
      db.execSQL("delete from items where scope=?", new Object[] {scope});

      // One ContentValues instance is reused for every toggle.
      ContentValues cv = new ContentValues();
      for (Toggle toggle : toggles) {
        // Each toggle is saved with its id reset to -1, since all rows for this scope were just
        // deleted.
        toggle.id = -1;
        SettingsDatabase.save(toggle, cv, db);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return target;
  }

  @Override
  public final void onPostExecute(Object result) {
    SettingsApp app = (SettingsApp) result;
    ServiceProps props = app.getComponent(ServiceProps.class);
    props.togglesSavedAt = System.currentTimeMillis();
    props.save();
  }
}
