/*
 * Schedules and handles the alarms behind prayer and iqama notifications, with every alarm aimed
 * back at this same receiver. onReceive sorts broadcasts by action. Prayer and iqama alarms post a
 * notification. The cancellation alarm clears fired notifications. Any other action clears fired
 * notifications, cancels every pending alarm and schedules the current day again. Scheduling
 * builds today's prayer list for the last used city and sets three alarms for each of five
 * entries: the prayer, its iqama, and a cleanup ten minutes after iqama. It also sets a schedule
 * alarm at 00:01 tomorrow, which rebuilds the next day in turn.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.List;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {
    /**
     * Request codes keep the sixteen alarms apart. Intents with the same action and class match
     * whatever their extras hold. So the five prayer alarms, the five iqama alarms and the five
     * identical cancellation intents differ only by these codes. Reusing a code makes a new alarm
     * replace another prayer's alarm, or a cancel remove it.
     */
    public static final int REQUEST_CODE_FAJR = 1, REQUEST_CODE_ZUHOUR = 2, REQUEST_CODE_ASER = 3,
            REQUEST_CODE_MAGRB = 4, REQUEST_CODE_ISHA = 5, REQUEST_CODE_FAJR_IQAMA = 6,
            REQUEST_CODE_ZUHOUR_IQAMA = 7, REQUEST_CODE_ASER_IQAMA = 8, REQUEST_CODE_MAGRB_IQAMA = 9,
            REQUEST_CODE_ISHA_IQAMA = 10, REQUEST_CODE_FAJR_CANCELLATION = 11, REQUEST_CODE_ZUHOUR_CANCELLATION = 12,
            REQUEST_CODE_ASER_CANCELLATION = 13, REQUEST_CODE_MAGRB_CANCELLATION = 14,
            REQUEST_CODE_ISHA_CANCELLATION = 15, REQUEST_CODE_SCHEDULE = 16;

    /**
     * Action of the daily rebuild alarm; onReceive has no branch for it, so it falls into the
     * rebuild branch along with every other unlisted action.
     */
    public static final String ACTION_TIME_FOR_SCHEDULE =
            "sa.edu.jaldanor.threetech.myprayers.NotificationsBroadcastReceiver.action.TIME_FOR_SCHEDULE";
    public static final String ACTION_TIME_FOR_PRAY =
            "sa.edu.jaldanor.threetech.myprayers.NotificationsBroadcastReceiver.action.TIME_FOR_PRAY";
    public static final String ACTION_TIME_FOR_IQAMA =
            "sa.edu.jaldanor.threetech.myprayers.NotificationsBroadcastReceiver.action.TIME_FOR_IQAMA";
    public static final String ACTION_TIME_FOR_CANCELLING_NOTIFICATIONS =
            "sa.edu.jaldanor.threetech.myprayers.NotificationsBroadcastReceiver.action.TIME_FOR_CANCEL_NOTIFICATIONS";


    public static final String EXTRA_NOTIFICATION_PRAY_ID =
            "notification_pray_id";
    /**
     * Epoch milliseconds of the prayer or iqama time; onReceive falls back to the current time
     * when it is missing.
     */
    public static final String EXTRA_NOTIFICATION_TIME_MILLISECONDS =
            "notification_time_milliseconds";
    public static final String EXTRA_NOTIFICATION_DETAILS =
            "notification_details";
    public static final String EXTRA_NOTIFICATION_TITLE =
            "notification_title";

    /**
     * Delay after iqama before the cleanup alarm fires: 10 × 60 × 1000 = 600000 ms.
     */
    public static final long CANCELLATION_TIME_MILLISECONDS = 10 * 60 * 1000; // 10 minutes


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NotifyBroadcastReceiver", "Action:" + intent.getAction());
        // The prayer and iqama branches pass the title and time from the extras to the same
        // helper. They differ only in the boolean, false here and true for iqama, and in the
        // notification channel.
        if (ACTION_TIME_FOR_PRAY.equals(intent.getAction()))
            NotificationHelper.notifyForPrayerTime(context, intent.getStringExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_TITLE), "", intent.getLongExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_TIME_MILLISECONDS, Calendar.getInstance().getTimeInMillis()), 0,
                    false, context.getString(R.string.notification_channel_prayer));
        else if (ACTION_TIME_FOR_IQAMA.equals(intent.getAction()))
            NotificationHelper.notifyForPrayerTime(context, intent.getStringExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_TITLE), "", intent.getLongExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_TIME_MILLISECONDS, Calendar.getInstance().getTimeInMillis()), 0,
                    true, context.getString(R.string.notification_channel_iqama));
        else if (ACTION_TIME_FOR_CANCELLING_NOTIFICATIONS.equals(intent.getAction()))
            NotificationHelper.cancelAllFiredNotification(context, 0);
        else {
            // Order matters here. Without the cancel, the getBroadcast calls in
            // scheduleUpcomingActions would return the existing PendingIntents unchanged, still
            // holding their old extras, because neither call asks to update them.
            NotificationHelper.cancelAllFiredNotification(context, 0);
            this.cancelAllPendingActions(context);
            this.scheduleUpcomingActions(context);
        }
    }

    /**
     * Recomputed on each call from the stored city and the current date, so cancelling and
     * scheduling both work from today's list.
     */
    private List<PrayerTimesHelper.PrayerTimeItem> getPrayerTimes(Context context) {
        City selectedCity = PreferencesHelper.getLastUsedCity(context);
        Calendar currentDay = Calendar.getInstance();
        PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(context, currentDay, selectedCity.getCityLocation());
        return prayerTimesHelper.getPrayerTimes();
    }

    private void scheduleUpcomingActions(Context context) {
        List<PrayerTimesHelper.PrayerTimeItem> prayerTimes = this.getPrayerTimes(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.d("NotificationsBroadcastReceiver", "scheduleUpcomingActions executed");

        // Only list indices 0, 3, 4, 5 and 6 get alarms; entries 1 and 2 are skipped, so the list
        // must hold at least seven items.
        scheduleAllPrayIntent(context, alarmManager, prayerTimes.get(0), REQUEST_CODE_FAJR, REQUEST_CODE_FAJR_IQAMA,
                REQUEST_CODE_FAJR_CANCELLATION);

        scheduleAllPrayIntent(context, alarmManager, prayerTimes.get(3), REQUEST_CODE_ZUHOUR, REQUEST_CODE_ZUHOUR_IQAMA,
                REQUEST_CODE_ZUHOUR_CANCELLATION);

        scheduleAllPrayIntent(context, alarmManager, prayerTimes.get(4), REQUEST_CODE_ASER, REQUEST_CODE_ASER_IQAMA,
                REQUEST_CODE_ASER_CANCELLATION);

        scheduleAllPrayIntent(context, alarmManager, prayerTimes.get(5), REQUEST_CODE_MAGRB, REQUEST_CODE_MAGRB_IQAMA,
                REQUEST_CODE_MAGRB_CANCELLATION);

        scheduleAllPrayIntent(context, alarmManager, prayerTimes.get(6), REQUEST_CODE_ISHA, REQUEST_CODE_ISHA_IQAMA,
                REQUEST_CODE_ISHA_CANCELLATION);

        // The rebuild alarm is set for one minute past midnight tomorrow. At 14:30 on the 5th it
        // becomes 00:01:00.000 on the 6th, by which time getPrayerTimes returns the new day.
        Calendar tomorrowDate = Calendar.getInstance();
        tomorrowDate.add(Calendar.DATE, 1);
        tomorrowDate.set(Calendar.HOUR_OF_DAY, 0);
        tomorrowDate.set(Calendar.MINUTE, 1);
        tomorrowDate.set(Calendar.SECOND, 0);
        tomorrowDate.set(Calendar.MILLISECOND, 0);

        scheduleIntent(context, alarmManager, this.getScheduleIntent(context), REQUEST_CODE_SCHEDULE,
                tomorrowDate.getTimeInMillis());

        Log.d("NotificationsBroadcastReceiver", "Notifications scheduled!");
    }

    /**
     * Each intent is rebuilt with the same action, class and request code used when scheduling,
     * which is all getBroadcast needs to find the earlier PendingIntent. The prayer items only
     * supply extras, which play no part in the match.
     */
    private void cancelAllPendingActions(Context context) {
        List<PrayerTimesHelper.PrayerTimeItem> prayerTimes = this.getPrayerTimes(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(0), false),
                REQUEST_CODE_FAJR);
        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(3), false),
                REQUEST_CODE_ZUHOUR);
        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(4), false),
                REQUEST_CODE_ASER);
        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(5), false),
                REQUEST_CODE_MAGRB);
        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(6), false),
                REQUEST_CODE_ISHA);

        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(0), true),
                REQUEST_CODE_FAJR_IQAMA);
        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(3), true),
                REQUEST_CODE_ZUHOUR_IQAMA);
        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(4), true),
                REQUEST_CODE_ASER_IQAMA);
        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(5), true),
                REQUEST_CODE_MAGRB_IQAMA);
        cancelIntent(context, alarmManager, getPrayIntent(context, prayerTimes.get(6), true),
                REQUEST_CODE_ISHA_IQAMA);

        cancelIntent(context, alarmManager, getPrayCancellationIntent(context),
                REQUEST_CODE_FAJR_CANCELLATION);
        cancelIntent(context, alarmManager, getPrayCancellationIntent(context),
                REQUEST_CODE_ZUHOUR_CANCELLATION);
        cancelIntent(context, alarmManager, getPrayCancellationIntent(context),
                REQUEST_CODE_ASER_CANCELLATION);
        cancelIntent(context, alarmManager, getPrayCancellationIntent(context),
                REQUEST_CODE_MAGRB_CANCELLATION);
        cancelIntent(context, alarmManager, getPrayCancellationIntent(context),
                REQUEST_CODE_ISHA_CANCELLATION);

        cancelIntent(context, alarmManager, this.getScheduleIntent(context), REQUEST_CODE_SCHEDULE);
    }

    private void cancelIntent(Context context, AlarmManager alarmManager, Intent intent,
                              int requestCode) {
        // getBroadcast returns the matching PendingIntent if one exists, or creates one.
        // Cancelling both the PendingIntent and the alarm leaves nothing for a later getBroadcast
        // to reuse.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
    }

    private void scheduleIntent(Context context, AlarmManager alarmManager, Intent intent,
                               int requestCode, long triggeringTime) {
        // Don't schedule for events passed already
        if (System.currentTimeMillis() < triggeringTime) {
            // RTC_WAKEUP counts in wall-clock time and wakes the device; on newer Android versions
            // set is inexact, so delivery may come somewhat after triggeringTime.
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggeringTime,
                    PendingIntent.getBroadcast(context, requestCode, intent,
                            PendingIntent.FLAG_IMMUTABLE));
        }
    }

    private void scheduleAllPrayIntent(Context context, AlarmManager alarmManager, PrayerTimesHelper.PrayerTimeItem prayTime,
                                       int prayRequestCode, int iqamaRequestCode, int cancellationRequestCode) {
        // Each past time is dropped on its own, so a prayer whose time has already passed keeps
        // only its later alarms. Example: an iqama at 12:20 puts the cleanup alarm at 12:30, and
        // after 12:20 only that cleanup alarm is set.
        scheduleIntent(context, alarmManager, getPrayIntent(context, prayTime, false),
                prayRequestCode, prayTime.getPrayerTimeCal().getTimeInMillis());
        scheduleIntent(context, alarmManager, getPrayIntent(context, prayTime, true),
                iqamaRequestCode, prayTime.getIqamaTimeCal().getTimeInMillis());
        scheduleIntent(context, alarmManager, getPrayCancellationIntent(context),
                cancellationRequestCode, prayTime.getIqamaTimeCal().getTimeInMillis() + CANCELLATION_TIME_MILLISECONDS);
    }

    /**
     * The title comes from iqama_notification or prayers_notification at prayTime.id, so both
     * arrays need an entry for every id in the list. The time extra is the iqama or prayer time,
     * matching the action.
     */
    private Intent getPrayIntent(Context context, PrayerTimesHelper.PrayerTimeItem prayTime, boolean notifyForIqama) {
        Intent intent = new Intent(notifyForIqama ?
                NotificationsBroadcastReceiver.ACTION_TIME_FOR_IQAMA :
                NotificationsBroadcastReceiver.ACTION_TIME_FOR_PRAY);
        intent.putExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_PRAY_ID, prayTime.id);
        intent.putExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_TITLE, notifyForIqama ?
                context.getResources().getStringArray(R.array.iqama_notification)[prayTime.id] :
                context.getResources().getStringArray(R.array.prayers_notification)[prayTime.id]);
        intent.putExtra(NotificationsBroadcastReceiver.EXTRA_NOTIFICATION_TIME_MILLISECONDS, notifyForIqama ?
                prayTime.getIqamaTimeCal().getTimeInMillis() :
                prayTime.getPrayerTimeCal().getTimeInMillis());
        intent.setClass(context, NotificationsBroadcastReceiver.class);
        return intent;
    }

    /**
     * Carries no extras, so all five cleanup intents are equal and told apart only by their
     * request codes.
     */
    private Intent getPrayCancellationIntent(Context context) {
        Intent intent = new Intent(NotificationsBroadcastReceiver.ACTION_TIME_FOR_CANCELLING_NOTIFICATIONS);
        intent.setClass(context, NotificationsBroadcastReceiver.class);
        return intent;
    }

    private Intent getScheduleIntent(Context context) {
        Intent intent = new Intent(NotificationsBroadcastReceiver.ACTION_TIME_FOR_SCHEDULE);
        intent.setClass(context, NotificationsBroadcastReceiver.class);
        return intent;
    }
}
