/*
 * Holds the parameters of a prayer-time calculation, with angles in radians and the time zone in
 * hours. Seven static factories each build a fresh preset. The presets differ only in FajarAngle,
 * IshaAngle and IshaFixedSunset, and each reads the default Calendar time zone when it runs.
 * getPrayerTimeType maps an id constant to its factory and falls back to the Umm al-Qura preset
 * for unknown ids. Its two-argument overload then overwrites Aser on the returned object.
 */
package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

import java.util.Calendar;

public class PrayerTimeType {

    /**
     * Set to 0.016388 by every preset factory; nothing in this class changes it.
     */
    public double SafetyTime;
    /**
     * HeightDiffEast and HeightDiffWest start at 0 in every preset, so any non-zero value must be
     * assigned by the caller after construction.
     */
    public double HeightDiffEast;
    public double HeightDiffWest;
    /**
     * in radian
     */
    public double FajarAngle;
    /**
     * Also in radians; it is 0 in the Umm al-Qura preset, which gives IshaFixedSunset a non-zero
     * value instead.
     */
    public double IshaAngle;
    /**
     * Hours from UTC, filled in by the factories from the default time zone's raw offset.
     */
    public double TimeZone;
    /**
     * Holds one of the ASER_ID_ constants as a double; the factories set 1, and only the
     * two-argument getPrayerTimeType changes it.
     */
    public double Aser;
    /**
     * the sun angle used to suggest rabita time
     */
    public double RabitaSuggestedAngle;
    /**
     * It is 1.5 in the Umm al-Qura preset and 0 in every other preset.
     */
    public double IshaFixedSunset;
    /**
     * In radians; it is 4 degrees 12 minutes (4.2 degrees, about 0.0733) in every preset.
     */
    public double EidAngle;

    /**
     * Builds a new object on each call, so a caller that changes its fields never affects another
     * returned instance.
     */
    public static PrayerTimeType DefaultUmmulQuraTimeType() {
        PrayerTimeType prayerTimeType = new PrayerTimeType();
        prayerTimeType.SafetyTime = 0.016388;
        prayerTimeType.HeightDiffEast = 0;
        prayerTimeType.HeightDiffWest = 0;
        // 18.5 degrees converted to radians: 18.5 * π / 180 ≈ 0.3229.
        prayerTimeType.FajarAngle = Math.PI * 18.5 / 180;
        prayerTimeType.IshaAngle = 0;
        // Dividing milliseconds by 360000 and then by 10 gives hours: a raw offset of 10,800,000
        // ms (UTC+3) becomes 30, then 3.0. The raw offset ignores daylight saving.
        prayerTimeType.TimeZone = Calendar.getInstance().getTimeZone().getRawOffset() / (double) 360000 / 10;
        // The literal 1 equals ASER_ID_SHAFI, declared further down.
        prayerTimeType.Aser = 1; // Shafie
        // π / 4 radians is 45 degrees.
        prayerTimeType.RabitaSuggestedAngle = Math.PI / 4;
        prayerTimeType.IshaFixedSunset = 1.5;
        // 12 / 60.0 forces floating-point division; 12 / 60 would be the integer 0 and drop the 12
        // minutes.
        prayerTimeType.EidAngle = Math.PI * (4 + 12 / 60.0) / 180;
        return prayerTimeType;
    }

    /**
     * Differs from the Umm al-Qura preset only in FajarAngle (18°), IshaAngle (17°) and
     * IshaFixedSunset (0); the presets below follow the same pattern.
     */
    public static PrayerTimeType DefaultMuslimWorldLeagueTimeType() {
        PrayerTimeType prayerTimeType = new PrayerTimeType();
        prayerTimeType.SafetyTime = 0.016388;
        prayerTimeType.HeightDiffEast = 0;
        prayerTimeType.HeightDiffWest = 0;
        prayerTimeType.FajarAngle = Math.PI * 18 / 180;
        prayerTimeType.IshaAngle = Math.PI * 17 / 180;
        prayerTimeType.TimeZone = Calendar.getInstance().getTimeZone().getRawOffset() / (double) 360000 / 10;
        prayerTimeType.Aser = 1; // Shafie
        prayerTimeType.RabitaSuggestedAngle = Math.PI / 4;
        prayerTimeType.IshaFixedSunset = 0;
        prayerTimeType.EidAngle = Math.PI * (4 + 12 / 60.0) / 180;
        return prayerTimeType;
    }

