/*
 * Shows one radio button for each option listed in an XML resource and returns the user's pick.
 * The "options-file" extra names the resource, or else it is options_<toggleType>; the starting
 * option comes from a "toggle" parcelable or from the "option-index" extra. onAttach registers on
 * the app bus so InventoryManager events keep premiumUnlocked current until onDetach. onCreateView
 * parses the XML and builds the buttons with their badges and icons, and onViewCreated checks the
 * starting option before attaching the change listener. Picking a locked premium option shows a
 * hint; any other pick goes through finishWithOption.
 */
package com.hb.settings.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.hb.settings.R;
import com.hb.settings.SettingsApp;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithOptions;
import com.hb.settings.events.HintEvent;
import com.hb.settings.billing.InventoryManager;
import com.hb.settings.ui.TitleProvider;
import com.hb.settings.ui.DialogContent;
import com.hb.settings.utils.BitmapIconFactory;

import de.halfbit.a.Subscribe;

public class OptionsFragment extends android.support.v4.app.Fragment
        implements RadioGroup.OnCheckedChangeListener, DialogContent, TitleProvider {

    private int titleId;
    private ToggleWithOptions toggle;
    private RadioGroup radioGroup;
    /**
     * Option to check at start, or -1 for none; it is matched against the radio button ids.
     */
    private int selectedIndex;
    private int toggleType;
    /**
     * Set by InventoryManager events between onAttach and onDetach. Badges use its value at the
     * time onCreateView runs, while onCheckedChanged reads its current value.
     */
    private boolean premiumUnlocked;

    @Override
    public final int[] getButtons() {
        return new int[] { R.id.button1, R.string.close };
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
    public final int getTitleId() {
        return titleId;
    }

    @Override
    public final void onButtonClick(int buttonId) {
        if (buttonId == R.id.button1)
            getActivity().finish();
    }

    /**
     * Subclass hook; an index for which it returns false gets no radio button at all.
     */
    protected boolean isOptionEnabled(int index) {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        final Intent intent = activity.getIntent();
        toggle = intent.getParcelableExtra("toggle");
        // Without a toggle extra, the selection comes from "option-index" (-1 if missing) and
        // toggleType stays 0.
        if (toggle == null) {
            selectedIndex = intent.getIntExtra("option-index", -1);
        } else  {
            selectedIndex = toggle.option;
            toggleType = toggle.type;
        }

        View view = inflater.inflate(R.layout.fragment_options, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.container);

        Resources res = activity.getResources();
        // Example: with no options-file extra and toggleType 13, the resource xml/options_13 is
        // loaded.
        String optionsFileName = getActivity().getIntent().getStringExtra("options-file");
        String name = optionsFileName == null? "options_" + toggleType : optionsFileName;
        XmlResourceParser parser = res.getXml(res.getIdentifier(name, "xml", activity.getPackageName()));
        try {
            // Walks the whole document and handles only start tags: the options tag supplies the
            // title and each option tag adds one button.
            for (int eventType = parser.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        if ("options".equals(parser.getName())) {
                            // The title is the resource value of the tag's first attribute, or 0.
                            titleId = parser.getAttributeResourceValue(0, 0);
                        }
                        else if ("option".equals(parser.getName())) {
                            int index = parser.getAttributeIntValue(null, "index", -1);
                            int titleId = parser.getAttributeResourceValue(null, "title", -1);
                            // index and title are required. If either is missing the code throws
                            // here, the catch below logs it and parsing stops, and the buttons
                            // already built stay in place.
                            if (titleId == -1 || index == -1)
                                throw new IllegalArgumentException();

                            // break leaves the switch, so this option is skipped.
                            if (!isOptionEnabled(index))
                                break;

                            OptionItem item = new OptionItem(index, titleId);
                            item.premium = parser.getAttributeBooleanValue(null, "premium", false);
                            item.experimental = parser.getAttributeBooleanValue(null, "experimental", false);
                            String drawable = parser.getAttributeValue(null, "drawable");
                            // Icon choice: null or "none..." means no icon (-1), "item..." means a
                            // generated icon (0) and "@drawable..." means a resource id. Any other
                            // text leaves the default 0, which is handled like "item".
                            if (drawable == null || drawable.startsWith("none")) {
                                item.drawableRes = -1;
                            } else if (drawable.startsWith("item")) {
                                item.drawableRes = 0;
                            } else if (drawable.startsWith("@drawable")) {
                                item.drawableRes = parser.getAttributeResourceValue(null, "drawable", -1);
                            }

                            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.view_option, radioGroup, false);
                            // The button id is the option index, so the RadioGroup's checked id is
                            // the index itself; onViewCreated, selectOption and onCheckedChanged
                            // rely on this.
                            radioButton.setId(index);
                            radioButton.setText(titleId);
                            radioButton.setTag(item);

                            Drawable premiumDrawable = null;
                            Drawable optionIcon = null;
                            // Badge: once premium is unlocked, only experimental options are
                            // marked; while it is locked, the premium badge takes precedence over
                            // the experimental one.
                            if (premiumUnlocked) {
                                if (item.experimental)
                                    premiumDrawable = res.getDrawable(R.drawable.ic_experimental);
                            } else {
                                if (item.premium)
                                    premiumDrawable = res.getDrawable(R.drawable.ic_extension_small);
                                else if (item.experimental)
                                    premiumDrawable = res.getDrawable(R.drawable.ic_experimental);
                            }

                            // Generated icons exist only for toggleType 13, where a battery icon
                            // is drawn for this index; other types get no icon.
                            if (item.drawableRes == 0) {
                                if (toggleType == 13) {
                                    Bitmap icon = BitmapIconFactory.getInstance().createBatteryIcon(-1, index, -1, activity);
                                    optionIcon = new BitmapDrawable(res, icon);
                                }
                            } else if (item.drawableRes > 0) {
                                optionIcon = res.getDrawable(item.drawableRes);
                            }

                            // without an option icon the badge is shown on the right side
                            if (optionIcon == null) {
                                optionIcon = premiumDrawable;
                                premiumDrawable = null;
                            }

                            // Normally the badge sits on the left and the option icon on the
                            // right.
                            radioButton.setCompoundDrawablesWithIntrinsicBounds(premiumDrawable, null, optionIcon, null);
                            radioGroup.addView(radioButton);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Log.e("hbs", "", e);
        } finally {
            // Closed on every path, including after a parse failure.
            parser.close();
        }

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The starting option is checked before the listener is attached, so this first check is
        // not reported as a pick. If no button id matches, nothing is checked.
        if (selectedIndex >= 0) {
            final int childCount = radioGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RadioButton child = (RadioButton) radioGroup.getChildAt(i);
                if (selectedIndex == child.getId()) {
                    child.toggle();
                    break;
                }
            }
        }

        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Checks the option with the given index (-1 clears) without reporting it as a pick.
     */
    public final void selectOption(int index) {
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.check(index);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public final void onDetach() {
        // Pairs with the bus registration in onAttach(Activity).
        SettingsApp.from(this).bus.unregister(this);
        super.onDetach();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers so that InventoryManager events reach onBrightnessChanged while the fragment
        // is attached.
        SettingsApp.from(this).bus.register(this);
    }

    @Subscribe
    public void onBrightnessChanged(InventoryManager event) {
        // Any one of the three conditions unlocks premium options.
        premiumUnlocked = event.hasRemoveAds() || event.hasPremium() || event.isTrialValid();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int which) {
        // which is the option index, because the button ids are the indexes.
        View button = group.findViewById(which);
        OptionItem tag = (OptionItem) button.getTag();

        // A locked premium option shows a hint and closes the activity without setting a result,
        // so the caller receives RESULT_CANCELED.
        if (tag.premium && !premiumUnlocked) {
            HintEvent.post(this, R.string.ext_message1, R.drawable.ic_extension_circle_toggles);
            getActivity().finish();
        } else {
            if (tag.experimental) {
                Toast.makeText(getActivity(), R.string.experimental, Toast.LENGTH_LONG).show();
            }
            // The fragment's own toggle is updated before the pick is passed on.
            if (toggle != null)
                toggle.option = which;
            finishWithOption(which);
        }
    }

    protected void finishWithOption(int index) {
        final android.support.v4.app.FragmentActivity activity = getActivity();
        // A host that takes the option itself gets it instead of the default result.
        if (activity instanceof OptionSelectListener) {
            final OptionSelectListener listener = (OptionSelectListener) activity;
            if (listener.canSelectOption(index))
                listener.setOption(index);
            return;
        }

        // The result carries every original extra, with option-index replaced, and with the
        // toggle's option updated when it is a ToggleWithOptions. Example: launched with option 2
        // and picking 5 gives option-index 5 and toggle option 5.
        Intent oldIntent = activity.getIntent();
        Intent inputIntent = new Intent();
        inputIntent.putExtras(oldIntent.getExtras());
        inputIntent.putExtra("option-index", index);

        Toggle toggle = (Toggle) inputIntent.getParcelableExtra("toggle");
        if (toggle instanceof ToggleWithOptions) {
            ((ToggleWithOptions) toggle).option = index;
            inputIntent.putExtra("toggle", toggle);
        }
        activity.setResult(Activity.RESULT_OK, inputIntent);
        activity.finish();
    }
}
