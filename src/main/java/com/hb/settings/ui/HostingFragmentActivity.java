/*
 * Presents a dialog-styled activity around one support fragment, with a title, a glyph background
 * and a row of buttons, all supplied by that fragment when it implements DialogContent. onCreate
 * picks a layout, binds views, and on a fresh start adds the fragment named in the "fragment"
 * extra, or an OptionsFragment, to fragment_container1. onPostCreate reads that fragment back,
 * configures the surrounding views from its callbacks and finally calls onDialogCreated. Button
 * clicks are routed back to the same fragment by button id. The nested empty subclasses are
 * separate entry points sharing this behaviour.
 */
package com.hb.settings.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hb.settings.R;
import com.hb.settings.fragments.OptionsFragment;
import com.hb.settings.views.GlyphFrameLayout;

public abstract class HostingFragmentActivity extends FragmentActivity implements
        View.OnClickListener {

    @InjectView(R.id.title)
    TextView mTitleView;
    @InjectView(R.id.view)
    View mTitleStubView;
    @InjectView(R.id.container)
    GlyphFrameLayout mBackgroundView;
    @InjectView(R.id.buttons)
    LinearLayout mButtonsView;
    /**
     * Holds the hosted fragment when it implements DialogContent, otherwise null; it is set in
     * onPostCreate and read by onClick.
     */
    private DialogContent callback;

    @Override
    public void onClick(View v) {
        // Clicks arriving before onPostCreate, or when the fragment is not a DialogContent, are
        // ignored.
        if (callback != null) {
            callback.onButtonClick(v.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true "fragment-scrollable" extra selects activity_material_dialog; an absent or false
        // extra selects activity_material_dialog_scrollable.
        if (getIntent().getBooleanExtra("fragment-scrollable", false)) {
            setContentView(R.layout.activity_material_dialog);
        } else {
            setContentView(R.layout.activity_material_dialog_scrollable);
        }
        // Binding must follow setContentView so the ids resolve against the inflated layout.
        ButterKnife.inject(this);
        if (savedInstanceState == null) {
            final Fragment f;
            final String name = getIntent().getStringExtra("fragment");
            if (name != null) {
                try {
                    f = (Fragment) getClass()
                            .getClassLoader()
                            .loadClass(name).newInstance();
                } catch (Exception e) {
                    // Load, instantiation or cast failures become IllegalArgumentException
                    // wrapping the cause.
                    throw new IllegalArgumentException(e);
                }
            } else {
                f = new OptionsFragment();
            }
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .add(R.id.fragment_container1, f)
                    .commit();
            // Runs the queued commit now, since a plain commit is asynchronous, so that
            // findFragmentById in onPostCreate finds the fragment.
            fm.executePendingTransactions();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container1);
        callback = null;
        if (fragment instanceof DialogContent) {
            callback = (DialogContent) fragment;
        }
        final boolean available = callback != null;
        // A title id of 0 means no title. The stub view then takes the title's place only when a
        // DialogContent is present; otherwise both are hidden.
        final int title = available ? callback.getTitleId() : 0;
        if (title == 0) {
            mTitleView.setVisibility(View.GONE);
            mTitleStubView.setVisibility(available ? View.VISIBLE : View.GONE);
        } else {
            mTitleView.setTypeface(Typeface.createFromAsset(getAssets(),
                    "fonts/Roboto-Medium.ttf"), Typeface.NORMAL);
            mTitleView.setText(title);
            mTitleView.setVisibility(View.VISIBLE);
            mTitleStubView.setVisibility(View.GONE);
        }
        // getButtons yields a flat array of (view id, text resource) pairs.
        final int[] buttons = available ? callback.getButtons() : null;
        if (buttons == null || buttons.length == 0) {
            mButtonsView.setVisibility(View.GONE);
        } else {
            // Pairs are walked from the end. For {idA, textA, idB, textB}, i=3 adds B first and
            // i=1 adds A, so buttons appear in reverse pair order. With an odd length, element 0
            // is never read.
            for (int i = buttons.length - 1; i > 0; i -= 2) {
                final int id = buttons[i - 1];
                final int text = buttons[i];
                // Inflated against the parent for its layout params but not attached, because
                // addView attaches it below.
                Button button = (Button) getLayoutInflater().inflate(
                        R.layout.view_material_dialog_button, mButtonsView,
                        false);
                // This id is what onClick later passes to onButtonClick.
                button.setId(id);
                button.setText(text);
                button.setOnClickListener(this);
                mButtonsView.addView(button);
            }
            mButtonsView.setVisibility(View.VISIBLE);
        }
        // A nonzero glyph is drawn on the background view in the weather icon font.
        final int glyph = available ? callback.getGlyph() : 0;
        if (glyph != 0) {
            Typeface weatherFont = Typeface.createFromAsset(getAssets(),
                    "weather/weathericons-regular-webfont.ttf");
            mBackgroundView.setTypeface(weatherFont);
            mBackgroundView.setGlyph(glyph);
        }
        final int backgroundId = available ? callback.getBackgroundId() : 0;
        if (backgroundId != 0) {
            mBackgroundView.setBackgroundResource(backgroundId);
        }
        // Called last, once the title, buttons and background are in place.
        if (available) {
            callback.onDialogCreated();
        }
    }

    public static class DialogActivity extends HostingFragmentActivity {}

    public static class DialogActivityOneShot extends HostingFragmentActivity {}

    public static class DialogErrorActivityOneShot extends
            HostingFragmentActivity {

    }

    public static class DialogLightActivityOneShot extends
            HostingFragmentActivity {

    }

    public static class NoDimDialogActivity extends HostingFragmentActivity {

    }

}
