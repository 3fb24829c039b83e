/*
 * Button listener for ResetDialogFragment's alert that only dismisses the dialog, whichever button
 * was pressed.
 */
package com.hb.settings.fragments;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final ResetDialogFragment dialogFragment;

    DismissClickListener(ResetDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
