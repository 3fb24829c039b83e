/*
 * onButtonAdded receives the extra button itself, while clicks arrive in onButtonClicked
 * identified by tag.
 */
package com.hb.settings.ui;

import android.widget.Button;

/**
 * Fragment hosted in ClosableActivity that handles the dialog's extra button.
 */
public interface DialogButtonFragment {

    void onButtonAdded(Button button);

    void onButtonClicked(String tag);
}
