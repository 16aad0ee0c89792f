/*
 * Receives the value picked in the ruler dialog for one body entry and applies it. The value
 * button shows the choice in display units, and the entry stores it divided by the tag's scale.
 * The entry is marked dirty and its day flagged as having data; a weight change also redraws the
 * list.
 */
package com.evnovel.fit24.input;

import android.view.View;
import android.widget.Button;

import com.evnovel.fit24.ValueSelectListener;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.RecordEntry;

class EntryValueListener implements ValueSelectListener {
	final BodyFragment fragment;
	private final RecordEntry item;
	private final EntryTag tag;
	private final View view;

	EntryValueListener(BodyFragment fragment, View v, EntryTag tag, RecordEntry item) {
		this.fragment = fragment;
		view = v;
		this.tag = tag;
		this.item = item;
	}

	@Override
	public void onValueSelected(float result, String unit) {
		Button btn = (Button) view;
		// Whole precision shows no decimals, below 0.1 two, finer one, as the list does.
		if (tag.precision >= 1f)
			btn.setText(String.format("%.0f%s", result, tag.unit));
		else if (tag.precision < 0.1)
			btn.setText(String.format("%.02f%s", result, tag.unit));
		else
			btn.setText(String.format("%.01f%s", result, tag.unit));
		btn.setTextColor(fragment.textColor);
		// The result is in display units: 3.0 at scale 2 stores 1.5.
		item.value = result / tag.scale;
		item.dirty = true;
		((DailyRecord) item.owner.get()).hasData = true;
		if (item.name.equals("weight"))
			fragment.adapter.notifyDataSetChanged();
	}
}
