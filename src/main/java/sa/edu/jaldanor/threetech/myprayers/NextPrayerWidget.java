/*
 * Renders the home-screen widget that shows today's Hijri and Gregorian date, the weekday, and a
 * countdown to the next prayer or its iqama. sendRefreshBroadcast sends an explicit update
 * broadcast that arrives in onUpdate. onUpdate builds a fresh RemoteViews for each widget id,
 * fills it through updateWidgetView and attaches a tap action that opens MainActivity.
 * updateWidgetView computes today's prayer list for the last used city and drops the Eid entry on
 * ordinary days. It then shows one of three states: before the prayer, between the prayer and its
 * iqama, or past both.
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
import java.util.List;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

public class NextPrayerWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("DEBUG", "Next prayer app widget on Update called!");

        // Applied before any string is read, so the names and labels below come from the display
        // language's resources.
        WidgetTimeChangedReceiver.updateResources(context, PreferencesHelper.getDisplayLanguage(context));

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(
                    context.getPackageName(),
                    R.layout.next_prayer_widget);
            Intent intent = new Intent(context, MainActivity.class);
            // Request code 0 gives every widget instance the same PendingIntent;
            // addNextIntentWithParentStack places any parent activities declared for MainActivity
            // ahead of it.
            PendingIntent pendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(intent).getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);
            updateWidgetView(context, views);
            views.setOnClickPendingIntent(R.id.widget_back, pendingIntent);


            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, NextPrayerWidget.class));
        // Covers every placed instance of this provider; with none placed the array is empty and
        // onUpdate loops zero times.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, NextPrayerWidget.class)));
        context.sendBroadcast(intent);
    }

    private void updateWidgetView(Context context, RemoteViews views) {

        Calendar today= Calendar.getInstance();
        City currentCity = PreferencesHelper.getLastUsedCity(context);
        // today is read once and reused for every comparison below, so all three display states
        // are judged against the same instant.
        PrayerTimesHelper pT = new PrayerTimesHelper(context, today, currentCity.getCityLocation());
        List<PrayerTimesHelper.PrayerTimeItem> prayers = pT.getPrayerTimes();

        // Changes prayers in place, so the list must be modifiable and hold at least three
        // entries.
        removeEidTime(prayers, today);

        SimpleDateFormat georgeSDF = new SimpleDateFormat("dd MMMM");
        // Calendar.MONTH is zero-based, hence the + 1. The Hijri month comes back 1-based, hence
        // Month - 1 when indexing the month-name array.
        CustomDate currentH = UDate.G2HA(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        // Plain digits without grouping separators.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // NumberFormat and SimpleDateFormat both use the default locale, so digits and month names
        // follow it.
        numberFormat.setGroupingUsed(false);

        views.setTextViewText(R.id.dateCurrentHijriText,
                (numberFormat.format(currentH.Day) + " " +
                        context.getResources().getStringArray(R.array.hijri_months)[currentH.Month - 1]));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 of weekday_names is read as Sunday.
        views.setTextViewText(R.id.dayText,
                context.getResources().getStringArray(R.array.weekday_names)[today.get(Calendar.DAY_OF_WEEK) - 1]);
        views.setTextViewText(R.id.dateCurrentGeorgeianText,
                georgeSDF.format(today.getTime()));


        PrayerTimesHelper.PrayerTimeItem next = PrayerTimesHelper.getNextPrayerConsideringIqama(today, prayers);
        if (next == null) {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            PrayerTimesHelper tomorrowPrayers = new PrayerTimesHelper(context, tomorrow, currentCity.getCityLocation());
            // Tomorrow's times are still compared against today's instant, so all of them lie
            // ahead and the earliest one is picked.
            next = PrayerTimesHelper.getNextPrayerConsideringIqama(today,tomorrowPrayers.getPrayerTimes());
            if(next == null){
                Log.e("Error", "Can not find next prayer!!");
                // The date texts are already set, but icon, prayer name and countdown stay at the
                // layout's defaults on this RemoteViews.
                return;
            }
        }
        // The icon is chosen by the item's own id, not its list position, so the removal done by
        // removeEidTime does not shift it; an id outside 0–6 leaves the icon unset.
        switch (next.id) {
            case PrayerTimesHelper.PrayerTimeItem.FAJR_ID:
                views.setImageViewResource(R.id.iconPray, R.drawable.fjr);
                break;
            case PrayerTimesHelper.PrayerTimeItem.SHROK_ID:
                views.setImageViewResource(R.id.iconPray, R.drawable.shrok);
                break;
            case PrayerTimesHelper.PrayerTimeItem.EID_ID:
                views.setImageViewResource(R.id.iconPray, R.drawable.shrok);
                break;
            case PrayerTimesHelper.PrayerTimeItem.DHR_ID:
                views.setImageViewResource(R.id.iconPray, R.drawable.dhr);
                break;
            case PrayerTimesHelper.PrayerTimeItem.ASR_ID:
                views.setImageViewResource(R.id.iconPray, R.drawable.asr);
                break;
            case PrayerTimesHelper.PrayerTimeItem.MGRB_ID:
                views.setImageViewResource(R.id.iconPray, R.drawable.mgrb);
                break;
            case PrayerTimesHelper.PrayerTimeItem.ISHA_ID:
                views.setImageViewResource(R.id.iconPray, R.drawable.isha);
                break;
        }
        views.setTextViewText(R.id.prayNameTxt, next.getPrayerName(context));
        views.setTextViewText(R.id.prayTimeTxt, next.getPrayerTime());

        Calendar nextCal = next.getPrayerTimeCal();
        Calendar nextIqamaCal = next.getIqamaTimeCal();
        Calendar start = Calendar.getInstance();
        start.setTime(nextCal.getTime());
        // start is midnight of the prayer's own day, the zero point of the first progress bar.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);


        // Next Prayer hasn't happened yet.
        if (today.before(nextCal)) {
            // Progress is the share of the span from midnight to the prayer that has already
            // passed. With the prayer at 12:00 and now 09:00, dayLength is 12 h, the elapsed part
            // 9 h, and percent 75.
            long dayLength = nextCal.getTimeInMillis() - start.getTimeInMillis(); // in millis
            // Rounded up to whole minutes: 90.2 minutes left becomes 91, shown as 1 hour 31
            // minutes. When hrs is 0, only the minute count with the min label is shown.
            double minutesTillPrayer = Math.ceil((double) (nextCal.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60));
            int hrs = (int) (minutesTillPrayer / 60);
            int mins = (int) (minutesTillPrayer % 60);
            int percent = (int)((double) (today.getTimeInMillis() - start.getTimeInMillis()) / dayLength * 100.0);
            views.setProgressBar(R.id.progressBar, 100 , percent, false);
            if (hrs != 0) {
                views.setTextViewText(R.id.donut_progress_text,
                        numberFormat.format(hrs) + context.getString(R.string.hour_letter) + " " + numberFormat.format(mins) +  context.getString(R.string.minute_letter));
            } else {

                views.setTextViewText(R.id.donut_progress_text,
                        numberFormat.format(minutesTillPrayer) + " " +  context.getString(R.string.min));
            }
            views.setInt(R.id.donut_progress_text, "setTextColor", context.getResources().getColor(R.color.colorText));
            views.setInt(R.id.prayTimeTxt, "setTextColor", context.getResources().getColor(R.color.colorText));
        } else if (today.before(next.getIqamaTimeCal())) {
            long iqamaLength = nextIqamaCal.getTimeInMillis() - nextCal.getTimeInMillis(); // in millis
            double minTillIqama = Math.ceil((double) (nextIqamaCal.getTimeInMillis() - today.getTimeInMillis()) / (1000 * 60));
            int hrs = (int) (minTillIqama / 60);
            int mins = (int) (minTillIqama % 60);

            int percent = (int)(((double) today.getTimeInMillis() - nextCal.getTimeInMillis()) / iqamaLength * 100.0);
            views.setProgressBar(R.id.progressBar, 100 , percent, false);
            if (hrs != 0) {
                views.setTextViewText(R.id.donut_progress_text,
                        numberFormat.format(hrs) +  context.getString(R.string.hour_letter) + " " + numberFormat.format(mins) +  context.getString(R.string.minute_letter));
            } else {

                views.setTextViewText(R.id.donut_progress_text,
                        numberFormat.format(minTillIqama) + " " +  context.getString(R.string.min));
            }
            views.setInt(R.id.donut_progress_text, "setTextColor", context.getResources().getColor(R.color.colorRed));
            views.setInt(R.id.prayTimeTxt, "setTextColor", context.getResources().getColor(R.color.colorRed));

        } else {
            // Once the iqama has passed, the bar is full and the text shows the past label in
            // gray.
            views.setProgressBar(R.id.progressBar, 100 , 100, false);
            views.setTextViewText(R.id.donut_progress_text, context.getString(R.string.past));
            views.setInt(R.id.donut_progress_text, "setTextColor", context.getResources().getColor(R.color.colorGray));
            views.setInt(R.id.prayTimeTxt, "setTextColor", context.getResources().getColor(R.color.colorGray));

        }

    }
    /**
     * On Hijri month 10 day 1 and month 12 day 10 the list stays whole. On every other day index 2
     * is removed and the later entries shift down by one.
     */
    private static void removeEidTime(List<PrayerTimesHelper.PrayerTimeItem> prayers, Calendar today) {
        CustomDate todayHijri = UDate.G2HA(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        if((todayHijri.Month == 10 && todayHijri.Day == 1 ) ||  (todayHijri.Month == 12 && todayHijri.Day == 10 )){
            return;
        }
        // Outside the two Eid days, drop the Eid entry at index 2.
        prayers.remove(2);
    }
}