    public static PrayerTimeType DefaultEgyptianGeneralTimeType() {
        PrayerTimeType prayerTimeType = new PrayerTimeType();
        prayerTimeType.SafetyTime = 0.016388;
        prayerTimeType.HeightDiffEast = 0;
        prayerTimeType.HeightDiffWest = 0;
        prayerTimeType.FajarAngle = Math.PI * 19.5 / 180;
        prayerTimeType.IshaAngle = Math.PI * 17.5 / 180;
        prayerTimeType.TimeZone = Calendar.getInstance().getTimeZone().getRawOffset() / (double) 360000 / 10;
        prayerTimeType.Aser = 1; // Shafie
        prayerTimeType.RabitaSuggestedAngle = Math.PI / 4;
        prayerTimeType.IshaFixedSunset = 0;
        prayerTimeType.EidAngle = Math.PI * (4 + 12 / 60.0) / 180;
        return prayerTimeType;
    }

    public static PrayerTimeType DefaultUniversityOfIslamicSciencesTimeType() {
        PrayerTimeType prayerTimeType = new PrayerTimeType();
        prayerTimeType.SafetyTime = 0.016388;
        prayerTimeType.HeightDiffEast = 0;
        prayerTimeType.HeightDiffWest = 0;
        prayerTimeType.FajarAngle = Math.PI * 18 / 180;
        prayerTimeType.IshaAngle = Math.PI * 18 / 180;
        prayerTimeType.TimeZone = Calendar.getInstance().getTimeZone().getRawOffset() / (double) 360000 / 10;
        prayerTimeType.Aser = 1; // Shafie
        prayerTimeType.RabitaSuggestedAngle = Math.PI / 4;
        prayerTimeType.IshaFixedSunset = 0;
        prayerTimeType.EidAngle = Math.PI * (4 + 12 / 60.0) / 180;
        return prayerTimeType;
    }

    public static PrayerTimeType DefaultIslamicSocietyOfNorthAmericaTimeType() {
        PrayerTimeType prayerTimeType = new PrayerTimeType();
        prayerTimeType.SafetyTime = 0.016388;
        prayerTimeType.HeightDiffEast = 0;
        prayerTimeType.HeightDiffWest = 0;
        prayerTimeType.FajarAngle = Math.PI * 15 / 180;
        prayerTimeType.IshaAngle = Math.PI * 15 / 180;
        prayerTimeType.TimeZone = Calendar.getInstance().getTimeZone().getRawOffset() / (double) 360000 / 10;
        prayerTimeType.Aser = 1; // Shafie
        prayerTimeType.RabitaSuggestedAngle = Math.PI / 4;
        prayerTimeType.IshaFixedSunset = 0;
        prayerTimeType.EidAngle = Math.PI * (4 + 12 / 60.0) / 180;
        return prayerTimeType;
    }

    public static PrayerTimeType DefaultUnionOfIslamicOrganaizationsTimeType() {
        PrayerTimeType prayerTimeType = new PrayerTimeType();
        prayerTimeType.SafetyTime = 0.016388;
        prayerTimeType.HeightDiffEast = 0;
        prayerTimeType.HeightDiffWest = 0;
        // At 12 degrees, this is the smallest FajarAngle among the presets.
        prayerTimeType.FajarAngle = Math.PI * 12 / 180;
        prayerTimeType.IshaAngle = Math.PI * 12 / 180;
        prayerTimeType.TimeZone = Calendar.getInstance().getTimeZone().getRawOffset() / (double) 360000 / 10;
        prayerTimeType.Aser = 1; // Shafie
        prayerTimeType.RabitaSuggestedAngle = Math.PI / 4;
        prayerTimeType.IshaFixedSunset = 0;
        prayerTimeType.EidAngle = Math.PI * (4 + 12 / 60.0) / 180;
        return prayerTimeType;
    }

