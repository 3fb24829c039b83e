/*
 * Toggles the wrapped checkbox on click and reports its new state to the view's listener; the
 * checkbox carries the view's id only during that call, then 0.
 */
package com.hb.settings.views;

import android.view.View;

final class CheckboxClickListener implements android.view.View.OnClickListener {
    private final CheckboxView checkBoxView;
    
	CheckboxClickListener(CheckboxView checkboxView) {
    	this.checkBoxView = checkboxView;
    }
	
	@Override
	public final void onClick(View v) {
		checkBoxView.checkBox.toggle();
		checkBoxView.checkBox.setId(checkBoxView.getId());
		if(checkBoxView.onCheckedChangeListener!=null) {
			checkBoxView.onCheckedChangeListener.onCheckedChanged(checkBoxView.checkBox,checkBoxView.checkBox.isChecked());
		}
		checkBoxView.checkBox.setId(0);
	}
	
}
