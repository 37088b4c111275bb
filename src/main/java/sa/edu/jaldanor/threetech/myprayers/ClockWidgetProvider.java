/*
 * Draws the home-screen clock widget: today's Gregorian and Hijri date, the next prayer with its
 * time, and the last used city, all tinted to contrast with the system wallpaper. onUpdate builds
 * fresh RemoteViews for each widget id, lets updateWidgetView fill them, adds a tap intent that
 * opens MainActivity and pushes the result. sendRefreshBroadcast lets other code trigger that same
 * path for every placed instance. onAppWidgetOptionsChanged runs separately on resize and changes
 * only text sizes through a partial update. The instance fields are scratch state rewritten on
 * each updateWidgetView call.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

/**
 * Implementation of App Widget functionality.
 */
public class ClockWidgetProvider extends AppWidgetProvider {

    /**
     * h gives hours 1 to 12 without a leading zero; H gives 0 to 23. updateWidgetView picks one by
     * the system 24-hour setting.
     */
    private static final String FORMAT_12_HOURS = "h:mm";
    private static final String FORMAT_24_HOURS = "H:mm";

    private Calendar prayerDate;
    private CustomDate date;
    private List<PrayerTimesHelper.PrayerTimeItem> prayList;
    private NumberFormat numberFormat;
    private SimpleDateFormat dateFormat;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("DEBUG", "clock app widget on Update called!");
        // Called once, before the loop reads any strings, with the language saved in
        // PreferencesHelper.
        WidgetTimeChangedReceiver.updateResources(context, PreferencesHelper.getDisplayLanguage(context));
        for (int appWidgetId : appWidgetIds) {

            // Get the layout for the App Widget
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_prayers_widget);
            // Create an Intent to launch MainActivity
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 and the same intent for every id give one shared PendingIntent. A
            // mutability flag such as FLAG_IMMUTABLE is required on recent Android versions, which
            // reject PendingIntents without one.
            PendingIntent pendingIntent = TaskStackBuilder.create(context)
                    // add all of MainActivity's parents to the stack,
                    // followed by MainActivity itself
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);

            // The views are filled before the click intent is set and before the push, so a single
            // updateAppWidget call carries everything.
            updateWidgetView(context, views);

            // Attach an on-click listener to the widget background
            views.setOnClickPendingIntent(R.id.widget_back, pendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The explicit component means only this provider receives the broadcast, and the id array
     * covers every placed instance. When none are placed the array is empty and onUpdate loops
     * zero times.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, ClockWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                AppWidgetManager.getInstance(context)
                        .getAppWidgetIds(new ComponentName(context, ClockWidgetProvider.class)));
        context.sendBroadcast(intent);
    }

    private void updateWidgetView(Context context, RemoteViews views){
        int primaryTextColor;
        // getWallpaperColors can return null, for example with a live wallpaper; that counts as a
        // dark wallpaper. Luminance above 0.5 counts as a light wallpaper, which gets the dark
        // text colour.
        WallpaperColors wallpaperColors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        if (wallpaperColors != null && wallpaperColors.getPrimaryColor().luminance() > 0.5) {
            // It's a light background
            primaryTextColor = context.getColor(R.color.colorText);
        } else {
            // it's a dark background
            primaryTextColor = context.getColor(R.color.colorTextInverted);
        }

        // One Calendar snapshot feeds the Hijri date, the prayer list and the next-prayer search,
        // so all three refer to the same moment.
        prayerDate = Calendar.getInstance();
        // Calendar.MONTH is 0-based and G2HA takes 1 to 12, hence the +1.
        date = UDate.G2HA(prayerDate.get(Calendar.YEAR),
                prayerDate.get(Calendar.MONTH) + 1,
                prayerDate.get(Calendar.DAY_OF_MONTH));

        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(false);

        if (!is24HourMode(context)) {
            dateFormat = new SimpleDateFormat(FORMAT_12_HOURS);
        } else {
            dateFormat = new SimpleDateFormat(FORMAT_24_HOURS);
        }

        // Get last selected city from preferences
        City city = PreferencesHelper.getLastUsedCity(context);

        // Times are computed for today at the stored city's location, not from a live fix.
        prayList = new PrayerTimesHelper(context, prayerDate, city.getCityLocation()).getPrayerTimes();
        // The list is changed in place before getNextPrayer runs, so a removed entry can never be
        // reported as next.
        removeEidTime(prayList, prayerDate);
        PrayerTimesHelper.PrayerTimeItem nextPray = PrayerTimesHelper.getNextPrayer(prayerDate, prayList);

        views.setTextColor(R.id.timeCurrentText, primaryTextColor);
        views.setTextColor(R.id.dateCurrentGeorgeianText, primaryTextColor);
        views.setTextColor(R.id.nextPrayTimeText, primaryTextColor);
        views.setTextColor(R.id.currentLocationText, primaryTextColor);
        views.setInt(R.id.icon, "setColorFilter", primaryTextColor);

        // Reads, for example, as an abbreviated weekday, the day and an abbreviated month, then
        // the comma string, the Hijri day and the Hijri month name. The Gregorian part uses the
        // default locale.
        views.setTextViewText(R.id.dateCurrentGeorgeianText, (new SimpleDateFormat("EE d MMM").format(prayerDate.getTime()))
                + " " + context.getString(R.string.comma) +
                " "+ numberFormat.format(date.Day) + " " +
                context.getResources().getStringArray(R.array.hijri_months)[date.Month - 1]);
        // getNextPrayer can return null. The icon then becomes INVISIBLE, which keeps its space in
        // the layout, and the prayer text shrinks to one space while the city line stays.
        if (nextPray != null) {
            views.setViewVisibility(R.id.icon, View.VISIBLE);
            views.setTextViewText(R.id.nextPrayTimeText, " " + nextPray.getPrayerName(context) + " " + context.getString(R.string.at) + " " +nextPray.getPrayerTime());
            views.setTextViewText(R.id.currentLocationText, city.getCityName(context) + " ");
        } else {
            views.setTextViewText(R.id.currentLocationText, city.getCityName(context) + " ");
            views.setTextViewText(R.id.nextPrayTimeText, " ");
            views.setViewVisibility(R.id.icon, View.INVISIBLE);
        }
    }

    private static boolean is24HourMode(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Leaves the list untouched on Hijri month 10 day 1 and month 12 day 10. On any other day it
     * drops the item at index 2, so the list must hold at least three items or remove throws
     * IndexOutOfBoundsException.
     */
    private static void removeEidTime(List<PrayerTimesHelper.PrayerTimeItem> prayList, Calendar selectedDate) {
        CustomDate date = UDate.G2HA(selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH) + 1,
                selectedDate.get(Calendar.DAY_OF_MONTH));

        // Display Eid time
        if (date.Month == 10 && date.Day == 1 ||
                date.Month == 12 && date.Day == 10) {
            // show it with other times
        } else {
            prayList.remove(2);

        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_prayers_widget);

        // Both values are in dp. Bundle.getInt returns 0 for a missing key, which would make the
        // clock size 0.
        int widgetHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int widgetWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

        int cellHeight = widgetHeight;
        // A widget narrower than twice its height is sized by width instead. For example, width
        // 250 and height 150 gives 250 < 300, so cellHeight = (int)(250 / 2.7) = 92 and the clock
        // size is 59.8 sp.
        if (widgetWidth < widgetHeight * 2) {
            cellHeight = (int) (widgetWidth / 2.7);
        }
        float clockTextSize = (float) (cellHeight * 0.65);
        float dateTextSize = 14f;
        float prayerTextSize = 14f;
        float cityTextSize = 14f;

        // Caps large widgets: width 400 and height 150 keeps cellHeight 150, which gives 97.5, cut
        // to 80 sp.
        if (clockTextSize > 80f) {
            clockTextSize = 80f;
        }

        // These are partial RemoteViews: partiallyUpdateAppWidget applies only these sizes and
        // keeps the texts and the click intent that onUpdate set.
        views.setTextViewTextSize(R.id.timeCurrentText, TypedValue.COMPLEX_UNIT_SP, clockTextSize);
        views.setTextViewTextSize(R.id.dateCurrentGeorgeianText, TypedValue.COMPLEX_UNIT_SP, dateTextSize);
        views.setTextViewTextSize(R.id.nextPrayTimeText, TypedValue.COMPLEX_UNIT_SP, prayerTextSize);
        views.setTextViewTextSize(R.id.currentLocationText, TypedValue.COMPLEX_UNIT_SP, cityTextSize);

        // Instruct the widget manager to update the widget
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

}
