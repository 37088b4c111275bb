package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

/**
 * internal class: a spherical vector, longitude L and latitude B in radians, radius R in AU
 */
class tagTSVECTOR {
    public double L;
    public double B;
    public double R;

    public tagTSVECTOR() {
    }

    public tagTSVECTOR(double L, double B, double R) {
        this.L = L;
        this.B = B;
        this.R = R;
    }
}
