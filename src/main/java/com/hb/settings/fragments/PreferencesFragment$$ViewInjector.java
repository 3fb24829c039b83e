/*
 * Binds PreferencesFragment's six view fields from a source view tree through ButterKnife's
 * Finder, and clears them again on reset. Each field is looked up by id with findRequiredView,
 * which fails with the quoted field description if the view is absent, and is then cast with
 * castView. The Object overloads cast to PreferencesFragment and delegate to the typed methods.
 */
package com.hb.settings.fragments;

import android.view.View;
import android.widget.Switch;

import com.hb.settings.R.id;
import com.hb.settings.views.CheckboxView;
import com.hb.settings.views.TextOptionsView;

import butterknife.ButterKnife;

/** Injector for com.hb.settings.fragments.PreferencesFragment */
public class PreferencesFragment$$ViewInjector implements ButterKnife.Injector {

    public void inject(ButterKnife.Finder finder, PreferencesFragment target, Object source) {

        target.mServiceSwitch = (Switch) finder
                .castView((View) finder.findRequiredView(source, id.checkbox1, "field 'mServiceSwitch'"), id.checkbox1,
                        "field 'mServiceSwitch'");
        // view1 is looked up once and serves both the field and the click listener.
        View view = (View) finder.findRequiredView(source, id.view1, "field 'mNotificationDecorator' and method 'onNotificationDecoratorClick'");
        target.mNotificationDecorator = (TextOptionsView) finder.castView(view, id.view1, "field 'mNotificationDecorator'");
        // The listener holds this injector and the target, and clicks on view1 go through it.
        view.setOnClickListener(new ViewClickListener(this, target));
        target.mVibrateOnSwitch = (CheckboxView) finder
                .castView((View) finder.findRequiredView(source, id.checkbox2, "field 'mVibrateOnSwitch'"), id.checkbox2,
                        "field 'mVibrateOnSwitch'");
        target.mUsageStatistics = (CheckboxView) finder
                .castView((View) finder.findRequiredView(source, id.checkbox3, "field 'mUsageStatistics'"), id.checkbox3,
                        "field 'mUsageStatistics'");
        target.mSensitiveNotification = (CheckboxView) finder
                .castView((View) finder.findRequiredView(source, id.checkbox4, "field 'mSensitiveNotification'"), id.checkbox4,
                        "field 'mSensitiveNotification'");
        target.mWeatherLog = (CheckboxView) finder
                .castView((View) finder.findRequiredView(source, id.checkbox5, "field 'mWeatherLog'"), id.checkbox5,
                        "field 'mWeatherLog'");
    }

    @Override
    public void inject(ButterKnife.Finder finder, Object target, Object source) {
        // target must be a PreferencesFragment, or this cast throws ClassCastException.
        inject(finder, (PreferencesFragment) target, source);
    }

    /**
     * Nulls exactly the fields that inject sets, dropping the fragment's references to the views.
     */
    public void reset(PreferencesFragment target) {
        target.mServiceSwitch = null;
        target.mNotificationDecorator = null;
        target.mVibrateOnSwitch = null;
        target.mUsageStatistics = null;
        target.mSensitiveNotification = null;
        target.mWeatherLog = null;
    }

    @Override
    public void reset(Object target) {
        reset((PreferencesFragment) target);
    }
}
