/*
 * Checks the prayer-times screen and the calculation behind it. The screen test uses LocalNoon to
 * put Dhuhr thirty minutes ahead and reads the pager's pages. The calculation tests call
 * Prayers.getPrayerTimes directly for Makkah in the Asia/Riyadh zone, compare the decimal local
 * hours with clock strings, and check each method's Fajr and Isha against the Sun's altitude from
 * SunMoonPosition. Others cover the Ramadan Isha rule, dropping the Eid row, high latitudes, and
 * choosing the next prayer with its iqama window.
 */
package sa.edu.jaldanor.threetech.myprayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.PrayerTimeType;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.PrayerTimes;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.Prayers;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.SunMoonPosition;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {
    private static final double MAKKAH_LAT = 21.4225, MAKKAH_LON = 39.8262;
    /**
     * Read at construction, before any test changes the default zone, so tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void todaysPageShowsTheTimesCountdownsAndMovesOneDayPerPage() {
        LocalNoon.setZone();
        LocalNoon.storeCityWithPrayerIn(context, PrayerTimesHelper.PrayerTimeItem.DHR_ID, 30);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager2 pager = activity.findViewById(R.id.vpPager);
        // Page 200 is today: the pager opens there and each later page is one more day, so 201 is
        // tomorrow.
        assertEquals(200, pager.getCurrentItem());

        View today = page(pager, 200);
        RecyclerView list = today.findViewById(R.id.list);
        // Six rows are expected: the day's prayer list without the Eid entry.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Noon City", text(today, R.id.currentLocationText));
        assertTrue(text(today, R.id.nextPrayTimeText).startsWith("Dhuhr at "));
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date()), text(today, R.id.dateCurrentGeorgeianText));
        View fajr = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Fajr", text(fajr, R.id.prayNameTxt));
        assertEquals("past", text(fajr, R.id.donut_progress_text));
        View dhuhr = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Dhuhr", text(dhuhr, R.id.prayNameTxt));
        // The countdown may read 29, 30 or 31 minutes, since the city's longitude is found by a
        // few iterations and time passes before the page is drawn.
        assertTrue(text(dhuhr, R.id.donut_progress_text), text(dhuhr, R.id.donut_progress_text).matches("(29|30|31) min"));

        pager.setCurrentItem(201, false);
        ShadowLooper.idleMainLooper();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(tomorrow.getTime()),
                text(page(pager, 201), R.id.dateCurrentGeorgeianText));

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // Reselecting the prayer-times tab is expected to bring the pager back to today's page.
        nav.setSelectedItemId(R.id.nav_prayer_times);
        ShadowLooper.idleMainLooper();
        assertEquals(200, pager.getCurrentItem());
    }

    @Test
    public void ummAlQuraTimesForMakkahAndTheAsrRule() {
        // Prayers.getPrayerTimes takes no zone argument, so the default zone is set to Riyadh
        // before the local times are checked.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        PrayerTimes shafi = makkah(2024, 12, 21, PrayerTimeType.METHOD_ID_UMMALQURA, PrayerTimeType.ASER_ID_SHAFI);
        assertClock("05:32", shafi.Fajer);
        assertClock("06:54", shafi.Sunrise);
        assertClock("12:19", shafi.Zohar);
        assertClock("15:23", shafi.Aser);
        assertClock("17:44", shafi.Magreb);
        // Under Umm al-Qura, Isha is a fixed 1.5 hours after Maghrib rather than a Sun angle.
        assertEquals(1.5, shafi.Isha - shafi.Magreb, 1e-9);
        // Hanafi Asr comes 45 minutes later on the same day: 16:08 against 15:23.
        assertClock("16:08", makkah(2024, 12, 21, PrayerTimeType.METHOD_ID_UMMALQURA, PrayerTimeType.ASER_ID_HANAFI).Aser);
        // rise, transit and set of the Sun on the June solstice (the RiseSet slip gave hours off)
        PrayerTimes june = makkah(2024, 6, 21, PrayerTimeType.METHOD_ID_UMMALQURA, PrayerTimeType.ASER_ID_SHAFI);
        assertClock("05:39", june.Sunrise);
        assertClock("12:22", june.Zohar);
        assertClock("19:05", june.Magreb);
    }

    @Test
    public void everyMethodPutsFajrAndIshaAtItsOwnSunAngles() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        // Methods 0 to 6; at each method's Fajr the Sun is expected at minus its Fajr angle within
        // 0.4 degrees, and at Isha at minus its Isha angle, except under Umm al-Qura, whose Isha
        // is a fixed interval.
        for (int method = 0; method <= 6; method++) {
            PrayerTimeType type = PrayerTimeType.getPrayerTimeType(method);
            PrayerTimes times = makkah(2024, 12, 21, method, PrayerTimeType.ASER_ID_SHAFI);
            assertEquals("method " + method, -Math.toDegrees(type.FajarAngle), sunAltitudeAt(2024, 12, 21, times.Fajer), 0.4);
            if (method != PrayerTimeType.METHOD_ID_UMMALQURA) {
                assertEquals("method " + method, -Math.toDegrees(type.IshaAngle), sunAltitudeAt(2024, 12, 21, times.Isha), 0.4);
            }
        }
    }

    @Test
    public void ishaIsHalfAnHourLaterInRamadanUnderUmmAlQuraOnly() {
        Location makkah = location(MAKKAH_LAT, MAKKAH_LON);
        Calendar ramadan = Calendar.getInstance();
        ramadan.set(2024, Calendar.MARCH, 15);
        List<PrayerTimesHelper.PrayerTimeItem> times = new PrayerTimesHelper(context, ramadan, makkah).getPrayerTimes();
        // Index 6 is Isha and 5 Maghrib: with no method stored the Ramadan gap is 2.0 hours, the
        // 1.5 above plus half an hour; after storing method "1" it must fall below 1.8.
        assertEquals(2.0, times.get(6).prayerTime - times.get(5).prayerTime, 1e-9);
        setMethod("1");
        times = new PrayerTimesHelper(context, ramadan, makkah).getPrayerTimes();
        assertTrue(times.get(6).prayerTime - times.get(5).prayerTime < 1.8);
    }

    @Test
    public void eidIsKeptOnlyOnTheTwoEidDays() {
        Location makkah = location(MAKKAH_LAT, MAKKAH_LON);
        // Each row is year, month counted from 1, day, and the expected row count: 30 March and 6
        // June 2025 keep the Eid row at index 2, while 31 March and 5 June drop it.
        int[][] days = {{2025, 3, 30, 7}, {2025, 3, 31, 6}, {2025, 6, 6, 7}, {2025, 6, 5, 6}};
        for (int[] day : days) {
            Calendar date = Calendar.getInstance();
            date.set(day[0], day[1] - 1, day[2]);
            List<PrayerTimesHelper.PrayerTimeItem> times = new PrayerTimesHelper(context, date, makkah).getPrayerTimes();
            PrayerTimeFragment.removeEidTime(times, date);
            assertEquals(day[3], times.size());
            assertEquals(day[3] == 7, times.get(2).id == PrayerTimesHelper.PrayerTimeItem.EID_ID);
        }
    }

    @Test
    public void highLatitudeSummerFollowsTheRabitaLatitudeInsteadOfNaN() {
        // Latitude 60 degrees at the June solstice; the loop expects all six times defined and
        // strictly rising, and a NaN anywhere also fails the < check, since every comparison with
        // NaN is false.
        PrayerTimes times = Prayers.getPrayerTimes(2024, 6, 21, Math.toRadians(60), Math.toRadians(-10),
                PrayerTimeType.getPrayerTimeType(PrayerTimeType.METHOD_ID_MUSLIM_WORLD_LEAGUE));
        double[] order = {times.Fajer, times.Sunrise, times.Zohar, times.Aser, times.Magreb, times.Isha};
        for (int i = 1; i < order.length; i++) {
            assertFalse(Double.isNaN(order[i - 1]));
            assertTrue(order[i - 1] < order[i]);
        }
    }

    @Test
    public void nextPrayerAndItsIqamaWindow() {
        LocalNoon.setZone();
        // A city at the zone's own longitude, so that its times fall inside the day at any hour.
        Location location = location(MAKKAH_LAT, TimeZone.getDefault().getRawOffset() / 3_600_000.0 * 15);
        List<PrayerTimesHelper.PrayerTimeItem> times = new PrayerTimesHelper(context, Calendar.getInstance(), location).getPrayerTimes();
        PrayerTimesHelper.PrayerTimeItem dhuhr = times.get(3);
        Calendar at = dhuhr.getPrayerTimeCal();
        at.add(Calendar.MINUTE, -1);
        // A minute before Dhuhr it is next; a minute after, Asr is next, but Dhuhr still counts
        // while its iqama is pending; past its iqama plus eleven minutes Asr takes over, and
        // eleven minutes after Isha's iqama there is no next prayer.
        assertEquals(dhuhr, PrayerTimesHelper.getNextPrayer(at, times));
        at.add(Calendar.MINUTE, 2);
        assertEquals(times.get(4), PrayerTimesHelper.getNextPrayer(at, times));
        assertEquals(dhuhr, PrayerTimesHelper.getNextPrayerConsideringIqama(at, times));
        at.add(Calendar.MINUTE, dhuhr.getIqamaTime() + 10);
        assertEquals(times.get(4), PrayerTimesHelper.getNextPrayerConsideringIqama(at, times));
        at.setTimeInMillis(times.get(6).getIqamaTimeCal().getTimeInMillis() + 11 * 60_000L);
        assertNull(PrayerTimesHelper.getNextPrayerConsideringIqama(at, times));
    }

    private void setMethod(String method) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prayer_method", method).commit();
    }

    private static PrayerTimes makkah(int year, int month, int day, int method, int aser) {
        // Latitude and longitude go in as radians, with Makkah's longitude negated for this call.
        return Prayers.getPrayerTimes(year, month, day, Math.toRadians(MAKKAH_LAT), -Math.toRadians(MAKKAH_LON),
                PrayerTimeType.getPrayerTimeType(method, aser));
    }

    private static double sunAltitudeAt(int year, int month, int day, double localHours) {
        Calendar at = Calendar.getInstance();
        at.clear();
        at.set(year, month - 1, day);
        // Local midnight of the date in the default zone plus the hours as milliseconds; 5.5 hours
        // adds 19,800,000 ms, giving 05:30.
        at.setTimeInMillis(at.getTimeInMillis() + Math.round(localHours * 3_600_000));
        return SunMoonPosition.getSunAltitudeInDegrees(at.getTime(), MAKKAH_LAT, MAKKAH_LON);
    }

    private static void assertClock(String expected, double hours) {
        String[] hm = expected.split(":");
        // The clock string becomes minutes, so "05:32" gives 332, compared with hours times 60
        // within two minutes.
        assertEquals(expected, Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]), hours * 60, 2);
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static View page(ViewPager2 pager, int position) {
        // ViewPager2's first child is its internal RecyclerView; the page must already be bound
        // and laid out for its view holder to be found.
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
