/*
 * Reads the name, latitude and longitude stored under the index given by the intent extra. It then
 * starts a view intent for a geo: URI and finishes at once, so it never shows a screen of its own.
 */
package com.ralbedex.apps.gps.location.alarm.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Hands the saved location at the extra "PositionValue" to the device's map app as a geo: view.
 */
public class ShowSavedLocationOnMap extends AppCompatActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra the index falls back to 0, the first saved entry.
		int position=getIntent().getIntExtra("PositionValue", 0);
		SharedPreferences customSharedPreference = getSharedPreferences("com.example.androidtablayout", MODE_PRIVATE);
		String loc_name=customSharedPreference.getString("loc_name["+String.valueOf(position)+"]", "");
		String loc_lat=customSharedPreference.getString("loc_lat["+String.valueOf(position)+"]", "");
		String loc_lan=customSharedPreference.getString("loc_lan["+String.valueOf(position)+"]", "");
		// With lat 51.5, lan -0.12 and name Home this gives geo:51.5,-0.12?q=51.5,-0.12(Home);
		// only the name is URI-encoded.
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:"+loc_lat+","+loc_lan+"?q="+loc_lat+","+loc_lan+"("+Uri.encode(loc_name)+")")));
		finish();
	}
}
