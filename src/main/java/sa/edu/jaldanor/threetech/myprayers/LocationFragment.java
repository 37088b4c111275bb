/*
 * Lets the user choose the city the app uses, in one of three ways: typing a place name into a
 * search box, tapping the map, or taking the device's current position through LocationHelper.
 * Typed text is forward-geocoded on a background task into addresses that have a locality, and
 * these are shown through PlaceAutocompleteAdapter. Picking a result, tapping the map, and a
 * LocationHelper callback all end in addMarker, which stores the city through PreferencesHelper
 * and recenters the map. The persisted "use current location" checkbox disables the search box and
 * makes map taps do nothing. The embedded MapView must receive the fragment's lifecycle calls, so
 * resume, pause, destroy and low-memory are forwarded to it.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;

/**
 * Serves as the listener for LocationHelper callbacks, for permission and settings results routed
 * in by the hosting activity, and for map readiness and map clicks.
 */
public class LocationFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, LocationHelper.LocationChangeListener, PermissionGrantedListener, OnMapReadyCallback, GoogleMap.OnMapClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "PlaceAdapter";
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    private static final LatLngBounds BOUNDS_SAUDI_ARABIA = new LatLngBounds(
            new LatLng(23.8859, 45.0792), new LatLng(23.8859, 45.0792));
    /**
     * Created in onCreateView after the text watcher is attached; the search task reads it only in
     * onPostExecute, which runs after onCreateView has finished.
     */
    private PlaceAutocompleteAdapter adapter;
    private View autoCompleteView;
    private GoogleMap mMap;
    private MapView mapView;
    private ListView citiesListView;
    private EditText mAutocompleteView;
    /**
     * Written on the main thread in onPostExecute; holds the latest non-empty geocoding result
     * with locality-less entries removed.
     */
    private List<Address> mResultList;
    private Address chosenPlace;
    private LinearLayout updateCurrentLocationLayout;
    private CheckBox updateCurrentLocationCheckbox;
    private FloatingActionButton myLocationFabButton;
    private SlidingUpPanelLayout mLayout;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public LocationFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the argument bundle so they survive re-creation of the fragment;
     * onCreate reads them back.
     */
    public static LocationFragment newInstance(String param1, String param2) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        citiesListView = view.findViewById(R.id.cityList);
        citiesListView.setItemsCanFocus(true);

        mAutocompleteView = view.findViewById(R.id.autocomplete_places);

        updateCurrentLocationLayout = view.findViewById(R.id.update_current_location_view);
        updateCurrentLocationCheckbox = view.findViewById(R.id.update_current_location_checkview);
        // Restores the saved checkbox state; while it is checked the search box is disabled, so a
        // typed city cannot replace the device location.
        updateCurrentLocationCheckbox.setChecked(PreferencesHelper.getUseCurrentLocation(getActivity()));
        mAutocompleteView.setEnabled(!updateCurrentLocationCheckbox.isChecked());

        // A click anywhere in the row toggles the checkbox, keeps the search box enabled state
        // opposite to it, and persists the new value at once.
        updateCurrentLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean value = !updateCurrentLocationCheckbox.isChecked();
                updateCurrentLocationCheckbox.setChecked(value);
                mAutocompleteView.setEnabled(!value);
                PreferencesHelper.setUseCurrentLocation(getActivity(), value);
            }
        });


        citiesListView.setOnItemClickListener(mAutocompleteClickListener);

        mAutocompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            // Each edit starts a new geocoding task on the text as it stands, so fast typing can
            // run several tasks at once; whichever finishes last decides what the list shows.
            @Override
            public void afterTextChanged(final Editable s) {


                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Each task fills its own list, so overlapping tasks do not share one.
                        List<Address> resultList = mResultList;
                        try {
                            // getContext() is null once the fragment is detached; in that case the
                            // previous mResultList is returned unchanged.
                            if (getContext() != null && Locale.getDefault() != null) {
                                Geocoder fwdGeocoder = new Geocoder(getContext(), Locale.getDefault());
                                // Asks for up to 50 matches for the typed text; this is a blocking
                                // lookup, which is why it runs off the main thread.
                                resultList = fwdGeocoder.getFromLocationName(s.toString(), 50);
                                // Drops addresses without a locality, because selection and
                                // markers use the locality as the city name.
                                Predicate<Address> predicate = t -> t.getLocality() == null;

                                resultList.removeIf(predicate);

                            }
                        } catch (IOException e) {
                            // A geocoder failure yields an empty list, which onPostExecute treats
                            // the same as no matches.
                            resultList = new ArrayList<>();
                        }
                        return resultList;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        List<Address> addressList = (List<Address>) o;
                        // Only a non-empty list replaces the adapter data; otherwise the data is
                        // left as it was and only notifyDataSetInvalidated is sent.
                        if (addressList != null && addressList.size() > 0) {
                            mResultList = addressList;

                            adapter.setData(mResultList);
                            adapter.notifyDataSetChanged();
                        } else adapter.notifyDataSetInvalidated();
                    }
                }.execute("");

            }
        });

        // Create the adapter to convert the array to views
        adapter = new PlaceAutocompleteAdapter(
                getActivity());

        // Attach the adapter to a ListView
        citiesListView.setAdapter(adapter);

        mapView = view.findViewById(R.id.map);
        // The MapView needs its own onCreate with the saved state before getMapAsync; calling
        // onResume here as well starts drawing without waiting for the fragment's onResume.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mapView.onResume();

        // Shows the stored city when the screen opens; addMarker writes it back to preferences
        // once the map is ready.
        City city = PreferencesHelper.getLastUsedCity(getActivity());

        addMarker(new LatLng(city.getCityLocation().getLatitude(), city.getCityLocation().getLongitude()), city.getCityName(getActivity()));

        myLocationFabButton = view.findViewById(R.id.fab);
        myLocationFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forceUpdate true makes LocationHelper resolve the city by name and store it
                // before it calls onLocationChanged; when the preference is off, it returns the
                // stored city straight away.
                LocationHelper.getSelectedCityAsync(getActivity(), LocationFragment.this, true);
            }
        });


        mLayout = view.findViewById(R.id.sliding_layout);

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });

        // Tapping the faded area outside the panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        mAutocompleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the search box expands the panel so the results list is visible;
                // returning false lets the EditText still handle the touch and take focus.
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                return false;
            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so that the MapView follows the fragment lifecycle; the same applies to
        // onPause, onDestroyView and onLowMemory below.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Here and not in onDestroy, so each MapView that a view recreation leaves behind is
        // destroyed too.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // The masked uiMode picks the style: UI_MODE_NIGHT_YES loads mapstylenight, while NO or
        // UNDEFINED load mapstyle.
        int nightModeFlags =
                getContext().getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        getContext(), R.raw.mapstylenight));
                break;
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                        getContext(), R.raw.mapstyle));
                break;
        }
        // Map clicks are only registered once the map exists, so taps made before this point are
        // not handled.
        mMap.setOnMapClickListener(this);
        Log.d("map", "onMapReady");

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Taps are ignored while the current-location option is on, so the device-based city is
        // not overwritten.
        if (!updateCurrentLocationCheckbox.isChecked()) {
            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
            String current_location = getContext().getString(R.string.current_location);
            new AsyncTask<Object, Object, List<Address>>() {
                @Override
                protected List<Address> doInBackground(Object[] params) {
                    try {
                        // Reverse-geocodes the tapped point to one address off the main thread;
                        // the marker gets that address's locality, or the localized
                        // current_location text when the lookup fails, finds nothing, or has a
                        // null locality.
                        return geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(List<Address> addresses) {
                    // The fragment may have left its activity while the lookup ran.
                    if (!isAdded()) {
                        return;
                    }
                    if (addresses != null && addresses.size() > 0) {
                        if (addresses.get(0).getLocality() != null) {
                            addMarker(latLng, addresses.get(0).getLocality());
                        } else addMarker(latLng, current_location);
                    } else addMarker(latLng, current_location);
                }
            }.execute();
        }
    }

    /**
     * Forwards to the host only while one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when it implements the interface; otherwise mListener stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment no longer calls into its old activity.
        mListener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.drawer, menu);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans the list in order, casting each item to String and comparing it with s; returns the
     * first matching index, or 0 when nothing matches or the list is empty.
     */
    private int getAdaptorItemPositionFromString(String s) {

        for (int i = 0; i < citiesListView.getCount(); i++) {
            String value = (String) citiesListView.getItemAtPosition(i);

            if (value.equals(s))
                return i;
        }
        return 0;
    }


    /**
     * Defers all work to getMapAsync, so it can be called before the map exists; the callback
     * replaces all markers with one at the point, stores the resolved City as last used, then
     * centers the camera and animates it to zoom 12.
     */
    private void addMarker(LatLng placeLatLng, String placeName) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // Clearing first keeps at most one marker on the map.
                mMap.clear();
                Location location = new Location("");
                location.setLatitude(placeLatLng.latitude);
                location.setLongitude(placeLatLng.longitude);
                City chosenCity = City.getCityByName(location, placeName, getActivity());
                PreferencesHelper.setLastUsedCity(getActivity(), chosenCity);
                mMap.addMarker(new MarkerOptions().position(placeLatLng).title(placeName));
                // moveCamera centers on the point at once; the animation that follows changes only
                // the zoom level.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(placeLatLng));
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(placeLatLng)      // Sets the center of the map to location user
                        .zoom(12)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });

    }

    /**
     * Stores the picked address's city (again later inside addMarker), hides the keyboard, and
     * asks the host to close this fragment.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Address place = adapter.getItem(position);
            chosenPlace = place;
            Location location = new Location("");
            location.setLatitude(chosenPlace.getLatitude());
            location.setLongitude(chosenPlace.getLongitude());
            City chosenCity = City.getCityByName(location, chosenPlace.getLocality(), getActivity());
            PreferencesHelper.setLastUsedCity(getActivity(), chosenCity);
            addMarker(new LatLng(chosenPlace.getLatitude(), chosenPlace.getLongitude()), chosenPlace.getLocality());

            // Hides the soft keyboard of whichever view currently has focus, if any, before the
            // fragment is closed.
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            mListener.closeThisFragment();

        }
    };

    @Override
    public void onLocationChanged(Activity activity, City city) {
        // Acts only while the fragment is visible, since LocationHelper can call back from a
        // posted task after the user has left this screen.
        if (isVisible())
            addMarker(new LatLng(city.getCityLocation().getLatitude(), city.getCityLocation().getLongitude()), city.getCityName(activity));
    }

    @Override
    public void onPermissionRequestRequired() {
        // Requests coarse permission; LocationHelper throws if the activity does not implement the
        // permission result callback.
        LocationHelper.requestLocationPermission(getActivity(), false);
    }

    @Override
    public void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The host routes permission results here; LocationHelper restarts the lookup with
        // forceUpdate when coarse permission is now granted.
        LocationHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults, this);


    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // The host routes the settings dialog result here; the lookup restarts only if a location
        // provider is now enabled.
        LocationHelper.onRequestSettingChangeResult(getActivity(), requestCode, resultCode, data, this);
    }

    /**
     * Implemented by the hosting activity; closeThisFragment is called after the user picks a
     * search result.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void closeThisFragment();
    }

}
