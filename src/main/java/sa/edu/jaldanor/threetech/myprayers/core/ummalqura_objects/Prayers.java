package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

/**
 * Works out one day's prayer times, in local hours, from the Sun's rise, transit, set and
 * declination given by Core.SunParam. The prayers from Dhuhr on get the method's safety margin, so
 * that they never come before their time. Latitude and longitude are in radians, the longitude with
 * inverted sign (east negative), as SunParam takes them.
 */
public class Prayers {

    public static PrayerTimes getPrayerTimes(int year, int month, int day, double latitude, double longitude,
                                             PrayerTimeType type) {
        // SunParam takes the time zone with inverted sign and then answers in local hours.
        PlanetParams sun = Core.SunParam(year, month, day, longitude, latitude, -type.TimeZone);
        double decl = sun.Eqatorial.Decl;
        PrayerTimes times = new PrayerTimes();

        times.Fajer = sun.Transit - twilightHourAngle(latitude, decl, type.FajarAngle, type);
        times.Sunrise = sun.Rise - horizonDipHours(type.HeightDiffEast, latitude, decl);
        times.Eid = sun.Transit - hourAngle(latitude, decl, type.EidAngle) + type.SafetyTime;
        times.Zohar = sun.Transit + type.SafetyTime;

        // The shadow of a stick equals its length (Shafi) or twice it (Hanafi) plus its noon shadow.
        double shadowFactor = type.Aser == PrayerTimeType.ASER_ID_HANAFI ? 2 : 1;
        double aserAltitude = Math.atan(1 / (shadowFactor + Math.tan(Math.abs(latitude - decl))));
        times.Aser = sun.Transit + hourAngle(latitude, decl, aserAltitude) + type.SafetyTime;

        times.Magreb = sun.Set + horizonDipHours(type.HeightDiffWest, latitude, decl) + type.SafetyTime;
        if (type.IshaFixedSunset != 0) {
            times.Isha = times.Magreb + type.IshaFixedSunset;
        } else {
            times.Isha = sun.Transit + twilightHourAngle(latitude, decl, type.IshaAngle, type) + type.SafetyTime;
        }
        return times;
    }

    /**
     * Hours between transit and the Sun's reaching the given altitude (radians); NaN when it never
     * does that day.
     */
    private static double hourAngle(double latitude, double decl, double altitude) {
        double cosH = (Math.sin(altitude) - Math.sin(latitude) * Math.sin(decl)) / (Math.cos(latitude) * Math.cos(decl));
        return Math.acos(cosH) * CoreVars.RToH;
    }

    /**
     * Hour angle of the Sun at the given depression below the horizon; where it never gets that low,
     * as at high latitudes in summer, the hour angle at the Rabita latitude is used instead.
     */
    private static double twilightHourAngle(double latitude, double decl, double depression, PrayerTimeType type) {
        double hours = hourAngle(latitude, decl, -depression);
        if (Double.isNaN(hours)) {
            hours = hourAngle(Math.copySign(type.RabitaSuggestedAngle, latitude), decl, -depression);
        }
        return hours;
    }

    /**
     * How much earlier the Sun rises (or later it sets) seen from the given height in metres above
     * the horizon on that side.
     */
    private static double horizonDipHours(double height, double latitude, double decl) {
        if (height <= 0) {
            return 0;
        }
        double dip = Math.acos(CoreVars.EarthRadius / (CoreVars.EarthRadius + height / 1000.0));
        return hourAngle(latitude, decl, CoreVars.h0Sun - dip) - hourAngle(latitude, decl, CoreVars.h0Sun);
    }
}
