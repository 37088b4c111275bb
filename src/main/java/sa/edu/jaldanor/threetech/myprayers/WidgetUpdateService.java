/*
 * Keeps the widgets updated in two ways. While alive, the service holds a receiver for
 * ACTION_TIME_TICK, which Android only delivers to receivers registered in code. On creation, it
 * also schedules one repeating alarm per widget provider, each firing an update broadcast about
 * once a minute. The static isRunning flag follows onCreate and onDestroy so that
 * WidgetTimeChangedReceiver can tell whether to start the service again.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that registers a receiver for {@link Intent#ACTION_TIME_TICK} in code and schedules
 * repeating refresh broadcasts for the widgets.
 */

public class WidgetUpdateService extends Service {

    public static boolean isRunning = false;
    private static final IntentFilter sIntentFilter = new IntentFilter();

    static {
        sIntentFilter.addAction(Intent.ACTION_TIME_TICK);
    }


    private final WidgetTimeChangedReceiver widgetTimeChangedReceiver = new WidgetTimeChangedReceiver();

    public WidgetUpdateService() {
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        Log.d("WidgetUpdateService", "WidgetUpdateService is running!");
        return super.onStartCommand(i, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        isRunning = true;
        super.onCreate();
        registerReceiver(widgetTimeChangedReceiver, sIntentFilter);
        scheduleRefreshBroadcasts(getApplicationContext());

    }


    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
        // Pairs with the registration in onCreate; the scheduled alarms are not cancelled here.
        unregisterReceiver(widgetTimeChangedReceiver);
        Log.d("WidgetUpdateService", "onDestroy");

    }

    public static void scheduleRefreshBroadcasts(Context context) {

        Class widgetsArray[] = {NextPrayerWidget.class, TodayPrayerTimeWidget.class, ClockWidgetProvider.class};

        for (Class widgetClass : widgetsArray) {

            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setComponent(new ComponentName(context, widgetClass));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetClass)));
            try {
                AlarmManager am = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                // All three share request code 5000, but their intents differ in component, so
                // each class gets its own PendingIntent. FLAG_UPDATE_CURRENT refreshes the widget
                // ids when rescheduling, and the new alarm replaces the old one.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // first call at the start of the next minute + 1 second
                long midMinute = 60 * 1000L - System.currentTimeMillis() % (60 * 1000L);
                // Example: 45 s into a minute, midMinute is 15000 ms and the first alarm comes 16
                // s later, at second 1 of the next minute; exactly on a minute boundary, midMinute
                // is a full 60000.
                long stDelay = (midMinute + 1000L); // delay till next minute + 1 second

                // RTC does not wake the device, and inexact repeating lets the system shift
                // deliveries, so the one-minute spacing is approximate.
                am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + stDelay, 60 * 1000L, pendingIntent);

                Log.d("WidgetUpdateService", "Scheduled repeating alarm for widget update for class:" + widgetClass.getName());
            } catch (Exception e) {
                Log.e("WidgetUpdateService", "Exception... sending normal broadcast! details:" + e.getMessage());
                // If scheduling fails, that widget class still gets one immediate update, but no
                // repeats.
                context.sendBroadcast(intent);
            }
        }

    }
}
