/*
 * Checks the notification alarms the app sets when a city is stored, and what each alarm's
 * broadcast does when fired. setUp moves the clock to local noon with LocalNoon, starts
 * MainActivity and stores a city whose Dhuhr is thirty minutes away. The scheduled alarms are then
 * read back from the shadow AlarmManager, named by describe, looked up by that name through alarm,
 * and fired by sending their PendingIntent and idling the main looper. tearDown restores the
 * default time zone that setZone replaced.
 */
package sa.edu.jaldanor.threetech.myprayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Read when JUnit constructs the test instance, before setUp moves the zone, so tearDown can
     * put the JVM default back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        notifications = app.getSystemService(NotificationManager.class);
        LocalNoon.setZone();
        Robolectric.buildActivity(MainActivity.class).setup();
        // the city's Dhuhr is half an hour away: Fajr has passed
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.DHR_ID, 30);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void storingACitySchedulesTheDayAndEachAlarmPostsOrRemovesItsNotification() {
        // Alarms not aimed at the notification receiver describe as "" and are dropped; sorting
        // makes the comparison independent of scheduling order.
        List<String> scheduled = alarms.getScheduledAlarms().stream().map(NotificationsTest::describe)
                .filter(what -> !what.isEmpty()).sorted().collect(Collectors.toList());
        // Only prayer ids 3 to 6 get a prayer and an iqama alarm at local noon, alongside four
        // cancels and one reschedule; no lower id appears.
        assertEquals(List.of("CANCEL", "CANCEL", "CANCEL", "CANCEL", "IQAMA 3", "IQAMA 4", "IQAMA 5", "IQAMA 6",
                "PRAY 3", "PRAY 4", "PRAY 5", "PRAY 6", "SCHEDULE"), scheduled);
        // The reschedule alarm is expected at 00:01 local time tomorrow, built here by moving
        // today one date forward and clearing every field below the minute.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 1);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarm("SCHEDULE").triggerAtTime);

        fire("PRAY 3");
        Notification posted = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(app.getString(R.string.notification_channel_prayer), posted.getChannelId());
        assertEquals(app.getResources().getStringArray(R.array.prayers_notification)[3], posted.extras.getString(Notification.EXTRA_TITLE));
        // The last of the content intent's saved intents is expected to open MainActivity.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntents()[shadowOf(posted.contentIntent).getSavedIntents().length - 1];
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        // A cancel alarm clears the posted notification; alarm picks the first of the four
        // cancels.
        fire("CANCEL");
        assertEquals(0, notifications.getActiveNotifications().length);

        fire("IQAMA 3");
        posted = notifications.getActiveNotifications()[0].getNotification();
        assertEquals(app.getString(R.string.notification_channel_iqama), posted.getChannelId());
        assertEquals(app.getResources().getStringArray(R.array.iqama_notification)[3], posted.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theSwitchesInSettingsSilenceIqamasOrEverything() {
        // With iqama notifications off, an iqama alarm posts nothing while a prayer alarm still
        // posts; the cancel then clears it so the next count starts from zero.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allow_iqama_notifications", false).commit();
        fire("IQAMA 3");
        assertEquals(0, notifications.getActiveNotifications().length);
        fire("PRAY 4");
        assertEquals(1, notifications.getActiveNotifications().length);
        fire("CANCEL");

        // With all notifications off, both kinds stay silent even though the iqama switch is back
        // on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("allow_notifications", false)
                .putBoolean("allow_iqama_notifications", true).commit();
        fire("PRAY 4");
        fire("IQAMA 4");
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    private void fire(String what) {
        try {
            // The broadcast is handled through the main looper, so the idle below lets the
            // receiver act before the caller counts notifications.
            alarm(what).operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(String what) {
        // findFirst returns the earliest scheduled match; orElseThrow fails the test when no alarm
        // has that description.
        return alarms.getScheduledAlarms().stream().filter(a -> describe(a).equals(what)).findFirst().orElseThrow();
    }

    private static String describe(ShadowAlarmManager.ScheduledAlarm alarm) {
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        if (!NotificationsBroadcastReceiver.class.getName().equals(intent.getComponent().getClassName())) {
            return "";
        }
        // Keeps the action's text after its last dot, so a TIME_FOR_IQAMA action with id extra 3
        // becomes "IQAMA 3"; a missing id extra shows as -1.
        String action = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
        int id = intent.getIntExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_PRAY_ID, -1);
        switch (action) {
            case "TIME_FOR_PRAY":
                return "PRAY " + id;
            case "TIME_FOR_IQAMA":
                return "IQAMA " + id;
            case "TIME_FOR_CANCEL_NOTIFICATIONS":
                return "CANCEL";
            default:
                // Any other action fails here, naming the unexpected action in the message.
                assertTrue(action, action.equals("TIME_FOR_SCHEDULE"));
                return "SCHEDULE";
        }
    }
}
