package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

/**
 * internal class equatorial
 */
class Equatorial {
    public double RA;
    public double Decl; /* in radian */

    /**
     * Leaves RA and Decl at 0.0 until they are assigned.
     */
    public Equatorial() {
    }

    /**
     * full constructor
     */
    public Equatorial(double ra, double decl) {
        RA = ra;
        Decl = decl;
    }
}
