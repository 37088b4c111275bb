package sa.edu.jaldanor.threetech.myprayers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;

/**
 * Helper class to manage preferences
 */

public class PreferencesHelper {


    /**
     * All values are stored as JSON strings under these keys in the default shared preferences.
     */
    private static final String TAG = "PREFERENCES_HELPER";
    // preference keys, will be used in settings file
    public static final String KEY_LAST_USED_CITY = "last_city";
    public static final String KEY_DISPLAY_LANGUAGE = "display_language";
    public static final String KEY_PRAYER_METHOD = "prayer_method";
    public static final String KEY_ASER_METHOD = "aser_method";
    public static final String KEY_USE_CURRENT_LOCATION = "use_current_location";
    public static final String DEFAULT_PREFERENCES_FILE = "default";

    /**
     * returns last used city,
     * it is the city which was selected by the user manually or by current location, so it can be used later
     * <p>
     * By default it is the default city
     *
     * @param context
     * @return last user city or the default city
     */
    @Nullable
    public static City getLastUsedCity(@NonNull Context context) {
        // On any missing or unreadable value, the default city is returned and also saved, so the
        // next read finds a stored value.
        City lastUsedCity = null;

        Object lastUsedCityObj = load(context, KEY_LAST_USED_CITY, City.class);
        try {
            if (lastUsedCityObj != null)
                lastUsedCity = (City) lastUsedCityObj;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastUsedCity == null) {
            lastUsedCity = City.getDefaultCity();
            save(context, KEY_LAST_USED_CITY, lastUsedCity);
        }

        return lastUsedCity;
    }


    /**
     * Saves the selected city as a last used city, it will be used as a default city in the next start
     * This method sends an intent to refresh the notifications alarms based on the new given city
     *
     * @param context
     * @param lastUsedCity
     */
    public static void setLastUsedCity(@NonNull Context context, @NonNull City lastUsedCity) {
        save(context, KEY_LAST_USED_CITY, lastUsedCity);
        // The broadcast is sent to NotificationsBroadcastReceiver by class, so the notification
        // alarms are rescheduled for the new city.
        Intent scheduleIntent = new Intent(NotificationsBroadcastReceiver.ACTION_TIME_FOR_SCHEDULE);
        scheduleIntent.setClass(context, NotificationsBroadcastReceiver.class);
        context.sendBroadcast(scheduleIntent);
        Log.d("PreferenceHelper", "setLastUsedCity finished");
    }


    /**
     * returns the preference display language value
     *
     * @param context
     * @return the saved preference value, the default value will be returned in case the value is not found
     */
    @NonNull
    public static String getDisplayLanguage(@NonNull Context context) {
        String displayLanguage = "en"; // defaultValue is "en"
        // Only the value 1 maps to "ar". Any other value, including a missing or unreadable one,
        // gives "en".
        Object displayLanguageObj = load(context, KEY_DISPLAY_LANGUAGE, Integer.class);
        try {
            if (displayLanguageObj != null)
                if (((int) displayLanguageObj) == 1) {
                    displayLanguage = "ar";
                } else {
                    displayLanguage = "en";
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayLanguage;
    }


    /**
     * Returns the preference display language value
     *
     * @param context
     * @return the saved preference value, the default value will be returned in case the value is not found
     * Default value is zero
     */
    public static int getDisplayLanguageValue(@NonNull Context context) {
        Object displayLanguageObj = load(context, KEY_DISPLAY_LANGUAGE, Integer.class);
        int displayLanguage = 0; // defaultValue is zero
        try {
            if (displayLanguageObj != null) {
                displayLanguage = (int) displayLanguageObj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayLanguage;
    }


    /**
     * fetch the preference prayer time method value.
     *
     * @param context
     * @return the saved preference value, the default value will be returned in case the value is not found
     * Default value is zero.
     */
    public static int getPrayerTimeMethod(@NonNull Context context) {
        Object prayerMethod = load(context, KEY_PRAYER_METHOD, Integer.class);
        int prayerTimeMethod = 0; // defaultValue is zero
        try {
            if (prayerMethod != null)
                prayerTimeMethod = (int) prayerMethod;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prayerTimeMethod;
    }


    /**
     * Returns the preference aser prayer time method value.
     *
     * @param context
     * @return the saved preference value, the default value will be returned in case the value is not found
     * Default value is one
     */
    public static int getAserPrayerTimeMethod(@NonNull Context context) {
        Object aserMethod = load(context, KEY_ASER_METHOD, Integer.class);
        // Unlike the other integer settings, the default here is 1, not 0.
        int prayerMethod = 1; // defaultValue is one
        try {
            if (aserMethod != null)
                prayerMethod = (int) aserMethod;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prayerMethod;
    }


    /**
     * Updates preference use current location option
     *
     * @param context
     * @param useCurrentLocation
     */
    public static void setUseCurrentLocation(@NonNull Context context, boolean useCurrentLocation) {
        save(context, KEY_USE_CURRENT_LOCATION, useCurrentLocation);
    }


    /**
     * @param context
     * @return current-location preference value.
     */
    public static boolean getUseCurrentLocation(@NonNull Context context) {
        Object useCurrentLocationObj = load(context, KEY_USE_CURRENT_LOCATION, Boolean.class);
        // When nothing has been saved, the current location is used.
        boolean useCurrentLocation = true; // defaultValue is true
        try {
            if (useCurrentLocationObj != null)
                useCurrentLocation = (boolean) useCurrentLocationObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return useCurrentLocation;
    }


    /**
     * returns an object from the preferences, note that you have to cast it to use it
     *
     * @param context
     * @param KEY
     * @param tClass
     * @return the object if it exists, otherwise null
     */
    @Nullable
    private static <T> T load(@NonNull Context context, @NonNull String KEY, @NonNull Class<T> tClass) {
        // An empty string means there is no stored value. Parse errors are logged and turned into
        // null, so callers always fall back to their defaults.
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            String json = sharedPref.getString(KEY, "");
            if (!json.isEmpty()) {
                return gson.fromJson(json, tClass);
            }

        } catch (Exception e) {
            Log.e(TAG, "CAN NOT LOAD FROM PREFERENCES: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * saves an object to the preferences
     * this functions uses GSON library to parse used objects
     *
     * @param context
     * @param objectToBeSaved
     * @param KEY
     * @param <T>
     */
    private static <T> void save(@NonNull Context context, @NonNull String KEY, @Nullable T objectToBeSaved) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // A null object is stored as the JSON text "null".
        String json = gson.toJson(objectToBeSaved);


        Log.e(TAG, "json save:" + json);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY, json);
        // commit() writes synchronously, so a load straight afterwards sees the new value.
        editor.commit();
    }

}
