/*
 * Drives the home-screen widget that shows today's date header and a scrollable list of prayer
 * times. An ACTION_APPWIDGET_UPDATE broadcast comes from sendRefreshBroadcast or from the alarms
 * scheduled by WidgetUpdateService, and reaches onReceive. onReceive first tells the host that the
 * list data changed, so the remote factory rebuilds its rows. It then lets the base class call
 * onUpdate, which rebuilds the header and rebinds the list adapter and click template for every
 * instance. The display language is applied before any string resource is read.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

/**
 * Implementation of App Widget functionality.
 */
// Today prayer times widget

public class TodayPrayerTimeWidget extends AppWidgetProvider {

    /**
     * Each instance gets a fresh RemoteViews, so the adapter, click template and header must all
     * be set again on every pass; anything left out here would be missing after the update.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        Log.d("DEBUG", "today app widget on Update called!");

        //first thing is updating resources to current locale!
        WidgetTimeChangedReceiver.updateResources(context, PreferencesHelper.getDisplayLanguage(context));

        for (int appWidgetId : appWidgetIds) {

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.today_prayer_time_widget);

            //RemoteViewsService controls the data being shown in the scrollable prayer times list
            Intent intent = new Intent(context, TodayPrayerTimeWidgetRemoteViewsService.class);
            views.setRemoteAdapter(R.id.widgetListView, intent);

            // Set the MainActivity intent to launch when clicked
            Intent appIntent = new Intent(context, MainActivity.class);
            // This is a template for the list rows: each row adds its own fill-in intent, and the
            // system merges the two to open MainActivity on top of its parent stack, which needs a
            // mutable PendingIntent.
            PendingIntent appPendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(appIntent).getPendingIntent(0, PendingIntent.FLAG_MUTABLE);
            views.setPendingIntentTemplate(R.id.widgetListView, appPendingIntent);

            setHeader(context, views);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    private void setHeader(Context context, RemoteViews views) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dt = new SimpleDateFormat("dd MMMM");
        // Calendar.MONTH is 0-based, hence the +1, so March (2) is passed as 3; the returned Month
        // is 1-based, so it is shifted back by one to index hijri_months.
        CustomDate customDate = UDate.G2HA(
                cal.get(Calendar.YEAR)
                , cal.get(Calendar.MONTH) + 1
                , cal.get(Calendar.DAY_OF_MONTH)
        );

        NumberFormat numberformatter = NumberFormat.getNumberInstance();
        numberformatter.setGroupingUsed(false);

        views.setTextViewText(R.id.dateCurrentHijriText,
                numberformatter.format(customDate.Day) + " " + context.getResources().getStringArray(R.array.hijri_months)[customDate.Month - 1]);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so weekday_names is read with index 0
        // for Sunday.
        views.setTextViewText(R.id.dayText,
                context.getResources().getStringArray(R.array.weekday_names)[cal.get(Calendar.DAY_OF_WEEK) - 1]);
        views.setTextViewText(R.id.dateCurrentGeorgeianText, dt.format(cal.getTime()));
        views.setOnClickPendingIntent(R.id.widget_back,
                PendingIntent.getActivity(context, 0,
                        new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
    }


    public void onReceive(Context context, Intent intent) {

        // Marks the list data stale before super.onReceive dispatches to onUpdate, so the
        // factory's onDataSetChanged refreshes the rows along with the new header.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TodayPrayerTimeWidget.class));
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetListView);
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    public static void sendRefreshBroadcast(Context context) {
        Log.d("DEBUG", "sent refreshBroadcast!");
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, TodayPrayerTimeWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TodayPrayerTimeWidget.class)));
        context.sendBroadcast(intent);
    }
}
