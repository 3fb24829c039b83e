/*
 * Holds the Toggle list shown by a TogglesBarView and reports each insert, move, removal or full
 * change to its listener so the bar updates its child views; subclasses build each view.
 */
package com.hb.settings.views;

import android.view.View;

import com.hb.settings.db.Toggle;

import java.util.ArrayList;

public abstract class TogglesAdapter {
	
    protected TogglesBarListener listener;
    public ArrayList items;

	public final int getCount() {
     // A null list counts as empty.
     return items == null ? 0 : items.size();
	} 

	public abstract View getView(int position, TogglesBarView parent);

	public void removeItem(int position) {
		if (listener != null) {
			// The listener hears of the removal before the item leaves the list.
			listener.onItemRemoved(position);
		}
		items.remove(position);
	}

	public void moveItem(int fromPosition, int toPosition) {
		if (fromPosition != toPosition){
			Toggle item = (Toggle) items.get(fromPosition);
			// Example: moving 1 to 3 in [a, b, c, d] gives [a, c, d, b].
			items.remove(fromPosition);
			items.add(toPosition,item);
			if (listener != null) {
				listener.onItemMoved(fromPosition, toPosition);
			}
		}		
	}

	public abstract void onBarReady(View parent);

	//Inserts the specified object at the end of the list.
	public void addItem(Toggle item){
		items.add(item);
		if (listener != null) {
			listener.onItemInserted(items.size()-1);
		}
	}
	
	public final void setListener(TogglesBarListener observer) {
	   listener = observer;
	}
	
	public final void notifyChanged() {
		if (listener != null)
			listener.onDataSetChanged();
	}		
	
	public final Toggle getItem(int position) {
		return (Toggle) items.get(position);
	}
}
