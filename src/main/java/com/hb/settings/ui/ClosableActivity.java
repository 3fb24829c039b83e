/*
 * Hosts one fragment, chosen by the "fragment" extra, above a row of buttons. The title and the
 * optional first button label arrive as string resource ids in extras, and -1 means leave it out.
 * The "close" button finishes the activity. Any other button passes its tag to the fragment tagged
 * "main", which must then be a DialogButtonFragment.
 */
package com.hb.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hb.settings.R;
import com.hb.settings.fragments.ExtensionsFragment;
import com.hb.settings.fragments.PreferencesFragment;

public class ClosableActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Inflates a button without attaching it, then adds it to the container. The tag set here is
     * the key that onClick dispatches on, and the activity itself is the listener.
     */
    private Button addButton(int id, int text, String tag,
            LayoutInflater inflater, LinearLayout container) {
        Button b = (Button) inflater.inflate(R.layout.view_dialog_button,
                container, false);
        b.setId(id);
        b.setTag(tag);
        b.setText(text);
        b.setOnClickListener(this);
        container.addView(b);
        return b;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        if ("close".equals(tag)) {
            finish();
        } else {
            // Only button1 reaches this branch, and the cast requires the hosted fragment to be a
            // DialogButtonFragment.
            final DialogButtonFragment main = (DialogButtonFragment) getSupportFragmentManager()
                    .findFragmentByTag("main");
            main.onButtonClicked(tag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent i = getIntent();
        final int title = i.getIntExtra("title", -1);
        // requestFeature must run before setContentView, so the title decision comes first.
        if (title >= 0) {
            setTitle(getText(title));
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.activity_closable);

        // After recreation the fragment manager has already restored "main", so this lookup keeps
        // a second copy from being added.
        Fragment main = getSupportFragmentManager().findFragmentByTag("main");

        if (main == null) {
            // A value of 1 builds PreferencesFragment and 2 builds ExtensionsFragment. Any other
            // value leaves main null, and the check below throws.
            final int which = getIntent().getExtras().getInt("fragment", -1);
            switch (which) {
            case 1:
                main = Fragment.instantiate(this, PreferencesFragment.class.getName());
                break;
            case 2:
                main = Fragment.instantiate(this,
                        ExtensionsFragment.class.getName());
                break;
            }
            if (main == null)
                throw new IllegalArgumentException();

            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container1, main, "main");
            ft.commit();
        }

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout container = (LinearLayout) findViewById(R.id.button_container);

        final int button1Text = i.getIntExtra("button1", -1);
        if (button1Text >= 0) {
            final Button b = addButton(R.id.button1, button1Text, "button1",
                    inflater, container);
            // The views are rebuilt on every onCreate, so a restored fragment is told about the
            // new button each time as well.
            if (main instanceof DialogButtonFragment)
                ((DialogButtonFragment) main).onButtonAdded(b);
        }
        // The close button is always added, and after button1, so it follows it in the container.
        addButton(R.id.button3, R.string.close, "close", inflater, container);
    }

}
