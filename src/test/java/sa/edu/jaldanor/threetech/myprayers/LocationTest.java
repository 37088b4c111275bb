/*
 * Drives MainActivity under Robolectric to check how the city is chosen and stored: from a device
 * fix, after the permission prompt, after the location settings screen, from the search list and
 * from a map tap. Geocoding goes through the HostGeocoder shadow, whose answers each test sets.
 * setUp leaves a GPS last-known fix at the same Riyadh coordinates as the default answer. The app
 * geocodes in the background, so tests poll the stored city through waitFor until it changes, then
 * check what the screen and the preferences hold.
 */
package sa.edu.jaldanor.threetech.myprayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class LocationTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = app.getSystemService(LocationManager.class);
        // The default answer names Riyadh at the same coordinates as the fix below, so any test
        // that reaches the current-location path expects "Riyadh" as the stored city name.
        HostGeocoder.answer(HostGeocoder.place("Riyadh", "Saudi Arabia", 24.7136, 46.6753));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.7136);
        fix.setLongitude(46.6753);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void currentLocationIsGeocodedStoredAndShown() {
        // Coarse location is granted before the activity starts, so the test only has to wait for
        // the geocoded name, then checks the text view and the stored latitude to 1e-9.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Riyadh".equals(cityName()));
        assertEquals("Riyadh", ((TextView) activity.findViewById(R.id.currentLocationText)).getText().toString());
        assertEquals(24.7136, PreferencesHelper.getLastUsedCity(app).getCityLocation().getLatitude(), 1e-9);
    }

    @Test
    public void withoutPermissionItAsksAndTheAnswerReachesTheVisibleFragment() {
        // Notifications are granted and location is not; the test expects the last permission
        // request to be coarse location with request code 1, and the stored city to stay "Makkah"
        // until that request is answered.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        assertEquals("Makkah", cityName());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result is handed to the activity directly, as the system would after the dialog; the
        // test expects it to reach the visible fragment, which then stores the geocoded city.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> "Riyadh".equals(cityName()));
    }

    @Test
    public void withProvidersOffItOpensTheLocationSettingsAndRetriesOnTheResult() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With both GPS and network providers off, the activity is expected to open the location
        // source settings for a result, again with request code 1.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);

        // GPS is turned back on before the result arrives, so the retry can find the setUp fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        waitFor(() -> "Riyadh".equals(cityName()));
    }

    @Test
    public void searchingACityListsPlacesWithALocalityAndPickingOneStoresIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.nav_location);
        ShadowLooper.idleMainLooper();
        EditText search = activity.findViewById(R.id.autocomplete_places);
        // The search field starts disabled; clicking the current-location row is expected to
        // enable it and to store use-current-location as off.
        assertFalse(search.isEnabled());
        activity.findViewById(R.id.update_current_location_view).performClick();
        assertTrue(search.isEnabled());
        assertFalse(PreferencesHelper.getUseCurrentLocation(app));

        // Of the two places answered, the second has no locality, so the list is expected to hold
        // only Jeddah, with the locality in text1 and the country in text2.
        HostGeocoder.answer(HostGeocoder.place("Jeddah", "Saudi Arabia", 21.5433, 39.1728),
                HostGeocoder.place(null, "Saudi Arabia", 21.6, 39.2));
        search.setText("Jeddah");
        ListView list = activity.findViewById(R.id.cityList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Jeddah", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Saudi Arabia", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // With the geocoder failing, the next search must leave the earlier single result in
        // place; waitFor(() -> true) serves here as a fixed pause of seven main-looper passes.
        HostGeocoder.failing = true;
        search.setText("Jeddah Port");
        waitFor(() -> true);
        assertEquals(1, list.getAdapter().getCount());

        // Picking the row stores Jeddah and switches the bottom navigation back to the
        // prayer-times tab.
        list.performItemClick(row, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Jeddah", cityName());
        assertEquals(R.id.nav_prayer_times, nav.getSelectedItemId());
    }

    @Test
    public void tappingTheMapStoresThePointsCityAndLeavesOneMarker() {
        PreferencesHelper.setUseCurrentLocation(app, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_location);
        ShadowLooper.idleMainLooper();
        MapView mapView = activity.findViewById(R.id.map);
        // The one-element array lets the callback store the map, since a local captured by a
        // lambda must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(googleMap -> map[0] = googleMap);
        ShadowLooper.idleMainLooper();
        assertEquals(1, map[0].getMarkers().size());
        assertTrue(map[0].getMapStyle().getJson().contains("geometry"));

        HostGeocoder.answer(HostGeocoder.place("Taif", "Saudi Arabia", 21.27, 40.41));
        long now = SystemClock.uptimeMillis();
        // The tap lands 40 pixels right of the view's centre; a DOWN and an UP at the same point
        // and time make a single tap.
        float x = mapView.getWidth() / 2f + 40, y = mapView.getHeight() / 2f;
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> "Taif".equals(cityName()));

        // The checks expect the geocoder not to have been called on the main thread, the old
        // marker to be replaced rather than joined by a second, the marker to sit at the stored
        // longitude, and that longitude to lie east of 39.8262.
        assertFalse(HostGeocoder.askedOnTheMainThread);
        City city = PreferencesHelper.getLastUsedCity(app);
        assertEquals("Taif", city.getCityName(app));
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(city.getCityLocation().getLongitude(), map[0].getMarkers().get(0).getPosition().longitude, 1e-9);
        assertTrue(city.getCityLocation().getLongitude() > 39.8262);
    }

    @Test
    public void aCityKeepsItsNameAndPlaceThroughThePreferencesAndANamelessPlaceGetsTheFallback() {
        Context context = app;
        Location place = new Location("");
        place.setLatitude(26.4207);
        place.setLongitude(50.0888);
        // The city's name and longitude must survive storing and reading back through the
        // preferences; a null name is expected to read back as the current_location string.
        PreferencesHelper.setLastUsedCity(context, City.getCityByName(place, "Dammam", context));
        City stored = PreferencesHelper.getLastUsedCity(context);
        assertEquals("Dammam", stored.getCityName(context));
        assertEquals(50.0888, stored.getCityLocation().getLongitude(), 1e-12);

        PreferencesHelper.setLastUsedCity(context, City.getCityByName(place, null, context));
        assertEquals(context.getString(R.string.current_location), PreferencesHelper.getLastUsedCity(context).getCityName(context));
    }

    private String cityName() {
        return PreferencesHelper.getLastUsedCity(app).getCityName(app);
    }

    /** Lets the app's background work (geocoding) finish and its results reach the main thread. */
    private static void waitFor(BooleanSupplier done) {
        // At most 200 passes of idle then a 20 ms sleep, about 4 seconds; done is checked only
        // from the seventh pass (i = 6), so even a condition already true gets six sleeps, about
        // 120 ms, for background work to finish.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (i > 5 && done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes a test failure, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