    public static PrayerTimeType DefaultMinistryOfAwqafAndIslamicAffairsTimeType() {
        PrayerTimeType prayerTimeType = new PrayerTimeType();
        prayerTimeType.SafetyTime = 0.016388;
        prayerTimeType.HeightDiffEast = 0;
        prayerTimeType.HeightDiffWest = 0;
        prayerTimeType.FajarAngle = Math.PI * 18 / 180;
        prayerTimeType.IshaAngle = Math.PI * 17.5 / 180;
        prayerTimeType.TimeZone = Calendar.getInstance().getTimeZone().getRawOffset() / (double) 360000 / 10;
        prayerTimeType.Aser = 1; // Shafie
        prayerTimeType.RabitaSuggestedAngle = Math.PI / 4;
        prayerTimeType.IshaFixedSunset = 0;
        prayerTimeType.EidAngle = Math.PI * (4 + 12 / 60.0) / 180;
        return prayerTimeType;
    }

    /**
     * Ids 0 to 6 accepted by getPrayerTimeType; each one selects a single preset factory.
     */
    public static final int METHOD_ID_UMMALQURA = 0;
    public static final int METHOD_ID_MUSLIM_WORLD_LEAGUE = 1;
    public static final int METHOD_ID_EGYPTIAN_GENERAL = 2;
    public static final int METHOD_ID_UNIVERSITY_OF_ISLAMIC_SCIENCES = 3;
    public static final int METHOD_ID_ISLAMIC_SOCITY_OF_NORTH_AMERICA = 4;
    public static final int METHOD_ID_UNION_OF_ISLAMIC_ORGANAIZATIONS = 5;
    public static final int METHOD_ID_MINISTRY_OF_AWQAF_AND_ISLAMIC_AFFAIRS = 6;

    /**
     * Any id outside 0 to 6, such as -1 or 7, reaches the default branch and yields the Umm
     * al-Qura preset rather than an error.
     */
    public static PrayerTimeType getPrayerTimeType(int id) {
        switch (id) {
            case METHOD_ID_MUSLIM_WORLD_LEAGUE:
                return DefaultMuslimWorldLeagueTimeType();
            case METHOD_ID_EGYPTIAN_GENERAL:
               return DefaultEgyptianGeneralTimeType();
            case METHOD_ID_UNIVERSITY_OF_ISLAMIC_SCIENCES:
                return DefaultUniversityOfIslamicSciencesTimeType();
            case METHOD_ID_ISLAMIC_SOCITY_OF_NORTH_AMERICA:
                return DefaultIslamicSocietyOfNorthAmericaTimeType();
            case METHOD_ID_UNION_OF_ISLAMIC_ORGANAIZATIONS:
                return DefaultUnionOfIslamicOrganaizationsTimeType();
            case METHOD_ID_MINISTRY_OF_AWQAF_AND_ISLAMIC_AFFAIRS:
                return DefaultMinistryOfAwqafAndIslamicAffairsTimeType();
            case METHOD_ID_UMMALQURA:
            default:
                return DefaultUmmulQuraTimeType();
        }
    }

    /**
     * These are the values stored into Aser; the presets default to ASER_ID_SHAFI.
     */
    public static final int ASER_ID_SHAFI = 1;
    public static final int ASER_ID_HANAFI = 0;

    /**
     * Builds the preset for id, then overwrites Aser with aserID without checking it, so a value
     * other than 0 or 1 is stored as given.
     */
    public static PrayerTimeType getPrayerTimeType(int id, int aserID) {
        PrayerTimeType prayerTimeType = getPrayerTimeType(id);
        prayerTimeType.Aser = aserID;
        return prayerTimeType;
    }
}
