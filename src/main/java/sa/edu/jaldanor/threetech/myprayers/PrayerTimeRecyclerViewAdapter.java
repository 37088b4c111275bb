/*
 * Builds the list rows for one day's prayer times, each showing an icon, the name, the time and a
 * ring that counts down to the prayer or to its iqama. For each row, onBindViewHolder compares the
 * current time with the item's prayer time, its iqama end and its day's midnight, then picks one
 * of four states: another day, past, waiting for iqama, or before the prayer. The ring's colour,
 * percentage, label and pulse animation come from that state. One pulse Animation is shared by all
 * rows, and the list is held by reference until updatePrayTimes swaps it.
 */
package sa.edu.jaldanor.threetech.myprayers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PrayerTimesHelper.PrayerTimeItem}.
 */
public class PrayerTimeRecyclerViewAdapter extends RecyclerView.Adapter<PrayerTimeRecyclerViewAdapter.ViewHolder> {

	private final Context mContext;
	/**
	 * Held by reference, not copied; replaced only through updatePrayTimes.
	 */
	private List<PrayerTimesHelper.PrayerTimeItem> mValues;
	/**
	 * A single instance is started on every row in a live window and cleared on rows that are
	 * finished or on another day.
	 */
	private final Animation animation;

	public PrayerTimeRecyclerViewAdapter(Context context, List<PrayerTimesHelper.PrayerTimeItem> items) {
		mValues = items;
		mContext = context;

		// load the animation
		animation = AnimationUtils.loadAnimation(mContext, R.anim.pulse);
	}

