/*
 * Saves one props record on a worker and then announces the change. doInBackground writes the
 * record through SettingsDatabase, using the SettingsApp passed as worker context. onPostExecute
 * sends a cache-clear broadcast and a props-changed broadcast, each carrying this manager's id and
 * the prop name, then runs the optional callback.
 */
package com.hb.settings.props;

import android.content.Intent;

import com.hb.settings.SettingsApp;
import com.hb.settings.db.SettingsDatabase;
import com.hb.async.BackgroundTask;

final class PropsChangeTask extends BackgroundTask {

    final PropsManager manager;
    final PropsBase props;
    final String clientId;
    final Runnable callback;

    PropsChangeTask(final PropsManager manager_,
                final PropsBase props_,
                final Runnable callback_) {
        manager = manager_;
        props = props_;
        clientId = null;
        callback = callback_;
    }

    @Override
    public final void onPostExecute(Object workerContext) {
        final String name = PropsBase.propName(props);
        // Other PropsManager instances drop their cached entry for this name when they receive it;
        // the sender matches its own manager-id and keeps its copy, which is the one just saved.
        Intent clearCacheIntent = new Intent("com.hb.settings.props.ACTION_CLEAR_PROP_CACHE");
        clearCacheIntent.putExtra("manager-id", manager.managerId);
        if (clientId != null) {
            clearCacheIntent.putExtra("client-id", clientId);
        }
        clearCacheIntent.putExtra("name", name);
        manager.app.sendBroadcast(clearCacheIntent);
        Intent propsChangedIntent = new Intent("com.hb.settings.props.ACTION_PROPS_CHANGED");
        propsChangedIntent.putExtra("manager-id", manager.managerId);
        if (clientId != null) {
            propsChangedIntent.putExtra("client-id", clientId);
        }
        propsChangedIntent.putExtra("name", name);
        manager.app.sendBroadcast(propsChangedIntent);
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public final Object doInBackground(Object workerContext) {
        // The worker context must be the SettingsApp, or the cast throws ClassCastException.
        final SettingsApp app = (SettingsApp) workerContext;
        SettingsDatabase.getInstance(app).saveRecord(props);
        return workerContext;
    }
}
