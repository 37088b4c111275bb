/*
 * Mutable date holder with year, month, day and a day-of-week field; the three-argument
 * constructor sets DayWeek to 0.
 */
package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

public class CustomDate {
    public int Year;
    public int Month;
    public int Day;
    public int DayWeek;

    public CustomDate () {
        super();
    }
    
    public CustomDate(int Year, int Month, int Day, int DayWeek) {
        this.Year = Year;
        this.Month = Month;
        this.Day = Day;
        this.DayWeek = DayWeek;
    }
    
    public CustomDate(int Year, int Month, int Day) {
        this.Year = Year;
        this.Month = Month;
        this.Day = Day;
        this.DayWeek = 0;
    }

    /**
     * Copies all four fields from other, which must be non-null.
     */
    public CustomDate(CustomDate other) {
        super();
        this.Year = other.Year;
        this.Month = other.Month;
        this.Day = other.Day;
        this.DayWeek = other.DayWeek;
    }
}
