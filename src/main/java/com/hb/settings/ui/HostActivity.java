/*
 * Hosts one support fragment, named by class in the "fragment" intent extra, in the content area,
 * and lets the action bar's home button close the activity. On a fresh start the class is loaded
 * reflectively and built through its no-argument constructor. After recreation the fragment
 * manager restores the existing fragment instead. Concrete entry points such as
 * ApplicationsActivity are empty subclasses of this abstract base.
 */
package com.hb.settings.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

public abstract class HostActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            final String name = getIntent().getStringExtra("fragment");
            if (name == null) {
                throw new IllegalArgumentException();
            }
            try {
                final Fragment f = (Fragment) getClass()
                        .getClassLoader()
                        .loadClass(name)
                        .newInstance();
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, f)
                        .commit();
            } catch (Exception e) {
                // Failure to load the class, instantiate it or cast it to Fragment surfaces as
                // IllegalArgumentException wrapping the cause.
                throw new IllegalArgumentException(e);
            }
        }
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        // The home (up) item just closes this activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    public static class ApplicationsActivity extends HostActivity {}

}
