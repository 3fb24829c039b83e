/*
 * One option parsed by OptionsFragment and kept as its radio button's tag. drawableRes is -1 for
 * no icon, 0 for a generated icon, and otherwise a resource id.
 */
package com.hb.settings.fragments;

public final class OptionItem {

    public int index;
    public int titleId;
    public int drawableRes;

    public boolean premium;
    public boolean experimental;

    public OptionItem(int index, int titleId) {
        this.index = index;
        this.titleId = titleId;
    }
}
