/*
 * Draws its image through a matrix that rotates it about a fixed pivot and then shifts it into
 * place, with all distances scaled by screen density. onMeasure works out the offsets and pivot
 * from the measured width and resets the rotation to 0, after which setImageRotation can tilt the
 * image.
 */
package com.hb.settings.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class SwayingImageView extends ImageView {
  private float density;
  private float pivotX;
  private float pivotY;
  private float offsetX;
  private float offsetY;

  private Matrix matrix;

  public SwayingImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initMatrix();
  }

  public SwayingImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initMatrix();
  }

  private void initMatrix() {
    matrix = new Matrix();

    Resources resources = getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    density = metrics.density;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // A drawable must be set before measuring, since a null one throws here.
    int drawableWidth = getDrawable().getIntrinsicWidth();

    // Measured width 300, drawable 100 and density 2 give (300 - 100 + 80) / 2 = 140 px.
    offsetX = (getMeasuredWidth() - drawableWidth + 40.0f * density) / 2.0f;
    offsetY = 20.0f * density;
    pivotX = 26.0f * density;
    pivotY = offsetY - 8.0f * density;

    setImageRotation(0);
  }

  /**
   * Before the first measure the pivot and offsets are still 0, so the image rotates about its own
   * origin and is not shifted.
   */
  public void setImageRotation(int degrees) {
    matrix.setRotate(degrees, pivotX, pivotY);
    matrix.postTranslate(offsetX, offsetY);
    setImageMatrix(matrix);
  }
}
