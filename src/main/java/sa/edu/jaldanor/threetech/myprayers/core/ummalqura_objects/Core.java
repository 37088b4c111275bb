/*
 * Computes the Sun's rise, transit and set for a Gregorian date and place, and converts between
 * Julian days and Gregorian or mean Hijri dates. SunParam turns the date into Julian centuries
 * from J2000 and adds Delta T. It then samples Earth's position one day before, at and one day
 * after that time. RiseSet refines the event times by iterating over the three equatorial samples
 * with three-point interpolation.
 */
package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

class Core {

    /**
     * Delta T in tenths of a second at two-year steps, with index 0 at 1620; the last of the 187
     * entries is index 186.
     */
    public static int[] DeltaTTable = {
        1240, 1150, 1060,  980,  910,  850,  790,  740,  700,  650,
         620,  580,  550,  530,  500,  480,  460,  440,  420,  400,
         370,  350,  330,  310,  280,  260,  240,  220,  200,  180,
         160,  140,  130,  120,  110,  100,   90,   90,   90,   90,
          90,   90,   90,   90,  100,  100,  100,  100,  100,  110,
         110,  110,  110,  110,  110,  110,  110,  120,  120,  120,
         120,  120,  130,  130,  130,  130,  140,  140,  140,  150,
         150,  150,  150,  160,  160,  160,  160,  160,  170,  170,
         170,  170,  170,  170,  170,  170,  160,  160,  150,  140,
         137,  131,  127,  125,  125,  125,  125,  125,  125,  123,
         120,  114,  106,   96,   86,   75,   66,   60,   57,   56,
          57,   59,   62,   65,   68,   71,   73,   75,   77,   78,
          79,   75,   64,   54,   29,   16,  -10,  -27,  -36,  -47,
         -54,  -52,  -55,  -56,  -58,  -59,  -62,  -64,  -61,  -47,
         -27,    0,   26,   54,   77,  105,  134,  160,  182,  202,
         212,  224,  235,  239,  243,  240,  239,  239,  237,  240,
         243,  253,  262,  273,  282,  291,  300,  307,  314,  322,
         331,  340,  350,  365,  383,  402,  422,  445,  465,  485,
         505,  522,  538,  549,  558,  569,  580};

    public static PlanetParams SunParam(int Year, int Month, int Day,
    double gLon, double gLat, double GMT) {
        // The heliocentric vector is built from zeros, so HelioToGeo subtracts Earth's position
        // from the origin, giving the direction from Earth to the Sun.
        Coordinates PC = new Coordinates(new tagTSVECTOR(0, 0, 0));

        double JD = GrCalendarToJD(Year, Month, Day);

        double dt;

        // GMT is in hours and is added as a day fraction. Example: 1 Jan 2000 with GMT 3 gives JD
        // 2451544.5 and T*36525 = -0.375, which the snap below maps to floor(-1.0) + 0.625 =
        // -0.375 days.
        double T = (JD + (GMT / 24.0) - CoreVars.JDJ2000)/36525.0; //Julian Centuries

        double DeltaT, DeltaJD;

        DeltaT = ApproxDeltaT(T);

        double Ob = Obliquity(T);

        // Snaps to the local midnight of the day, expressed in days from J2000; RiseSet receives
        // it in Julian centuries (T below).
        JD = Math.floor(T*36525 - 0.5 - GMT/24.0) + 0.5 + GMT/24.0;

        // T now holds the Julian centuries from J2000 to that local midnight.
        T = JD/36525.0;

        DeltaJD = DeltaT * CoreVars.secToT;

        dt = T + DeltaJD;

        // one day expressed in Julian centuries
        PC.SEarth = PlPosHi(dt - 2.7378507871321012e-05);

        PC.SGeo = HelioToGeo(PC.SHelio, PC.SEarth);

        Equatorial RsE = EclToEqu(PC.SGeo.L, PC.SGeo.B, Ob);


        PC.SEarth = PlPosHi(dt);

        PC.SGeo = HelioToGeo(PC.SHelio, PC.SEarth);

        Equatorial RsU = EclToEqu(PC.SGeo.L, PC.SGeo.B, Ob);


        PC.SEarth = PlPosHi(dt + 2.7378507871321012e-05);

        PC.SGeo = HelioToGeo(PC.SHelio, PC.SEarth);

        Equatorial Rs = EclToEqu(PC.SGeo.L, PC.SGeo.B, Ob);

        // Samples go in time order: earlier, central, later. DeltaT stays in seconds because
        // RiseSet divides it by 86400 itself.
        PlanetParams result = RiseSet(T, DeltaT, RsE.RA, RsE.Decl, RsU.RA, RsU.Decl,
            Rs.RA, Rs.Decl, CoreVars.h0Sun, gLon, gLat);

        // RiseSet returns each time as a day fraction times 2pi, and RToH (12/pi) turns that into
        // hours, so 0.25 day (pi/2 rad) becomes 6 h.
        result.Rise = result.Rise * CoreVars.RToH;
        result.Set = result.Set * CoreVars.RToH;
        result.Transit = result.Transit * CoreVars.RToH;
        result.Eqatorial = Rs;

        return result;
    }

