/*
 * Shows saved locations from a private preferences file as a list, where each row toggles a stored
 * on/off flag and opens a map view for that entry. Locations are stored under indexed keys such as
 * loc_name[i] and loc_triger[i], with loc_array_size as the count, and load_loc_name rebuilds the
 * display arrays from them. Tapping a row asks for confirmation before Delete_Saved_Location
 * shifts the later entries down one slot. Turning flags on or off starts or stops MyService.
 * Leaving the screen by back press may show an interstitial ad first, and both paths return to
 * FirstActivity.
 */
package com.ralbedex.apps.gps.location.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralbedex.apps.gps.location.alarm.Activity.FirstActivity;
import com.ralbedex.apps.gps.location.alarm.Activity.ShowSavedLocationOnMap;

public class ViewLocationList extends AppCompatActivity{
	ListView lv_viewlist;
	CustomList adapter;
	/**
	 * Parallel arrays with one slot per stored location, rebuilt wholesale by load_loc_name rather
	 * than resized.
	 */
	String Loc_Name[];
	Integer imageId[];
	/**
	 * Also read and written by the inner CustomList rows, so every part of the screen works on the
	 * same preferences file.
	 */
	SharedPreferences customSharedPreference;
	SharedPreferences.Editor editor;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		customSharedPreference = getSharedPreferences("com.example.androidtablayout", MODE_PRIVATE);
		// If no count is stored yet, the default 0 gives empty arrays and an empty list.
		int index=customSharedPreference.getInt("loc_array_size", 0);
		Loc_Name= new String[index];
		imageId=new Integer[index];

