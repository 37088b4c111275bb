/*
 * Checks under Robolectric the three home-screen widgets, clock, next prayer and today's list,
 * with host shadows standing in for the wallpaper colour and for widget delivery and updates.
 * setUp fixes the zone and a white wallpaper and creates one of each widget. Each test stores a
 * city with a chosen prayer some minutes from now, then triggers a refresh by launching
 * MainActivity, sending the clock's refresh broadcast, or a time tick through WidgetUpdateService.
 * It then reads the views the AppWidgetManager shadow holds. Expected Hijri dates come from
 * UDate.G2HA, so they follow the current day.
 */
package sa.edu.jaldanor.threetech.myprayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostWallpaper.class, HostWidgetDelivery.class, HostWidgetUpdates.class})
public class WidgetsTest {
    // Taken when the instance is made, before setUp calls LocalNoon.setZone, and restored in
    // tearDown.
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private ShadowAppWidgetManager widgets;
    // Widget ids from createWidget, used to fetch each widget's current view.
    private int clock, next, today;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        LocalNoon.setZone();
        // The colour is static, so it is reset here each time; the tests change it to black or
        // null.
        HostWallpaper.color = Color.WHITE;
        clock = widgets.createWidget(ClockWidgetProvider.class, R.layout.my_prayers_widget);
        next = widgets.createWidget(NextPrayerWidget.class, R.layout.next_prayer_widget);
        today = widgets.createWidget(TodayPrayerTimeWidget.class, R.layout.today_prayer_time_widget);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void clockWidgetShowsDateNextPrayerAndCityAndResizes() {
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.DHR_ID, 30);
        // With a black wallpaper the city text must use colorTextInverted.
        HostWallpaper.color = Color.BLACK;
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        View view = widgets.getViewFor(clock);
        CustomDate hijri = hijriToday();
        String date = text(view, R.id.dateCurrentGeorgeianText);
        // Month is 1-based, so it is lowered by one to index hijri_months; for example Day 5 of
        // Month 9 must end the text with ", 5 " and hijri_months[8].
        assertTrue(date, date.endsWith(", " + hijri.Day + " " + app.getResources().getStringArray(R.array.hijri_months)[hijri.Month - 1]));
        assertTrue(text(view, R.id.nextPrayTimeText).startsWith(" Dhuhr at "));
        // The expected city text keeps its trailing space.
        assertEquals("Noon City ", text(view, R.id.currentLocationText));
        assertEquals(app.getColor(R.color.colorTextInverted), ((TextView) view.findViewById(R.id.currentLocationText)).getCurrentTextColor());

