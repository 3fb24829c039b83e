/*
 * Callback given the view holding the options and the chosen position.
 */
package com.hb.settings.views;

import android.view.View;

public interface OnOptionSelectedListener {

	void onItemSelected(View view, int position);
}
