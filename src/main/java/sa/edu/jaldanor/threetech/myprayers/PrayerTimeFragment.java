/*
 * Shows one day's prayer times for a city, along with Gregorian, Hijri and solar Hijri dates, star
 * and farmer seasons, and the next prayer. onCreate reads the date from the arguments, picks the
 * city and builds the prayer list. onViewCreated binds the views and gives that list to a
 * RecyclerView adapter. refreshData recomputes everything and writes it to the views. It runs on
 * onResume, again at each whole minute through a Handler loop that onPause stops, and from
 * requestRefresh when the city changes.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.City;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.Seasons;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class PrayerTimeFragment extends Fragment {
    /**
     * Private key that, in this class, only newInstance writes, always as false, so those
     * fragments show a fixed date rather than following today.
     */
    private static final String ARG_FOR_TODAY = "_fortoday";
    public static final String ARG_YEAR = "_year";
    /**
     * Month is stored 1-based; onCreate subtracts one for Calendar, so 3 becomes Calendar.MARCH
     * (value 2).
     */
    public static final String ARG_MONTH = "_month";
    public static final String ARG_DAY = "_day";
    private List<PrayerTimesHelper.PrayerTimeItem> prayList;
    private Handler refreshHandler;

    private OnListFragmentInteractionListener mListener;
    private Context mContext;
    private Calendar prayerDate;
    private RecyclerView recyclerView;
    private boolean forToday;

    // UI references
    private TextView dateCurrentGeorgeianText, dateCurrentHijriText, nextPrayTimeText, locationText, dateCurrentSolarHijriText, starText, farmerText;
    private City currentCity;

    /**
     * Create a new instance of this fragment
     */
    public static PrayerTimeFragment newInstance(City city, int year, int month, int day) {
        PrayerTimeFragment fragment = new PrayerTimeFragment();
        Bundle args = new Bundle();
        args.putInt(PrayerTimeFragment.ARG_YEAR, year);
        args.putInt(PrayerTimeFragment.ARG_MONTH, month);
        args.putInt(PrayerTimeFragment.ARG_DAY, day);
        args.putBoolean(PrayerTimeFragment.ARG_FOR_TODAY, false);
        fragment.setArguments(args);
        fragment.currentCity = city;
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PrayerTimeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the stored display language through WidgetTimeChangedReceiver before any
        // resources are read.
        WidgetTimeChangedReceiver.updateResources(getContext(), PreferencesHelper.getDisplayLanguage(getContext()));
        // Arguments are required because the date comes from them; creating the fragment with the
        // bare constructor alone ends here.
        if (getArguments() == null)
            throw new RuntimeException("You must call PrayerTimeFragment.newInstance method");

        // Starts from the current moment; for a fixed date only year, month and day are replaced,
        // so the time of day stays the current one.
        prayerDate = Calendar.getInstance();
        forToday = getArguments().getBoolean(PrayerTimeFragment.ARG_FOR_TODAY);
        if (!forToday)
            prayerDate.set(getArguments().getInt(PrayerTimeFragment.ARG_YEAR),
                    getArguments().getInt(PrayerTimeFragment.ARG_MONTH) - 1,
                    getArguments().getInt(PrayerTimeFragment.ARG_DAY));
        // The city comes from LocationHelper for the host activity, replacing any city newInstance
        // set.
        currentCity = LocationHelper.getSelectedCity(this.getActivity());
        Log.d("PrayerTimeFragment", "oncreate " + currentCity.getCityName(this.getContext()));

        PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(getActivity(), prayerDate, currentCity.getCityLocation());
        prayList = prayerTimesHelper.getPrayerTimes();

        // The list is trimmed before onViewCreated hands it to the adapter.
        removeEidTime(prayList, prayerDate);
        refreshHandler = new Handler();
        Log.d("PrayerTimeFragment", "onCreate");
    }

    /**
     * Keeps entry 2 only on Hijri month 10 day 1 and month 12 day 10; on any other day it removes
     * that entry and later entries shift down by one. Call it once per freshly computed list,
     * since a second call would drop the next entry too.
     */
    protected static void removeEidTime(List<PrayerTimesHelper.PrayerTimeItem> prayList, Calendar prayerDate) {
        // Eid Time: only at Eid days
        CustomDate hijriCurrentDate = UDate.G2HA(prayerDate.get(Calendar.YEAR), prayerDate.get(Calendar.MONTH) + 1, prayerDate.get(Calendar.DAY_OF_MONTH));
        // Hijri 10/1 makes the first negated test false, so nothing is removed; Hijri 9/30 makes
        // both tests true and entry 2 is dropped.
        if (!(hijriCurrentDate.Month == 10 && hijriCurrentDate.Day == 1) && !(hijriCurrentDate.Month == 12 && hijriCurrentDate.Day == 10)) {
            prayList.remove(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_time,
                container, false);
        Log.d("PrayerTimeFragment", "onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext is first set here, and refreshData reads string arrays through it, so
        // refreshData needs the view to exist.
        mContext = view.getContext();
        // UI references
        dateCurrentGeorgeianText = view.findViewById(R.id.dateCurrentGeorgeianText);
        dateCurrentHijriText = view.findViewById(R.id.dateCurrentHijriText);
        dateCurrentSolarHijriText = view.findViewById(R.id.dateCurrentSolarHijriText);
        nextPrayTimeText = view.findViewById(R.id.nextPrayTimeText);
        locationText = view.findViewById(R.id.currentLocationText);
        starText = view.findViewById(R.id.starText);
        farmerText = view.findViewById(R.id.farmerText);

        View recycler_view_item = view.findViewById(R.id.list);

        // The layout's list view must be a RecyclerView; anything else stops here instead of
        // failing at the cast.
        if (!(recycler_view_item instanceof RecyclerView))
            throw new RuntimeException("Recycler View expected");

        recyclerView = (RecyclerView) recycler_view_item;
        // Set the adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with the list built in onCreate; refreshData later passes new lists
        // through updatePrayTimes instead of replacing the adapter.
        recyclerView.setAdapter(new PrayerTimeRecyclerViewAdapter(mContext, prayList));
        Log.d("PrayerTimeFragment", "onViewCreated" + currentCity.getCityName(this.getContext()));
    }

    private void refreshData() {
        Log.d("PrayerTimeFragment", "refreshData");
        // update date
        Calendar today = Calendar.getInstance();
        // For today the whole current moment is used. For a fixed date the stored day is laid over
        // the current clock time, so the date stays fixed while the time follows the clock. That
        // Calendar is what getNextPrayer receives.
        if (forToday) {
            prayerDate = today;
        } else {
            today.set(prayerDate.get(Calendar.YEAR), prayerDate.get(Calendar.MONTH), prayerDate.get(Calendar.DAY_OF_MONTH));
            prayerDate = today;
        }

        // update prays
        PrayerTimesHelper prayerTimesHelper = new PrayerTimesHelper(getActivity(), prayerDate, currentCity.getCityLocation());
        prayList = prayerTimesHelper.getPrayerTimes();
        removeEidTime(prayList, prayerDate);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
        dateCurrentGeorgeianText.setText(dateFormat.format(prayerDate.getTime()));

        CustomDate hijriCurrentDate = UDate.G2HA(prayerDate.get(Calendar.YEAR), prayerDate.get(Calendar.MONTH) + 1, prayerDate.get(Calendar.DAY_OF_MONTH));
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // Grouping is off so a four-digit year prints without a thousands separator.
        numberFormat.setGroupingUsed(false);
        CustomDate solarHijriCurrentDate = UDate.G2S(prayerDate.get(Calendar.YEAR), prayerDate.get(Calendar.MONTH) + 1, prayerDate.get(Calendar.DAY_OF_MONTH));

        // Star and farmer seasons are looked up from the solar Hijri month and day, not from the
        // Gregorian date.
        Seasons seasons = UDate.Seasonf(solarHijriCurrentDate.Month, solarHijriCurrentDate.Day);

        // DAY_OF_WEEK runs from 1 for Sunday, so weekday_names is read from index 0 for Sunday;
        // Hijri and solar Hijri months are 1-based and shifted down the same way.
        dateCurrentHijriText.setText(
                this.mContext.getResources().getStringArray(R.array.weekday_names)[prayerDate.get(Calendar.DAY_OF_WEEK) - 1] + " " +
                        numberFormat.format(hijriCurrentDate.Day) + " " +
                        this.mContext.getResources().getStringArray(R.array.hijri_months)[hijriCurrentDate.Month - 1] + " " +
                        numberFormat.format(hijriCurrentDate.Year)
        );
        // FarmerSeason and StarSeason are 1-based and shifted down by one to index their string
        // arrays.
        farmerText.setText(numberFormat.format(seasons.FarmerSeasonDay) + " " + this.mContext.getResources().getStringArray(R.array.farmers_seasons)[seasons.FarmerSeason - 1]);
        dateCurrentSolarHijriText.setText(
                numberFormat.format(solarHijriCurrentDate.Day) + " " +
                        this.mContext.getResources().getStringArray(R.array.solar_hijri_months)[solarHijriCurrentDate.Month - 1] + " " +
                        numberFormat.format(solarHijriCurrentDate.Year)
        );
        starText.setText(numberFormat.format(seasons.StarSeasonDay) + " " + this.mContext.getResources().getStringArray(R.array.star_seasons)[seasons.StarSeason - 1]);

        //update prays recycler view
        PrayerTimeRecyclerViewAdapter adapter = (PrayerTimeRecyclerViewAdapter) this.recyclerView.getAdapter();
        // The cast assumes the adapter set in onViewCreated; the list is handed over on every
        // refresh because prayList was replaced above.
        adapter.updatePrayTimes(this.prayList);

        //update next pray
        PrayerTimesHelper.PrayerTimeItem nextPray = PrayerTimesHelper.getNextPrayer(prayerDate, prayList);

        locationText.setText(currentCity.getCityName(this.getActivity()));
        // getNextPrayer may return null, in which case the line is left empty.
        if (nextPray != null) {
            nextPrayTimeText.setText(nextPray.getPrayerName(mContext) + " " + getString(R.string.at) + " " + nextPray.getPrayerTime());
        } else {
            nextPrayTimeText.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        // Delays the first timed refresh to the next whole minute. At 45 s past the minute, 60000
        // − 45000 = 15000 ms; after that the runnable reposts every 60 s.
        long retry = 60000L - (System.currentTimeMillis() % 60000L);
        Log.d("PrayerTimeFragment", "onResume");
        refreshHandler.postDelayed(runnable, retry);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback stops the minute loop while paused; onResume refreshes at once and
        // starts it again.
        refreshHandler.removeCallbacks(runnable);
    }

    /**
     * Refreshes and then reposts itself, so it runs once a minute until onPause removes it.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            refreshData();
            refreshHandler.postDelayed(this, 60000L);
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context makes attaching throw.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The new city is shown at once only while the fragment is visible. Otherwise it waits for
     * onResume, which calls refreshData, so refreshData never runs against views that are not
     * there.
     */
    public void requestRefresh(City city) {
        currentCity = city;
        if (this.isVisible())
            refreshData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(PrayerTimesHelper.PrayerTimeItem item);
    }

    public interface OnFragmentInteractionListener {
        void onRefreshRequired(City city);
    }
}
