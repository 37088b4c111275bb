/*
 * Settings screen built from pref_notification that keeps each bound preference's summary in step
 * with its value. One static change listener is attached to each bound preference and is also
 * called once while binding, so that the stored value is shown straight away. For the display
 * language list, the listener compares the new value with the saved one and, when they differ,
 * switches the locale, recreates the screen and broadcasts ACTION_LANGUAGE_CHANGED to this
 * package. The static activity reference gives this static code an activity to work with, so it
 * must be set before any binding runs.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import java.util.List;
import java.util.Locale;

public class SettingsActivity extends AppCompatPreferenceActivity {

    public static final String ACTION_LANGUAGE_CHANGED = "sa.edu.jaldanor.threetech.myprayers.NotificationsBroadcastReceiver.action.LANGUAGE_CHANGED";
    /**
     * A static reference to the current settings activity, set in onCreate and cleared in
     * onDestroy, used by the static listener and the language update.
     */
    private static Activity mActivity;
    private static String oldLanguage;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Value 0 picks "en" and any other value picks "ar". The change sets the JVM default locale,
     * which other date formatting reads, and updates the activity's resources. The screen is
     * recreated so that it is drawn again in the new language. This requires mActivity to be
     * non-null.
     */
    private static boolean updateLanguageResource(final int language) {

        // update resources to the new language
        Log.e("Preferences", "language changed!");
        final String newLanguage = language == 0 ? "en" : "ar";

        Locale myLocale = new Locale(newLanguage);
        Locale.setDefault(myLocale);
        Resources res = mActivity.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        mActivity.createConfigurationContext(conf);

        DisplayMetrics dm = res.getDisplayMetrics();
        res.updateConfiguration(conf, dm);
        mActivity.recreate();

        // Broadcast the language change
        Intent broadcastIntent = new Intent(ACTION_LANGUAGE_CHANGED);
        // Limits the broadcast to receivers inside this app's own package.
        broadcastIntent.setPackage(mActivity.getPackageName());
        mActivity.sendBroadcast(broadcastIntent);
        return true;
    }


    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_activity_settings);
        }
    }


    /**
     * Always returns true, so every change is accepted and stored.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = "";
            try {
                // A null value makes toString throw. The catch then turns it into the text "null"
                // by string concatenation.
                stringValue = value.toString();
            } catch (Exception e) {
                stringValue = "" + value;
            }

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // Gives -1 when the value is not one of the list's entry values. In that case the
                // summary is cleared.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);
                if (preference.getKey().equals(PreferencesHelper.KEY_DISPLAY_LANGUAGE)) {
                    // A preference is saved only after its change listener returns, so this still
                    // reads the old setting. At bind time the value passed in is the stored one,
                    // so the two match and binding does not trigger a recreate.
                    int oldLanguage = PreferencesHelper.getDisplayLanguageValue(mActivity);
                    if (oldLanguage != Integer.parseInt(value.toString())) {
                        // language changed recreate activity
                        updateLanguageResource(Integer.parseInt(value.toString()));
                    }
                }

            } else if (preference instanceof RingtonePreference) {
                // For ringtone preferences, look up the correct display value
                // using RingtoneManager.
                if (TextUtils.isEmpty(stringValue)) {
                    // Empty values correspond to 'silent' (no ringtone).
                    preference.setSummary(R.string.pref_ringtone_silent);

                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue));

                    // A URI that no longer resolves to a ringtone clears the summary instead of
                    // showing a stale name.
                    if (ringtone == null) {
                        // Clear the summary if there was a lookup error.
                        preference.setSummary(null);
                    } else {
                        // Set the summary to reflect the new ringtone display
                        // name.
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            return true;
        }
    };


    private static boolean isXLargeTablet(Context context) {
        // Masks out the screen size bits. Only XLARGE or larger counts as a tablet for multi-pane.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


    private static void bindPreferenceSummaryToValue(Preference preference) {
        // Attaches the listener, then calls it once with the stored value so the summary shows at
        // once.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        try {
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getString(preference.getKey(), ""));
        } catch (ClassCastException e) {
            // getString throws ClassCastException when the key holds an int. In that case the int
            // is read instead, with 20 as the value used when the key is absent.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getInt(preference.getKey(), 20));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Must be set before the bindings below, because binding the language preference runs code
        // that reads mActivity.
        mActivity = this;
        oldLanguage = PreferencesHelper.getDisplayLanguage(this);
        setupActionBar();
        addPreferencesFromResource(R.xml.pref_notification);

        bindPreferenceSummaryToValue(findPreference(PreferencesHelper.KEY_DISPLAY_LANGUAGE));
        bindPreferenceSummaryToValue(findPreference("notifications_ringtone"));
        bindPreferenceSummaryToValue(findPreference(PreferencesHelper.KEY_PRAYER_METHOD));
        bindPreferenceSummaryToValue(findPreference(PreferencesHelper.KEY_ASER_METHOD));
        bindPreferenceSummaryToValue(findPreference("fajr_iqama_time"));
        bindPreferenceSummaryToValue(findPreference("dhr_iqama_time"));
        bindPreferenceSummaryToValue(findPreference("asr_iqama_time"));
        bindPreferenceSummaryToValue(findPreference("mgrb_iqama_time"));
        bindPreferenceSummaryToValue(findPreference("isha_iqama_time"));

        // readAgain is false, so the XML defaults are written only if they have never been
        // applied. Because this runs after the bindings, on the very first launch the summaries
        // come from values read before these defaults were stored.
        PreferenceManager.setDefaultValues(this, R.xml.pref_notification, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated screen may already have set its own reference.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // Two-pane layout is used only on extra-large screens.
        return isXLargeTablet(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including Up, goes back.
        onBackPressed();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
    }
}
