/*
 * Previews a widget's toggle rows in two bar controllers held by a ViewFlipper, with an arrow that
 * pages through the rows. Bus events drive it. onWidgetSelected stores the WidgetHolder and loads
 * rowIndex into both bars. onWidgetChanged rebinds both bars to the widget and refreshes the
 * arrows. onWidgetRefresh re-notifies the current bar's adapter. Bus registration spans onStart to
 * onStop. Each Toggle.position packs its row, read with getSecondByte, and its place in the row,
 * and updateRow and showWidget keep the holder's toggle list in step with the bars. Paging swaps
 * currentRow and nextRow so the flipper moves from the visible bar to the other one.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.hb.settings.R.anim;
import com.hb.settings.R.id;
import com.hb.settings.R.layout;
import com.hb.settings.SettingsApp;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.Widget;
import com.hb.settings.events.Marker;
import com.hb.settings.events.Noop;
import com.hb.settings.events.Singleton;
import com.hb.settings.events.WidgetHolder;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.utils.BitmapIconFactory;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.WidgetWithToggles;
import com.hb.settings.views.TogglesBarViewListener;

import java.util.ArrayList;
import java.util.Iterator;

import de.halfbit.a.Subscribe;

/**
 * Shows a preview of the widget's toggle rows and lets the user page through them.
 */
public class WidgetPreviewFragment extends Fragment implements OnClickListener {

    private static final String TAG = WidgetPreviewFragment.class.getSimpleName();

    private TogglesBarViewListener host;

    private ViewFlipper rowFlipper;
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * The zero-based row shown in currentRow. It is saved across recreation under
     * "current_row_index" and wraps to 0 past the last row.
     */
    private int rowIndex;
    /**
     * Controller of the visible bar. It and nextRow trade places on each page turn.
     */
    public TogglesBarController currentRow;
    private TogglesBarController nextRow;
    private WidgetHolder widgetHolder;

    /**
     * Row arrow: it is hidden for a single-row widget. Otherwise switcher location 1 picks the left
     * arrow and any other value the right one.
     */
    private void showWidget(Widget widget){
        final ImageView arrow;
        final int cellCount = widget.getCellCount();
        if (cellCount == 1){
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            arrow = null;
        } else {
            final int switcherLocation = widget.getSwitcherLocation();
            if (switcherLocation == 1) {
                rightArrow.setVisibility(View.GONE);
                arrow = leftArrow;
            } else {
                leftArrow.setVisibility(View.GONE);
                arrow = rightArrow;
            }
            arrow.setVisibility(View.VISIBLE);
        }

        // keep the current row within the widget's rows
        final WidgetWithToggles wt = WidgetHolder.getWidgetWithToggles(widgetHolder);
        // size is the last valid row index. With 3 cells it is 2, so a rowIndex of 4 drops to 2
        // and currentRow reloads that row.
        final int size = widget.getCellCount() - 1;
        if (rowIndex > size){
            rowIndex = size;
            currentRow.setToggles(rowIndex, wt);
        }

        if (arrow != null){
            final Context context = getActivity();
            final int bitColor = widget.getIconColorIndex();
            // The dots icon is chosen from the cell count and the current row, then tinted with
            // the widget's toggle color.
            final int iconRes = ColorUtils.getDotsIcon(cellCount, rowIndex);
            final int color = ColorUtils.getToggleColor(bitColor, context);
            final BitmapIconFactory iconFactory = BitmapIconFactory.getInstance();
            final Bitmap bitmap = iconFactory.tintDrawable(context.getResources().getDrawable(iconRes), color, 2, context);
            arrow.setImageBitmap(bitmap);
        }

        // Toggles on rows past the last are removed from the held list, so reducing the cell count
        // discards them.
        final Iterator<Toggle> iterator = wt.toggles.iterator();
        while(iterator.hasNext()){
            final Toggle toggle = iterator.next();
            final int index = BitUtils2.getSecondByte(toggle.position);
            if (index > size){
                iterator.remove();
            }
        }
    }

