/*
 * Fragment for an about dialog: it shows the app version, sways an icon on a timed rotation, and
 * supplies the dialog's title, background and buttons through DialogContent. The sway animator is
 * built in onViewCreated, started in onStart and cancelled in onStop, so onViewCreated must run
 * before the fragment starts. Tapping the icon while the sway is idle snaps the icon back to 0
 * degrees and then replays the sway.
 */
package com.hb.settings.fragments;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.hb.settings.R.drawable;
import com.hb.settings.R.id;
import com.hb.settings.R.layout;
import com.hb.settings.R.string;
import com.hb.settings.ui.DialogContent;
import com.hb.settings.utils.BitUtils2;
import com.hb.settings.views.SwayingImageView;

public class AboutFragment extends Fragment implements OnClickListener, DialogContent {

    private SwayingImageView icon;
    private int clickCount;
    private ValueAnimator swayAnimator;
    private ValueAnimator returnAnimator;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layout.fragment_about, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(id.text1)).setText(String.format(getString(string.version), BitUtils2.getAppVersion(getActivity())));
        icon = (SwayingImageView)view.findViewById(id.icon1);
        icon.setOnClickListener(this);
        // Keyframes in degrees for the icon's imageRotation property. The sway comes to rest at
        // 26, which is the value returnAnimator later starts from.
        int[] rotations = new int[5];
        rotations[0] = 0;
        rotations[1] = 90;
        rotations[2] = -10;
        rotations[3] = 65;
        rotations[4] = 26;
        // ObjectAnimator drives the property by name, so SwayingImageView needs a matching int
        // setter for imageRotation or the icon will not turn.
        swayAnimator = ObjectAnimator.ofInt(icon, "imageRotation", rotations);
        swayAnimator.setInterpolator(new DecelerateInterpolator());
        // The first run waits one second before swaying, and onClick later shortens this delay to
        // 350 ms.
        swayAnimator.setStartDelay(1000);
        swayAnimator.setDuration(3600);
    }

    @Override
    public final int getTitleId() {
        return string.about;
    }

    /**
     * buttonId is a view id. Both link buttons open a VIEW intent first, and every call, including
     * button1, then finishes the activity.
     */
    @Override
    public final void onButtonClick(int buttonId) {
        if (buttonId == id.button2){
            final Uri uri = Uri.parse("http://www.appmaker.example/legal.html#section_license");
            startActivity(new Intent("android.intent.action.VIEW", uri));

        } else if (buttonId == id.button3){
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
            startActivity(intent);
        }
        getActivity().finish();
    }

    @Override
    public final int getGlyph() {
        return 0;
    }

    @Override
    public final int getBackgroundId() {
        return drawable.bg_about_pattern;
    }

    @Override
    public final void onDialogCreated() {
        // do nothing
    }

    @Override
    public final int[] getButtons() {
        // Pairs of view id and label string: button1 is labelled close and button2 is labelled
        // terms of use.
        return new int[]{id.button1, string.close, id.button2, string.terms_of_use};
    }

    @Override
    public final void onStart() {
        super.onStart();
        swayAnimator.start();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Cancelling stops the animator while the fragment is stopped, and onStart plays it again
        // from the first keyframe.
        swayAnimator.cancel();
    }

    @Override
    public void onClick(View v) {
        // Taps during a sway are ignored.
        if (!swayAnimator.isRunning()){
            if (returnAnimator == null){
                // This is built lazily on the first tap. The same branch drops the sway's start
                // delay to 350 ms so the sway begins just after the 300 ms return ends.
                returnAnimator = ObjectAnimator.ofInt(icon, "imageRotation", new int[] { 26, 0});
                returnAnimator.setInterpolator(new DecelerateInterpolator());
                returnAnimator.setDuration(300);
                swayAnimator.setStartDelay(350);
            }
            // Both animators start together, and the sway's delay lets the return play first.
            returnAnimator.start();
            swayAnimator.start();

            clickCount++;
        }
    }
}
