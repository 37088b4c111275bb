/*
 * Groups three spherical vectors that SunParam fills in turn: a heliocentric position, Earth's
 * position from PlPosHi, and the geocentric difference.
 */
package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

class Coordinates {
    public tagTSVECTOR SHelio;
    public tagTSVECTOR SEarth;
    public tagTSVECTOR SGeo;

    public Coordinates () {
        super();
    }

    public Coordinates (tagTSVECTOR sHelio) {
        this.SHelio = sHelio;
    }

    public Coordinates(tagTSVECTOR sHelio, tagTSVECTOR sEarth, tagTSVECTOR sGeo) {
        this.SHelio = sHelio;
        this.SEarth = sEarth;
        this.SGeo = sGeo;
    }

}
