/*
 * Dialog content that lets the user pick a pattern for a given color and returns it as the
 * "pattern-index" result extra. The launching intent supplies the color index, the current pattern
 * index and a title id. The grid is painted in the matching background color so the patterns show
 * over it. A pick sets the result, moves the check mark and posts a PatternFinishTask that closes
 * the activity.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.ui.DialogContent;
import com.hb.settings.utils.ColorUtils;

public class PatternChooserFragment extends android.support.v4.app.Fragment implements AdapterView.OnItemClickListener, DialogContent {

    private int titleId;
    private PatternAdapter adapter;

    @Override
    public final int[] getButtons() {
        return new int[] { R.id.button1, R.string.close};
    }

    @Override
    public final int getGlyph() {
        return 0;
    }

    @Override
    public final int getBackgroundId() {
        return 0;
    }

    @Override
    public final void onDialogCreated() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_chooser, container, false);

        Intent intent = getActivity().getIntent();
        // Missing extras default to color 0, pattern 0 and title 0.
        int colorIndex = intent.getIntExtra("color-index", 0);
        int patternIndex = intent.getIntExtra("pattern-index", 0);
        titleId = intent.getIntExtra("title", 0);

        int colorId = ColorUtils.getBackgroundColor(colorIndex, getActivity());
        // When ColorUtils returns SPECIAL_VALUE, the grid is painted with
        // R.color.default_notification instead.
        if (colorId == ColorUtils.SPECIAL_VALUE) {
            colorId = getResources().getColor(R.color.default_notification);
        }

        adapter = new PatternAdapter(colorIndex, patternIndex);
        adapter.selectedIndex = patternIndex;

        GridView gridView = (GridView) view.findViewById(R.id.container);
        gridView.setBackgroundColor(colorId);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public final void onButtonClick(int buttonId) {
        if (buttonId == R.id.button1)
            getActivity().finish();
    }

    @Override
    public final int getTitleId() {
        return titleId;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();

        // The result is set before the finish task is posted, so it is in place when the activity
        // closes.
        Intent intent = new Intent();
        intent.putExtra("pattern-index", position);
        getActivity().setResult(Activity.RESULT_OK, intent);

        SettingsApp.from(PatternChooserFragment.this).post(new PatternFinishTask(PatternChooserFragment.this));
    }
}
