/*
 * Shared constants for the astronomy code: factors between radians, degrees, hours and arcseconds,
 * epochs as Julian days or centuries, rise altitudes, and integer codes for flags and event kinds.
 * All are static, and all are final except Obl2000.
 */
package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

public class CoreVars {

    public static final double pi = Math.PI;
    public static final double DToR = 0.017453292519943295;//(pi/180.0);
    public static final double HToR = 0.2617993877991494;//pi/12;

    public static final double RToD = 57.29577951308232;//180.0/pi;
    public static final double RToH = 3.819718634205488;//12/pi;

    /**
     * One arcsecond in radians; Core uses it for the obliquity and the position corrections.
     */
    public static final double SToR = 4.84813681109536e-06;

    /**
     * The Sun's rise and set altitude in radians, about -0.8333 degrees; SunParam passes it to
     * RiseSet as H0.
     */
    public static final double h0Sun = -0.014543828656868749;

    public static final double h0Planet = -0.00989078;

    /**
     * A full turn in radians, used by the angle wraps in Core.
     */
    public static final double pi2 = 2 * pi;

    public static final double JDJ2000 = 2451545.0;

    public static final double TJ2000 = 0.0;

    public static final double JDB1950 = 2433282.4235;

    public static final double TB1950 = -0.500002094455852; //(JDB1950 - JDJ2000)/36525.0;

    public static final double AbConst = 9.936508497454117e-05; //9.9365e-5;

    public static final double AU = 1.4959787e8;

    public static final double SiderealFactor = 1.0027379;

    public static final double LightTimeConst = 1.5812507323750856e-07; //5.77551833e-3 / 36525;

    public static final double Klatud = 0.373965869;

    public static final double Klongtud = 0.6951937182;

    public static final double secToT = 3.168808781402895e-10; //(1/86400) / 36525;

    public static double Obl2000 = 0.40909280420293637;

    public static final double GaussConstant = 0.01720209895;

    public static final double EarthRadius = 6378.14;

    public static final int HEndYear = 1600;
    public static final int HStartYear = 1;

	public static final int INFCONJ = 0;
	public static final int SUPCONJ = 1;

    public static final int EPJ2000 = 0;
    public static final int EPDATE = 3;

    public static final int FK4System = 1;
    public static final int FK5System = 2;

    public static final int OPPOSITION = 0;
    public static final int CONJUNCTION = 1;

    /**
     * These are separate bits so RiseSet can OR them into FlagRS; any nonzero flag means rise and
     * set were not iterated.
     */
    public static final int ALWAYS_ABOVE = 16;
    public static final int ALWAYS_BELOW = 32;

    public static final int AngleM = 0,
        AngleMd = 1,
        AngleF = 2;

    public static final int NEWMOON = 0,
        FIRSTQUARTER = 1,
        FULLMOON = 2,
        LASTQUARTER = 3;
}
