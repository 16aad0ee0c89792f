/*
 * Feeds the daily food strip of DailyFragment: one cell per FoodRecord of the day on view, plus a
 * trailing cell that getItem reports as null and that the fragment treats as "add". Each call
 * reads the day through the fragment's dayRef, so after a day change notifyDataSetChanged is
 * enough to show the new day. A food's icon comes from an absolute file path, from an asset named
 * after the food, or, with no filename, from a fixed asset, with a drawable fallback when loading
 * fails. The day's foods list must not be null.
 */
package com.evnovel.fit24.input;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovel.fit24.BitmapUtils;
import com.evnovel.fit24.R;
import com.evnovel.fit24.RoundedImageView;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.FoodRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FoodAdapter extends BaseAdapter {
    public FoodAdapter(DailyFragment fragment) {
        owner = fragment;
    }

    final DailyFragment owner;

    /**
     * One more than the food count, for the trailing add cell.
     */
    public int getCount() {
        return ((DailyRecord) owner.dayRef.get()).foods.size() + 1;
    }

    public Object getItem(int pos) {
        return pos == (getCount() - 1) ? null : ((DailyRecord) owner.dayRef.get()).foods.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View cv, ViewGroup parent) {

        // The add cell is inflated anew on each call and never reuses a recycled view.
        if (pos == getCount() - 1) {
            return LayoutInflater.from(owner.getActivity()).inflate(R.layout.addfood_layout, null);
        } else {
            Bitmap bitmap = null;
            View row;
            // A recycled view is reused only when it is a food row (id food_main), since the
            // recycled view may be an add cell.
            if (cv != null && cv.getId() == R.id.food_main) {
                row = cv;
            } else {
                row = null;
            }
            if (row == null) {
                row = LayoutInflater.from(owner.getActivity()).inflate(R.layout.food_layout, (ViewGroup) cv, false);
            }

            FoodRecord food = (FoodRecord) getItem(pos);
            RoundedImageView img = (RoundedImageView) row.findViewById(R.id.food_photo);
            TextView label = (TextView) row.findViewById(R.id.food_tv);
            if (food.name != null)
                label.setText(food.name);

            if (food.name == null || food.name.length() == 0) {
                label.setVisibility(View.INVISIBLE);
            } else {
                label.setVisibility(View.VISIBLE);
            }

            if (food.filename != null) {
                // A filename starting with "/" is a photo on disk, scaled through BitmapUtils at
                // 300; any other name is an icon in the app's foodicons assets.
                if (food.filename.startsWith("/")) {
                    File file = new File(food.filename);
                    if (file != null && file.exists()) {
                        bitmap = BitmapUtils.loadBitmap(file, 300, null);
                    }
                } else {
                    InputStream in = null;

                    try {
                        in = owner.getActivity().getAssets().open("foodicons/" + food.filename + ".png");
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                InputStream in = null;

                try {
                    in = owner.getActivity().getAssets().open("foodicons/foodicons_untitilefood.png");
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // If loading fails, the row shows the layout's default icon, not a reused row's bitmap.
            if (bitmap != null) {
                img.setImageBitmap(bitmap);
            } else {
                img.setImageResource(R.drawable.food_icon_default);
            }

            label = (TextView) row.findViewById(R.id.fl_kcal);
            // Negative calories mean no value and show as "---".
            label.setText(food.calories >= 0 ? "" + (int) food.calories : "---");
            // Takes the text after the first space and cuts it at the last colon, so a time part
            // of "08:30:15" shows as "08:30".
            String timePart = food.dateTimeText.split(" ")[1];
            String timeText = timePart.substring(0, timePart.lastIndexOf(":"));


            label = (TextView) row.findViewById(R.id.fl_time);
            label.setText(timeText);
            return row;
        }
    }
}
