package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

/**
 * represents the times of prayers as formulated in ummalqura
 */
public class PrayerTimes {
    public double Fajer;
    public double Sunrise;
    public double Zohar;
    public double Aser;
    public double Magreb;
    public double Isha;
    public double Eid;
    /**
     * Created with each instance, so Rabita starts non-null while the time fields start at 0.0.
     */
    public RabitaTimes Rabita = new RabitaTimes();
}
