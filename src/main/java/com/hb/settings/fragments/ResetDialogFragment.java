package com.hb.settings.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.hb.settings.R;

/**
 * Alert dialog with a fixed title and message, stored as resource ids in the argument bundle.
 */
public final class ResetDialogFragment extends android.support.v4.app.m {

    public static ResetDialogFragment newInstance() {
        ResetDialogFragment f = new ResetDialogFragment();

        Bundle args = new Bundle();
        args.putInt("titleId", android.R.string.dialog_alert_title);
        args.putInt("messageId", R.string.inapp_try_again);
        if (f.p_2 >= 0)
            throw new IllegalStateException("Fragment already active");
        f.r = args;

        return f;
    }

    @Override
    public final Dialog b() {
        // These keys must match the ones written in newInstance.
        int titleId = r.getInt("titleId");
        int messageId = r.getInt("messageId");

        return new AlertDialog.Builder(g())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(titleId)
                .setMessage(messageId)
                .setNegativeButton(android.R.string.ok, new DismissClickListener(this))
                .create();
    }
}
