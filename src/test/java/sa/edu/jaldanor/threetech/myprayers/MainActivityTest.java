/*
 * Starts MainActivity once and checks the work it does on first start: two notification channels,
 * the notification permission request, the battery-optimization prompt, the widget update service
 * and its repeating alarm. It then selects each of the four bottom-navigation tabs in turn and
 * checks that the nav host shows and resumes the fragment class paired with that tab.
 */
package sa.edu.jaldanor.threetech.myprayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsChoresAndSwitchesThroughTheFourTabs() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idling the main looper lets work the activity posted during setup run before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(2, app.getSystemService(NotificationManager.class).getNotificationChannels().size());
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // declining the battery dialog returns to the activity, which does not ask again
        controller.pause().resume();
        // Drains every activity started after the pause and resume; none may be the
        // battery-optimization request again.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        }
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), service.getComponent().getClassName());
        // The first scheduled alarm is expected to repeat every fifteen minutes.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().interval);

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        // screens and tabs are parallel arrays: the fragment class at each index must match the
        // tab id at that index.
        Class<?>[] screens = {CalendarFragment.class, LocationFragment.class, CompassFragment.class, PrayerTimesPagerFragment.class};
        int[] tabs = {R.id.nav_calendar, R.id.nav_location, R.id.nav_compass, R.id.nav_prayer_times};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            ShadowLooper.idleMainLooper();
            // The nav host fragment's child manager holds the destinations; its primary navigation
            // fragment is the one currently shown.
            Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
            Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
            assertNotNull(shown);
            assertTrue(screens[i].isInstance(shown));
            assertTrue(shown.isResumed());
        }
    }
}
