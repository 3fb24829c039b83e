/*
 * Draws a translucent orange dashed vertical line down the center of the view, with the stroke as
 * wide as the view itself. The dash and gap lengths scale with screen density.
 */
package com.hb.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {

    private Path path;
    private Paint paint;

    public LineView(Context context) {
        super(context);
        initPaint();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        // Density converts the 3dp dash and gap to pixels, so a density of 2 gives 6px dashes and
        // 6px gaps.
        final float density = getResources().getDisplayMetrics().density;
        path = new Path();
        paint = new Paint();
        paint.setColor(Color.argb(80, 0xFF, 0xB6, 0x1C));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] { 3 * density,
                3 * density }, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The integer division happens before conversion to float, so a width of 7 gives a middle
        // of 3.0, not 3.5.
        final float middle = getWidth() / 2;
        // A stroke as wide as the view, centered on the middle, covers the whole width, so the
        // dashes show as stacked blocks.
        paint.setStrokeWidth(getWidth());

        // The same Path is reused on every draw, and reset clears the previous segment so lines
        // don't accumulate.
        path.reset();
        path.moveTo(middle, 0);
        path.lineTo(middle, getHeight());

        canvas.drawPath(path, paint);
    }

}
