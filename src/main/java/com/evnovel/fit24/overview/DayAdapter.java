/*
 * Supplies the overview list with one row per entry in the static DailyRecord.days list, picking
 * one of two row layouts by whether the day has data. Rows for days without data show only a date
 * and weekday, filled here. Rows for days with data are filled by the owning fragment's
 * bindHeader. A recycled view is reused only when its tag names the layout needed, so the two
 * kinds of row never get mixed.
 */
package com.evnovel.fit24.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.DailyRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DayAdapter extends BaseAdapter {

	final OverviewFragment fragment;
	/**
	 * Tags record which layout a row view was inflated from, and are checked before convertView is
	 * reused.
	 */
	final String noDataTag = "nodata";
	final String hasDataTag = "hasdata";

	public DayAdapter(OverviewFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public int getCount() {
		// Count and items are read straight from the static list, so rows added to it appear only
		// after notifyDataSetChanged.
		return DailyRecord.days.size();
	}

	@Override
	public Object getItem(int position) {
		return DailyRecord.days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View listEntry = null;
		DailyRecord day = (DailyRecord) getItem(position);
		if (!day.hasData) {

			// A has-data row lacks the ndb_ views, so only a view tagged as a no-data row may be
			// reused here.
			if(convertView == null || !((String)(convertView.getTag())).equalsIgnoreCase(noDataTag)){
				listEntry = LayoutInflater.from(fragment.getActivity())
				.inflate(R.layout.no_data_list_entry, null);
				listEntry.setTag(noDataTag);
			}else{
				listEntry = convertView;
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

			// we need to get the day of week
			Calendar cal = Calendar.getInstance();
			cal.setTime(day.date);
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			String[] aryWeek = fragment.getResources().getStringArray(R.array.week_day);

			TextView tv = null;
			tv = (TextView) listEntry.findViewById(R.id.ndb_date);
			tv.setText(dateFormat.format((day.date)));
			tv = (TextView) listEntry.findViewById(R.id.ndb_week);
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so a Monday gives 2 and reads aryWeek[1];
			// week_day needs seven entries with Sunday first.
			tv.setText("(" + aryWeek[dayOfWeek - 1] + ")");

		} else {

			if(convertView == null || !((String)(convertView.getTag())).equalsIgnoreCase(hasDataTag)){
				listEntry = LayoutInflater.from(fragment.getActivity())
				.inflate(R.layout.has_data_list_entry, null);
				
				listEntry.setTag(hasDataTag);
			}else{
				listEntry = convertView;
			}

			// bindHeader fills every field of a has-data row, including its horizontal food strip.
			fragment.bindHeader(day, listEntry);

		}
		return listEntry;
	}

}
