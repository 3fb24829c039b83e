/*
 * Lays out a row of toggle views that mirrors a TogglesAdapter and lets the user reorder them by
 * dragging. As the adapter's listener it receives insert, move, remove and full-change calls and
 * updates its children through the superclass. A touch down schedules a LongPressChecker; a long
 * press or a move past the touch slop starts a platform drag, whose location events move the item
 * in the adapter, which moves the views back here with a slide animation.
 */
package com.hb.settings.views;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.hb.settings.R;
import com.hb.settings.db.IconSource;
import com.hb.settings.db.Toggle;
import com.hb.settings.utils.BitmapIconFactory;
import com.hb.settings.utils.ColorUtils;
import com.hb.settings.utils.VibratorUtils;

public class TogglesBarView extends LinearLayout implements
		View.OnClickListener, TogglesBarListener {

	private TogglesBarViewListener itemsListener;
	private TogglesAdapter adapter; 
	private LongPressChecker longPressChecker;
	
	/**
	 * Set when the long-press check fires; while true, every touch except up and cancel is
	 * intercepted.
	 */
	boolean longPressed;
	private float downX;
	private float downY;
	private float touchSlop;
    float density;
	/**
	 * Slot touched at down, then the slot the dragged toggle occupies; -1 with no children.
	 */
	private int lastDraggedPosition;
	/**
	 * Lets endDrag report onDragEnded only for drags that actually began.
	 */
	private boolean dragging;
	
	public TogglesBarView(Context context, AttributeSet attrs) { 
		super(context, attrs);
		init();
	}

	
	public TogglesBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();		
	}
	
	/**
	 * Assumes equal-width children. Example: 4 children, width 400, x 250 gives 4 * 250 / 400 = 2.
	 */
	private int positionForX(float x) {
		int childCount = getChildCount();
		if (childCount == 0) {
			return -1;
		}
		return (int) (childCount * x / getWidth());
	}
	
	/**
	 * The view starts shift pixels from its new layout slot and slides back over 150 ms, so it
	 * seems to travel from its old place.
	 */
	private static void animateShift(int shift, View view) {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.ABSOLUTE, shift,
	            Animation.ABSOLUTE, 0.0f,
	            Animation.ABSOLUTE, 0.0f,
	            Animation.ABSOLUTE, 0.0f
	   );
	   anim.setDuration(150);
	   anim.setInterpolator(new DecelerateInterpolator());
	   view.clearAnimation(); 
	   view.startAnimation(anim); 
	}	
	
	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	    DisplayMetrics dm = getResources().getDisplayMetrics();
	    density = dm.density;
	}
	
	/**
	 * Does nothing when lastDraggedPosition is -1, which positionForX gives only for an empty bar.
	 * The clip carries the toggle id as plain text; IconSource toggles get their shadow icon from
	 * BitmapIconFactory.
	 */
	final void startToggleDrag() {
		if (lastDraggedPosition != -1) {
			if (itemsListener != null) {
				itemsListener.onDragStarted();
			} 			
			dragging = true;			
			Toggle t = adapter.getItem(lastDraggedPosition);
			ClipDescription  description = new ClipDescription("Widget",new String[] {
		            ClipDescription.MIMETYPE_TEXT_PLAIN});			
			ClipData.Item item = new ClipData.Item(String.valueOf(t.id));
			final ClipData data = new ClipData(description, item);
			Bitmap icon;
			if (t instanceof IconSource) {
				icon = BitmapIconFactory.getInstance().renderAppItem((IconSource) t,
						-1, 0, getContext());
			} else {				
				int iRes = ColorUtils.getToggleIcon(t, -1);
				Drawable iconDrawable = getContext().getResources().getDrawable(iRes);			
				icon =  ((BitmapDrawable)iconDrawable).getBitmap();
			}
			Drawable thumb = getResources().getDrawable(R.drawable.ic_bg_drag_thumb);
			startDrag(data, new ToggleDragShadowBuilder(this,thumb,icon),null, 0);
			VibratorUtils.vibrate(getContext());
		}
	}
		
	private void cancelPendingLongPress() {
		longPressChecker.cancel();
		longPressed = false;		
	}

	/** Lets LongPressChecker read the protected attach count. */
	final int getAttachCount() {
		return getWindowAttachCount();
	}
	
	private void endDrag() {
		if (itemsListener != null) {
			if (dragging) {
				itemsListener.onDragEnded();
			}
		}
		dragging = false;
		longPressed = false;
		
	}	

	@Override
	public final void onDataSetChanged() {
		removeAllViews();
		clearDisappearingChildren();
		if (adapter == null) {
			return;
		}

		// Recreate everything
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, this);
			view.setOnClickListener(this);
			// super.addView is needed because this class's own addView overrides throw.
			super.addView(view, i);
		}
		adapter.onBarReady(this);
	}
	
	@Override
	public final void onItemInserted(int position) {
		// The adapter adds the item before calling this, so getView can read it.
		View view = adapter.getView(position, this);
		view.setOnClickListener(this);
		super.addView(view, position);
	}

	@Override
	public final void onItemMoved(int fromPosition, int toPosition) {

		// getLeft still returns the positions from the previous layout because none has run since
		// the reorder; every shift below relies on that.
		View fromView = getChildAt(fromPosition);
		View toView = getChildAt(toPosition);
		super.removeView(fromView);
		clearDisappearingChildren();
		super.addView(fromView, toPosition);

		if (Math.abs(fromPosition - toPosition) == 1) {
			// Immediate neighbours
			 animateShift(fromView.getLeft() - toView.getLeft(),fromView);
			 animateShift(toView.getLeft() - fromView.getLeft(),toView);			
		} else {
			// Every view between the two positions moves one slot, into the old left of its
			// neighbour, or of the moved view for the one that takes its slot.
			if (fromPosition > toPosition) {				
				// Example: moving 4 to 1, the views now at 2, 3 and 4 each start one slot to the
				// left.
				for (int i = toPosition + 1; i <= fromPosition; i++) {
					View view1 = getChildAt(i);
					View view2 = i < fromPosition ? getChildAt(i + 1) : fromView;
					animateShift(view1.getLeft() - view2.getLeft(),view1);
				}
			} else {				
				for (int i = toPosition - 1; i >= fromPosition; i--) {
					View view1 = getChildAt(i);
					View view2 = i > fromPosition ? getChildAt(i - 1) : fromView;
					animateShift(view1.getLeft() - view2.getLeft(),view1);
				}
			}
 			// The moved view starts at its old left and slides into the target slot.
 			animateShift(fromView.getLeft() - toView.getLeft(),fromView);			
		}		
	}
	
	@Override
	public final void onItemRemoved(int position) {
		// The adapter calls this before removing the item, so only the view is dropped here.
		super.removeViewAt(position);
		clearDisappearingChildren();
	}
	
	/**
	 * Children come only from adapter callbacks via super.addView, so direct adds and removals
	 * throw.
	 */
	@Override
	public void addView(View child) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addView(View child, int index) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void addView(View child, int width, int height) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void removeView(View view) {
		throw new UnsupportedOperationException();
	}
	
	public TogglesAdapter getAdapter() {
		return adapter;
	}

	public int getLastDraggedPosition() {
		return lastDraggedPosition;
	}

	/**
	 * Example: 4 children in a 400 px bar, a view at x 100 and 100 px wide has centre 150 and slot
	 * 1.
	 */
	@Override
	public void onClick(View v) {
		if (itemsListener != null) {
			// Calculate position from the X coordinate of the view.
			int position = positionForX(v.getX() + v.getWidth()/2);
			itemsListener.onItemClicked(adapter.getItem(position),position);
		}
	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		boolean result = true;
	    switch(event.getAction()){
	    // Returning true for ACTION_DRAG_STARTED keeps this view receiving the later events of the
	    // drag.
	    case DragEvent.ACTION_DRAG_STARTED:
			break;
		case DragEvent.ACTION_DRAG_LOCATION:
			// Convert the touch coordinates into a corresponding index into
			// the list.
			int position = positionForX(event.getX());
			// adapter.moveItem calls back onItemMoved, so the child views follow the item.
			if (lastDraggedPosition != position) {
				adapter.moveItem(lastDraggedPosition, position);
				lastDraggedPosition = position;
			}
			break;
		case DragEvent.ACTION_DRAG_ENDED:						
			result = false;
			endDrag();
			break;
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		int action = ev.getAction();
		// A fresh touch clears drag state left from an earlier gesture.
		if (action == MotionEvent.ACTION_DOWN) {
			endDrag();
		}
		
		if (longPressed && action != MotionEvent.ACTION_UP && 
				action != MotionEvent.ACTION_CANCEL) {
			return true; 
		}
		
		switch(action){
	    case MotionEvent.ACTION_DOWN:
	    	downX = ev.getX();
	    	downY = ev.getY();
	    	lastDraggedPosition = positionForX(downX);
	    	if (lastDraggedPosition >= 0) {
	    		if (longPressChecker == null) {
	    			longPressChecker = new LongPressChecker(this);
	    		}	    		
	    		LongPressChecker checker = longPressChecker;
	    		if (checker.pending) {
	    			checker.cancel();
	    		}
	    		// Stored so the checker skips its run if the view was detached and reattached
	    		// meanwhile.
	    		checker.attachCount = checker.bar.getWindowAttachCount();
	    		checker.bar.postDelayed(checker,
	    				ViewConfiguration.getLongPressTimeout());
	    		checker.pending = true;
	    		longPressed = false;

	    	}
	    	break;
	    case MotionEvent.ACTION_MOVE: {               

                float diffX = Math.abs(downX - ev.getX());
                float diffY = Math.abs(downY - ev.getY());
                // Movement past the slop starts the drag at once, without waiting for the long
                // press.
                if (diffX > touchSlop || diffY > touchSlop) {
                	cancelPendingLongPress();
                    startToggleDrag();
                    result = true; 
                }	                
	    	}
    		break;
	    case MotionEvent.ACTION_UP:
	    	cancelPendingLongPress();
	    	endDrag();
	    	break;
	    // Cancel only stops the pending long press; drag state is left to the next down or drag
	    // end.
	    case MotionEvent.ACTION_CANCEL:
	    	cancelPendingLongPress();
	    	break;
		}
		return result;
	}

	/**
	 * Unhooks the old adapter so it no longer updates this bar. No views are built here; they
	 * appear on notifyChanged or addItem.
	 */
	public void setAdapter(TogglesAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.setListener(null);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.setListener(this);
		}
	}

	public void setItemsBarViewListener(TogglesBarViewListener listener) {
		this.itemsListener = listener;
	}
}
