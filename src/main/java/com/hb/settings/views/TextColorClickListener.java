/*
 * Forwards a click on an option to the options view's listener, passing the options view and the
 * clicked view's id as position.
 */
package com.hb.settings.views;

import android.view.View;

final class TextColorClickListener implements android.view.View.OnClickListener {
    private final TextColorOptionsView options;
    
	TextColorClickListener(TextColorOptionsView options) {
    	this.options = options;
    }
	
	@Override
	public final void onClick(View v) {
		OnOptionSelectedListener listener = options.optionClickListener;
		if(listener!=null){
			listener.onItemSelected(options, v.getId());
		}
	}
	
}
