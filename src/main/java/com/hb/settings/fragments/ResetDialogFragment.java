/*
 * Alert dialog that shows the R.string.inapp_try_again message under the platform's alert title,
 * with one OK button that only dismisses it. newInstance stores both ids in the fragment
 * arguments, which the framework keeps across recreation, and onCreateDialog reads them back to
 * build the dialog.
 */
package com.hb.settings.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.hb.settings.R;

public final class ResetDialogFragment extends android.support.v4.app.DialogFragment {

    public static ResetDialogFragment newInstance() {
        ResetDialogFragment f = new ResetDialogFragment();

        Bundle args = new Bundle();
        args.putInt("titleId", android.R.string.dialog_alert_title);
        args.putInt("messageId", R.string.inapp_try_again);
        f.setArguments(args);

        return f;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int titleId = getArguments().getInt("titleId");
        int messageId = getArguments().getInt("messageId");

        return new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(titleId)
                .setMessage(messageId)
                .setNegativeButton(android.R.string.ok, new DismissClickListener(this))
                .create();
    }
}
