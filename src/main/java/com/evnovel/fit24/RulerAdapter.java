/*
 * Supplies the tick segments of a RulerScrollView. Each item is a RulerTickView covering ten
 * steps, with one label at its centre tick.
 */
package com.evnovel.fit24;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class RulerAdapter extends BaseAdapter {
	final RulerScrollView rulerView;

	RulerAdapter(RulerScrollView rulerView) {
		this.rulerView = rulerView;
	}

	@Override
	public int getCount() {
		// There are ten steps per item plus four extra items. For example, 0 to 2000 with step 1
		// gives 200 + 4 = 204 items.
		return (int) ((rulerView.maxValue - rulerView.minValue) / (rulerView.stepValue * 10)) + 4;
	}

	@Override
	public Object getItem(int position) {
		return new String("" + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RulerTickView view;
		if (convertView == null) {
			view = new RulerTickView(rulerView.getContext());
		} else {
			view = (RulerTickView) convertView;
		}
		// Position 0 and the last position stay blank. Any other position p shows minValue +
		// stepValue * 10 * (p - 1), so p = 1 shows minValue, and with step 1 from 0, p = 3 shows
		// 20.
		if (position > getCount() - 2 || position == 0) {
			view.setWord("");
		} else {
			// Steps below 0.1 show one decimal, so step 0.05 from 30 at p = 2 shows 30.5. Larger
			// steps are truncated to whole numbers.
			if (rulerView.stepValue < 0.1d) {
				String label = String.format(
						"%.1f",
						rulerView.minValue + rulerView.stepValue * 10 * (position - 1));
				view.setWord(label);
			} else {
				int label = (int) (rulerView.minValue + rulerView.stepValue * 10 * (position - 1));
				view.setWord(label + "");
			}
		}

		return view;
	}
}
