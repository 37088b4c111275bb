/*
 * Robolectric tests of the calendar: the calendar tab's month heading and Hijri day cells, and the
 * day page that a tapped cell opens, with its dates and six prayer times. They also check a day
 * page's solar Hijri date and seasons in English and then in Arabic, and UDate's conversions and
 * season counts on both sides of their boundaries. Results are read back through small helpers
 * that find TextViews by id or by exact text.
 */
package sa.edu.jaldanor.threetech.myprayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.TimeZone;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.Seasons;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Captured when the test object is made, so tearDown can put back the JVM default zone that a
     * test changes; without it, later tests would run in the changed zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void calendarTabShowsHijriMonthsAndTappingADayOpensItsPrayerTimes() {
        // Set before the activity is built, since the expected prayer times below are local clock
        // times for this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_calendar);
        // Lets the tab switch's queued work run before the calendar view is looked up.
        ShadowLooper.idleMainLooper();
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        // CalendarDay here takes a 0-based month: 11 is the month that the heading below names.
        calendar.setCurrentDate(CalendarDay.from(2024, 11, 1));
        ShadowLooper.idleMainLooper();

        // The heading has two lines, the Gregorian month and year, then the first and last Hijri
        // months the shown month overlaps.
        assertTrue(findText(calendar, "December 2024\nJumada al-Ula 1446 - Jumada al-Akhirah 1446") != null);
        assertNotNull(findText(calendar, "2\nJumada al-Akhirah"));
        assertNotNull(findText(calendar, "Sunday"));
        // A day cell shows the Gregorian day over the Hijri day, with a newline between them;
        // findText returns null and this call throws if no cell has that exact text.
        findText(calendar, "21\n20").performClick();
        ShadowLooper.idleMainLooper();

        // Under Robolectric the click only records the intent, so the day page is then built from
        // that same intent and gets the chosen date from its extras.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedDayPrayerTimesActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<SelectedDayPrayerTimesActivity> day = Robolectric.buildActivity(SelectedDayPrayerTimesActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
        View page = day.get().findViewById(R.id.mainContent);
        assertEquals("21 December 2024", text(page, R.id.dateCurrentGeorgeianText));
        assertEquals("Saturday 20 Jumada al-Akhirah 1446", text(page, R.id.dateCurrentHijriText));
        RecyclerView list = page.findViewById(R.id.list);
        // Rows must come in this order, each as the name and the time joined by a space; each
        // position must already be laid out, or findViewHolderForAdapterPosition returns null and
        // the loop throws.
        String[] expected = {"Fajr 05:32 AM", "Sunrise 06:54 AM", "Dhuhr 12:19 PM", "Asr 03:23 PM", "Maghrib 05:44 PM", "Isha 07:14 PM"};
        for (int i = 0; i < expected.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i], text(row, R.id.prayNameTxt) + " " + text(row, R.id.prayTimeTxt));
        }
        // Even a null menu item must make the page finish, as the next assertion checks.
        day.get().onOptionsItemSelected(null);
        assertTrue(day.get().isFinishing());
    }

    @Test
    public void aDaysPageShowsTheSolarHijriDateAndSeasonsInTheChosenLanguage() {
        // page returns four texts in order: the Hijri date, the solar Hijri date, the star season
        // and the farmers' season.
        String[] english = page(2024, 3, 20);
        assertEquals("Wednesday 10 Ramadan 1445", english[0]);
        assertEquals("1 Hamal 1403", english[1]);
        assertEquals("1 Sa'd al-Akhbiya", english[2]);
        assertEquals("1 Al-Dhira'ain", english[3]);

        Context context = RuntimeEnvironment.getApplication();
        // commit writes the value before the next page is built, where apply might not; "1" picks
        // Arabic, as the assertions after it show.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("display_language", "1").commit();
        String[] arabic = page(2024, 3, 20);
        assertTrue(arabic[0], arabic[0].startsWith("الأربعاء") && arabic[0].contains("رمضان"));
        assertTrue(arabic[1].contains("الحمل"));
        assertTrue(arabic[2].endsWith("سعد الأخبية"));
        assertTrue(arabic[3].endsWith("الذراعين"));
    }

    @Test
    public void hijriConversionAtMonthAndYearBoundaries() {
        // Each pair sits on the two sides of a month or year change, so a conversion that is one
        // day off shows up as a wrong month or year, not only as a wrong day.
        assertDate(1445, 9, 1, UDate.G2HA(2024, 3, 11));
        assertDate(1445, 8, 29, UDate.G2HA(2024, 3, 10));
        assertDate(1446, 10, 1, UDate.G2HA(2025, 3, 30));
        assertDate(1446, 1, 1, UDate.G2HA(2024, 7, 7));
        assertDate(1445, 12, 30, UDate.G2HA(2024, 7, 6));
        // G2S must give month 1, day 1 on the equinox and give the day before as the last day of
        // the previous year; the month 6, day 31 case checks where Seasonf's 31-day months end.
        assertDate(1403, 1, 1, UDate.G2S(2024, 3, 20));
        assertDate(1402, 12, 29, UDate.G2S(2024, 3, 19));
        assertDate(1403, 12, 30, UDate.G2S(2025, 3, 20));
        assertDate(1403, 7, 1, UDate.G2S(2024, 9, 22));
        assertDate(1403, 6, 31, UDate.G2S(2024, 9, 21));
    }

    @Test
    public void seasonsChangeOnTheirStartDatesAndCountFromOne() {
        assertSeasons(1, 1, 1, 1, UDate.Seasonf(1, 1));
        assertSeasons(1, 13, 1, 13, UDate.Seasonf(1, 13));
        assertSeasons(2, 1, 2, 1, UDate.Seasonf(1, 14));
        // Seasonf(3, 17) gives dayOfYear 2*31+17 = 79, the start of star season 7 and farmers'
        // season 3, so both day counts are 1; Seasonf(12, 29) gives 186+5*30+29 = 365, past the
        // last start 352, so the seasons are 28 and 10 and the day is 365-352+1 = 14.
        assertSeasons(7, 1, 3, 1, UDate.Seasonf(3, 17));
        assertSeasons(13, 2, 5, 2, UDate.Seasonf(6, 3));
        assertSeasons(28, 14, 10, 14, UDate.Seasonf(12, 29));
    }

    /**
     * Builds the day page straight from an intent with the three date extras, month 1-based here,
     * without going through the calendar.
     */
    private static String[] page(int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectedDayPrayerTimesActivity.class)
                .putExtra(SelectedDayPrayerTimesActivity.EXTRA_YEAR, year)
                .putExtra(SelectedDayPrayerTimesActivity.EXTRA_MONTH, month)
                .putExtra(SelectedDayPrayerTimesActivity.EXTRA_DAY, day);
        SelectedDayPrayerTimesActivity activity = Robolectric.buildActivity(SelectedDayPrayerTimesActivity.class, intent).setup().get();
        View page = activity.findViewById(R.id.mainContent);
        return new String[]{text(page, R.id.dateCurrentHijriText), text(page, R.id.dateCurrentSolarHijriText),
                text(page, R.id.starText), text(page, R.id.farmerText)};
    }

    /**
     * Compares the date as one "year/month/day" string, so a failure message shows all three parts
     * at once.
     */
    private static void assertDate(int year, int month, int day, CustomDate date) {
        assertEquals(year + "/" + month + "/" + day, date.Year + "/" + date.Month + "/" + date.Day);
    }

    private static void assertSeasons(int star, int starDay, int farmer, int farmerDay, Seasons seasons) {
        assertEquals(star + "/" + starDay + " " + farmer + "/" + farmerDay,
                seasons.StarSeason + "/" + seasons.StarSeasonDay + " " + seasons.FarmerSeason + "/" + seasons.FarmerSeasonDay);
    }

    private static TextView findText(View view, String text) {
        // Searches depth first and returns the first TextView whose whole text equals the string,
        // or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Throws if the id is not found under parent or its view is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
