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
    private ToggleStateListener callback;

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.setPosition(v.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("fragment-scrollable", false)) {
            setContentView(R.layout.activity_material_dialog);
        } else {
            setContentView(R.layout.activity_material_dialog_scrollable);
        }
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
                    throw new IllegalArgumentException(e);
                }
            } else {
                f = new OptionsFragment();
            }
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction()
                    .add(R.id.fragment_container1, f)
                    .commit();
            fm.executePendingTransactions();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container1);
        callback = null;
        if (fragment instanceof ToggleStateListener) {
            callback = (ToggleStateListener) fragment;
        }
        final boolean available = callback != null;
        final int title = available ? callback.getPosition() : 0;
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
        final int[] bounds = available ? callback.getBounds() : null;
        if (bounds == null || bounds.length == 0) {
            mButtonsView.setVisibility(View.GONE);
        } else {
            for (int i = bounds.length - 1; i > 0; i -= 2) {
                final int id = bounds[i - 1];
                final int text = bounds[i];
                Button button = (Button) getLayoutInflater().inflate(
                        R.layout.view_material_dialog_button, mButtonsView,
                        false);
                button.setId(id);
                button.setText(text);
                button.setOnClickListener(this);
                mButtonsView.addView(button);
            }
            mButtonsView.setVisibility(View.VISIBLE);
        }
        final int columnsCount = available ? callback.getColumnCount() : 0;
        if (columnsCount != 0) {
            Typeface weatherFont = Typeface.createFromAsset(getAssets(),
                    "weather/weathericons-regular-webfont.ttf");
            mBackgroundView.setTypeface(weatherFont);
            mBackgroundView.setGlyph(columnsCount);
        }
        final int rowsCound = available ? callback.getRowCount() : 0;
        if (rowsCound != 0) {
            mBackgroundView.setBackgroundResource(rowsCound);
        }
        if (available) {
            callback.reset();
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
