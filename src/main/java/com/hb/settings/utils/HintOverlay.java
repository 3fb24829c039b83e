/*
 * Manages a hint view in WidgetSetupActivity. A click on icon1 only hides it, any other click
 * opens the extensions and then hides it, and running it as a Runnable hides it too.
 */
package com.hb.settings.utils;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.ui.WidgetSetupActivity;

public final class HintOverlay implements View.OnClickListener, Runnable {
  /**
   * Must be set before hide or onClick runs, as both use it directly.
   */
  public View hintView;
  public ImageView hintIcon;
  public TextView hintText;
  public boolean visible;
  public final WidgetSetupActivity activity;

  public HintOverlay(WidgetSetupActivity activity) {
    this.activity = activity;
  }

  public final void hide() {
    // Cancels any pending run of this object posted on hintView, so a queued hide does not fire
    // again.
    hintView.removeCallbacks(this);
    hintView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.out));
    hintView.setVisibility(View.GONE);
    visible = false;
  }

  @Override
  public final void onClick(View v) {
    hintView.removeCallbacks(this);
    if (v.getId() == R.id.icon1) {
      hide();
    } else {
      activity.showExtensions();
      hide();
    }
  }

  @Override
  public final void run() {
    hide();
  }

}
