/*
 * Dialog content that lets the user pick a color from a grid and returns it as the "color-index"
 * result extra. The launching intent supplies the current index, whether to use the background
 * palette (which also shows a default check box) and a title id. For each pick, selectColor sets
 * the result, moves the check mark, syncs the check box and then posts a ColorChooserFinishTask,
 * so the result is in place before the activity closes.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.ui.DialogContent;
import com.hb.settings.utils.ColorUtils;

public class ColorChooserFragment extends android.support.v4.app.Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, DialogContent {

    private int titleId;
    private ColorAdapter colorAdapter;
    private CheckBox defaultCheckBox;

    @Override
    public final int[] getButtons() {
        // Pairs the button view id with its label string; onButtonClick closes the screen for
        // R.id.button1.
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
        View view = inflater.inflate(R.layout.fragment_color_chooser, container, false);

        Intent intent = getActivity().getIntent();
        // Missing extras fall back to index 0, the toggle palette with the box hidden, and title
        // 0.
        int colorIndex = intent.getIntExtra("color-index", 0);
        boolean showBackground = intent.getBooleanExtra("show-background", false);
        titleId = intent.getIntExtra("title", 0);

        // The full background palette is used only when show-background is true.
        colorAdapter = new ColorAdapter(showBackground, getActivity());
        colorAdapter.selectedIndex = colorIndex;

        defaultCheckBox = (CheckBox) view.findViewById(R.id.checkbox1);
        defaultCheckBox.setVisibility(showBackground ? View.VISIBLE : View.GONE);

        GridView gridView = (GridView) view.findViewById(R.id.container);
        gridView.setAdapter(colorAdapter);
        gridView.setOnItemClickListener(this);

        // The box is ticked only when the incoming index is ColorUtils.SPECIAL_ID.
        defaultCheckBox.setChecked(colorIndex == ColorUtils.SPECIAL_ID);
        defaultCheckBox.setOnClickListener(this);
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

    /**
     * Reports ColorUtils.SPECIAL_ID whatever the value of isChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        selectColor(ColorUtils.SPECIAL_ID);
    }

    /**
     * Ticks the box and then picks index 0xFF. selectColor afterwards sets the box to whether 0xFF
     * equals ColorUtils.SPECIAL_ID.
     */
    @Override
    public void onClick(View v) {
        defaultCheckBox.setChecked(true);
        selectColor(0xFF);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        selectColor(position);
    }

    /**
     * setResult runs before the finish task is posted, because an activity hands back whatever
     * result is set when it finishes. Example: tapping the fourth swatch stores color-index 3,
     * moves the check mark there and unticks the box unless 3 is SPECIAL_ID.
     */
    private void selectColor(int index) {
        Intent intent = new Intent();
        intent.putExtra("color-index", index);
        getActivity().setResult(Activity.RESULT_OK, intent);
        colorAdapter.selectedIndex = index;
        colorAdapter.notifyDataSetChanged();
        defaultCheckBox.setChecked(index == ColorUtils.SPECIAL_ID);
        SettingsApp.from(ColorChooserFragment.this).post(new ColorChooserFinishTask(ColorChooserFragment.this));
    }
}
