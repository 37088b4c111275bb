package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

/**
 * Times suggested by the Rabita rule; nothing reads them, since Prayers applies the rule to Fajr and
 * Isha directly.
 */
public class RabitaTimes {
}
