/*
 * Shows the prayer times for one day, passed in as intent extras. The page is themed in the saved
 * display language and uses the city currently selected in LocationHelper. The date is read from
 * the extras and then given to a PrayerTimeFragment, which is placed in the mainContent container.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

public class SelectedDayPrayerTimesActivity extends AppCompatActivity implements PrayerTimeFragment.OnListFragmentInteractionListener {

    public static final String EXTRA_DAY = "extra_day";
    public static final String EXTRA_MONTH = "extra_month";
    public static final String EXTRA_YEAR = "extra_year";
    public static final String EXTRA_LATITUDE = "extra_lat";
    public static final String EXTRA_LONGITUDE = "extra_lon";

    private double latitude, longitude;
    private int day, year, month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved display language before setContentView, so the layout is inflated with
        // strings in that language.
        WidgetTimeChangedReceiver.updateResources(this, PreferencesHelper.getDisplayLanguage(this));
        setContentView(R.layout.activity_selected_day_prayer_times);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // If the intent has no extras, day, month and year stay 0 and are passed to the fragment
        // as 0.
        if (extras != null) {
            day = extras.getInt(EXTRA_DAY);
            month = extras.getInt(EXTRA_MONTH);
            year = extras.getInt(EXTRA_YEAR);
            latitude = extras.getDouble(EXTRA_LATITUDE);
            longitude = extras.getDouble(EXTRA_LONGITUDE);
        }

        Location loc = new Location("");
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);

        // The date comes from the extras, while the city always comes from LocationHelper's
        // current selection.
        PrayerTimeFragment prayerTimeFragment = PrayerTimeFragment.newInstance(LocationHelper.getSelectedCity(this), year, month, day);


        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses replace rather than add, so mainContent ends up with this single fragment.
        fragmentTransaction.replace(R.id.mainContent, prayerTimeFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow enabled above, behaves like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onListFragmentInteraction(PrayerTimesHelper.PrayerTimeItem item) {

    }
}
