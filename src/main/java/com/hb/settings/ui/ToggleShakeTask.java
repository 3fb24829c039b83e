/*
 * A delayed hint that shakes the last toggle in the preview's current row. It then schedules
 * InitialPageSelector to run a second later. WidgetSetupActivity posts it only once per instance,
 * and it does nothing when the preview fragment is missing.
 */
package com.hb.settings.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.hb.settings.fragments.TogglesBarController;
import com.hb.settings.fragments.WidgetPreviewFragment;

final class ToggleShakeTask implements Runnable {

  final WidgetSetupActivity mActivity;

  ToggleShakeTask(WidgetSetupActivity activity) {
    mActivity = activity;
  }

  @Override
  public final void run() {
    WidgetSetupActivity activity = mActivity;
    WidgetPreviewFragment previewFragment = activity.getPreviewFragment();

    if (previewFragment != null) {
      TogglesBarController row = previewFragment.currentRow;
      // An empty row skips the shake, but the follow-up below is still posted.
      int childCount = row.togglesBar.getChildCount();
      if (childCount != 0) {
        View lastChild = row.togglesBar.getChildAt(childCount - 1);

        // shake the last toggle of the current row
        Animation shake = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.07f,
            Animation.RELATIVE_TO_SELF, 0.07f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
        // The view moves between -7% and +7% of its own width. Nine repeats in reverse mode give
        // ten 50 ms passes, about 500 ms in all.
        shake.setRepeatCount(9);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setDuration(50);
        shake.setInterpolator(new LinearInterpolator());
        lastChild.startAnimation(shake);
      }
      // The follow-up is posted on the delete text view only because it is a view the activity is
      // sure to hold.
      activity.mDeleteTextView.postDelayed(new InitialPageSelector(this), 1000);
    }
  }

}
