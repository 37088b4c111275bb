/*
 * Resolves which City the app should use. When the use-current-location preference is on, it reads
 * the newest last-known fix from the system LocationManager and reverse-geocodes it off the main
 * thread; otherwise it returns the city stored in preferences. Results reach callers through
 * LocationChangeListener on the main thread. Missing permission makes the listener request it, and
 * disabled providers bring up a Play services settings dialog; the activity must route those
 * results to onRequestPermissionsResult and onRequestSettingChangeResult, which restart the
 * lookup. A single static LocationManager is shared, and initLocationManager must run before
 * getLastKnownLocationFromSystem can return anything.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;

/**
 * Class that handles user location changing
 * <p>
 * Implemented with static methods, so that the location handling logic is stored at one place.
 * </p>
 */
public class LocationHelper {

    private static final String TAG = "LOCATION_HELPER";
    /**
     * Set once the fine permission has been requested; later fine requests in the same process are
     * skipped, while coarse requests are never limited.
     */
    private static boolean REQUESTED_FINE_LOCATION = false;
    /**
     * Shared by every call; it is null until initLocationManager runs, and
     * getLastKnownLocationFromSystem then returns null.
     */
    private static LocationManager locationManager;


    /**
     * Returns true when either the network provider or the GPS provider is enabled; it also
     * refreshes the shared locationManager as a side effect.
     */
    private static boolean isLocationServiceEnabled(Activity activity) {
        boolean gps_enabled = false;
        boolean network_enabled = false;

        initLocationManager(activity);

        network_enabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        gps_enabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (network_enabled || gps_enabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks only the one permission chosen by fineLocation; holding fine permission is not
     * treated as covering a coarse check.
     */
    private static boolean isLocationPermissionGranted(Activity activity, boolean fineLocation) {
        return (ActivityCompat.checkSelfPermission(activity,
                fineLocation ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Returns null when both providers are off. With fineLocation it requests the permission if
     * missing but does not wait for the answer, so without permission the result is null.
     */
    public static Location getUserCoordinatesSync(Activity activity, boolean fineLocation) {
        if (isLocationServiceEnabled(activity)) {
            if (fineLocation) {
                if (!isLocationPermissionGranted(activity, fineLocation)) {
                    requestLocationPermission(activity, fineLocation);
                }
                return getLastKnownLocationFromSystem();
            } else return getLastKnownLocationFromSystem();
        }
        return null;
    }

    /**
     * With the preference on and a provider enabled, it starts the async lookup. With both
     * providers off, it shows only the settings dialog and calls no listener until
     * onRequestSettingChangeResult restarts it. With the preference off, it calls the listener at
     * once on the caller's thread with the stored city.
     */
    public static void getSelectedCityAsync(Activity activity, LocationChangeListener listener, boolean forceUpdate) {
        if (PreferencesHelper.getUseCurrentLocation(activity.getApplicationContext())) {
            if (isLocationServiceEnabled(activity)) {
                obtainCurrentLocation(activity, listener, forceUpdate);
            } else {
                requestSettingChange(activity);
            }
        } else listener.onLocationChanged(activity, PreferencesHelper.getLastUsedCity(activity));
    }


    /**
     * Synchronous variant that never touches location services and just returns the stored city.
     */
    public static City getSelectedCity(Activity activity) {
        return getLastUsedLocation(activity);
    }

    /**
     * Checks only coarse permission; without it the listener is asked to request one. If no
     * provider has a last-known fix, the method returns without calling the listener at all.
     */
    private static void obtainCurrentLocation(Activity activity, LocationChangeListener listener, boolean forceUpdate) {
        if (isLocationPermissionGranted(activity, false)) {


            try {
                initLocationManager(activity);
                // obtain last known location from system
                Location location = getLastKnownLocationFromSystem();

                if (location != null) {
                    // Each call makes a new single-thread executor for the blocking geocoder
                    // lookup, shut down once the lookup is handed to it; the Handler on the main
                    // looper brings the result back to the UI thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());
                    executor.execute(() -> {
                        City city;
                        // With forceUpdate the City comes from City.getCityByName and is later
                        // stored; otherwise a City is built from the raw coordinates plus the
                        // geocoded name and is not stored.
                        if (forceUpdate) {
                            city = City.getCityByName(location, getCityNameFromLocation(location, activity), activity);
                        } else {
                            city = new City(location.getLatitude(), location.getLongitude());
                            city.setCityName(getCityNameFromLocation(location, activity));
                        }
                        Log.d("Location", new Gson().toJson(location.getLatitude()));
                        handler.post(() -> {

                            if (forceUpdate)
                                PreferencesHelper.setLastUsedCity(activity, city);

                            Log.d("Location get city", new Gson().toJson(PreferencesHelper.getLastUsedCity(activity)));
                            // Skips the callback if the activity was destroyed while geocoding
                            // ran.
                            if (activity != null && !activity.isDestroyed())
                                listener.onLocationChanged(activity, city);


                        });

                    });
                    executor.shutdown();

                }

            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            listener.onPermissionRequestRequired();
        }
    }

    /**
     * Asks every enabled provider for its last fix and keeps the newest by timestamp; for example,
     * a network fix at 1000 and a gps fix at 2000 give the gps fix. Returns null with no manager,
     * no fix, or no permission.
     */
    private static Location getLastKnownLocationFromSystem() {
        if (locationManager == null) {
            return null;
        } else {
            Location bestLocation = null;
            List<String> providers = locationManager.getProviders(true);
            try {
                Log.d("LocationHelper", "Providers:" + Arrays.deepToString(providers.toArray()));
                for (String provider : providers) {
                    Location l = locationManager.getLastKnownLocation(provider);
                    Log.d("LocationHelper", "last known location, provider: " + provider + ", location: " + l);

                    if (l == null) {
                        continue;
                    }
                    if (bestLocation == null || l.getTime() > bestLocation.getTime()) {
                        if (bestLocation != null) {

                            Log.d("LocationHelper", "Best found: new accuracy:" + l.getProvider() + ", old:" + bestLocation.getProvider());
                            Log.d("LocationHelper", "New time:" + l.getTime() + ", Best Time:" + bestLocation.getTime());
                        }
                        bestLocation = l;
                    }
                }
                if (bestLocation != null) {
                    Log.d("LocationHelper", "found best last known location: " + bestLocation);
                    return bestLocation;
                }
            } catch (SecurityException e) {
                Log.d("LocationHelper", "Location Permission not granted");
            }
        }
        return null;
    }


    /**
     * Uses request code 1, which is also the code requestSettingChange passes to
     * startResolutionForResult; throws when the activity cannot receive permission results.
     */
    public static void requestLocationPermission(Activity activity, boolean fine) {
        if (fine) {
            if (REQUESTED_FINE_LOCATION) return;
            else REQUESTED_FINE_LOCATION = true;

        }
        if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{fine ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
        } else throw new IllegalArgumentException("Activity must implements ActivityCompat.OnRequestPermissionsResultCallback");

    }

    private static void initLocationManager(Activity activity){
        // Replaces the shared manager with the one from the given activity each time it is called.
        locationManager = (LocationManager)
                activity.getSystemService(Context.LOCATION_SERVICE);
    }

    private static City getLastUsedLocation(Activity activity) {
        return PreferencesHelper.getLastUsedCity(activity);
    }

    /**
     * Builds a Play services client and checks the location settings for a request at 10000 ms
     * interval and 5000 ms fastest; a status needing resolution opens the system dialog for a
     * result with request code 1.
     */
    private static void requestSettingChange(Activity activity) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().
                addLocationRequest(locationRequest);


        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client is needed only for this one check.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Success and unavailable-change outcomes do nothing, so no listener is called
                    // from this path.
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can
                        // initialize location requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(activity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                            e.printStackTrace();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way
                        // to fix the settings so we won't show the dialog.
                        break;
                }

            }
        });
    }

    /**
     * Ignores the code and arrays and rechecks coarse permission directly; when it is granted, the
     * lookup restarts with forceUpdate true, and otherwise nothing happens.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String[] permissions, int[] grantResults, LocationChangeListener listener) {
        if (isLocationPermissionGranted(activity, false))
            LocationHelper.getSelectedCityAsync(activity, listener, true);

    }

    public static void onRequestSettingChangeResult(Activity activity, int requestCode,
                                                    int resultCode, Intent data, LocationChangeListener listener) {
        // Ignores the result code and just rechecks the providers, so a cancelled dialog leaves
        // everything unchanged.
        if (activity != null && isLocationServiceEnabled(activity))
            LocationHelper.getSelectedCityAsync(activity, listener, true);
    }

    /**
     * Uses the display-language preference as the geocoder locale, unlike the fragment's map-tap
     * lookup, which uses the device default.
     */
    private static String getCityNameFromLocation(Location location, Context context) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(context, Locale.forLanguageTag(PreferencesHelper.getDisplayLanguage(context)));

        String current_location = context.getString(R.string.current_location);
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1); // Here 1 represents the max number of results returned
        } catch (IOException e) {
            e.printStackTrace();
            addresses = null;
        }
        // Returns the first address's locality, which can itself be null, or the localized
        // current_location text when the lookup fails or finds nothing.
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0).getLocality(); // Here 0 represents the first element of the list, which contains the address of the location
        } else return current_location;
    }

    /**
     * Implemented by screens that show the chosen city; onPermissionRequestRequired is called when
     * coarse permission is missing.
     */
    public interface LocationChangeListener {
        public void onLocationChanged(Activity activity, City city);

        public void onPermissionRequestRequired();
    }
}
