package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

import org.shredzone.commons.suncalc.MoonPosition;
import org.shredzone.commons.suncalc.SunPosition;

import java.util.Date;

/**
 * Azimuth (degrees clockwise from north) and altitude (degrees above the horizon) of the Sun and
 * the Moon seen from a place at a time, from commons-suncalc.
 */
public class SunMoonPosition {

    public static double getSunPositionInDegrees(Date date, double latitude, double longitude) {
        return SunPosition.compute().on(date).at(latitude, longitude).execute().getAzimuth();
    }

    public static double getMoonPositionInDegrees(Date date, double latitude, double longitude) {
        return MoonPosition.compute().on(date).at(latitude, longitude).execute().getAzimuth();
    }

    public static double getSunAltitudeInDegrees(Date date, double latitude, double longitude) {
        return SunPosition.compute().on(date).at(latitude, longitude).execute().getAltitude();
    }

    public static double getMoonAltitudeInDegrees(Date date, double latitude, double longitude) {
        return MoonPosition.compute().on(date).at(latitude, longitude).execute().getAltitude();
    }
}