    /**
     * Finds transit V[0], rise V[1] and set V[2] as day fractions. It starts from estimates based
     * on the central sample and corrects each until a step is at most 0.0002 day, about 17 s.
     */
    public static PlanetParams RiseSet(double JD, double deltaT, double RsE,
    double SEdec, double RsU, double SUdec, double Rs, double SDecl, double H0,
    double gLon, double gLat) {
        PlanetParams Result;

        double[] V = new double[3];

        Result = new PlanetParams();
        Result.FlagRS = 0;

        // Unwraps the outer right ascensions to within pi of the central one so interpolation does
        // not jump across 0/2pi; RsU 0.1 and RsE 6.2 give RsE about -0.083.
        RsE = RsU + modpi(RsE - RsU);
        Rs = RsU + modpi(Rs - RsU);
        // Greenwich sidereal angle at JD, given in Julian centuries; the linear term is the daily
        // rate in degrees times 36525.
        double R0 = modpi2((280.46061837 + JD * (1.3185000770053742E07 + JD * (0.000387933 - JD / 38710000))) * CoreVars.DToR);

        // Cosine of the hour angle at which altitude equals H0 for the central declination;
        // outside [-1, 1] that altitude is not reached.
        double Cosh0 = (Math.sin(H0) - Math.sin(gLat) * Math.sin(SUdec)) / (Math.cos(gLat) * Math.cos(SUdec));

        V[0] = (RsU + gLon - R0)/(CoreVars.pi2);

        if(V[0] < 0) V[0] += 1.0;

        if(Math.abs(Cosh0) <= 1.0) {
            V[1] = V[0] - Math.acos(Cosh0)/(CoreVars.pi2);
            V[2] = V[0] + Math.acos(Cosh0)/(CoreVars.pi2);
        } else if(Cosh0 < -1.0) {
            V[1] = V[0] - 0.5;
            V[2] = V[0] + 0.5;
        } else {
            V[1] = V[0];
            V[2] = V[0];
        }

        if(Cosh0 < - 1.0) {
            Result.FlagRS |= CoreVars.ALWAYS_ABOVE;
        } else if(!(Math.abs(Cosh0) <= 1.0)) {
            Result.FlagRS |= CoreVars.ALWAYS_BELOW;
        }

        if(V[1] < 0) V[1] += 1.0;

        if(V[2] > 1.0) V[2] -= 1.0;

        int iter_limit, iter;

        if(Result.FlagRS != 0) {
            iter_limit = 0;
        } else {
            iter_limit = 2;
        }

        for(iter = 0; iter <= iter_limit; iter++) {
            double dec, ra, ca, rst;

            do {
                // sidereal angle advanced by the fraction of a day
                rst = R0 + 6.300388092591991 * V[iter];
                // dec first holds the interpolation argument: the day fraction plus Delta T in
                // days, because the samples were taken at the shifted time. An argument of 0 gives
                // the central sample and 1 the later one.
                dec = V[iter] + deltaT / 86400;

                ra = Interpol3(RsE, RsU, Rs, dec);

                if(iter != 0) {
                    dec = Interpol3(SEdec, SUdec, SDecl, dec);
                }

                ca = modpi(rst - gLon - ra);

                if(iter == 0) {
                    // Converts the hour angle to a day step: 0.01 rad gives -0.0016 day, about 2.3
                    // minutes.
                    dec = -ca/(CoreVars.pi2);
                } else {
                    // Cosh0a holds the sine of the current altitude, and H0a the altitude itself.
                    double Cosh0a = Math.sin(gLat)*Math.sin(dec) + Math.cos(gLat)*Math.cos(dec)*Math.cos(ca);
                    double H0a = Math.asin(Cosh0a);

                    // Divides the altitude error H0a - H0 by the altitude's rate of change per
                    // day, giving the step in days.
                    dec = Math.cos(H0a)*(H0a - H0)/(Math.cos(dec) * CoreVars.pi2 * Math.cos(gLat)*Math.sin(ca));
                }

                V[iter] += dec;
            } while(Math.abs(dec) > 0.0002);
        }

        if(Result.FlagRS == 0) {
        for( iter = 1; iter <= 2; iter++) {
            if(V[iter] < 0) V[iter] += 1.0;

            if(V[iter] > 1.0) V[iter] -= 1.0;
        }
        }

        Result.Rise = V[1]*CoreVars.pi2;
        Result.Transit = V[0]*CoreVars.pi2;
        Result.Set = V[2]*CoreVars.pi2;

        return Result;
    }

