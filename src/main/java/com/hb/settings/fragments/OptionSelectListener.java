/*
 * Lets the host refuse an option by its index before it receives it through setOption.
 */
package com.hb.settings.fragments;

/**
 * Host activity that takes the option picked in OptionsFragment instead of the default result
 * (OptionsActivity).
 */
public interface OptionSelectListener {

    boolean canSelectOption(int which);

    void setOption(int which);
}
