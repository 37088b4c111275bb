/*
 * Shows prayer times as swipeable pages, one page per day, for the currently selected city. The
 * fragment gives a ViewPager2 a RecyclerView adapter with a fixed number of pages and opens it on
 * the middle page, which the adapter maps to today. Each page's day is worked out from its
 * distance to that middle page, and the direction flips in right-to-left locales. While the
 * fragment is resumed, a handler re-posts a runnable every minute that rebinds every page, which
 * keeps the "next prayer" line current. When LocationHelper reports a new city, the adapter takes
 * that city and the pager jumps back to today.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.Seasons;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

/**
 * Implements the LocationHelper and permission callbacks so that LocationHelper can pass results
 * for this fragment back to it.
 */
public class PrayerTimesPagerFragment extends Fragment implements
        LocationHelper.LocationChangeListener,
        PermissionGrantedListener, PrayerTimeFragment.OnFragmentInteractionListener {

    /**
     * Re-posts itself every 60000 ms. It uses refreshHandler and adapterViewPager, which are only
     * assigned in onCreate and onViewCreated, so it may only be posted after both have run;
     * onResume does this.
     */
    private Runnable runnable;
    /**
     * Built with the no-argument Handler constructor in onCreate, so it is bound to the looper of
     * the thread running onCreate. The runnable therefore touches the adapter on that thread.
     */
    private Handler refreshHandler;
    private ViewPager2 vpPager;
    private MyPagerAdapter adapterViewPager;
    /**
     * Read from LocationHelper in onCreate and again in onViewCreated, and replaced in
     * onLocationChanged. The log calls in onCreateView and onViewCreated need it to be non-null.
     */
    private City currentCity;
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed only forwards while the fragment
     * is attached.
     */
    private OnFragmentInteractionListener mListener;

    public PrayerTimesPagerFragment() {
        // refreshes the pages every minute
        runnable = new Runnable() {
            @Override
            public void run() {
                // Rebinding runs onBindViewHolder again, and that recomputes each page's day from
                // Calendar.getInstance(). As a result, after midnight every page moves forward by
                // one day.
                adapterViewPager.notifyDataSetChanged();
                refreshHandler.postDelayed(runnable, 1000*60);
            }
        };
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PrayerTimesPagerFragment.
     */
    public static PrayerTimesPagerFragment newInstance() {
        PrayerTimesPagerFragment fragment = new PrayerTimesPagerFragment();
        Bundle args = new Bundle();
        // The Bundle is empty, so the fragment needs no arguments to work.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        currentCity = LocationHelper.getSelectedCity(getActivity());
        Log.d("PrayerPager", "onCreate");
        // Created here rather than in the constructor, so the runnable's handler belongs to the
        // lifecycle thread.
        refreshHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prayer_times_pager, container, false);

        Log.d("PrayerPager", "onCreateView" + currentCity.getCityName(getContext()));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager id must exist in fragment_prayer_times_pager, or the setAdapter call below
        // would have nothing to attach to.
        vpPager = view.findViewById(R.id.vpPager);
        currentCity = LocationHelper.getSelectedCity(getActivity());

        adapterViewPager = new MyPagerAdapter(getActivity(), currentCity);
        vpPager.setAdapter(adapterViewPager);

        // With 400 items this selects page 200. onBindViewHolder turns page 200 into diff 0, which
        // is today. Passing false jumps straight there with no scroll animation.
        vpPager.setCurrentItem(adapterViewPager.getItemCount() / 2, false);

        adapterViewPager.notifyDataSetChanged();
        vpPager.invalidate();
        // Asks LocationHelper for the selected city asynchronously, with this fragment as the
        // listener. A resolved city comes back through onLocationChanged, which rebinds the pages.
        LocationHelper.getSelectedCityAsync(getActivity(), this, true);
        Log.d("PrayerPager", "onViewCreated" + currentCity.getCityName(getContext()));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Lines the first refresh up with the next whole minute. For example, if currentTimeMillis
        // % 60000 is 42500, the delay is 17500 ms. After that first run, the runnable repeats
        // every 60000 ms.
        long delay = 1000*60 - (System.currentTimeMillis()%(1000*60));
        Log.d("PrayerTimePagerFragment", "onResume");
        refreshHandler.postDelayed(runnable,delay);
        Log.d("PrayerPager", "onResume");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the minute loop. Each onResume posts one more runnable, so without this removal
        // the repeating chains would pile up across pause and resume cycles.
        refreshHandler.removeCallbacks(runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("PrayerPager", "onStop");
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener. Any other host makes
        // attaching throw a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResult) {
        // Hands the permission result to LocationHelper, with this fragment as the callback
        // target.
        LocationHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResult, this);
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Passes a settings-change result on to LocationHelper in the same way as the permission
        // results, again with this fragment as the callback.
        LocationHelper.onRequestSettingChangeResult(getActivity(), requestCode, resultCode, data, this);
    }

    @Override
    public void onRefreshRequired(City city) {
        // Only logs the call; the pages are not updated here.
        Log.e("REFRESH", "onrefresh called!!!!!");
    }

    @Override
    public void onLocationChanged(Activity activity, City city) {
        Log.d("PrayerPager", "onLocationChanged");

        // This check only decides which line gets logged. The view updates below run whichever
        // thread delivered the call.
        if(Looper.getMainLooper().isCurrentThread()){
            Log.d("PrayerPager", "onLocationChanged UI thread");
        }
        else {
            Log.d("PrayerPager", "onLocationChanged non UI thread");
        }

        // Stores the city, hands it to the adapter, returns the pager to today (page 200), and
        // then rebinds every page so that each one shows the new city.
        currentCity = city;
        adapterViewPager.setCurrentCity(currentCity);
        vpPager.setCurrentItem(adapterViewPager.getItemCount() / 2,false);
        adapterViewPager.notifyDataSetChanged();
        vpPager.invalidate();

    }

    /**
     * Smoothly scrolls back to today. The null check covers calls that arrive before
     * onViewCreated; vpPager and adapterViewPager are assigned together there.
     */
    public void onNavigationFragmentReselected() {
        if(vpPager != null)
         vpPager.setCurrentItem(adapterViewPager.getItemCount() / 2, true);
    }

    @Override
    public void onPermissionRequestRequired() {
        LocationHelper.requestLocationPermission(getActivity(), false);
    }


    /**
     * Must be implemented by the host of this fragment, as onAttach checks.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Each item is one whole day page inflated from fragment_prayer_time. The adapter holds no
     * list of data; each page's content is computed from its position at bind time.
     */
    public static class MyPagerAdapter extends RecyclerView.Adapter<MyPagerAdapter.ViewHolder> {

        /**
         * Looks up and caches each page's text views and its prayer list view, so that a rebind
         * only has to fill them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final View list_view; // either RecyclerView or GridView
            public RecyclerView recyclerView;
            public final TextView dateCurrentGeorgeianText;
            public final TextView dateCurrentHijriText;
            public final TextView dateCurrentSolarHijriText;
            public final TextView nextPrayTimeText;
            public final TextView locationText;
            public final TextView starText;
            public final TextView farmerText;


            public ViewHolder(View view) {
                super(view);
                mView = view;
                this.dateCurrentGeorgeianText = view.findViewById(R.id.dateCurrentGeorgeianText);
                this.dateCurrentHijriText  = view.findViewById(R.id.dateCurrentHijriText);
                this.dateCurrentSolarHijriText  = view.findViewById(R.id.dateCurrentSolarHijriText);
                this.nextPrayTimeText  = view.findViewById(R.id.nextPrayTimeText);
                this.locationText = view.findViewById(R.id.currentLocationText);
                this.starText = view.findViewById(R.id.starText);
                this.farmerText = view.findViewById(R.id.farmerText);
                this.list_view = view.findViewById(R.id.list);
                // The view with id list is used as a RecyclerView. refreshData reads the prayer
                // adapter back from this field.
                recyclerView = (RecyclerView) list_view;
            }
        }

        private Context context;
        /**
         * Holds only the calendar of the page bound most recently, not a calendar per page.
         */
        private Calendar mPrayerDate;
        /**
         * Positions 0 to 399 become diff values from -200 to 199. Pages therefore reach 200 days
         * back and 199 days forward from today.
         */
        private static int NUM_ITEMS = 400;
        private City currentCity;




        public MyPagerAdapter(Context context, City city) {
            super();
            this.context = context;
            this.currentCity = city;
            Log.d("PrayerPager", "MyPagerAdapter " + currentCity.getCityName(context));

        }



        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_prayer_time, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            // For example, position 203 gives diff 3, which is three days after today, or three
            // days before today when isRTL() is true.
            int diff = position - NUM_ITEMS / 2;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, isRTL() ? -diff : diff);
            Log.d("PrayerPager", "createFragment " + currentCity.getCityName(context));

            mPrayerDate = calendar;
            refreshData(holder, context, mPrayerDate);
            Log.d("PrayerPager", "onBindViewHolder " + currentCity.getCityName(context));
        }

        /**
         * The count is fixed and does not depend on the city or the date.
         */
        @Override
        public int getItemCount() {
            return NUM_ITEMS;
        }


        /**
         * Fills the given page with the prayer times, dates and seasons of the given day.
         *
         * @param holder
         * @param context
         * @param currentCalendar
         */
        private void refreshData(ViewHolder holder, Context context, Calendar currentCalendar) {
            Log.d("PrayerTimesPagerFragment", "refreshData");

            // Works out the prayer times for this page's day at the city's location.
            PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(context, currentCalendar, currentCity.getCityLocation());
            List<PrayerTimesHelper.PrayerTimeItem> prayTimes = prayerTimesHelper.getPrayerTimes();
            PrayerTimeFragment.removeEidTime(prayTimes, currentCalendar);

            // A new layout manager and PrayerTimeRecyclerViewAdapter are set on every bind. As a
            // result, the adapter read back further down always holds this day's list.
            if(holder.list_view instanceof RecyclerView){
                holder.recyclerView = (RecyclerView) holder.list_view;
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                holder.recyclerView.setAdapter(new PrayerTimeRecyclerViewAdapter(context, prayTimes));
            }
            else{
                Log.d("PrayerPager", "refreshData " + currentCity.getCityName(this.context));
            }


            //set georgian date

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
            // The SimpleDateFormat has no locale argument, so month names follow the default
            // locale. SettingsActivity changes that default when the language changes.
            holder.dateCurrentGeorgeianText.setText(sdf.format(currentCalendar.getTime()));

            // set hijri date

            CustomDate hijriCustomDate = UDate.G2HA(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.DAY_OF_MONTH));
            // Turns grouping off, so that years print without separators, while the digits still
            // follow the default locale's number format.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setGroupingUsed(false);
            // Calendar.MONTH is zero-based, so the +1 turns it into the 1 to 12 month that the
            // UDate conversions take.
            CustomDate solarHijriCustomDate = UDate.G2S(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.DAY_OF_MONTH));
            // The farmer and star seasons are taken from the solar Hijri month and day, not from
            // the Gregorian date.
            Seasons seasons = UDate.Seasonf(solarHijriCustomDate.Month, solarHijriCustomDate.Day);


            // set date information

            holder.dateCurrentHijriText.setText(
                    context.getResources().getStringArray(R.array.weekday_names)[currentCalendar.get(Calendar.DAY_OF_WEEK)-1] +
                     " " + nf.format(hijriCustomDate.Day) + " " + context.getResources().getStringArray(R.array.hijri_months)[hijriCustomDate.Month-1] + " "+ nf.format(hijriCustomDate.Year)
            );

            // set season information
            holder.farmerText.setText(nf.format(seasons.FarmerSeasonDay)+ " "+
                    context.getResources().getStringArray(R.array.farmers_seasons)[seasons.FarmerSeason - 1]);



            // Like the weekday lookup above (DAY_OF_WEEK 1 for Sunday becomes index 0), these
            // resource arrays are indexed by a one-based value minus 1. Each array must have at
            // least as many entries as the largest month or season number.
            holder.dateCurrentSolarHijriText.setText(nf.format(solarHijriCustomDate.Day) + " " +
                    context.getResources().getStringArray(R.array.solar_hijri_months)[solarHijriCustomDate.Month - 1] + " "
                    + nf.format(solarHijriCustomDate.Year));

            holder.starText.setText(nf.format(seasons.StarSeasonDay)+ " "+
                    context.getResources().getStringArray(R.array.star_seasons)[seasons.StarSeason - 1]);

            // This reads the adapter that was just set in the RecyclerView branch above, and gives
            // it the same list again.
            PrayerTimeRecyclerViewAdapter recyclerViewAdapter = (PrayerTimeRecyclerViewAdapter) holder.recyclerView.getAdapter();
            recyclerViewAdapter.updatePrayTimes(prayTimes);

            // Returns the next prayer after this page's calendar. If it returns null, the line
            // further down is cleared rather than left showing text from a reused page.
            PrayerTimesHelper.PrayerTimeItem nextPrayerTime = PrayerTimesHelper.getNextPrayer(currentCalendar, prayTimes);

            holder.locationText.setText(currentCity.getCityName(context));

            if (nextPrayerTime != null)
                holder.nextPrayTimeText.setText(nextPrayerTime.getPrayerName(context) + " " + context.getString(R.string.at) + " " + nextPrayerTime.getPrayerTime());
            else
                holder.nextPrayTimeText.setText("");
        }


        /**
         * Only stores the city. Pages that are already bound show it only after a rebind, which
         * onLocationChanged triggers through notifyDataSetChanged.
         */
        public void setCurrentCity(City city) {
            this.currentCity = city;
        }


        private static boolean isRTL() {
            // Direction is judged from the first character of the default locale's display name. A
            // name in Arabic script counts as right-to-left, while "English" starts with a
            // left-to-right letter.
            final int directionality = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0));
            return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
        }




    }
}