    /**
     * January and February count as months 13 and 14 of the previous year, and b is the Gregorian
     * century correction. Example 2000-01-01: gy 1999, gm 13, b -13, then 2452653 + 428 + 1 - 13 -
     * 1524.5 = 2451544.5.
     */
    public static double GCalendarToJD(int year, int month, double day) {
        int b, gy, gm;

        gy = year;
        gm = month;

        if (month <= 2) {
            gy--;
            gm +=  12;
        }

        b = 2 - gy/100 + gy/400;
        year = gy + 4716;
        month = gm + 1;

        return iprt(year*365.25) + iprt(month*30.6001) + day + b - 1524.5;
    }

    /**
     * Adding 0.5 moves the day boundary to midnight, and alpha corrects for Gregorian century
     * years. r counts March as 4, so 14 and 15 mean January and February. Example 2451544.5: J0
     * 2451545, alpha 15, c 2453082, d 6715, e 2452653, r 14, giving 2000-01-01.
     */
    public static CustomDate JDToGCalendar(double JD) {
       double JD0,FRAC,c;
       long J0,e;
       int alpha,d,r;
       int year,month;
       double day;

       JD0 = JD + 0.5;
       J0 = (long)(Math.floor(JD0)) ;
       FRAC = JD0 - J0 ;

       alpha = (int) ((J0-1867216.25)/36524.25);

       c = J0 + 1 + alpha - (alpha/4) + 1524.0;
       d = (int) ((c-122.1)/365.25);
       e = (long) (365.25*d);
       r = (int) (((c-e)/30.6001));

       day = c-e-Math.floor(30.6001*r) + FRAC;

       if (r<14) {
           month = r-1 ;
       } else month = r-13 ;

       if (month>2) {
           year = d - 4716;
       } else year = d - 4715;

       return new CustomDate(year, month, (int)day);
    }

    /**
     * Uses fixed average year and month lengths and does not round: year 2, month 1, day 1 gives
     * 1948439 + 354.367068.
     */
    public static double HCalendarToJD(int year, int month, int day) {
        return (((year - 1.0)*354.367068) +
            ((month - 1.0)*29.530589) + day - 1.0 + 1948439.0);
    }

    public static double iprt(double a) {
	    return (int) a;
    }

    private static double GrCalendarToJD(int Year, int Month, double Day) {
        int b, gy, gm;

        gy = Year;
        gm = Month;

        if(Month <= 2) {
        gy--;
        gm += 12;
        }

        b = 2 - gy/100 + gy/400;
        Year = gy + 4716;
        Month = gm + 1;

        return iprt(Year*365.25) + iprt(Month*30.6001) + Day + b - 1524.5;
    }

    private static tagTSVECTOR HelioToGeo(tagTSVECTOR SHelio, tagTSVECTOR SEarth) {
        double[] XH = SphToRect(SHelio);

        double[] XE = SphToRect(SEarth);

        for(int i = 0; i < 3; i++) {
            XH[i] = XH[i] - XE[i];
        }

        return RectToSph(XH);
    }

    private static double[] SphToRect(tagTSVECTOR S) {
        double[] result = {0.0, 0.0, 0.0};

        result[0] = S.R*Math.cos(S.L)*Math.cos(S.B);

        result[1] = S.R*Math.sin(S.L)*Math.cos(S.B);

        result[2] = S.R*Math.sin(S.B);

        return result;
    }

    private static tagTSVECTOR RectToSph(double[] X) {
        tagTSVECTOR result = new tagTSVECTOR();

        result.L = Math.atan2(X[1], X[0]);

        if(result.L < 0) {
            result.L = result.L + CoreVars.pi2;
        }

        result.R = Math.sqrt(X[0]*X[0] + X[1]*X[1] + X[2]*X[2]);

        result.B = Math.asin(X[2]/result.R);

        return result;
    }

    public static Equatorial EclToEqu(double L, double B, double ob) {
        Equatorial Result = new Equatorial();

        double T = Math.sin(ob);
        double U = Math.cos(ob);
        double V = Math.sin(L);
        double W = Math.cos(L);
        double R = Math.sin(B);
        double S = Math.cos(B);

        Result.RA = Math.atan2((S*V*U - T*R), W*S);
        if(Result.RA < 0) Result.RA += CoreVars.pi2;

        Result.Decl = Math.asin(R*U + T*S*V);

        return Result;
    }

