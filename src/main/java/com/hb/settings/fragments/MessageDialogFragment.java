/*
 * Dialog content that shows one message and a single closing button, configured entirely by intent
 * extras. createIntent writes those extras, targets HostingFragmentActivity.DialogActivity and
 * names this class in the "fragment" extra. onViewCreated reads the extras back and fills the
 * message view, either as plain text from a string id or as HTML formatted with an optional
 * parameter. Button 1 finishes the activity.
 */
package com.hb.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.ui.HostingFragmentActivity;
import com.hb.settings.ui.DialogContent;

import de.halfbit.a.Bus;
import de.halfbit.a.EventBus;

public class MessageDialogFragment extends android.support.v4.app.Fragment implements DialogContent {

    protected Bus dialogHelper;
    protected int titleId;
    protected int buttonTitleId;

    /**
     * Plain-text form, with no HTML and no message parameter.
     */
    public static Intent createIntent(int messageId, int buttonTitleId, Context context) {
        return createIntent(messageId, buttonTitleId, context, false, null);
    }

    /**
     * The dialog title id is always 0 here. The parameter extra is written only when htmlParam is
     * non-null, and onViewCreated uses it only when html is true.
     */
    public static Intent createIntent(int messageId, int buttonTitleId, Context context, boolean html, String htmlParam) {
        Intent intent = new Intent(context, HostingFragmentActivity.DialogActivity.class);
        intent.putExtra("fragment", MessageDialogFragment.class.getName());
        intent.putExtra("dialog-title-id", 0);
        intent.putExtra("message-id", messageId);
        intent.putExtra("button-title-id", buttonTitleId);
        intent.putExtra("html-message", html);
        if (htmlParam != null)
            intent.putExtra("message-parameter", htmlParam);
        return intent;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_material_dialog_message, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bus for this activity is kept in a protected field that subclasses can reach.
        dialogHelper = EventBus.getInstance(getActivity());
        Bundle bundle = getActivity().getIntent().getExtras();

        // getTitleId and getButtons return these ids, so they hold 0 until this runs.
        titleId = bundle.getInt("dialog-title-id");
        buttonTitleId = bundle.getInt("button-title-id");

        TextView messageTextView = (TextView) butterknife.ButterKnife.findById(getView(), R.id.message);
        int messageId = bundle.getInt("message-id");
        boolean isHtml = bundle.getBoolean("html-message", false);
        String htmlParam = bundle.getString("message-parameter", null);

        // HTML path example: a string "Hello <b>%s</b>" with parameter x is formatted first, and
        // Html.fromHtml then turns the markup into styled text. With a null parameter the string
        // is used unformatted.
        if (isHtml) {
            String message;
            if(htmlParam == null)
                message = getString(messageId);
            else
                message = getString(messageId, new Object[]{htmlParam});
            messageTextView.setText(Html.fromHtml(message));
        }
        else {
            // The plain path passes the id itself, so TextView resolves the string resource.
            messageTextView.setText(bundle.getInt("message-id"));
        }
    }

    @Override
    public final int[] getButtons() {
        return new int[] { R.id.button1, buttonTitleId};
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
}
