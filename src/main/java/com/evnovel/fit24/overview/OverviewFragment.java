/*
 * Shows a scrolling list of days built from the static DailyRecord.days list, which grows backward
 * from its oldest entry. createContentView seeds the list and tops it up to ten days. onScroll
 * loads ten more older days each time the end comes into view. The field date is the cursor
 * loadDays moves back one day per step. bindHeader fills each has-data row by looking up
 * measurements and extras by name. Tapping a row opens InputActivity with that row's position.
 */
package com.evnovel.fit24.overview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.HorizontalListView;
import com.evnovel.fit24.R;
import com.evnovel.fit24.WeightUtil;
import com.evnovel.fit24.input.InputActivity;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;
import com.evnovel.fit24.records.FoodRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ListIterator;

public class OverviewFragment extends BaseFragment implements OnScrollListener,
		OnItemClickListener {

	ListView listView = null;
	public DayAdapter adapter = null;

	public static String fragmentTag = "OverviewFragment";
	final String takenWaterKey = "takenWater";
	final String bodyFatKey = "bodyFat";
	final String weightKey = "weight";
	final float lbPerKg = 2.2046225f;
	/**
	 * Date of the oldest day loaded so far, and the starting point for loadDays.
	 */
	Date date;

	/**
	 * Adds fixed points for flags in the day's extras when their value is positive: 40 for
	 * scorePlan and 20 each for scoreWater, scoreDiet and scoreSleep, so all four set give 100. A
	 * flag listed twice counts twice.
	 */
	private int getScore(DailyRecord day) {
		int score = 0;
		if (day != null && day.extras != null) {
			for (ListIterator<RecordEntry> li = day.extras.listIterator(); li
					.hasNext();) {
				RecordEntry entry = li.next();
				if (entry.name != null
						&& entry.name.equals("scorePlan")) {
					if (entry.value > 0) {
						score += 40;
					}
				} else if (entry.name != null
						&& entry.name.equals("scoreWater")) {
					if (entry.value > 0) {
						score += 20;
					}
				} else if (entry.name != null
						&& entry.name.equals("scoreDiet")) {
					if (entry.value > 0) {
						score += 20;
					}
				} else if (entry.name != null
						&& entry.name.equals("scoreSleep")) {
					if (entry.value > 0) {
						score += 20;
					}
				}
			}
		}
		return score;
	}

	/**
	 * Searches measurements before extras and returns the first entry whose name matches, or null;
	 * day itself must be non-null.
	 */
	private RecordEntry findMeasurement(DailyRecord day, String name) {
		if (day.measurements != null) {// from list
			for (ListIterator<RecordEntry> li = day.measurements.listIterator(); li
					.hasNext();) {
				RecordEntry entry = li.next();
				if (entry.name != null) {
					if (entry.name.equals(name))
						return entry;
				}
			}
		}

		if (day.extras != null) {// from list
			for (ListIterator<RecordEntry> li = day.extras.listIterator(); li
					.hasNext();) {
				RecordEntry entry = li.next();
				if (entry.name != null) {
					if (entry.name.equals(name))
						return entry;
				}
			}
		}
		return null;
	}

	private void loadDays(int daysToLoad) {
		if (date != null && listView != null) {
			for (int i = 0; i < daysToLoad; i++) {
				// Steps back 3600*1000*24 = 86,400,000 ms, exactly 24 hours, which fits in an int.
				date = new Date(date.getTime() - 3600 * 1000 * 24);
				DailyRecord day = DailyRecord.getOrCreateDay(getActivity(), date);
				// Each new day is appended, so higher positions hold older days.
				DailyRecord.addDay(day);

			}
			// The first call creates the adapter and hooks the listeners, even when daysToLoad is
			// 0. Later calls only notify the adapter.
			if (adapter == null) {
				adapter = new DayAdapter(this);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				listView.setOnScrollListener(this);

			} else {

				adapter.notifyDataSetChanged();

			}
		}

	}

	void bindHeader(DailyRecord day, View listEntry) {
		Activity activity = getActivity();
		RecordEntry tmpDr = null;

		if (day == null || listEntry == null || activity == null) {
			return;
		}

		TextView tmpTv = null;

		String noData = "--";
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

		tmpTv = (TextView) listEntry.findViewById(R.id.hd_trend);
		tmpDr = findMeasurement(day, weightKey);

		if (tmpDr != null) {
			float weightChange = getWeightChange(day);
			boolean bNocompare = false;

			int trendIcon = 0;
			// Float.MAX_VALUE is the sentinel getWeightChange returns when no older loaded day has
			// a weight.
			if (weightChange == Float.MAX_VALUE) {
				tmpTv.setText(noData);
				tmpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				bNocompare = true;
			} else if (Math.abs(weightChange) <= 0.1f) {
				trendIcon = R.drawable.overview_icon_0;
			} else if (weightChange > 0.0f) {
				trendIcon = R.drawable.overview_icon_2;
			} else {
				trendIcon = R.drawable.overview_icon_1;
			}

			if (!bNocompare) {
				// Only the size of the change is shown, converted to pounds when use_kg_unit is
				// false and then rounded to the step. A 0.5 kg change becomes about 1.10 lb before
				// rounding.
				float weight = Math.abs(weightChange) * (activity.getSharedPreferences("data.pref", 0)
						.getBoolean("use_kg_unit", true) ? 1 : lbPerKg);
				float stepLength = WeightUtil.getWeightStep(activity);
				weight = WeightUtil.roundToStep(weight, stepLength);

				tmpTv.setText(String.format(WeightUtil.getWeightFormat(activity),
						weight));

				tmpTv.setCompoundDrawablesWithIntrinsicBounds(0, trendIcon, 0, 0);
			}
		} else {
			tmpTv.setText(noData);
			tmpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// we need to get the day of week
		Calendar cal = Calendar.getInstance();
		cal.setTime(day.date);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		String[] aryWeek = getResources().getStringArray(R.array.week_day);

		tmpTv = (TextView) listEntry.findViewById(R.id.hd_date);
		if (tmpTv != null)
			tmpTv.setText(dateFormat.format((day.date)));

		tmpTv = (TextView) listEntry.findViewById(R.id.hd_week);
		if (tmpTv != null)
			tmpTv.setText("(" + aryWeek[dayOfWeek - 1] + ")");

		tmpTv = (TextView) listEntry.findViewById(R.id.hd_drink_val);
		// getTakenWater walks day.extras without a null check, so extras must be non-null here.
		if (tmpTv != null)
			tmpTv.setText("" + getTakenWater(day));

		// set the taken water icon
		tmpDr = findMeasurement(day, takenWaterKey);

		float water = (tmpDr == null) ? 0 : tmpDr.value;
		ImageView imgDrink1 = (ImageView) listEntry
				.findViewById(R.id.hd_drink_overview1);
		ImageView imgDrink2 = (ImageView) listEntry
				.findViewById(R.id.hd_drink_overview_2);
		ImageView imgDrink3 = (ImageView) listEntry
				.findViewById(R.id.hd_drink_overview_3);

		if (imgDrink1 != null && imgDrink2 != null && imgDrink3 != null) {
			// For 1000 to 2999 icon 1 shows, for 2000 to 2999 icon 2 also shows, and from 3000
			// only icon 3 shows. 2500 shows icons 1 and 2; below 1000 shows none.
			imgDrink1.setVisibility(water >= 1000 && water < 3000 ? View.VISIBLE : View.GONE);
			imgDrink2.setVisibility(water >= 2000 && water < 3000 ? View.VISIBLE : View.GONE);
			imgDrink3.setVisibility(water >= 3000 ? View.VISIBLE : View.GONE);
		}
		TextView tv = (TextView) listEntry.findViewById(R.id.hd_fat_value);
		String fatStr = null;
		tmpDr = findMeasurement(day, bodyFatKey);
		if (tv != null) {

			fatStr = (tmpDr == null) ? noData : String.format("%.01f",
					tmpDr.value);

			tv.setText(fatStr);
		}

		tv = (TextView) listEntry.findViewById(R.id.hd_pupu_val);
		if (tv != null)
			tv.setText(getDefecationText(day));

		ImageView imv = (ImageView) listEntry
				.findViewById(R.id.hd_pupu_overview);
		// The healthy icon needs defecationTimes of 1 or 2 and a defecationType of 0. A missing
		// type is treated as 0 through the placeholder entry, and missing times count as
		// unhealthy.
		tmpDr = findMeasurement(day, "defecationTimes");

		RecordEntry tmpDrLoose = findMeasurement(day, "defecationType");
		if (tmpDrLoose == null) {

			tmpDrLoose = new RecordEntry();
			tmpDrLoose.value = 0;
		}

		if (imv != null) {
			boolean healthy = false;
			healthy = tmpDr != null && tmpDrLoose != null
					&& tmpDrLoose.value == 0 && tmpDr.value <= 2
					&& tmpDr.value > 0;
			if (healthy) {
				imv.setImageResource(R.drawable.overview_icon_good);
			} else {
				imv.setImageResource(R.drawable.overview_icon_bad);
			}
		}

		// totalCal stays -1 until a food with known calories resets it to 0, so "--" appears only
		// when none is known. Foods at 200, -1 and 300 total 500.
		float totalCal = -1f;
		if (day != null && day.foods != null)
			for (ListIterator<FoodRecord> li = day.foods.listIterator(); li
					.hasNext();) {
				FoodRecord fr = li.next();

				if (fr.calories >= 0) {
					if (totalCal < 0)
						totalCal = 0;

					totalCal += fr.calories;
				}
			}
		tv = (TextView) listEntry.findViewById(R.id.hd_total_cal);

		if (tv != null) {
			String valStr = totalCal < 0 ? noData : "" + (int) totalCal;
			tv.setText(valStr);
		}

		tv = (TextView) listEntry.findViewById(R.id.hd_total_score);
		if (tv != null)
			tv.setText("" + getScore(day));

		bindWeightView(findMeasurement(day, weightKey), (TextView) listEntry
				.findViewById(R.id.hd_weight_value), (TextView) listEntry
				.findViewById(R.id.hd_weight_unit));

		HorizontalListView hListView = (HorizontalListView) listEntry
				.findViewById(R.id.hd_foodlist);
		// A new listener and FoodAdapter are attached on every bind; hd_foodlist must exist
		// because it is not null-checked.
		hListView.setOnItemClickListener(new FoodClickListener(this));
		FoodAdapter listAdapter = new FoodAdapter(this, day);
		hListView.setAdapter(listAdapter);

	}

	/**
	 * Converts a kilogram value to pounds when use_kg_unit is false, rounds it to the configured
	 * step and shows "--" for a null entry. The unit label still follows the preference.
	 */
	private void bindWeightView(RecordEntry weight, TextView unitValue,
			TextView unitText) {

		Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		SharedPreferences sp = activity.getSharedPreferences("data.pref", 0);
		boolean useKg = sp.getBoolean("use_kg_unit", true);

		float unitFactor = useKg ? 1 : lbPerKg;
		float value = 0;
		if (weight != null) {

			value = weight.value * unitFactor;

			float stepLength = WeightUtil.getWeightStep(activity);
			value = WeightUtil.roundToStep(value, stepLength);

		}

		unitValue
				.setText((weight == null) ? "--" : String.format(
						WeightUtil.getWeightFormat(activity), value));
		unitText.setText((useKg) ? activity.getString(R.string.kg) : activity
				.getString(R.string.lb));

	}

	/**
	 * Returns the first extras entry named takenWater, truncated to int, or 0. Unlike the icon
	 * code, which uses findMeasurement, it never checks measurements, and every extras name must
	 * be non-null.
	 */
	private int getTakenWater(DailyRecord day) {
		RecordEntry entry;
		for (ListIterator<RecordEntry> li = day.extras.listIterator(); li
				.hasNext();) {
			entry = li.next();
			String name = entry.name;
			if (name.equals("takenWater"))
				return (int) (entry.value);
		}
		return 0;
	}

	/**
	 * Clamps to the last array entry, so with five entries, 7 returns entry 4.
	 */
	private String numberText(int num) {
		String[] aryNumber = getResources().getStringArray(R.array.number);

		if (num >= aryNumber.length) {
			return aryNumber[aryNumber.length - 1];
		} else {
			return aryNumber[num];
		}
	}

	/**
	 * Turns the first defecationTimes entry in extras into a word through numberText, or returns
	 * "--" when none exists.
	 */
	private String getDefecationText(DailyRecord day) {

		RecordEntry entry;
		for (ListIterator<RecordEntry> li = day.extras.listIterator(); li
				.hasNext();) {
			entry = li.next();
			if (entry.name.equals("defecationTimes")) {
				int times = (int) entry.value;
				return numberText(times);
			}
		}
		return "--";
	}

	/**
	 * Walks toward older days from this day's position and returns this day's weight minus the
	 * nearest older weight. 70.0 against 70.4 gives -0.4. The day's own weight must exist, which
	 * bindHeader checks before calling.
	 */
	private float getWeightChange(DailyRecord day) {
		int index = DailyRecord.days.indexOf(day);
		for (int i = index + 1; i < DailyRecord.days.size(); i++) {
			DailyRecord earlierDay = DailyRecord.days.get(i);
			RecordEntry weight = findMeasurement(day, weightKey);
			RecordEntry earlierWeight = findMeasurement(earlierDay,
					weightKey);
			if (earlierWeight != null) {

				return (weight.value - earlierWeight.value);
			}
		}
		return Float.MAX_VALUE;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.overview_view, container,
				false);

		if (rootView == null) {
			rootView = new View(getActivity());
		} else {
			listView = (ListView) rootView.findViewById(R.id.ov_list);

			// An empty list is seeded with today, which becomes the cursor. Otherwise loading
			// resumes from the oldest day already listed.
			if (DailyRecord.days == null || DailyRecord.days.size() == 0) {
				DailyRecord.addDay(DailyRecord.getOrCreateDay(getActivity(),
						new Date()));
				date = DailyRecord.days.get(0).date;
			} else {
				date = DailyRecord.days.get(DailyRecord.days.size() - 1).date;
			}
			int maxInitDays = 10;

			int tmpSize = DailyRecord.days.size();
			// Tops the list up to ten days: 3 existing days load 7 more, and 12 load none.
			loadDays(tmpSize > maxInitDays ? 0 : maxInitDays - tmpSize);

		}

		return rootView;
	}

	public OverviewFragment() {
		super();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// show daily details interface
		Intent i = new Intent(this.getActivity(), InputActivity.class);
		// Positions map one-to-one onto DailyRecord.days, so daily_index is an index into that
		// list.
		i.putExtra("daily_index", position);
		startActivity(i);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible, adding ten older days, which moves the end further
		// down.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {

			listView.smoothScrollBy(0, 0);
			loadDays(10);

		}
	}

}
