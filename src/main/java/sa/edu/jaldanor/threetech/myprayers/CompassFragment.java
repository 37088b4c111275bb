/*
 * Shows a qibla compass: a dial, a Kaaba marker rotated to the bearing from the user's location,
 * that angle as text, and sun and moon markers placed by SunMoonPosition and hidden below the
 * horizon. The location is read synchronously in onCreateView and again in onResume. With a fix,
 * initializeCompass sets the fixed rotations; without one, enableCompass(false) greys out and
 * disables the controls. onResume registers for the orientation sensor and onPause unregisters.
 * While the rotation switch is on, onSensorChanged turns the visible images together through
 * rotateCompass, and currentDegree carries the last end angle from one animation to the next.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.SunMoonPosition;

public class CompassFragment extends Fragment implements SensorEventListener, CompoundButton.OnCheckedChangeListener, PermissionGrantedListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mParam2;

    private ImageView compassImageView;
    private ImageView kaabaImageView;
    private ImageView sunImageView;
    private ImageView moonImageView;
    private TextView qeblaAngleText;
    private SensorManager mSensorManager;
    private SwitchCompat enableRotationSwitch;
    /**
     * End angle of the last rotation animation and start angle of the next. onSensorChanged keeps
     * it between -360 and 0, and both reset paths set it back to 0.
     */
    private float currentDegree = 0f;
    private TextView topTxt;
    private TextView bottomTxt;

    public CompassFragment() {
        // Required empty public constructor
    }

    public static CompassFragment newInstance(String param1, String param2) {
        CompassFragment fragment = new CompassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_compass, container, false);
        compassImageView = view.findViewById(R.id.compass);
        kaabaImageView = view.findViewById(R.id.kaaba);
        sunImageView = view.findViewById(R.id.sun);
        moonImageView = view.findViewById(R.id.moon);
        qeblaAngleText = view.findViewById(R.id.qibla);
        enableRotationSwitch = view.findViewById(R.id.enableRotation);
        topTxt = view.findViewById(R.id.topTxt);
        bottomTxt = view.findViewById(R.id.bottomTxt);
        // Must be set here, before onResume registers on it and before enableCompass can
        // unregister from it.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // Passes false. initializeCompass may ask again with true when the fix is near the Kaaba
        // and coarse.
        Location currentLoc = LocationHelper.getUserCoordinatesSync(getActivity(), false);
        // A null fix disables the controls instead of drawing a bearing.
        if (currentLoc != null) {
            initializeCompass(currentLoc);
        }else{
            enableCompass(false);
        }


        return view;
    }

    private void initializeCompass(Location currentLoc) {
        Location kaabaLoc = new Location("");
        kaabaLoc.setLatitude(21.4227922);
        kaabaLoc.setLongitude(39.8264222);

        // Hidden by default; only the near-Kaaba branch shows it. This overrides
        // enableCompass(true), which onResume calls just before.
        topTxt.setVisibility(View.INVISIBLE);

        Log.d("COMPASS", "Current Location:" + currentLoc.toString());
        // Treats the user as at the Kaaba when the distance is under the fix accuracy plus 200 m:
        // accuracy 50 m gives 250 m, and accuracy 300 m gives 500 m. Inside that range the marker
        // and angle are hidden and topTxt is shown instead.
        if (currentLoc.distanceTo(kaabaLoc) < currentLoc.getAccuracy() + 200) {

            // With a coarse fix of 200 m or more, a second fix is requested with true and used for
            // the sun and moon; when that call returns null, the coarse fix is kept.
            if (getActivity() != null && currentLoc.getAccuracy() >= 200) {
                Location fineLoc = LocationHelper.getUserCoordinatesSync(getActivity(), true);
                if (fineLoc != null) {
                    currentLoc = fineLoc;
                }
            }

            kaabaImageView.setVisibility(View.INVISIBLE);
            qeblaAngleText.setVisibility(View.INVISIBLE);
            topTxt.setVisibility(View.VISIBLE);
            kaabaImageView.invalidate();
        }

        // bearingTo gives -180 to 180 degrees east of true north. The marker takes the raw value,
        // which draws the same, while the text is normalised to 0 to 360: -45 becomes 315 and
        // prints 315°.
        float angle = currentLoc.bearingTo(kaabaLoc);
        kaabaImageView.setRotation(angle);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setGroupingUsed(false);
        if (angle < 0){
            angle += 360;
        }
        qeblaAngleText.setText(decimalFormat.format(Math.round(angle)) + "°");


        // One timestamp serves all four sun and moon calls, so both markers describe the same
        // moment.
        Date now = Date.from(Instant.now());
        sunImageView.setRotation((float) SunMoonPosition.getSunPositionInDegrees(
                now, currentLoc.getLatitude(), currentLoc.getLongitude()));
        moonImageView.setRotation((float) SunMoonPosition.getMoonPositionInDegrees(
                now, currentLoc.getLatitude(), currentLoc.getLongitude()));

        // Hide it if not visible
        if (SunMoonPosition.getSunAltitudeInDegrees(
                now, currentLoc.getLatitude(), currentLoc.getLongitude()) <= 0) {
            sunImageView.setVisibility(View.INVISIBLE);
            sunImageView.invalidate();
        }
        if (SunMoonPosition.getMoonAltitudeInDegrees(
                now, currentLoc.getLatitude(), currentLoc.getLongitude()) <= 0) {
            moonImageView.setVisibility(View.INVISIBLE);
            moonImageView.invalidate();
        }

        // The switch listener is attached only once a location exists. With no fix the switch is
        // disabled anyway.
        enableRotationSwitch.setOnCheckedChangeListener(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface is accepted; mListener then stays null and onButtonPressed
        // does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With the switch off, sensor events are dropped, leaving the images where
        // onCheckedChanged put them.
        if (!enableRotationSwitch.isChecked()) {
            return;
        }
        // values[0] of the orientation sensor is the azimuth in degrees, 0 to 360. Rounding and
        // negating turns the dial opposite to the heading, so a heading of 90.4 becomes -90.
        float degree = -(float) Math.round(event.values[0]);

        // Because values are rounded to whole degrees, skipping an equal value keeps jitter of
        // under half a degree from restarting the animation.
        if (currentDegree == degree) {
            return;
        }

        rotateCompass(degree);


    }

    private void rotateCompass(float degree) {
        // The 0.5 pivots relative to self turn each image around its own centre, from the previous
        // end angle to the new one.
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);
        // keep the final rotation after the animation ends
        ra.setFillAfter(true);
        // Start the animation
        compassImageView.startAnimation(ra);
        // One animation object is shared by every visible image so they turn in step, and hidden
        // images are skipped. The animation is applied on top of each view's own rotation, so the
        // bearings set in initializeCompass are kept.
        if (kaabaImageView.getVisibility() == View.VISIBLE) {
            kaabaImageView.startAnimation(ra);
        }
        if (sunImageView.getVisibility() == View.VISIBLE) {
            sunImageView.startAnimation(ra);
        }
        if (moonImageView.getVisibility() == View.VISIBLE) {
            moonImageView.startAnimation(ra);
        }

        // Stored last, so the next call starts where this one ends.
        currentDegree = degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // not in use
    }

    @Override
    public void onResume() {
        super.onResume();

        Location currentLoc = LocationHelper.getUserCoordinatesSync(getActivity(), false);
        if (currentLoc != null) {
            // enableCompass(true) runs first so initializeCompass can then re-hide what does not
            // apply: topTxt, and the markers near the Kaaba or below the horizon.
            enableCompass(true);
            initializeCompass(currentLoc);
        }else{
            enableCompass(false);
        }
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();

        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off clears the fill-after transforms and plays one last animation
        // from currentDegree to the dial's own rotation property. It then resets currentDegree to
        // 0, so the next run starts unrotated.
        if (!isChecked) {
            compassImageView.clearAnimation();
            kaabaImageView.clearAnimation();
            sunImageView.clearAnimation();
            moonImageView.clearAnimation();
            rotateCompass(compassImageView.getRotation());
            currentDegree = 0;
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only logs the permission names; onResume checks the location again.
        Log.d("CompassFragment", "requestPermissionsResult permissions:" + Arrays.deepToString(permissions));
    }

    /**
     * Shows or hides the markers and the angle, and tints the dial and switch gray when disabled.
     * The switch ends up checked and enabled exactly when enable is true.
     */
    private void enableCompass(boolean enable) {
        kaabaImageView.setVisibility((enable? View.VISIBLE : View.INVISIBLE));
        qeblaAngleText.setVisibility((enable? View.VISIBLE : View.INVISIBLE));
        sunImageView.setVisibility((enable? View.VISIBLE : View.INVISIBLE));
        moonImageView.setVisibility((enable? View.VISIBLE : View.INVISIBLE));
        kaabaImageView.invalidate();
        sunImageView.invalidate();
        moonImageView.invalidate();

        enableRotationSwitch.setBackgroundTintList((enable?
                null :
                ColorStateList.valueOf(getResources().
                        getColor(R.color.colorGray, getActivity().getTheme()))));
        // setChecked fires onCheckedChanged when the state changes and the listener is attached,
        // so unchecking here also runs that reset animation.
        enableRotationSwitch.setChecked(enable);
        enableRotationSwitch.setEnabled(enable);
        enableRotationSwitch.invalidate();
        compassImageView.setBackgroundTintList((enable?
                null :
                ColorStateList.valueOf(getResources().
                        getColor(R.color.colorGray, getActivity().getTheme()))));
        compassImageView.invalidate();
        topTxt.setVisibility((enable? View.VISIBLE : View.INVISIBLE));
        // With a fix the bottom text shows the accuracy warning; without one it asks for the
        // location permission.
        bottomTxt.setText((enable? R.string.compass_accuracy_warning :
                R.string.please_give_location_permission_to_use_this_feature));
        if (!enable) {
            // to stop the listener and save battery
            mSensorManager.unregisterListener(this);
            // Animates from the last heading back to 0 and stores 0 in currentDegree.
            rotateCompass(0);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
