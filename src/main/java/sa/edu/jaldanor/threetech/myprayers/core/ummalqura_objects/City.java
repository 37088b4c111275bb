package sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects;

import android.content.Context;
import android.location.Location;

import sa.edu.jaldanor.threetech.myprayers.R;

/**
 * A place whose prayer times are shown: its coordinates in degrees and its name. PreferencesHelper
 * stores it as JSON with Gson.
 */
public class City {
    private double latitude;
    private double longitude;
    private String cityName;

    public City(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * The name, or the localized "current location" text for a place the geocoder gave no name.
     */
    public String getCityName(Context context) {
        return cityName != null ? cityName : context.getString(R.string.current_location);
    }

    public Location getCityLocation() {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Makkah, used until a city is chosen.
     */
    public static City getDefaultCity() {
        City city = new City(21.4225, 39.8262);
        city.setCityName("Makkah");
        return city;
    }

    /**
     * The city at the given location under the given name (null when the geocoder found none).
     */
    public static City getCityByName(Location location, String name, Context context) {
        City city = new City(location.getLatitude(), location.getLongitude());
        city.setCityName(name != null ? name : context.getString(R.string.current_location));
        return city;
    }
}
