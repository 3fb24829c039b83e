package com.hb.settings.views;

/**
 * Positions match the adapter's list. TogglesBarView applies each change to the child at the same
 * index.
 */
public interface TogglesBarListener {
	
	 /**
     * Called when a new item is inserted.
     *
     * @param position Position of the item that was inserted
     */
	public void onItemInserted(int position);
		
	/**
     * Called when an item is moved.
     *
     * @param fromPosition Position of the item which is moved.
     * @param toPosition Position the item is moved to.
     */
	public void onItemMoved(int fromPosition, int toPosition);

	  /**
     * Called when an item is removed.
     *
     * @param position Position of the item that was removed
     */
	public void onItemRemoved(int position);
	
	  /**
     * Called when the data set is changed.
     */
	public void onDataSetChanged();

}
