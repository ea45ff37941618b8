/*
 * Robolectric tests that drive the screens and the service against the same preferences file they
 * read. They seed entries with put, then check list rows, dialogs, started activities and
 * services, the geo URI and raised notifications. The helpers build rows straight from the list's
 * adapter and read the resource id each image was created from.
 */
package com.ralbedex.apps.gps.location.alarm;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.ralbedex.apps.gps.location.alarm.Activity.*;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("com.example.androidtablayout", Context.MODE_PRIVATE);

	/**
	 * Writes one entry at index i and sets the count to i + 1. Entries must therefore be put in
	 * ascending order, because a lower index put later would shrink the count.
	 */
	void put(int i, String name, String lat, String lan, String rad, boolean on) {
		prefs.edit().putString("loc_name[" + i + "]", name).putString("loc_lat[" + i + "]", lat).putString("loc_lan[" + i + "]", lan)
				.putString("loc_rad[" + i + "]", rad).putBoolean("loc_triger[" + i + "]", on).putInt("loc_array_size", i + 1).commit();
	}

	ListView list(ViewLocationList a) {
		return a.findViewById(R.id.lv_viewlist);
	}

	/**
	 * Asks the adapter for a new row view instead of reading the one on screen.
	 */
	View row(ViewLocationList a, int i) {
		return list(a).getAdapter().getView(i, null, list(a));
	}

	int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	String started(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	ViewLocationList open() {
		return Robolectric.buildActivity(ViewLocationList.class).setup().get();
	}

	/**
	 * Clicks a button of the newest dialog, then runs pending main-looper tasks so the click's
	 * effects land before the asserts.
	 */
	void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startOpensList() {
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		a.findViewById(R.id.btn_view_list).performClick();
		assertEquals(ViewLocationList.class.getName(), started(a));
	}

	@Test
	public void listShowsNamesAndAlarmState() {
		put(0, "A", "1", "1", "1", true);
		put(1, "B", "2", "2", "2", false);
		// Raising the count to 3 with only two entries stored checks that the list still makes a
		// row for the empty third slot.
		prefs.edit().putInt("loc_array_size", 3).commit();
		ViewLocationList a = open();
		assertEquals(3, list(a).getCount());
		assertEquals("A", ((TextView) row(a, 0).findViewById(R.id.textView1)).getText().toString());
		assertEquals(R.drawable.on, image(row(a, 0), R.id.imageView1));
		assertEquals(R.drawable.off, image(row(a, 1), R.id.imageView1));
	}

	@Test
	public void deleteAsksThenShiftsLaterEntries() {
		put(0, "A", "1", "1", "1", true);
		put(1, "B", "2", "2", "2", false);
		put(2, "C", "3", "4", "5", true);
		ViewLocationList a = open();
		// Clicking the second row asks for confirmation, and the negative answer must leave all
		// three entries.
		list(a).performItemClick(null, 1, 1);
		answer(BUTTON_NEGATIVE);
		assertEquals(3, prefs.getInt("loc_array_size", 0));
		list(a).performItemClick(null, 1, 1);
		answer(BUTTON_POSITIVE);
		// After index 1 is deleted, every field of C moves down from index 2 to 1.
		assertEquals("C345true", prefs.getString("loc_name[1]", "") + prefs.getString("loc_lat[1]", "") + prefs.getString("loc_lan[1]", "")
				+ prefs.getString("loc_rad[1]", "") + prefs.getBoolean("loc_triger[1]", false));
		assertEquals(2, prefs.getInt("loc_array_size", 0));
		assertEquals("C", list(a).getAdapter().getItem(1));
	}

	@Test
	public void toggleStartsAndStopsService() {
		put(0, "A", "1", "1", "1", false);
		// Entry 1 starts active so the later checks can tell when the last active alarm is turned
		// off.
		put(1, "B", "1", "1", "1", true);
		ViewLocationList a = open();
		View r = row(a, 0);
		r.findViewById(R.id.imageView1).performClick();
		assertTrue(prefs.getBoolean("loc_triger[0]", false));
		assertEquals(MyService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertEquals(R.drawable.on, image(r, R.id.imageView1));
		r.findViewById(R.id.imageView1).performClick();
		assertFalse(prefs.getBoolean("loc_triger[0]", true));
		// Turning off entry 0 while entry 1 is still on must not stop the service.
		assertNull(shadowOf(a).getNextStoppedService());
		row(a, 1).findViewById(R.id.imageView1).performClick();
		// Turning off entry 1 leaves no active entry, so the service is stopped.
		assertNotNull(shadowOf(a).getNextStoppedService());
		assertEquals(R.drawable.off, image(r, R.id.imageView1));
	}

	@Test
	public void mapOpensGeoView() {
		put(0, "A", "1", "1", "1", false);
		put(1, "Home", "51.5", "-0.12", "3", false);
		ViewLocationList a = open();
		row(a, 1).findViewById(R.id.imageView2).performClick();
		// The intent that the list started, carrying the row position, is fed into the map
		// activity.
		ShowSavedLocationOnMap map = Robolectric.buildActivity(ShowSavedLocationOnMap.class, shadowOf(a).getNextStartedActivity()).create().get();
		assertEquals("geo:51.5,-0.12?q=51.5,-0.12(Home)", shadowOf(map).getNextStartedActivity().getDataString());
		assertTrue(map.isFinishing());
	}

	@Test
	public void backReturnsToFirstScreen() {
		ViewLocationList a = open();
		a.onBackPressed();
		assertEquals(FirstActivity.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void alarmOnlyForActiveEntriesInRadius() {
		// The fix at latitude 10.0005 lies about 55 m north of 10,20, inside Home's 100 m. Far, at
		// latitude 11, is about 111 km away, and Off is inactive, so exactly one notification is
		// expected.
		put(0, "Home", "10", "20", "100", true);
		put(1, "Off", "10", "20", "100", false);
		put(2, "Far", "11", "20", "100", true);
		// The service requests GPS updates in onCreate, so the permission is granted first.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Robolectric.buildService(MyService.class).create();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(10.0005);
		here.setLongitude(20);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Idling the main looper delivers the simulated fix to the service's listener.
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> raised = shadowOf(notifications).getAllNotifications();
		assertEquals(1, raised.size());
		assertEquals("Home", raised.get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
