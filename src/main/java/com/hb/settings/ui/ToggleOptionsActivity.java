/*
 * Shows an options dialog for the Toggle passed in the "toggle" extra and returns the launching
 * extras as an OK result when button0 is clicked. A ToggleWithPreferences gets
 * WeatherToggleOptionsFragment, after a NetworkService for NetworkState is added to the shared
 * event bus. Any other toggle gets OptionsFragment. onPostCreate then sets the dialog title from
 * the fragment when it implements TitleProvider.
 */
package com.hb.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hb.settings.R;
import com.hb.settings.db.Toggle;
import com.hb.settings.db.ToggleWithPreferences;
import com.hb.settings.fragments.OptionsFragment;
import com.hb.settings.weather.ui.WeatherToggleOptionsFragment;

import de.halfbit.a.EventBus;
import de.halfbit.a.b.NetworkService;
import de.halfbit.a.b.NetworkState;

public class ToggleOptionsActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView titleView;
	private LinearLayout containerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toggle_setup);
		titleView = (TextView) findViewById(R.id.title);
		containerView = (LinearLayout) findViewById(R.id.container);
		findViewById(R.id.button0).setOnClickListener(this);
		final BottomDialogResizer dialogResizer = new BottomDialogResizer(
				containerView);
		// Only a fresh start adds a fragment and the network service; after recreation the
		// restored fragment is reused.
		if (savedInstanceState == null) {
			final Toggle t = getIntent().getParcelableExtra("toggle");
			final Fragment f;
			if (t instanceof ToggleWithPreferences) {
				if (savedInstanceState == null) {
					EventBus
							.getInstance(this)
							.addService(
									new NetworkService(
											NetworkState.class));
				}
				f = new WeatherToggleOptionsFragment();
			} else {
				f = new OptionsFragment();
			}
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_container1, f)
					.commit();
		}
	}

	@Override
	public void onClick(View v) {
		final Intent data = new Intent();
		// The result echoes the extras the activity was started with, including "toggle".
		data.putExtras(getIntent().getExtras());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Object f = getSupportFragmentManager().findFragmentById(R.id.fragment_container1);
		// When the fragment is not a TitleProvider, the title view is left as the layout inflated
		// it.
		if (f instanceof TitleProvider) {
			int title = ((TitleProvider) f).getTitleId();
			titleView.setText(title);
			titleView.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/Roboto-Medium.ttf"), Typeface.NORMAL);
		}
	}
}
