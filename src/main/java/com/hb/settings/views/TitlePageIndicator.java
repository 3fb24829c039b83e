/*
 * Draws three titles from the pager's adapter and keeps currentPage in step with the pager through
 * the page-change callbacks. setViewPager must run before anything is drawn or any tap is handled;
 * until then onDraw draws nothing and onTouchEvent returns false. A tap changes the pager, which
 * calls onPageSelected, which updates currentPage and redraws. currentPage is saved with the view
 * state.
 */
package com.hb.settings.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the pager's page titles: the current one in the middle, highlighted and underlined, the
 * previous one on the left and the next one on the right. A tap on the left or right third moves
 * the pager by one page.
 */
public class TitlePageIndicator extends View implements PageChangeListener {

	/**
	 * Both style fields are fixed, so onDraw always draws the underline at the bottom.
	 */
	private final IndicatorStyle indicatorStyle = IndicatorStyle.Underline;
	private final IndicatorPlacement indicatorPlacement = IndicatorPlacement.Bottom;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Height of the underline in pixels, 3 dp.
	 */
	private final float lineHeight;
	/**
	 * Gap between the edge and the side titles, also added to each side of the underline.
	 */
	private final float padding;
	private ViewPager viewPager;
	private int currentPage;

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		paint.setTextSize(15 * density);
		lineHeight = 3 * density;
		padding = 12 * density;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Takes the pager's single page-change listener slot, replacing any listener set before.
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn without a pager, an adapter or pages.
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		int width = getWidth();
		// Centres the text vertically; ascent is negative, so with height 48, ascent -14 and
		// descent 4 the baseline is (48 + 14 - 4) / 2 = 29, and the text middle 29 + (-14 + 4) / 2
		// = 24 is half the height.
		float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
		// Side titles are light grey, while the current title and underline use this colour; each
		// draw resets colour, bold and alignment because one Paint serves all.
		int highlight = getResources().getColor(android.R.color.holo_blue_light);

		paint.setColor(Color.LTGRAY);
		paint.setFakeBoldText(false);
		// No previous title on the first page.
		if (currentPage > 0) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(String.valueOf(adapter.getPageTitle(currentPage - 1)), padding, baseline, paint);
		}
		// No next title on the last page.
		if (currentPage < adapter.getCount() - 1) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String.valueOf(adapter.getPageTitle(currentPage + 1)), width - padding, baseline, paint);
		}

		String title = String.valueOf(adapter.getPageTitle(currentPage));
		paint.setColor(highlight);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, width / 2f, baseline, paint);

		if (indicatorStyle == IndicatorStyle.Underline) {
			// The underline spans the title plus padding each side; at density 1 an 80 px title
			// gives half = 40 + 12 = 52, so it runs 52 px either side of centre.
			float half = paint.measureText(title) / 2 + padding;
			// Bottom placement puts the line's top lineHeight above the bottom edge, e.g. 48 - 3 =
			// 45.
			float top = indicatorPlacement == IndicatorPlacement.Bottom ? getHeight() - lineHeight : 0;
			canvas.drawRect(width / 2f - half, top, width / 2f + half, top + lineHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// With width 300 the third is 100: lifting below x 100 goes back one page, above 200
			// forward one, and in between does nothing.
			float third = getWidth() / 3f;
			if (event.getX() < third && currentPage > 0) {
				viewPager.setCurrentItem(currentPage - 1);
			} else if (event.getX() > 2 * third && currentPage < viewPager.getAdapter().getCount() - 1) {
				viewPager.setCurrentItem(currentPage + 1);
			}
		}
		// Consumes every event, including ACTION_DOWN, which a View must do to receive the later
		// ACTION_UP.
		return true;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Titles change only here, once a page is selected; scroll offsets are ignored, so they do
		// not slide with a swipe.
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentPage = currentPage;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Expects the SavedState that onSaveInstanceState created; a later setViewPager replaces
		// the restored page with the pager's current item.
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		currentPage = saved.currentPage;
		invalidate();
	}

	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int currentPage;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			currentPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Written after the super state; the Parcel constructor reads it back in the same
			// order.
			dest.writeInt(currentPage);
		}
	}
}
