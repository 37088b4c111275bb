/*
 * Works out one day's prayer times for a location and wraps each one as an item that turns
 * fractional hours into calendars, labels and iqama end times. The constructor stores the date and
 * location and calculates at once. It passes the coordinates in radians with the longitude
 * negated, and in Hijri month 9 under method 0 it moves Isha half an hour later, since times are
 * in hours. PrayerTimeItem is an inner class, so every item builds its calendar from the helper's
 * date. The static lookups scan any item list for the next prayer, with or without a grace period
 * after iqama.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CoreVars;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.PrayerTimeType;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.PrayerTimes;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.Prayers;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

public class PrayerTimesHelper {

	private Calendar date;
	private Location location;
	/**
	 * Filled once by the constructor. getPrayerTimes returns this same list, not a copy.
	 */
	private List<PrayerTimeItem> ITEMS = new ArrayList<PrayerTimeItem>();

	public PrayerTimesHelper(Context context, Calendar date, Location location) {
		this.date = date;
		this.location = location;
		// calculate prayer times
		calculatePrayerTimes(context);
	}

	private void calculatePrayerTimes(Context context) {
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		// coordinates in radians, longitude with inverted sign
		PrayerTimes prayerTimes =
				Prayers.getPrayerTimes(year,
									   month,
									   day,
									   location.getLatitude() * CoreVars.DToR,
									   -(location.getLongitude() * CoreVars.DToR),
									   PrayerTimeType.getPrayerTimeType(PreferencesHelper.getPrayerTimeMethod(context),
																		PreferencesHelper.getAserPrayerTimeMethod(context)));
		/*
		 * In Ramadan (Hijri month 9), with the Umm al-Qura method,
		 * Isha is 30 minutes later
		 */
		if (UDate.G2HA(year, month, day).Month == 9 &&
			PreferencesHelper.getPrayerTimeMethod(context) == 0) {
			// add 30 minutes to prayer time
			prayerTimes.Isha = prayerTimes.Isha + 0.5d;
		}

		// convert the prayer times to prayerItems
		ITEMS.add(new PrayerTimeItem(PrayerTimeItem.FAJR_ID, prayerTimes.Fajer, context));
		// Items are added in the order of the ID constants, and the adapter shows them in list
		// order.
		ITEMS.add(new PrayerTimeItem(PrayerTimeItem.SHROK_ID, prayerTimes.Sunrise, context));
		ITEMS.add(new PrayerTimeItem(PrayerTimeItem.EID_ID, prayerTimes.Eid, context));
		ITEMS.add(new PrayerTimeItem(PrayerTimeItem.DHR_ID, prayerTimes.Zohar, context));
		ITEMS.add(new PrayerTimeItem(PrayerTimeItem.ASR_ID, prayerTimes.Aser, context));
		ITEMS.add(new PrayerTimeItem(PrayerTimeItem.MGRB_ID, prayerTimes.Magreb, context));
		ITEMS.add(new PrayerTimeItem(PrayerTimeItem.ISHA_ID, prayerTimes.Isha, context));

	}

	public List<PrayerTimeItem> getPrayerTimes() {
		return ITEMS;
	}

	/**
	 * Returns the earliest item strictly after timeNow, whatever the list order, or null when
	 * every time has passed, for example after Isha. Sunrise and Eid count as candidates too.
	 */
	public static PrayerTimeItem getNextPrayer(Calendar timeNow, List<PrayerTimeItem> prayerTimes) {
		PrayerTimeItem nextPrayerTime = null;
		for (PrayerTimeItem prayerTimeItem : prayerTimes) {
			// get the closest prayer time after current time
			if (prayerTimeItem.getPrayerTimeCal().after(timeNow)) {
				// the closest prayer time
				if (nextPrayerTime == null) {
					nextPrayerTime = prayerTimeItem;
				}
				// in any other time
				else {
					// compare with the old closest time, to get the closer
					if (prayerTimeItem.getPrayerTimeCal().before(nextPrayerTime.getPrayerTimeCal())) {
						nextPrayerTime = prayerTimeItem;
					}
				}
			}
		}
		return nextPrayerTime;
	}

	public static PrayerTimeItem getNextPrayerConsideringIqama(Calendar timeNow, List<PrayerTimeItem> prayerTimes) {
		PrayerTimeItem nextPrayerTime = null;
		for (PrayerTimeItem prayerTimeItem : prayerTimes) {
			// get the closest prayer time after current time, or whose iqama ended less than 10 minutes ago
			Calendar iqamaPlusMinTime = Calendar.getInstance();
			// Keeps an item eligible until 10 minutes (600000 ms) after its iqama ends. For Dhuhr
			// at 12:00 with 20 minutes of iqama, it stays eligible until 12:30. Among eligible
			// items, the earliest prayer time wins.
			iqamaPlusMinTime.setTimeInMillis(prayerTimeItem.getIqamaTimeCal().getTimeInMillis() + 600000L);
			if (prayerTimeItem.getPrayerTimeCal().after(timeNow) || iqamaPlusMinTime.after(timeNow)) {
				// the closest prayer time
				if (nextPrayerTime == null) {
					nextPrayerTime = prayerTimeItem;
				}
				// in any other time
				else {
					// compare with the old closest time, to get the closer
					if (prayerTimeItem.getPrayerTimeCal().before(nextPrayerTime.getPrayerTimeCal())) {
						nextPrayerTime = prayerTimeItem;
					}
				}
			}
		}
		return nextPrayerTime;
	}

	/**
	 * Inner, not static, because getPrayerTimeCal reads the enclosing helper's date.
	 */
	public class PrayerTimeItem {

		public final static int FAJR_ID = 0;
		public final static int SHROK_ID = 1;
		public final static int EID_ID = 2;
		public final static int DHR_ID = 3;
		public final static int ASR_ID = 4;
		public final static int MGRB_ID = 5;
		public final static int ISHA_ID = 6;

		public final int id;
		public final double prayerTime;
		public int iqamaTime;

		/**
		 * The iqama minutes are read from default SharedPreferences once, at construction, with
		 * per-prayer defaults. Sunrise, Eid and any other id get 0. Later preference changes take
		 * effect only for newly built items.
		 */
		public PrayerTimeItem(int id, double prayerTime, Context context) {
			this.id = id;
			this.prayerTime = prayerTime;
			SharedPreferences defaultPreferenceManger = PreferenceManager.getDefaultSharedPreferences(context);
			switch (id) {
				case FAJR_ID:
					iqamaTime = defaultPreferenceManger.getInt("fajr_iqama_time", 25);
					break;
				case DHR_ID:
					iqamaTime = defaultPreferenceManger.getInt("dhr_iqama_time", 20);
					break;
				case ASR_ID:
					iqamaTime = defaultPreferenceManger.getInt("asr_iqama_time", 20);
					break;
				case MGRB_ID:
					iqamaTime = defaultPreferenceManger.getInt("mgrb_iqama_time", 10);
					break;
				case ISHA_ID:
					iqamaTime = defaultPreferenceManger.getInt("isha_iqama_time", 20);
					break;
				default:
					iqamaTime = 0;
					break;
			}
		}

		public String getPrayerName(Context context) {
			switch (id) {
				case FAJR_ID:
					return context.getResources().getString(R.string.fajr_name);
				case SHROK_ID:
					return context.getResources().getString(R.string.shrok_name);
				case EID_ID:
					return context.getResources().getString(R.string.eid_name);
				case DHR_ID:
					return context.getResources().getString(R.string.dhr_name);
				case ASR_ID:
					return context.getResources().getString(R.string.asr_name);
				case MGRB_ID:
					return context.getResources().getString(R.string.mgrb_name);
				case ISHA_ID:
					return context.getResources().getString(R.string.isha_name);
				default:
					return "";
			}
		}

		public String getPrayerTime() {
			// A zero-padded 12-hour clock in the default locale.
			SimpleDateFormat df_time = new SimpleDateFormat("hh:mm a");
			return df_time.format(getPrayerTimeCal().getTime());
		}

		/**
		 * Builds a new Calendar on each call, so callers may change the result freely. The
		 * fractional hours are split and any seconds dropped: 12.75 gives 12:45, and 12.999 gives
		 * 12:59.
		 */
		public Calendar getPrayerTimeCal() {
			Calendar prayTimeCal = Calendar.getInstance();
			prayTimeCal.setTime(date.getTime());
			int hours = (int) prayerTime;
			int min = (int) ((prayerTime - hours) * 60.0d);
			if (min == 60) {
				hours++;
				min = 0;
			}
			// A negative fraction gives a negative minute count, which is made positive: -0.25
			// gives hour 0, minute 15.
			if (min < 0) min = -min;
			prayTimeCal.set(Calendar.HOUR_OF_DAY, hours);
			prayTimeCal.set(Calendar.MINUTE, min);
			prayTimeCal.set(Calendar.SECOND, 0);
			prayTimeCal.set(Calendar.MILLISECOND, 0);
			return prayTimeCal;
		}

		public Calendar getIqamaTimeCal() {
			// getPrayerTimeCal returns a new instance, so adding the minutes here leaves no shared
			// state changed.
			Calendar iqamaTimeCal = getPrayerTimeCal();
			// add iqama time in minutes to the prayer time = total time of iqama
			iqamaTimeCal.add(Calendar.MINUTE, getIqamaTime());
			return iqamaTimeCal;
		}

		public int getIqamaTime() {
			return iqamaTime;
		}

		@Override
		public String toString() {
			return this.getPrayerTime();
		}
	}
}
