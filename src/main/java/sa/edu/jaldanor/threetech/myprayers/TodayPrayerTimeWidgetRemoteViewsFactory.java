/*
 * Supplies the rows of the widget's prayer list. Today's list is built from PrayerTimesHelper
 * using the last used city, then trimmed by removeEidTime. This happens once in onCreate and again
 * each time the host calls onDataSetChanged. getViewAt turns one entry into a row with an icon, a
 * name, a time and a progress bar. The bar's caption either counts down to the prayer, counts down
 * to the end of the iqama wait, or marks the prayer as past.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

/**
 * ListView RemoteViews factory for the today prayer times widget
 */
public class TodayPrayerTimeWidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    /**
     * Replaced wholesale on every rebuild; getCount and getViewAt read it, so its size after
     * removeEidTime is the row count.
     */
    List<PrayerTimesHelper.PrayerTimeItem> prayList;


    public TodayPrayerTimeWidgetRemoteViewsFactory(Context context, Intent intent) {

        mContext = context;
        prayList = new ArrayList<PrayerTimesHelper.PrayerTimeItem>(0);

    }

    public void onCreate() {
        Log.d("DEBUG", "TOday widget started!!");
        Calendar calendar = Calendar.getInstance();
        City lastUsedCity = PreferencesHelper.getLastUsedCity(mContext);
        PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(mContext, calendar, lastUsedCity.getCityLocation());
        prayList = prayerTimesHelper.getPrayerTimes();

        // On most days this drops one entry, so the list ends up one shorter than what
        // getPrayerTimes returned.
        removeEidTime(prayList,calendar);

    }


    public void onDestroy() {
        // Do nothing
    }

    /**
     * Same steps as onCreate. It runs after the widget's onReceive calls
     * notifyAppWidgetViewDataChanged, so the rows follow the current date and the saved city.
     */
    public void onDataSetChanged() {
        Log.d("DEBUG", "TOday widget updated!!");
        Calendar calendar = Calendar.getInstance();

        City lastUsedCity = PreferencesHelper.getLastUsedCity(mContext);
        PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(mContext, calendar, lastUsedCity.getCityLocation());

        prayList = prayerTimesHelper.getPrayerTimes();

        removeEidTime(prayList,calendar);

    }

    public int getCount() {
        return prayList.size();
    }

    public RemoteViews getViewAt(int position) {

        if (position < 0 || position >= prayList.size())
            return null;

        RemoteViews rv = new RemoteViews(
                mContext.getPackageName(), R.layout.widget_list_item);

        // Icons are chosen by the entry's id, not its list position, so the mapping does not shift
        // when removeEidTime removes an entry; ids 1 and 2 share one icon, and any other id keeps
        // the layout's default.
        PrayerTimesHelper.PrayerTimeItem item = prayList.get(position);
        // Set Prayer Icon
        switch (item.id) {
            case PrayerTimesHelper.PrayerTimeItem.FAJR_ID: {
                rv.setImageViewResource(R.id.iconPray,R.drawable.fjr);
                break;
            }
            case PrayerTimesHelper.PrayerTimeItem.SHROK_ID: {
                rv.setImageViewResource(R.id.iconPray,R.drawable.shrok);
                break;
            }
            case PrayerTimesHelper.PrayerTimeItem.EID_ID: {
                rv.setImageViewResource(R.id.iconPray,R.drawable.shrok);
                break;
            }
            case PrayerTimesHelper.PrayerTimeItem.DHR_ID: {
                rv.setImageViewResource(R.id.iconPray,R.drawable.dhr);
                break;
            }
            case PrayerTimesHelper.PrayerTimeItem.ASR_ID: {
                rv.setImageViewResource(R.id.iconPray,R.drawable.asr);
                break;
            }
            case PrayerTimesHelper.PrayerTimeItem.MGRB_ID: {
                rv.setImageViewResource(R.id.iconPray,R.drawable.mgrb);
                break;
            }
            case PrayerTimesHelper.PrayerTimeItem.ISHA_ID: {
                rv.setImageViewResource(R.id.iconPray,R.drawable.isha);
                break;
            }
            default: // do nothing
        }


        rv.setTextViewText(R.id.prayNameTxt, item.getPrayerName(mContext));
        rv.setTextViewText(R.id.prayTimeTxt, item.getPrayerTime());


        // The current date is replaced by the prayer's date while the current time of day is kept,
        // so the comparisons below measure time of day against the prayer entry.
        Calendar CurrentTime = Calendar.getInstance();
        CurrentTime.set(prayList.get(position).getPrayerTimeCal().get(Calendar.YEAR),
                prayList.get(position).getPrayerTimeCal().get(Calendar.MONTH),
                prayList.get(position).getPrayerTimeCal().get(Calendar.DAY_OF_MONTH));

        Calendar PrayTime = prayList.get(position).getPrayerTimeCal();
        Calendar PrayTimeEnd = Calendar.getInstance();
        PrayTimeEnd.setTime(PrayTime.getTime());
        // The end of the iqama wait is the prayer time plus getIqamaTime minutes, so 12:00 with 20
        // gives 12:20.
        PrayTimeEnd.add(Calendar.MINUTE, prayList.get(position).getIqamaTime());

        // Midnight of the prayer's date is where the countdown range for an upcoming prayer
        // starts.
        Calendar PrayerDayStart = Calendar.getInstance();
        PrayerDayStart.setTime(PrayTime.getTime());
        PrayerDayStart.set(Calendar.HOUR_OF_DAY, 0);
        PrayerDayStart.set(Calendar.MINUTE, 0);
        PrayerDayStart.set(Calendar.SECOND, 0);
        PrayerDayStart.set(Calendar.MILLISECOND, 0);

        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);


        NumberFormat numberformatter = NumberFormat.getNumberInstance();
        numberformatter.setGroupingUsed(false);
        // The normal color is set first; only the iqama branch below turns the time red.
        rv.setInt(R.id.prayTimeTxt, "setTextColor", mContext.getResources().getColor(R.color.colorText));

        // The states are checked from latest to earliest, so a time after PrayTimeEnd never
        // reaches the iqama branch.
        if (CurrentTime.after(PrayTimeEnd)) {
            // Set Progress to 0
            rv.setProgressBar(R.id.progressBar, 100, 0, false);
            rv.setTextViewText(R.id.donut_progress_text, mContext.getString(R.string.past));
            rv.setInt(R.id.donut_progress_text, "setTextColor", mContext.getResources().getColor(R.color.colorGray));


        } else if (CurrentTime.after(PrayTime)) {
            // set progress to time since PrayerTime to Iqama
            long totalDuration = PrayTimeEnd.getTimeInMillis() - PrayTime.getTimeInMillis(); //in millis
            // Example: prayer at 12:00, iqama 20 minutes, now 12:05. The span is 20 minutes with 5
            // elapsed, so progress is 25 and ceil(15) = 15 minutes are left; ceil counts a partial
            // minute as a whole one.
            double durationLeft = Math.ceil((PrayTimeEnd.getTimeInMillis() - CurrentTime.getTimeInMillis()) / 60000d); //in minutes

            // Set Progress and text
            rv.setProgressBar(R.id.progressBar, 100, (int) (((double) (CurrentTime.getTimeInMillis() - PrayTime.getTimeInMillis()) / (double) totalDuration) * 100), false);
            rv.setTextViewText(R.id.donut_progress_text, numberformatter.format(durationLeft) + " " + mContext.getString(R.string.min));
            rv.setInt(R.id.donut_progress_text, "setTextColor", mContext.getResources().getColor(R.color.colorRed));
            // Set Pray Time Text color
            rv.setInt(R.id.prayTimeTxt, "setTextColor", mContext.getResources().getColor(R.color.colorRed));

        } else {
            // set progress to time since PrayerDayStart to PrayerTime
            long totalDuration = PrayTime.getTimeInMillis() - PrayerDayStart.getTimeInMillis(); //in millis
            // Example: prayer at 15:30, now 13:05:30. This gives ceil(144.5) = 145 minutes, so h =
            // 2 and m = 25, and the bar shows 785.5 of 930 minutes since midnight, truncated to
            // 84.
            double durationLeft = Math.ceil((PrayTime.getTimeInMillis() - CurrentTime.getTimeInMillis()) / 60000d); //in minutes
            int h = (int) (durationLeft / 60);
            int m = (int) (durationLeft % 60);

            // Set Progress
            rv.setProgressBar(R.id.progressBar, 100, (int) (((double) (CurrentTime.getTimeInMillis() - PrayerDayStart.getTimeInMillis()) / (double) totalDuration) * 100), false);

            // Under an hour the caption falls back to plain minutes, so 45 minutes left reads as
            // 45 plus the min string instead of 0 hours 45 minutes.
            if (h != 0)
                rv.setTextViewText(R.id.donut_progress_text,
                        numberformatter.format(h) + mContext.getString(R.string.hour_letter) + " " + numberformatter.format(m) + mContext.getString(R.string.minute_letter));
            else
                rv.setTextViewText(R.id.donut_progress_text, numberformatter.format(durationLeft) + " " + mContext.getString(R.string.min));

            rv.setInt(R.id.donut_progress_text, "setTextColor", mContext.getResources().getColor(R.color.colorText));


        }
        // An empty fill-in intent is enough to make the row clickable; the template set by the
        // widget provider supplies the MainActivity target.
        rv.setOnClickFillInIntent(R.id.widget_item_back, new Intent());
        return rv;
    }

    // Keeps the Eid prayer entry only on 1 Shawwal and 10 Dhu al-Hijjah
    private static void removeEidTime(List<PrayerTimesHelper.PrayerTimeItem> prayList, Calendar cal) {
        // The month is shifted to 1-based as in the widget header; the returned Month and Day are
        // then tested against the two kept dates.
        CustomDate customDate = UDate.G2HA(
                cal.get(Calendar.YEAR)
                , cal.get(Calendar.MONTH) + 1
                , cal.get(Calendar.DAY_OF_MONTH)
        );

        if (((customDate.Month == 10) && (customDate.Day == 1)) || ((customDate.Month == 12) && (customDate.Day == 10))) {
            // do nothing
        } else {
            // remove(int) removes by position, so whatever entry sits at index 2 is dropped; the
            // list must hold at least three entries here.
            prayList.remove(2);
        }
    }

    // Loads View to be displayed while new list is loading (We will not use in this implementation)
    public RemoteViews getLoadingView() {
        // Null makes the host use its default loading view.
        return null;
    }

    public int getViewTypeCount() {
        // Every row is inflated from widget_list_item, so there is one view type.
        return 1;
    }

    public boolean hasStableIds() {
        return true;
    }

    /*
            * View item Id
            */
    public long getItemId(int position) {
        // Ids are positions, so the same position keeps the same id across rebuilds.
        return position;
    }
}
