/*
 * Holds Rise, Set and Transit values with FlagRS, JD and an Equatorial position as public fields.
 */
package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

/**
 * internal class PlanetParams
 */
class PlanetParams {
    public int FlagRS;
    public double Rise;
    public double Set;
    public double Transit;
    public Equatorial Eqatorial;
    public double JD;
}