        // With no wallpaper colour the refresh must still work and move the next prayer to Asr.
        HostWallpaper.color = null;
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.ASR_ID, 30);
        ClockWidgetProvider.sendRefreshBroadcast(app);
        ShadowLooper.idleMainLooper();
        assertTrue(text(widgets.getViewFor(clock), R.id.nextPrayTimeText).startsWith(" Asr at "));

        // the host inflates the widget afresh from what the resize leaves
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // After a 200 by 100 dp options change, the time text size must be 65 in sp. getTextSize
        // gives pixels, so it is divided by scaledDensity.
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 200);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 100);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(new ComponentName(app, ClockWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, clock)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        ShadowLooper.idleMainLooper();
        float scaledDensity = app.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(65, ((TextView) widgets.getViewFor(clock).findViewById(R.id.timeCurrentText)).getTextSize() / scaledDensity, 0.01);
        // The city must survive a recreate from the layout, so the resize update has to set it
        // again.
        assertEquals("Noon City ", text(widgets.getViewFor(clock), R.id.currentLocationText));
    }

    @Test
    public void nextPrayerWidgetCountsDownToThePrayerThenItsIqamaThenShowsItPast() {
        // Dhuhr 90 minutes ahead gives "1h 30m"; 29 and 31 are allowed for rounding and for the
        // clock moving.
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.DHR_ID, 90);
        refreshThroughTheServiceTick();
        View view = widgets.getViewFor(next);
        assertEquals(app.getString(R.string.dhr_name), text(view, R.id.prayNameTxt));
        assertTrue(text(view, R.id.donut_progress_text), text(view, R.id.donut_progress_text).matches("1h (29|30|31)m"));
        assertEquals(app.getColor(R.color.colorText), ((TextView) view.findViewById(R.id.prayTimeTxt)).getCurrentTextColor());
        assertTrue(((ProgressBar) view.findViewById(R.id.progressBar)).getProgress() > 80);
        // DAY_OF_WEEK starts at 1 for Sunday, so Sunday indexes weekday_names[0].
        assertEquals(app.getResources().getStringArray(R.array.weekday_names)[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1],
                text(view, R.id.dayText));

        // Five minutes after Dhuhr, with iqama minutes not set here, the widget must still show
        // Dhuhr, count down 14 to 16 minutes in red, and then the iqama.
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.DHR_ID, -5);
        refreshThroughTheServiceTick();
        view = widgets.getViewFor(next);
        assertEquals(app.getString(R.string.dhr_name), text(view, R.id.prayNameTxt));
        assertTrue(text(view, R.id.donut_progress_text), text(view, R.id.donut_progress_text).matches("(14|15|16) min"));
        assertEquals(app.getColor(R.color.colorRed), ((TextView) view.findViewById(R.id.donut_progress_text)).getCurrentTextColor());

        // Twenty-five minutes after Dhuhr the widget must show Dhuhr as past, in grey, with the
        // progress full at 100.
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.DHR_ID, -25);
        refreshThroughTheServiceTick();
        view = widgets.getViewFor(next);
        assertEquals(app.getString(R.string.dhr_name), text(view, R.id.prayNameTxt));
        assertEquals(app.getString(R.string.past), text(view, R.id.donut_progress_text));
        assertEquals(app.getColor(R.color.colorGray), ((TextView) view.findViewById(R.id.donut_progress_text)).getCurrentTextColor());
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void todayWidgetListsTodaysPrayersWithTheirCountdowns() {
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.DHR_ID, -5);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        View header = widgets.getViewFor(today);
        CustomDate hijri = hijriToday();
        assertEquals(hijri.Day + " " + app.getResources().getStringArray(R.array.hijri_months)[hijri.Month - 1],
                text(header, R.id.dateCurrentHijriText));

        // The factory gets onCreate and then onDataSetChanged before any row is read, the order a
        // host uses.
        RemoteViewsService service = Robolectric.setupService(TodayPrayerTimeWidgetRemoteViewsService.class);
        RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(new Intent(app, TodayPrayerTimeWidgetRemoteViewsService.class));
        rows.onCreate();
        rows.onDataSetChanged();
        // On 1 of month 10 or 10 of month 12 the list has one more row, which moves Dhuhr from row
        // 2 to row 3.
        boolean eid = (hijri.Month == 10 && hijri.Day == 1) || (hijri.Month == 12 && hijri.Day == 10);
        assertEquals(eid ? 7 : 6, rows.getCount());
        View fajr = apply(rows.getViewAt(0));
        assertEquals(app.getString(R.string.fajr_name), text(fajr, R.id.prayNameTxt));
        assertEquals(app.getString(R.string.past), text(fajr, R.id.donut_progress_text));
        View dhuhr = apply(rows.getViewAt(eid ? 3 : 2));
        assertEquals(app.getString(R.string.dhr_name), text(dhuhr, R.id.prayNameTxt));
        // Dhuhr, five minutes past, must have its time drawn in red.
        assertEquals(app.getColor(R.color.colorRed), ((TextView) dhuhr.findViewById(R.id.prayTimeTxt)).getCurrentTextColor());
        View isha = apply(rows.getViewAt(rows.getCount() - 1));
        // The last row must still be counting down in hours and minutes.
        assertTrue(text(isha, R.id.donut_progress_text).matches("\\d+h \\d+m"));
    }

    @Test
    public void timeChangesRestartTheUpdateServiceWhichRefreshesOnEveryTick() {
        // A time-change broadcast must start WidgetUpdateService.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WidgetUpdateService.class.getName(), started.getComponent().getClassName());

        // create() alone must set isRunning and arm three alarms.
        ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class, started).create();
        assertTrue(WidgetUpdateService.isRunning);
        assertEquals(3, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        LocalNoon.storeCityWithPrayerIn(app, PrayerTimesHelper.PrayerTimeItem.ASR_ID, 30);
        // The tick goes to the running service, which must redraw the next-prayer widget with the
        // Asr just stored.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.asr_name), text(widgets.getViewFor(next), R.id.prayNameTxt));
        service.destroy();
        // destroy must clear the static isRunning flag.
        assertTrue(!WidgetUpdateService.isRunning);
    }

    private void refreshThroughTheServiceTick() {
        // The service lives only for one tick and is destroyed before the next call, so each call
        // starts a fresh one.
        ServiceController<WidgetUpdateService> service = Robolectric.buildService(WidgetUpdateService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        service.destroy();
    }

    private View apply(RemoteViews views) {
        // Applying with a null parent inflates the row into a view whose texts can be read.
        return views.apply(app, null);
    }

    private static CustomDate hijriToday() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; for example a date in March passes 3.
        return UDate.G2HA(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
