/*
 * Hosts the app's bottom-navigation screens and keeps a reference to the nav-host child on screen,
 * so permission and activity results can be forwarded to it through PermissionGrantedListener.
 * onCreate wires the NavController and tracks destination changes. onResume runs a fixed sequence
 * each time: a battery-optimization prompt, notification channels and permission, starting
 * WidgetUpdateService, refreshing the three home-screen widgets, and arming a repeating alarm that
 * starts that service again. Returning from SettingsActivity restarts this activity, so onCreate
 * runs again with the current preferences.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import sa.edu.jaldanor.threetech.myprayers.databinding.ActivityMainBinding;

public class MainActivity extends AppCompatActivity implements
        PrayerTimeFragment.OnListFragmentInteractionListener,
        PrayerTimesPagerFragment.OnFragmentInteractionListener,
        CalendarFragment.OnFragmentInteractionListener,
        LocationFragment.OnFragmentInteractionListener,
        ActivityCompat.OnRequestPermissionsResultCallback
{

    /**
     * Tags the SettingsActivity launch so onActivityResult can tell its return apart from the
     * location flow, which uses 1.
     */
    public static final int SETTING_REQUEST_CODE = 1438  ;
    private ActivityMainBinding binding;
    private static final String D_TAG = "MainActivity";

    /**
     * The visible destination fragment, cast on the assumption that every destination implements
     * PermissionGrantedListener; one that doesn't makes the cast throw ClassCastException. It can
     * be null, and both result callbacks check for that before forwarding.
     */
    private PermissionGrantedListener currentFragment;
    private boolean locationPermissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is inflated, so whatever it changes in the resources is already
        // in effect when the views below are built.
        WidgetTimeChangedReceiver.updateResources(this, PreferencesHelper.getDisplayLanguage(this));
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Asked once per start, not on every resume, so declining the system dialog does not
        // bring it straight back.
        requestBatteryOptimization();

        BottomNavigationView navigation = findViewById(R.id.nav_view);

        final NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        NavigationUI.setupWithNavController(binding.navView, navController);

        // The fragment currently shown is the first child of the nav host fragment
        final Fragment navHostFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
        // get(0) throws if the nav host has no child yet; the null check covers only a missing nav
        // host fragment.
        currentFragment = (navHostFragment == null) ? null : (PermissionGrantedListener) navHostFragment.getChildFragmentManager().getFragments().get(0);

        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                Log.d(D_TAG, "onDestinationChanged");
                // The nav host adds every destination's child under its own container id, in a
                // transaction still pending here; running it first makes the lookup find the new child.
                navHostFragment.getChildFragmentManager().executePendingTransactions();
                currentFragment = (PermissionGrantedListener) navHostFragment.getChildFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
            }
        });

        navigation.setOnItemReselectedListener(new NavigationBarView.OnItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                Log.d(D_TAG, "onNavigationItemReselected");
                // Tapping the already selected prayer-times tab lets the pager react through
                // onNavigationFragmentReselected; reselecting any other tab does nothing.
                if (item.getItemId() == R.id.nav_prayer_times) {
                    if (currentFragment instanceof PrayerTimesPagerFragment)
                        ((PrayerTimesPagerFragment) currentFragment).onNavigationFragmentReselected();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case (R.id.action_settings):
                Intent settingActivity = new Intent(this, SettingsActivity.class);
                // Started for a result so that onActivityResult can recreate this activity once
                // settings close.
                startActivityForResult(settingActivity, SETTING_REQUEST_CODE);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        NotificationHelper.createNotificationChannels(this);

        if (!NotificationHelper.isNotificationPermissionGranted(this)) {
            // This request uses code 3, which onRequestPermissionsResult below does not forward to
            // fragments.
            NotificationHelper.requestNotificationPermission(this);
        }

        // The static flag avoids a second start while the service reports itself as running.
        if(!WidgetUpdateService.isRunning) {
            Intent serviceIntent = new Intent(getApplicationContext(), WidgetUpdateService.class);
            startService(serviceIntent);
        }
        ClockWidgetProvider.sendRefreshBroadcast(getApplicationContext());
        NextPrayerWidget.sendRefreshBroadcast(getApplicationContext());
        TodayPrayerTimeWidget.sendRefreshBroadcast(getApplicationContext());

        // Re-armed on each resume. Because the PendingIntent matches the earlier one, AlarmManager
        // replaces the old alarm, so the first check moves to one minute after the latest resume.
        scheduleWidgetServiceChecks(getApplicationContext());

        Log.d(D_TAG, "onResume");
    }
    private void scheduleWidgetServiceChecks(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WidgetUpdateService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // First check after one minute, then roughly every fifteen minutes
        long firstCheckTime = System.currentTimeMillis() + (60 * 1000);
        if (alarmManager != null) {
            // RTC does not wake the device, so a check that falls due during sleep waits until the
            // device wakes. The inexact interval lets the system batch it with other alarms.
            alarmManager.setInexactRepeating(AlarmManager.RTC, firstCheckTime, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pendingIntent);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onListFragmentInteraction(PrayerTimesHelper.PrayerTimeItem item) {

    }

    @Override
    public void closeThisFragment() {
        // Set the selected item to be like the original menu state. 
        BottomNavigationView navigation = findViewById(R.id.nav_view);
        // Selecting the tab makes the NavController return to the prayer-times destination, and
        // that also updates currentFragment through the destination listener.
        navigation.setSelectedItemId(R.id.nav_prayer_times);
        Log.d(D_TAG, "closeThisFragment" + PreferencesHelper.getLastUsedCity(getApplicationContext()).getCityName(getApplicationContext()));
    }

    /**
     * Only results carrying this code reach the current fragment, both in
     * onRequestPermissionsResult and in onActivityResult. Fragments must therefore use 1 for their
     * location requests.
     */
    private static final int PERMISSION_LOCATION_REQUEST_CODE = 1;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_LOCATION_REQUEST_CODE) {
            if(currentFragment != null) {
                currentFragment.requestPermissionsResult(this, requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_REQUEST_CODE){
            Intent intent = getIntent();
            // Finishing and restarting with the same intent rebuilds the activity, so onCreate
            // applies the display language and other settings again. This happens whatever
            // resultCode settings returned.
            finish();
            startActivity(intent);
        }
        else if(requestCode == PERMISSION_LOCATION_REQUEST_CODE) {
            if(currentFragment != null) {
                currentFragment.activityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Asks only when PowerManager reports that the app is not already exempt; the package: URI
     * points the dialog at this app's own entry.
     */
    protected void requestBatteryOptimization() {
        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }
    }

}
