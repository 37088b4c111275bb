/*
 * Shows a month calendar whose day cells, title and weekday header carry Hijri dates next to the
 * Gregorian ones, and opens SelectedDayPrayerTimesActivity for a tapped day. onCreateView inflates
 * the layout and installs four callbacks on the MaterialCalendarView: a day formatter, a decorator
 * that colours today, a title formatter and a weekday formatter. The day and title formatters
 * convert Gregorian dates through UDate.G2HA, and all but the decorator read names from string
 * arrays. The date-selection listener packs the tapped date and the selected city's coordinates
 * into an Intent. The host context must implement OnFragmentInteractionListener or onAttach
 * throws.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.DayFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.CustomDate;
import sa.edu.jaldanor.threetech.myprayers.core.ummalqura_objects.UDate;

public class CalendarFragment extends Fragment implements PermissionGrantedListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mParam2;

    public CalendarFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle rather than in fields, so onCreate can read them
     * back after the system recreates the fragment through the empty constructor.
     */
    public static CalendarFragment newInstance(String param1, String param2) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor instead of
        // newInstance, and both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        MaterialCalendarView materialCalendarView = view.findViewById(R.id.calendarView);

        // The library calls this for each visible day cell. It returns two lines: the Gregorian
        // day number, then a Hijri label.
        materialCalendarView.setDayFormatter(new DayFormatter() {
            @Override
            public String format(CalendarDay day) {
                // Grouping is switched off so a number never gets a separator. Digits follow the
                // default locale.
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setGroupingUsed(false);

                // CalendarDay months count from 0 while G2HA takes 1 to 12, hence the +1. isToday
                // below compares against Calendar.MONTH, which is also 0-based.
                CustomDate date = UDate.G2HA(day.getYear(),
                        day.getMonth() + 1, day.getDay());

                StringBuilder formattedTitle = new StringBuilder(decimalFormat.format(day.getDay())).append("\n");
                // On the first day of a Hijri month the cell names the month instead of showing 1.
                // For example, a cell whose Hijri date is month 9, day 1 reads the Gregorian day,
                // a newline and hijri_months[8]. Month is 1-based, so the array needs twelve
                // entries starting with the first month.
                if (date.Day == 1) {
                    // Display month name
                    formattedTitle.append(getActivity().getResources().getStringArray(R.array.hijri_months)[date.Month - 1]);
                } else {
                    // Display day of the month
                    formattedTitle.append(decimalFormat.format(date.Day));
                }

                // The library shows the label as plain text; today's colour comes from the
                // decorator below.
                return formattedTitle.toString();
            }

        });

        // Today's cell in brown.
        materialCalendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // The library asks this for every day and applies decorate only where it returns
                // true, so only the cell matching the device's current date gets the span.
                return isToday(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBrown)));
            }

            // Reads the clock on every call, so after midnight the next redraw moves the colour to
            // the new day. Year, month and day are compared one by one, and both months are
            // 0-based.
            private boolean isToday(CalendarDay day) {
                Calendar today = Calendar.getInstance();
                int todayYear = today.get(Calendar.YEAR);
                int todayMonth = today.get(Calendar.MONTH);
                int todayDay = today.get(Calendar.DAY_OF_MONTH);

                boolean isToday = todayYear == day.getYear() &&
                        todayMonth == day.getMonth() &&
                        todayDay == day.getDay();

                return isToday;
            }

        });

        // A Gregorian month usually spans two Hijri months, so the title converts both the first
        // and the last day of the month shown.
        materialCalendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                CustomDate firstDateOfCurrentMonth = UDate.G2HA(day.getYear(),
                        day.getMonth() + 1,
                        1);
                // getActualMaximum gives the month's real length, 28 to 31, so the last day is
                // valid for February and in leap years.
                CustomDate lastDateOfCurrentMonth = UDate.G2HA(day.getYear(),
                        day.getMonth() + 1,
                        day.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
                // LLLL is the stand-alone full month name. The Hijri part goes on a second line.
                String formattedTitle = new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(day.getDate()) + "\n" + getFormattedHijri(firstDateOfCurrentMonth);
                // Only the months are compared. If the first and last days fall in Hijri months 8
                // and 9, the title reads the month-8 name and year, a dash, then the month-9 name
                // and year. A change from month 12 to month 1 also differs by month, so a year
                // change is caught too.
                if (lastDateOfCurrentMonth.Month != firstDateOfCurrentMonth.Month) {
                    formattedTitle += " - " + getFormattedHijri(lastDateOfCurrentMonth);
                }
                return formattedTitle;
            }

            private String getFormattedHijri(CustomDate date) {
                // Grouping is off so a four-digit Hijri year prints without a thousands separator.
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setGroupingUsed(false);
                return getActivity().getResources().getStringArray(R.array.hijri_months)[date.Month - 1] + " " + numberFormat.format(date.Year);
            }

        });

        materialCalendarView.setWeekDayFormatter(new WeekDayFormatter() {
            @Override
            public CharSequence format(int dayOfWeek) {
                // dayOfWeek is used as 1 to 7, so weekday_names must hold seven names in the
                // library's weekday order. A value outside that range throws
                // ArrayIndexOutOfBoundsException.
                return getActivity().getResources().getStringArray(R.array.weekday_names)[dayOfWeek - 1];
            }

        });

        // Starts with today selected. The listener is attached only afterwards, so this selection
        // does not launch the activity.
        materialCalendarView.setSelectedDate(Calendar.getInstance());

        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The month goes out 1-based through the +1, while day and year go out unchanged.
                // This is the same numbering G2HA uses.
                Intent intent = new Intent(getActivity(), SelectedDayPrayerTimesActivity.class);
                intent.putExtra(SelectedDayPrayerTimesActivity.EXTRA_DAY, date.getDay());
                intent.putExtra(SelectedDayPrayerTimesActivity.EXTRA_MONTH, date.getMonth() + 1);
                intent.putExtra(SelectedDayPrayerTimesActivity.EXTRA_YEAR, date.getYear());

                // The coordinates come from the city chosen through LocationHelper at tap time,
                // not from a live fix. They are sent as doubles.
                Location currentLoc = LocationHelper.getSelectedCity(getActivity()).getCityLocation();
                intent.putExtra(SelectedDayPrayerTimesActivity.EXTRA_LATITUDE, currentLoc.getLatitude());
                intent.putExtra(SelectedDayPrayerTimesActivity.EXTRA_LONGITUDE, currentLoc.getLongitude());
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Forwards to the host only while attached. After onDetach, mListener is null and the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private static boolean isRTL() {
        int directionality = Character.getDirectionality(Locale.getDefault().getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so a host that lacks the interface is found before any callback
        // could reach it.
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

    /**
     * Both PermissionGrantedListener callbacks are empty here; the calendar does nothing with a
     * permission result.
     */
    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
