/*
 * Asks for GPS fixes as soon as it is created. On each fix it walks every saved entry in the
 * preferences file that ShowSavedLocationOnMap also reads, and skips those whose alarm flag is
 * off. For the rest it measures the distance to the stored latitude and longitude and compares it
 * with the stored radius; all three are parsed from strings. Updates stop when the service is
 * destroyed, and it cannot be bound.
 */
package com.ralbedex.apps.gps.location.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Follows the GPS position and raises one notification per saved location whose alarm is on
 * and whose radius (in metres) holds the position.
 */
public class MyService extends Service implements LocationListener{
	LocationManager locationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A minimum time and distance of zero ask for every fix the provider delivers.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	@Override
	public void onLocationChanged(Location location) {
		SharedPreferences customSharedPreference = getSharedPreferences("com.example.androidtablayout", MODE_PRIVATE);
		NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int loc_array_lngth=customSharedPreference.getInt("loc_array_size", 0);
		// distanceBetween writes its result, in metres, into element 0 of this array, which is
		// reused for each entry.
		float[] distance=new float[1];
		for(int i=0; i<loc_array_lngth;i++){
			if(customSharedPreference.getBoolean("loc_triger["+String.valueOf(i)+"]", false)==false)
				continue;
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					Double.parseDouble(customSharedPreference.getString("loc_lat["+String.valueOf(i)+"]", "")),
					Double.parseDouble(customSharedPreference.getString("loc_lan["+String.valueOf(i)+"]", "")), distance);
			// The comparison is inclusive, so a fix exactly on the radius still raises the alarm.
			if(distance[0]<=Double.parseDouble(customSharedPreference.getString("loc_rad["+String.valueOf(i)+"]", ""))){
				Notification notification=new Notification.Builder(this)
						.setSmallIcon(R.drawable.on)
						.setContentTitle("GPS Location Alert")
						.setContentText(customSharedPreference.getString("loc_name["+String.valueOf(i)+"]", ""))
						.setDefaults(Notification.DEFAULT_ALL)
						.build();
				// The entry index is the notification id, so a repeated hit on the same entry
				// replaces its earlier notification instead of adding another.
				notificationManager.notify(i, notification);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering here stops fixes from arriving after the service is gone.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
