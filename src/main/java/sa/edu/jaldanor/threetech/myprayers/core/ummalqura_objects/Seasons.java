package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

/**
 * The star season (lunar mansion) and the farmers' season of a day, each with the day's number
 * within it. All four are 1-based; the seasons index the arrays star_seasons and farmers_seasons.
 */
public class Seasons {
    public int StarSeason;
    public int StarSeasonDay;
    public int FarmerSeason;
    public int FarmerSeasonDay;
}
