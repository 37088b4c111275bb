package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

import com.ibm.icu.util.PersianCalendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

/**
 * Converts Gregorian dates (1-based months) to the Umm al-Qura Hijri calendar and to the solar
 * Hijri calendar, and gives the seasons of a solar Hijri day.
 */
public class UDate {

    /**
     * Start of each star season (the 28 lunar mansions, 13 days each) as the day of the solar Hijri
     * year, 1 Hamal being day 1; the last season runs to the year's end.
     */
    private static final int[] STAR_SEASON_STARTS = {
            1, 14, 27, 40, 53, 66, 79, 92, 105, 118, 131, 144, 157, 170,
            183, 196, 209, 222, 235, 248, 261, 274, 287, 300, 313, 326, 339, 352};

    /**
     * Start of each farmers' season of the Arabian Peninsula, as the day of the solar Hijri year:
     * Al-Dhira'ain, Al-Sarayat, Al-Kanna, Al-Jawza, Suhail, Al-Wasm, Al-Murabba'aniya, Al-Shabt,
     * Al-Aqarib, Al-Hamimain.
     */
    private static final int[] FARMER_SEASON_STARTS = {1, 14, 79, 118, 157, 209, 261, 300, 326, 352};

    /**
     * Gregorian to Umm al-Qura Hijri; java.time's HijrahDate is that calendar.
     */
    public static CustomDate G2HA(int year, int month, int day) {
        HijrahDate hijri = HijrahDate.from(LocalDate.of(year, month, day));
        return new CustomDate(hijri.get(ChronoField.YEAR), hijri.get(ChronoField.MONTH_OF_YEAR),
                hijri.get(ChronoField.DAY_OF_MONTH));
    }

    /**
     * Gregorian to solar Hijri: months Hamal to Hoot, 1 Hamal at the March equinox, years counted
     * from the Hijra. It is the Persian calendar under the zodiac month names.
     */
    public static CustomDate G2S(int year, int month, int day) {
        PersianCalendar solar = new PersianCalendar(TimeZone.GMT_ZONE, ULocale.ROOT);
        solar.setTimeInMillis(LocalDate.of(year, month, day).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        return new CustomDate(solar.get(PersianCalendar.EXTENDED_YEAR), solar.get(PersianCalendar.MONTH) + 1,
                solar.get(PersianCalendar.DAY_OF_MONTH));
    }

    /**
     * The seasons of a solar Hijri day (1-based month and day).
     */
    public static Seasons Seasonf(int solarMonth, int solarDay) {
        // Hamal to Sunbula have 31 days, the others 30 (Hoot 29 or 30).
        int dayOfYear = (solarMonth <= 7 ? (solarMonth - 1) * 31 : 186 + (solarMonth - 7) * 30) + solarDay;
        Seasons seasons = new Seasons();
        seasons.StarSeason = seasonOf(STAR_SEASON_STARTS, dayOfYear);
        seasons.StarSeasonDay = dayOfYear - STAR_SEASON_STARTS[seasons.StarSeason - 1] + 1;
        seasons.FarmerSeason = seasonOf(FARMER_SEASON_STARTS, dayOfYear);
        seasons.FarmerSeasonDay = dayOfYear - FARMER_SEASON_STARTS[seasons.FarmerSeason - 1] + 1;
        return seasons;
    }

    private static int seasonOf(int[] starts, int dayOfYear) {
        int season = 1;
        while (season < starts.length && starts[season] <= dayOfYear) {
            season++;
        }
        return season;
    }
}
