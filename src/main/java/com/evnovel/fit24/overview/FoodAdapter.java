/*
 * Fills the horizontal food strip of one day's row, building a small view per FoodRecord with its
 * image, name, calories and time. The image is read from an absolute file path or from a bundled
 * icon under foodicons/. A default icon is used when no filename is set. bindHeader creates a new
 * adapter each time a row is bound, holding that row's DailyRecord.
 */
package com.evnovel.fit24.overview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovel.fit24.BitmapUtils;
import com.evnovel.fit24.R;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.FoodRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class FoodAdapter extends BaseAdapter {

	final OverviewFragment fragment;
	private final DailyRecord record;

	FoodAdapter(OverviewFragment fragment, DailyRecord record) {
		this.fragment = fragment;
		this.record = record;

	}

	@Override
	public int getCount() {
		return record.foods.size();
	}

	@Override
	public Object getItem(int position) {
		return record.foods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = null;

		FoodRecord rec = (FoodRecord) getItem(position);
		// A fresh view is inflated on every call; convertView is not reused.
		View child = fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.small_food_layout, null);

		ImageView iv = (ImageView) child.findViewById(R.id.sfl_image);
		TextView tv = (TextView) child.findViewById(R.id.sfl_text);
		TextView tvCal = (TextView) child.findViewById(R.id.sfl_cal);

		if (rec.filename != null) {
			// A leading slash marks a file on storage, and any other name is an asset icon, so
			// "rice" opens foodicons/rice.png.
			if (rec.filename.startsWith("/")) {
				File file = new File(rec.filename);
				// A missing file leaves bitmap null, and the ImageView then keeps whatever image
				// its layout set.
				if (file == null || !file.exists()) {
					bitmap = null;
				} else {
					bitmap = BitmapUtils.loadBitmap(file, 100, null);
				}
			} else {

				try {
					InputStream is = fragment.getActivity().getAssets()
							.open("foodicons/" + rec.filename + ".png");
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					// A failed asset read is only logged, and the row shows no loaded image.
					e.printStackTrace();
				}
			}
		} else {
			try {
				InputStream is = fragment.getActivity().getAssets()
						.open("foodicons/foodicons_untitilefood.png");
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}

		if (rec.name != null) {
			tv.setText(rec.name);
		}

		// Negative calories mean unknown. INVISIBLE hides the field but keeps its space, and its
		// text is left unset.
		tvCal.setVisibility((rec.calories >= 0) ? View.VISIBLE : View.INVISIBLE);

		if (rec.calories >= 0) {
			// Calories are cast to int, so 250.7 is shown as 250 followed by the kcal string.
			tvCal.setText(String.format("%d%s", (int) rec.calories,
					fragment.getString(R.string.kcal)));
		}

		tv = (TextView) child.findViewById(R.id.sfl_time);
		// dateTimeText must contain a space followed by a time with a colon. The text after the
		// first space, such as 12:30:45, is cut at its last colon and shows 12:30.
		String[] dateAndTime = rec.dateTimeText.split(" ");
		String time = dateAndTime[1];
		tv.setText(time.substring(0, time.lastIndexOf(":")));

		return child;
	}

}
