/*
 * Builds the drag shadow for a dragged toggle: the thumb background with the toggle icon drawn on
 * it, horizontally centred and pushed down by a density-scaled offset.
 */
package com.hb.settings.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

final class ToggleDragShadowBuilder extends View.DragShadowBuilder {
	
	private final TogglesBarView bar;
	private final Bitmap bitmap;
	private final Drawable thumb;
	
	ToggleDragShadowBuilder(TogglesBarView bar, Drawable thumb, Bitmap bitmap) {
		this.bar = bar;
    	this.thumb = thumb;
    	this.bitmap = bitmap;	
	}
	
	 @Override
	public final void onDrawShadow(Canvas canvas) {
		 thumb.draw(canvas);
		 int width = bitmap.getWidth();
		 int centerX1 = thumb.getIntrinsicWidth()/2;
		 int centerX2 = width/2;
		 // Example: thumb 100 px wide, icon 48 px, deltaX = 50 - 24 = 26.
		 int deltaX = centerX1 - centerX2;
		 int top = (int) (14 * bar.density);
		 canvas.drawBitmap(bitmap, deltaX, top, null);
	 }
	 
     @Override
	public final void onProvideShadowMetrics(Point size, Point touch) {
		 size.x = thumb.getIntrinsicWidth();
		 size.y = thumb.getIntrinsicHeight();
		 touch.x = size.x / 2;
		 // Touch point at the bottom centre, so the shadow sits above the finger.
		 touch.y = size.y;
		 // onDrawShadow relies on these bounds.
		 thumb.setBounds(0, 0, size.x, size.y);
	} 

}
