package sa.edu.jaldanor.threetech.myprayers;

import android.content.Context;
import android.location.Location;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;

/**
 * The tests cannot set the JVM's clock, so they move the device's time zone and the city instead:
 * the zone makes it 12:00 local time now, and the city's longitude puts a prayer a given number of
 * minutes from now.
 */
final class LocalNoon {
    static final double LATITUDE = 21.4225;

    private LocalNoon() {
    }

    static void setZone() {
        long msOfDay = System.currentTimeMillis() % 86_400_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) (43_200_000L - msOfDay), "LocalNoon"));
    }

    /**
     * Stores, as the app does, a city at LATITUDE whose prayer with the given id is the given
     * number of minutes from now (negative: ago), and turns "use current location" off.
     */
    static City storeCityWithPrayerIn(Context context, int prayerId, double minutes) {
        double longitude = TimeZone.getDefault().getRawOffset() / 3_600_000.0 * 15;
        for (int i = 0; i < 4; i++) {
            Location location = new Location("");
            location.setLatitude(LATITUDE);
            location.setLongitude(longitude);
            PrayerTimesHelper.PrayerTimeItem item = new PrayerTimesHelper(context, Calendar.getInstance(), location)
                    .getPrayerTimes().get(prayerId);
            double away = (item.prayerTime - hoursNow()) * 60;
            longitude += (away - minutes) / 4;
        }
        City city = new City(LATITUDE, longitude);
        city.setCityName("Noon City");
        PreferencesHelper.setUseCurrentLocation(context, false);
        PreferencesHelper.setLastUsedCity(context, city);
        return city;
    }

    static double hoursNow() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0 + now.get(Calendar.SECOND) / 3600.0;
    }
}