	/**
	 * Replaces the backing list and rebinds every row, because no per-item change is worked out.
	 */
	public void updatePrayTimes(List<PrayerTimesHelper.PrayerTimeItem> prayerTimes) {
		mValues = prayerTimes;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.prayer_time_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PrayerTimeRecyclerViewAdapter.ViewHolder holder, int position) {
		holder.mItem = mValues.get(position);
		// Eid reuses the sunrise icon. An id with no case keeps whatever background the recycled
		// view had from its last binding.
		switch (mValues.get(position).id) {
			case PrayerTimesHelper.PrayerTimeItem.FAJR_ID:
				holder.mIconPrayView.setBackgroundResource(R.drawable.fjr);
				break;
			case PrayerTimesHelper.PrayerTimeItem.SHROK_ID:
				holder.mIconPrayView.setBackgroundResource(R.drawable.shrok);
				break;
			case PrayerTimesHelper.PrayerTimeItem.EID_ID:
				holder.mIconPrayView.setBackgroundResource(R.drawable.shrok);
				break;
			case PrayerTimesHelper.PrayerTimeItem.DHR_ID:
				holder.mIconPrayView.setBackgroundResource(R.drawable.dhr);
				break;
			case PrayerTimesHelper.PrayerTimeItem.ASR_ID:
				holder.mIconPrayView.setBackgroundResource(R.drawable.asr);
				break;
			case PrayerTimesHelper.PrayerTimeItem.MGRB_ID:
				holder.mIconPrayView.setBackgroundResource(R.drawable.mgrb);
				break;
			case PrayerTimesHelper.PrayerTimeItem.ISHA_ID:
				holder.mIconPrayView.setBackgroundResource(R.drawable.isha);
				break;
		}
		holder.mPrayNameTxtView.setText(mValues.get(position).getPrayerName(mContext));
		holder.mPrayTimeTxtView.setText(mValues.get(position).getPrayerTime());
		// compare the prayer time with current time

		// current time to be compared to praytime
		Calendar currentTimeCal = Calendar.getInstance();
		// set the year, month, and day to match the prayer time being checked
		currentTimeCal.set(mValues.get(position).getPrayerTimeCal().get(Calendar.YEAR),
						   mValues.get(position).getPrayerTimeCal().get(Calendar.MONTH),
						   mValues.get(position).getPrayerTimeCal().get(Calendar.DAY_OF_MONTH));
		// prayer time
		Calendar prayerTimeCal = mValues.get(position).getPrayerTimeCal();
		// iqama time
		Calendar iqamaTimeCal = Calendar.getInstance();
		// Iqama end is the prayer time plus the item's iqama minutes. Sunrise and Eid carry 0, so
		// for them this equals the prayer time.
		iqamaTimeCal.setTime(prayerTimeCal.getTime());
		iqamaTimeCal.add(Calendar.MINUTE, mValues.get(position).getIqamaTime());

		// start of the prayer's day
		Calendar dayTimeCal = Calendar.getInstance();
		// Midnight of the prayer's own day, where the countdown window before the prayer starts.
		dayTimeCal.setTime(prayerTimeCal.getTime());
		dayTimeCal.set(Calendar.HOUR_OF_DAY, 0);
		dayTimeCal.set(Calendar.MINUTE, 0);
		dayTimeCal.set(Calendar.SECOND, 0);
		dayTimeCal.set(Calendar.MILLISECOND, 0);

		// start of today
		Calendar midNightTimeCal = Calendar.getInstance();
		// Midnight of today, built the same way, so the equals check below holds only when the
		// prayer falls on today.
		midNightTimeCal.set(Calendar.HOUR_OF_DAY, 0);
		midNightTimeCal.set(Calendar.MINUTE, 0);
		midNightTimeCal.set(Calendar.SECOND, 0);
		midNightTimeCal.set(Calendar.MILLISECOND, 0);

		// Uses the default locale's digits with grouping turned off, so a count such as 1000 is
		// never split by a separator.
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(false);
		// check if the prayer time is on another day than today
		if (!midNightTimeCal.equals(dayTimeCal)) {
			// The prayer is on another day: the ring is full and gray, has no label and does not
			// pulse.
			holder.mDonutProgressView.setProgress(100);
			holder.mDonutProgressView.clearAnimation();
			holder.mDonutProgressView.setFinishedStrokeColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorGray, null));
			holder.mDonutProgressTextView.setText("");
			holder.mDonutProgressTextView.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorGray, null));
		}
		else if (currentTimeCal.after(iqamaTimeCal)) {
			// The iqama has ended, so the ring is full and gray with the "past" label. With iqama
			// 0 this case starts right after the prayer time, so the window below is never entered
			// with a zero length.
			holder.mDonutProgressView.setProgress(100);
			holder.mDonutProgressView.clearAnimation();
			holder.mDonutProgressView.setFinishedStrokeColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorGray, null));
			holder.mDonutProgressTextView.setText(mContext.getString(R.string.past));
			holder.mDonutProgressTextView.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorGray, null));
		}
		else if (currentTimeCal.after(prayerTimeCal)) {
			// Between the prayer and the end of its iqama, the ring fills over that window. For a
			// prayer at 12:00 with 20 minutes of iqama and a current time of 12:05, the progress
			// is 5/20 = 25% and the label reads 15 min, rounded up.
			long totalIqamaTime = iqamaTimeCal.getTimeInMillis() - prayerTimeCal.getTimeInMillis();
			double minLeft = Math.ceil(((iqamaTimeCal.getTimeInMillis() - currentTimeCal.getTimeInMillis()) / (1000.0 * 60.0)));
			// calc the % passed from time window
			double passedTime = (((double)currentTimeCal.getTimeInMillis() - (double)prayerTimeCal.getTimeInMillis()) / (double)totalIqamaTime) * 100.0;
			// alter the progress views
			holder.mDonutProgressView.setProgress((int) passedTime);
			// Pulses in red while the iqama is pending.
			holder.mDonutProgressView.startAnimation(animation);
			holder.mDonutProgressView.setFinishedStrokeColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorRed, null));
			holder.mDonutProgressTextView.setText(numberFormat.format(minLeft) + " " + mContext.getString(R.string.min));
			holder.mDonutProgressTextView.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorRed, null));
		}
		else {
			// Before the prayer, the ring fills from the prayer day's midnight up to the prayer
			// time. For a prayer at 12:00 and a current time of 09:00, the progress is 9/12 = 75%
			// and 180 minutes are left.
			long totalPrayerTime = prayerTimeCal.getTimeInMillis() - dayTimeCal.getTimeInMillis();
			// Rounded up, so 2.5 minutes left shows as 3.
			double minLeft = Math.ceil(((prayerTimeCal.getTimeInMillis() - currentTimeCal.getTimeInMillis()) / (1000.0 * 60.0)));
			// Splits the rounded minutes, so 180 gives 3 hours and 0 minutes, and 75 gives 1 hour
			// and 15 minutes.
			int hoursScope = (int) (minLeft / 60.0);
			int minuteScope = (int) (minLeft % 60.0);
			// calc the % passed from time window
			double passedTime = (((double)currentTimeCal.getTimeInMillis() - (double)dayTimeCal.getTimeInMillis()) / (double)totalPrayerTime) * 100.0;
			// alter the progress views
			holder.mDonutProgressView.setProgress((int) passedTime);
			holder.mDonutProgressView.startAnimation(animation);
			holder.mDonutProgressView.setFinishedStrokeColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorImg, null));
			// From one hour left, the label uses the hour and minute letters. Under an hour, it
			// falls back to a plain minute count.
			if (hoursScope != 0) {
				holder.mDonutProgressTextView.setText(numberFormat.format(hoursScope) + mContext.getString(R.string.hour_letter) + " " + numberFormat.format(minuteScope) + mContext.getString(R.string.minute_letter));
			}
			else {
				holder.mDonutProgressTextView.setText(numberFormat.format(minLeft) + " " + mContext.getString(R.string.min));
			}
			holder.mDonutProgressTextView.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.colorText, null));
		}
	}

	@Override
	public void onViewAttachedToWindow(ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
	}

	@Override
	public int getItemCount() {
		return mValues.size();
	}

	/**
	 * Looks up the row's child views once per inflated layout so binding does not search the view
	 * tree again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		public final ImageView mIconPrayView;
		public final TextView mPrayNameTxtView;
		public final TextView mPrayTimeTxtView;
		public final DonutProgress mDonutProgressView;
		public final TextView mDonutProgressTextView;
		public PrayerTimesHelper.PrayerTimeItem mItem;

		public ViewHolder(View view) {
			super(view);
			mView = view;
			mIconPrayView = view.findViewById(R.id.iconPray);
			mPrayTimeTxtView = view.findViewById(R.id.prayTimeTxt);
			mPrayNameTxtView = view.findViewById(R.id.prayNameTxt);
			mDonutProgressView = view.findViewById(R.id.donut_progress);
			mDonutProgressTextView = view.findViewById(R.id.donut_progress_text);
		}
	}
}