		setContentView(R.layout.viewlist);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		requestNewInterstitial();
		// Closing the ad requests the next one and then does the same navigation as a back press
		// with no ad ready.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
				startActivity(new Intent(getBaseContext(),FirstActivity.class));
				ViewLocationList.this.finish();
			}
		});

		// Must run before the adapter is built, because it replaces Loc_Name and imageId with
		// freshly filled arrays.
		load_loc_name();
		lv_viewlist=(ListView) findViewById(R.id.lv_viewlist);
		adapter=new CustomList(this, Loc_Name, imageId);
		lv_viewlist.setAdapter(adapter);

		//Delete Data When Click on Particular Item
		lv_viewlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A tap on the row body deletes; taps on the row's two icons are handled
				// separately in getView.
				delete_Dialog(position);
			}
		});
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Nothing is removed until Ok is pressed, and setCancelable(false) means the dialog can only
	 * be closed through one of its buttons.
	 */
	private void delete_Dialog(final int index_del) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewLocationList.this);
		// set title
		alertDialogBuilder.setTitle("GPS Location Alert");

		// set dialog message
		alertDialogBuilder
				.setMessage("Are you sure want to delete this?")
				.setCancelable(false)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,final int id) {
						Delete_Saved_Location(index_del);
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show alert
		alertDialog.show();
	}

	protected void Delete_Saved_Location(final int index_del) {
		int i,move_i;
		customSharedPreference = getSharedPreferences("com.example.androidtablayout", MODE_PRIVATE);
		int loc_array_lngth=customSharedPreference.getInt("loc_array_size", 0);
		String loc_name_del,loc_lat_del,loc_lan_del,loc_rad_del;
		Boolean loc_triger_del;
		editor = customSharedPreference.edit();

		// Copies each entry from slot move_i down to slot i. For example, with size 3 and
		// index_del 0, slot 0 takes slot 1 and slot 1 takes slot 2. Slot 2 then reads slot 3,
		// which does not exist, so it gets the defaults "" and false.
		for(i = index_del,move_i=index_del+1; i < loc_array_lngth;i++,move_i++)
		{
			loc_name_del= customSharedPreference.getString("loc_name["+String.valueOf(move_i)+"]", "");
			loc_lat_del=customSharedPreference.getString("loc_lat["+String.valueOf(move_i)+"]", "");
			loc_lan_del=customSharedPreference.getString("loc_lan["+String.valueOf(move_i)+"]", "");
			loc_rad_del=customSharedPreference.getString("loc_rad["+String.valueOf(move_i)+"]", "");
			loc_triger_del=customSharedPreference.getBoolean("loc_triger["+String.valueOf(move_i)+"]", false);

			editor.putString("loc_name["+String.valueOf(i)+"]", loc_name_del);
			editor.putString("loc_lat["+String.valueOf(i)+"]", loc_lat_del);
			editor.putString("loc_lan["+String.valueOf(i)+"]", loc_lan_del);
			editor.putString("loc_rad["+String.valueOf(i)+"]", loc_rad_del);
			editor.putBoolean("loc_triger["+String.valueOf(i)+"]", loc_triger_del);
		}
		// Only the count is lowered, so the entry at the old last index is no longer read by
		// load_loc_name.
		loc_array_lngth-=1;
		editor.putInt("loc_array_size", loc_array_lngth);
		// The commit must come before load_loc_name, which reads the new count and the shifted
		// names back from preferences.
		editor.commit();
		load_loc_name();
		// A new adapter is needed because load_loc_name replaced the arrays the old adapter held.
		adapter=new CustomList(this, Loc_Name, imageId);
		lv_viewlist.setAdapter(adapter);
	}

	private void load_loc_name() {
		customSharedPreference = getSharedPreferences("com.example.androidtablayout", MODE_PRIVATE);
		int loc_array_lngth=customSharedPreference.getInt("loc_array_size", 0);
		Loc_Name = new String[loc_array_lngth];
		imageId=new Integer[loc_array_lngth];
		for(int i=0; i<Loc_Name.length;i++){
			Loc_Name[i]=customSharedPreference.getString("loc_name["+String.valueOf(i)+"]", "");
			imageId[i]=R.drawable.map;
		}

	}

	@Override
	public void onBackPressed()
	{
		// If the ad is loaded, navigation waits for onAdClosed; otherwise the app leaves at once.
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else
		{
			startActivity(new Intent(getBaseContext(),FirstActivity.class));
			ViewLocationList.this.finish();
		}
	}

	//Custom List View
	public class CustomList extends ArrayAdapter<String> {
		/**
		 * Holds its own references to the arrays it was given, so outer reloads only reach the
		 * list through a new adapter.
		 */
		private final Activity context;
		private final String[] Loc_Name;
		private final Integer[] imageId;
		public CustomList(Activity context,
						  String[] Loc_Name, Integer[] imageId) {
			super(context, R.layout.customlist_item, Loc_Name);
			this.context = context;
			this.Loc_Name = Loc_Name;
			this.imageId = imageId;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A fresh row is inflated on every call and the recycled view is ignored.
			View rowView = context.getLayoutInflater().inflate(R.layout.customlist_item, null, true);
			TextView txtTitle = (TextView) rowView.findViewById(R.id.textView1);
			final ImageView iv_activate = (ImageView) rowView.findViewById(R.id.imageView1);
			ImageView iv_chkonmap = (ImageView) rowView.findViewById(R.id.imageView2); 
			txtTitle.setText(Loc_Name[position]);

			// The icon follows the stored flag. Drawing any row whose flag is on also starts
			// MyService.
			if(customSharedPreference.getBoolean("loc_triger["+String.valueOf(position)+"]", false)==false)
			{
				iv_activate.setImageResource(R.drawable.off);
			}
			else 
			{
				iv_activate.setImageResource(R.drawable.on);
				startService(new Intent(ViewLocationList.this, MyService.class));
			}

			//Load the map icon
			iv_chkonmap.setImageResource(imageId[position]);

			//Toggle the GPS location alarm
			iv_activate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is read again on each click instead of being cached, so it stays in
					// step with other rows' changes.
					if(customSharedPreference.getBoolean("loc_triger["+String.valueOf(position)+"]", false)==false)
					{
						editor = customSharedPreference.edit();
						editor.putBoolean("loc_triger["+String.valueOf(position)+"]", true);
						editor.commit();
						startService(new Intent(ViewLocationList.this, MyService.class));
						iv_activate.setImageResource(R.drawable.on);
					}
					else
					{
						// The service stops only when no other location is still marked on.
						boolean other_on=false;
						// Scans every other index for an on flag. For example, with flags [on, on,
						// off], turning off row 0 finds row 1 on, so the service keeps running.
						for(int i=0; i<Loc_Name.length;i++)
							if(i!=position && customSharedPreference.getBoolean("loc_triger["+String.valueOf(i)+"]", false))
								other_on=true;
						if(!other_on)
							stopService(new Intent(ViewLocationList.this, MyService.class));
						// The flag is cleared only after the scan, which skips this position
						// anyway.
						editor = customSharedPreference.edit();
						editor.putBoolean("loc_triger["+String.valueOf(position)+"]", false);
						editor.commit();
						iv_activate.setImageResource(R.drawable.off);
					}
				}
			});

			//Show the saved location on the map
			iv_chkonmap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent show_on_map=new Intent(context, ShowSavedLocationOnMap.class);
					// The map screen receives only the index and must look up the stored
					// coordinates itself.
					show_on_map.putExtra("PositionValue", position);
					startActivity(show_on_map);
				}
			});

			return rowView;
		}
	}
}
