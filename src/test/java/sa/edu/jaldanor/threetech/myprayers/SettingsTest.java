/*
 * Checks under Robolectric the settings screen that MainActivity's menu opens: its action bar, its
 * default summaries and stored iqama minutes, then what its changes cause. Picking Arabic must
 * send one language broadcast, re-arm the notification alarms with Arabic titles and make
 * MainActivity restart in Arabic. A new prayer method and iqama minutes must reach
 * PrayerTimesHelper. The helpers drive the preferences as a user would: openSettings builds
 * SettingsActivity from the intent MainActivity started for a result, choose consults the change
 * listener before storing, and enter goes through the real edit-text dialog.
 */
package sa.edu.jaldanor.threetech.myprayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit makes a new instance for each test, so these hold the defaults from before that test,
     * and tearDown puts them back.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The default shared preferences are where the settings screen stores its values, so the
        // tests read results back from here.
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    @Test
    public void menuOpensSettingsWithItsActionBarAndSummaries() {
        // setup() runs the activity through to resumed, so its options menu exists for
        // clickMenuItem.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = openSettings(main);
        ActionBar actionBar = settings.getSupportActionBar();
        assertNotNull(actionBar);
        assertEquals(app.getString(R.string.title_activity_settings), actionBar.getTitle().toString());
        // A set DISPLAY_HOME_AS_UP bit means the bar shows the up arrow that onOptionsItemSelected
        // answers below.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("English", summary(settings, "display_language"));
        assertEquals("Umm al-Qura, Makkah", summary(settings, "prayer_method"));
        assertEquals("Shafi", summary(settings, "aser_method"));
        // Each entry is key:minutes; for example "fajr_iqama_time:25" splits into the key
        // fajr_iqama_time, which must show summary "25" and hold the int 25 with nothing entered.
        String[] iqamas = {"fajr_iqama_time:25", "dhr_iqama_time:20", "asr_iqama_time:20", "mgrb_iqama_time:10", "isha_iqama_time:20"};
        for (String iqama : iqamas) {
            String[] keyAndMinutes = iqama.split(":");
            assertEquals(keyAndMinutes[1], summary(settings, keyAndMinutes[0]));
            assertEquals(Integer.parseInt(keyAndMinutes[1]), preferences.getInt(keyAndMinutes[0], -1));
        }
        // These preferences have no summary to check, only that they are on the screen.
        for (String key : new String[]{"notifications_ringtone", "notifications_vibrate", "allow_notifications", "allow_iqama_notifications"}) {
            assertNotNull(key, settings.findPreference(key));
        }
    }

    @Test
    public void choosingArabicAppliesItRearmsTheAlarmsAndMainActivityRestartsInArabic() throws Exception {
        LocalNoon.setZone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dhuhr is placed 30 minutes ahead, so the earliest prayer alarm fired below belongs to
        // it.
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.DHR_ID, 30);
        // Runs the work that storing the city posted before the settings open.
        ShadowLooper.idleMainLooper();
        SettingsActivity settings = openSettings(main);
        // Choosing "0", the value already in effect, must not send a language broadcast.
        choose(settings, "display_language", "0");
        assertEquals(0, languageBroadcasts());

        choose(settings, "display_language", "1");
        // The broadcast is counted only after the looper runs what the change posted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, languageBroadcasts());
        assertEquals("1", preferences.getString("display_language", null));
        assertEquals("ar", PreferencesHelper.getDisplayLanguage(app));
        // Arabic resources are built from a copy of the configuration, so the expected titles do
        // not depend on the test's locale.
        Configuration arabic = new Configuration(app.getResources().getConfiguration());
        arabic.setLocale(new Locale("ar"));
        Resources arabicResources = app.createConfigurationContext(arabic).getResources();
        // Keeps only alarms whose intent carries a notification title and drops any other alarms
        // the app has armed.
        List<ShadowAlarmManager.ScheduledAlarm> armed = shadowOf(app.getSystemService(AlarmManager.class))
                .getScheduledAlarms().stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent()
                        .hasExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_TITLE)).collect(Collectors.toList());
        assertEquals(8, armed.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : armed) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // An action ending in IQAMA takes its title from iqama_notification, any other from
            // prayers_notification, indexed by the intent's prayer id.
            String[] titles = arabicResources.getStringArray(intent.getAction().endsWith("IQAMA")
                    ? R.array.iqama_notification : R.array.prayers_notification);
            assertEquals(titles[intent.getIntExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_PRAY_ID, -1)],
                    intent.getStringExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_TITLE));
        }
        // Fires the PRAY alarm with the earliest trigger time; idling afterwards lets the receiver
        // post its notification.
        armed.stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getAction().endsWith("PRAY"))
                .min(Comparator.comparingLong(alarm -> alarm.triggerAtTime)).orElseThrow().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("حان الآن موعد صلاة الظهر", app.getSystemService(NotificationManager.class)
                .getActiveNotifications()[0].getNotification().extras.getString(Notification.EXTRA_TITLE));

        // A null item is passed, and the activity must finish as it does for the up arrow.
        settings.onOptionsItemSelected(null);
        assertTrue(settings.isFinishing());
        ShadowActivity shadowMain = shadowOf(main);
        // The intent is taken from the result queue that openSettings only peeked at, so it is
        // still there; a cancelled result must still finish MainActivity and start it again.
        shadowMain.receiveResult(shadowMain.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        Intent restart = shadowMain.getNextStartedActivity();
        // The new MainActivity is built from the restart intent, and row 0 of its list must show
        // Fajr's name in Arabic.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = restarted.findViewById(R.id.list);
        TextView fajr = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.prayNameTxt);
        assertEquals("الفجر", fajr.getText().toString());
    }

    @Test
    public void methodAndIqamaChangesReachThePrayerTimes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = openSettings(main);
        choose(settings, "prayer_method", "1");
        enter(settings, "asr_iqama_time", "15");
        // An empty entry after 15 leaves both the summary and the stored int at 15.
        enter(settings, "asr_iqama_time", "");
        assertEquals("15", summary(settings, "asr_iqama_time"));
        assertEquals(15, preferences.getInt("asr_iqama_time", -1));

        Location makkah = new Location("");
        makkah.setLatitude(21.4225);
        makkah.setLongitude(39.8262);
        // A fresh helper reads the preferences just changed, so the iqama minutes and the method
        // come from them.
        List<PrayerTimesHelper.PrayerTimeItem> times = new PrayerTimesHelper(app, Calendar.getInstance(), makkah).getPrayerTimes();
        assertEquals(15, times.get(PrayerTimesHelper.PrayerTimeItem.ASR_ID).getIqamaTime());
        // Passes only when the gap between the prayerTime of entries 6 and 5 differs from 1.5 by
        // more than 0.05; a gap of 1.52 fails, and 1.6 passes.
        assertTrue(Math.abs(times.get(6).prayerTime - times.get(5).prayerTime - 1.5) > 0.05);
    }

    private static SettingsActivity openSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // peek leaves the request in the queue, so a test can later take it with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(MainActivity.SETTING_REQUEST_CODE, started.requestCode);
        return Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
    }

    /** What the list dialog does with the chosen value: asks the listener, then stores it. */
    private static void choose(SettingsActivity settings, String key, String value) {
        ListPreference preference = (ListPreference) settings.findPreference(key);
        // Throws NullPointerException if the preference has no change listener. A false answer
        // leaves the stored value unchanged.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            preference.setValue(value);
        }
    }

    /** What a user does: opens the preference's dialog from the list, types the text and taps OK. */
    private static void enter(SettingsActivity settings, String key, String text) {
        EditTextPreference preference = (EditTextPreference) settings.findPreference(key);
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Finds the preference's position in the root adapter and clicks it, which opens its
        // dialog. If it is not there, getDialog below is null.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == preference) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        preference.getEditText().setText(text);
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work that the OK click posted run before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    private static String summary(SettingsActivity settings, String key) {
        // Throws NullPointerException for a missing preference or a null summary.
        return settings.findPreference(key).getSummary().toString();
    }

    private long languageBroadcasts() {
        // Counts every language-change broadcast sent since the test began, so the counts asserted
        // above add up.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> SettingsActivity.ACTION_LANGUAGE_CHANGED.equals(i.getAction())).count();
    }
}