    /**
     * Returns Delta T in seconds for T centuries from J2000, with Y the decimal year. Years after
     * 2000 use a polynomial, 1620 through 2000 use the table, and years before 948 and from 948 to
     * 1620 use separate polynomials.
     */
    public static double ApproxDeltaT(double T) {
        double Y = 100*T + 2000.0;

        double delta_T = 0;
        int Nr;

        if(Y > 2000) {
            delta_T = T*(32.5*T + 123.5) + 102.3;
        }
        else if(!(Y < 1620)) {
            // Two-year step index; Y becomes the fraction within it, so 1621 gives Nr 0, fraction
            // 0.5 and 1195 tenths, 119.5 s.
            Nr = (int) ((Y - 1620)/2);

            // Keeps Nr+1 inside the table; from 1990 on, the fraction exceeds 1 and extends the
            // last step, so 2000 gives 569 + 11*5 = 624 tenths.
            if(Nr > 185) Nr = 185;

            Y = (Y/2) - Nr - 810;

            delta_T = (((DeltaTTable[Nr+1]) - DeltaTTable[Nr])*Y +
                DeltaTTable[Nr])/10.0;
        }
        else if (Y < 948) {
            delta_T = T*(46.5*T + 573.36) + 2715.6;
        } else {
            delta_T = T*(22.5*T + 67.5) + 50.6;
        }

        return delta_T;
    }

    /**
     * Coefficients are arcseconds for powers of T/100, units of 10000 years; SToR converts the sum
     * to radians.
     */
    public static double Obliquity(double T) {
        final double[] Coeff = {84381.448, -4680.93, -1.55, 1999.25, -51.38,
            -249.67, -39.05, 7.12, 27.87, 5.79, 2.45};

        return EvalPoly(Coeff, T/100.0)*CoreVars.SToR;
    }

    public static double EvalPoly(final double[] Coeff, double T) {
        double U;

        U = Coeff[Coeff.length - 1];
        for(int i = Coeff.length - 2; i>= 0; i--) {
            U = T*U + Coeff[i];
        }
        return U;
    }

    /**
     * SunParam passes Julian centuries from J2000, so t is in units of 1000 years; each term adds
     * A*cos(B + C*t), scaled by t to the power index.
     */
    public static tagTSVECTOR PlPosHi(double julian_day) {
        tagTSVECTOR pvector;
        double[] lbsum = new double[3];
        double f, t = julian_day/10.0;
        double L,A,B,C;
        int i, j, k = 0, l = 0;
        int t1, t2;
        double[] mData = Data.Term3;
        int[] mIndex = Data.Index3;

        for(i = 0; i < 3; i++) {
            lbsum[i] = 0;
            f = 1;
            for(j = 0; j < 6; j++) {
                // l and k are never reset. Index3 gives each of the 18 coordinate-and-power
                // groups, in order, the number of triples it takes from Term3, so both arrays must
                // keep this layout.
                t1 = l++;
                t2 = mIndex[t1];
                L = 0;
                for(int u=0; u<t2; u++) {
                	A = mData[k];
                    k++;
                	B = mData[k];
                    k++;
                	C = mData[k];
                    k++;
                    L=
                        L + (A*Math.cos(B + C*t));
                }
                lbsum[i] = lbsum[i] + f*L;
                f *= t;
            }
        }

        pvector = new tagTSVECTOR(modpi2(lbsum[0]), lbsum[1], lbsum[2]);

        // both corrections use the longitude before it is adjusted
        double LPrime = pvector.L - t*(1.397 + 0.00031*t)*CoreVars.DToR;

        double DeltaLB = (Math.tan(pvector.B)*0.03916*
            (Math.cos(LPrime) + Math.sin(LPrime)) - 0.09033)*CoreVars.SToR;

        pvector.L += DeltaLB;

        DeltaLB = (0.03916*(Math.cos(LPrime) - Math.sin(LPrime)))*CoreVars.SToR;

        pvector.B += DeltaLB;

        return pvector;
    }

    public static double modpi2(double x)
    {
        return (x - CoreVars.pi2 * Math.floor(x / CoreVars.pi2));
    }

    private static double modpi(double x)
    {
        // Wraps into [-pi, pi); for example, 4 becomes about -2.283.
        return x - CoreVars.pi2 * Math.floor(x / CoreVars.pi2 + 0.5);
    }

    /**
     * Three-point interpolation, with n measured in sample steps from the middle: n 0 gives y2, 1
     * gives y3 and -1 gives y1.
     */
    private static double Interpol3(double y1, double y2, double y3, double n) {
        double a = y2 - y1;
        double b = y3 - y2;
        double c = b - a;

        return y2 + ((n) * (a + b + c * n)) / 2.0;

    }

    public static double MJDToT(double m) {
        return (m-CoreVars.JDJ2000)/36525.0;
    }

    public static double RadToDeg(double x) {
        return CoreVars.RToD * x;
    }
    public static double DegToRad(double x) {
        return CoreVars.DToR * x;
    }

}
