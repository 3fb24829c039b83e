/*
 * Shrinks a dialog's content view once, right after its first layout pass. The constructor
 * registers a global layout listener. The callback unregisters itself, then caps the width at a
 * dimension resource and the height at the screen height minus a top offset.
 */
package com.hb.settings.ui;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.hb.settings.R;

final class BottomDialogResizer implements ViewTreeObserver.OnGlobalLayoutListener {

  private LinearLayout mContent;

  public BottomDialogResizer(LinearLayout content) {
    mContent = content;
    mContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  public final void onGlobalLayout() {
    // Removing the listener first keeps the setLayoutParams call below from triggering this
    // callback again.
    mContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);

    // shrink the dialog to fit the screen
    Resources res = mContent.getResources();
    int maxWidth = res.getDimensionPixelSize(R.dimen.bottom_dialog_max_width);
    int topOffset = res.getDimensionPixelSize(R.dimen.bottom_dialog_top_offset);
    // For example, a 1920 px tall screen with a 200 px offset gives a 1720 px limit.
    int maxHeight = res.getDisplayMetrics().heightPixels - topOffset;

    int measuredHeight = mContent.getHeight();
    int measuredWidth = mContent.getWidth();

    if (measuredHeight > maxHeight || measuredWidth > maxWidth) {
      ViewGroup.LayoutParams params = mContent.getLayoutParams();
      // Each side is only reduced, never enlarged, so a 1800 px tall content becomes 1720 px.
      params.height = Math.min(measuredHeight, maxHeight);
      params.width = Math.min(measuredWidth, maxWidth);
      mContent.setLayoutParams(params);
    }

    // Dropping the reference ends the one-shot use, and the view is not held afterwards.
    mContent = null;
  }
}
