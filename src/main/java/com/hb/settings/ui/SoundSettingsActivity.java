/*
 * Shows ringer-mode choices, volume controls, or both, as chosen by the integer "mode" extra, and
 * closes once a ringer mode is picked. onCreate adds the matching fragments to one container in a
 * single transaction. While resumed, the activity is registered on the app's event bus, so a
 * ModeChange event applies the new mode through RingerController and then finishes.
 */
package com.hb.settings.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.fragments.ModeChange;
import com.hb.settings.fragments.RingerFragment;
import com.hb.settings.fragments.VolumesFragment;
import com.hb.settings.toggles.RingerController;

import de.halfbit.a.Subscribe;

public class SoundSettingsActivity extends Activity {

    public static final String TAG = SoundSettingsActivity.class.getSimpleName();

    public static Intent createIntent(Context context, int action) {
        final Intent intent = new Intent(context, SoundSettingsActivity.class);
        intent.putExtra("mode", action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_settings);

        final FragmentTransaction ft;
        // A missing extra defaults to 0. Mode 0 shows the ringer, 1 the volumes, and 2 both in
        // that order; any other value adds nothing.
        switch (getIntent().getIntExtra("mode", 0)) {
        case 0:
            ft = addFragment(null, RingerFragment.class, "ringer",
                    savedInstanceState);
            break;
        case 1:
            ft = addFragment(null, VolumesFragment.class, "volumes",
                    savedInstanceState);
            break;
        case 2:
            // The transaction returned by the inner call is passed to the outer one, so both
            // fragments commit together.
            ft = addFragment(
                    addFragment(null, RingerFragment.class, "ringer",
                            savedInstanceState),
                    VolumesFragment.class, "volumes", savedInstanceState);
            break;
        default:
            ft = null;
        }
        // ft stays null when every requested fragment already exists, for example after
        // recreation, so there is nothing to commit.
        if (ft != null) {
            ft.commit();
        }
    }

    @Override
    protected void onPause() {
        // Because registration is paired with onResume, ModeChange events are handled only while
        // the activity is in the foreground.
        SettingsApp.from(this).bus.unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SettingsApp.from(this).bus.register(this);
    }

    @Subscribe
    public void onSoundEvent(final ModeChange e) {
        RingerController.setRingerMode(e.newMode, this);
        finish();
    }

    /**
     * Adds the fragment only when no fragment with this tag exists, and creates a transaction
     * lazily the first time one is needed. The activity's saved state becomes the new fragment's
     * arguments. The passed transaction, possibly null, is returned when nothing is added.
     */
    private FragmentTransaction addFragment(FragmentTransaction ft,
            Class<?> clazz, String tag, Bundle savedInstanceState) {
        if (getFragmentManager().findFragmentByTag(tag) == null) {
            final Fragment f = Fragment.instantiate(this, clazz.getName(),
                    savedInstanceState);
            if (ft == null) {
                ft = getFragmentManager().beginTransaction();
            }
            ft.add(R.id.fragment_container1, f, tag);
        }
        return ft;
    }

}
