/*
 * Shows the first layout and, when its view-list button is pressed, starts ViewLocationList; this
 * activity keeps no state and does not finish itself.
 */
package com.ralbedex.apps.gps.location.alarm.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralbedex.apps.gps.location.alarm.R;
import com.ralbedex.apps.gps.location.alarm.ViewLocationList;

/**
 * The app's first screen: one button opens the list of saved locations.
 */
public class FirstActivity extends AppCompatActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		findViewById(R.id.btn_view_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The outer class reference is needed as the Context, since this inside the
				// listener is the anonymous listener.
				startActivity(new Intent(FirstActivity.this, ViewLocationList.class));
			}
		});
	}
}
