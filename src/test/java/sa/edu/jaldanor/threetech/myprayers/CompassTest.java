/*
 * Robolectric tests of the compass tab. Each test plants a last-known GPS fix, builds
 * MainActivity, switches to the compass item and then reads the views. They check the Qibla
 * bearing text and the arrow's rotation, and that the dial's animation follows orientation events
 * and stops once rotation is switched off. They also check the sun icon at noon and at midnight,
 * the arrow hiding at the Kaaba, and the disabled screen when no provider is on. setUp adds an
 * orientation sensor and turns off the use-current-location preference before each activity is
 * built.
 */
package sa.edu.jaldanor.threetech.myprayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    private Application app;
    private LocationManager locationManager;
    private SensorManager sensorManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = app.getSystemService(LocationManager.class);
        sensorManager = app.getSystemService(SensorManager.class);
        // The sensor is added so getDefaultSensor finds it, both for the activity and for
        // turnDeviceTo.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        PreferencesHelper.setUseCurrentLocation(app, false);
    }

    @Test
    public void arrowPointsToTheQiblaAndTheDialFollowsTheSensor() {
        MainActivity activity = openCompass(24.7136, 46.6753, 30);
        // From this fix the bearing rounds to 244 degrees; the arrow's rotation is checked against
        // 244 - 360 = -116, the same direction, within one degree.
        assertEquals("244°", ((TextView) activity.findViewById(R.id.qibla)).getText().toString());
        assertEquals(-116, activity.findViewById(R.id.kaaba).getRotation(), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kaaba).getVisibility());

        View dial = activity.findViewById(R.id.compass);
        // Sends azimuth 90; the dial's animation must end turned by -90 degrees, opposite to the
        // device.
        turnDeviceTo(90);
        Matrix turn = endMatrix(dial.getAnimation(), dial.getWidth(), dial.getHeight());
        float[] values = new float[9];
        turn.getValues(values);
        // atan2(skewY, scaleX) of the end matrix is its rotation angle, turned here into degrees.
        assertEquals(-90, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.5);
        // the animation is sized once, by the dial: each icon keeps its centre only if it is the dial's
        for (int id : new int[]{R.id.kaaba, R.id.sun, R.id.moon}) {
            View icon = activity.findViewById(id);
            float[] centre = {icon.getWidth() / 2f, icon.getHeight() / 2f};
            turn.mapPoints(centre);
            assertEquals(dial.getLeft() + dial.getWidth() / 2f, icon.getLeft() + centre[0], 0.5);
            assertEquals(dial.getTop() + dial.getHeight() / 2f, icon.getTop() + centre[1], 0.5);
        }
        ((SwitchCompat) activity.findViewById(R.id.enableRotation)).setChecked(false);
        Animation reset = dial.getAnimation();
        turnDeviceTo(45);
        assertTrue(reset == dial.getAnimation());
    }

    @Test
    public void sunShowsAtLocalNoonAndHidesAtMidnight() {
        // Millis into the UTC day divided by 3,600,000 gives UTC hours, and each hour is 15
        // degrees of longitude, so this longitude is at local noon now; at 09:00 UTC, for example,
        // it is (12 - 9) * 15 = 45 degrees east.
        double noonLongitude = (12 - System.currentTimeMillis() % 86_400_000L / 3_600_000.0) * 15;
        MainActivity activity = openCompass(24.7136, noonLongitude, 30);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sun).getVisibility());
        // Shifting by 180 degrees in the direction that stays within -180..180 puts the place at
        // local midnight, when the sun is below the horizon at this latitude.
        activity = openCompass(24.7136, noonLongitude > 0 ? noonLongitude - 180 : noonLongitude + 180, 30);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sun).getVisibility());
    }

    @Test
    public void atTheKaabaTheArrowHidesAndTheMessageShows() {
        // A fix at the Kaaba itself, where no direction to it can be shown.
        MainActivity activity = openCompass(21.4226, 39.8262, 20);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.kaaba).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.qibla).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topTxt).getVisibility());
    }

    @Test
    public void withoutAFixEverythingIsDisabledAndThePermissionTextShows() {
        // With both providers off, the screen must show the permission text even though a
        // last-known GPS location is still set.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = openCompass(24.7136, 46.6753, 30);
        assertFalse(activity.findViewById(R.id.enableRotation).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.kaaba).getVisibility());
        assertEquals(app.getString(R.string.please_give_location_permission_to_use_this_feature),
                ((TextView) activity.findViewById(R.id.bottomTxt)).getText().toString());
    }

    private MainActivity openCompass(double latitude, double longitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        // The fix is planted before the activity is built, so it is already there when the
        // activity starts.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(R.id.nav_compass);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void turnDeviceTo(float azimuth) {
        // Orientation values are azimuth, pitch and roll in degrees; only the azimuth is set,
        // pitch and roll stay 0.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setTimestamp(1)
                .setValues(new float[]{azimuth, 0, 0})
                .build());
    }

    /**
     * Sizes the animation and its parent to the given view, then samples it twice: the call at
     * time 0 starts it and the one just past its duration gives the final transform.
     */
    private static Matrix endMatrix(Animation animation, int width, int height) {
        animation.initialize(width, height, width, height);
        Transformation transformation = new Transformation();
        animation.getTransformation(0, transformation);
        animation.getTransformation(animation.getDuration() + 1, transformation);
        return transformation.getMatrix();
    }
}