    // Puts the toggles of the given row back into the widget's toggle list,
    // in place of that row's old entries, and renumbers them.
    void updateRow(TogglesBarController nextRow){
        final WidgetWithToggles result = WidgetHolder.getWidgetWithToggles(widgetHolder);
        if (result != null){
            final ArrayList<Toggle> rowToggles = nextRow.getAdapter().items;
            final int rowIndex = nextRow.selectedIndex;
            final Iterator<Toggle> iterator = result.toggles.iterator();
            // replaceIndex marks the first removed entry. lookupIndex counts the entries visited
            // in the list's original order, removed ones included.
            int replaceIndex = -1;
            int lookupIndex = 0;
            while(iterator.hasNext()){
                final Toggle toggle = iterator.next();
                final int index = BitUtils2.getSecondByte(toggle.position);
                if (index == rowIndex) {
                    iterator.remove();
                    if (replaceIndex == -1){
                        replaceIndex = lookupIndex;
                    }
                } else if (index > rowIndex) {
                   // The loop stops at the first later row, so the list must be sorted by row.
                   break;
                }
                lookupIndex++;
            }
            // Example: with rows [0,0,1,1,2] and rowIndex 1, the two row-1 entries are removed and
            // replaceIndex is 2, so the new toggles land between row 0 and row 2. With rows
            // [0,0,2], nothing is removed, the loop breaks at lookupIndex 2, and the toggles are
            // inserted there.
            if (replaceIndex == -1){
                replaceIndex = lookupIndex;
            }
            result.toggles.addAll(replaceIndex, rowToggles);
            int occurrenceIndex = 0;
            // The same objects were inserted, so renumbering after addAll still updates the list's
            // entries. setByte at 1 writes the row index, and setByte at 0 writes the place within
            // the row, counted from 0.
            for (Toggle rowToggle : rowToggles){
                rowToggle.position = BitUtils2.setByte(rowToggle.position, rowIndex, 1);
                rowToggle.position = BitUtils2.setByte(rowToggle.position, occurrenceIndex, 0);
                occurrenceIndex++;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A restored index may exceed the next widget's rows, and showWidget clamps it.
            rowIndex = savedInstanceState.getInt("current_row_index");
        }
        View view = inflater.inflate(layout.fragment_widget_preview, container, false);
        rowFlipper = (ViewFlipper) view.findViewById(id.row_pager);
        leftArrow = (ImageView) view.findViewById(id.row_pager_left);
        rightArrow = (ImageView) view.findViewById(id.row_pager_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        // onAttach must have set host before this point, since both controllers receive it. bar1
        // starts as the current bar and bar2 as the next one.
        currentRow = new TogglesBarController(this, 0, view, id.bar1, host);
        nextRow = new TogglesBarController(this, 1, view, id.bar2, host);
        return view;
    }

    @Override
    public final void onDetach() {
        host = null;
        super.onDetach();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement TogglesBarViewListener, or this cast throws
        // ClassCastException.
        host = (TogglesBarViewListener) activity;
    }

    @Subscribe
    public void onWidgetRefresh(Marker e){
        final Widget widget = WidgetHolder.getWidget(widgetHolder);
        // The current bar is refreshed only when getStyle() is 1.
        if (widget != null && widget.getStyle() == 1){
            currentRow.getAdapter().notifyChanged();
        }
    }

    @Subscribe
    public void onWidgetChanged(Singleton e){
        final Widget widget = WidgetHolder.getWidget(widgetHolder);
        if (widget != null) {
            final FragmentActivity context = getActivity();
            currentRow.bindWidget(widget, context);
            nextRow.bindWidget(widget, context);
            showWidget(widget);
        }
    }

    @Subscribe
    public void onWidgetSelected(WidgetHolder e){
        widgetHolder = e;
        final WidgetWithToggles wt = WidgetHolder.getWidgetWithToggles(widgetHolder);
        if (wt != null) {
            showWidget(wt.widget);
            final FragmentActivity context = getActivity();
            // Both bars load the same row, and onClick reloads the next bar with the new row
            // before each page turn.
            currentRow.setTogglesWithContext(rowIndex, wt, context);
            nextRow.setTogglesWithContext(rowIndex, wt, context);
        }
    }

    @Override
    public final void onStart() {
        // Registration lasts only while the fragment is started, so bus events do not reach it
        // once it has stopped.
        SettingsApp.from(this).bus.register(this);
        super.onStart();
    }

    @Override
    public final void onStop() {
        SettingsApp.from(this).bus.unregister(this);
        super.onStop();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_row_index", rowIndex);
    }

    @Override
    public final void onDestroyView() {
        currentRow.clearListener();
        nextRow.clearListener();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        final WidgetWithToggles wt = WidgetHolder.getWidgetWithToggles(widgetHolder);
        if (wt != null) {
            // The index wraps to 0 after the last row. With 3 cells it goes 0, 1, 2, 0.
            rowIndex++;
            if (rowIndex == wt.widget.getCellCount()) {
                rowIndex = 0;
            }

            nextRow.setToggles(rowIndex, wt);

            if (currentRow.outAnimation == null) {
                currentRow.outAnimation = AnimationUtils.loadAnimation(
                        currentRow.togglesBar.getContext(), anim.slide_out_up);
            } else {
                // A start time of -1 makes the reused animation start again from its first frame
                // instead of keeping its old start time.
                currentRow.outAnimation.setStartTime(-1L);
            }
            currentRow.togglesBar.setAnimation(currentRow.outAnimation);

            if (nextRow.inAnimation == null) {
                nextRow.inAnimation = AnimationUtils.loadAnimation(
                        nextRow.togglesBar.getContext(), anim.slide_in_down);
            } else {
                nextRow.inAnimation.setStartTime(-1L);
            }
            nextRow.togglesBar.setAnimation(nextRow.inAnimation);
            // showNext brings in the bar that nextRow controls, which matches the swap below.
            rowFlipper.showNext();

            final TogglesBarController temp = currentRow;
            currentRow = nextRow;
            nextRow = temp;

            // After the swap, nextRow is the bar just hidden, and its toggles are written back
            // into the held list.
            updateRow(nextRow);
            showWidget(wt.widget);
        }

        // This check runs even when there is no widget. An empty visible bar posts Noop on the
        // bus.
        final int childCount = currentRow.togglesBar.getChildCount();
        if (childCount == 0) {
            SettingsApp.from(this).bus.post(new Noop());
        }
    }

}
