/*
 * Shows the options fragment declared in the layout and preselects the "option" extra, or -1 when
 * it is absent. A pick is returned to the caller as RESULT_OK with that option. Closing through
 * button1 finishes without calling setResult, so the caller receives RESULT_CANCELED.
 */
package com.hb.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.hb.settings.R;
import com.hb.settings.fragments.OptionSelectListener;
import com.hb.settings.fragments.OptionsFragment;

public class OptionsActivity extends FragmentActivity implements View.OnClickListener,
        OptionSelectListener {

    @Override
    public void setOption(int which) {
        final Intent i = new Intent();
        // The incoming extras are copied first, so the put below overwrites the original "option"
        // while every other extra is echoed back.
        i.putExtras(getIntent());
        i.putExtra("option", which);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public boolean canSelectOption(int which) {
        // Every option is selectable here, and subclasses may override this.
        return true;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        final OptionsFragment optionsFragment = (OptionsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
        final int option = getIntent().getIntExtra("option", -1);
        optionsFragment.selectOption(option);
        // The title is read after selectOption, from whichever title the fragment reports.
        setTitle(optionsFragment.getTitleId());

        findViewById(R.id.button1).setOnClickListener(this);
    }

}
