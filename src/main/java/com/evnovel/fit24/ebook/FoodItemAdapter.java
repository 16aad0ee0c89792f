/*
 * Adapter for food rows whose items list holds FoodItem objects that callers replace and then
 * reattach or refresh. getView reuses a recycled row when given one and shows the item's key as
 * the title. It shows calories rounded to a whole number plus the kcal string, and an icon loaded
 * from the app's assets.
 */
package com.evnovel.fit24.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.food.FoodItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class FoodItemAdapter extends BaseAdapter {
	Context context;
	/**
	 * Replaced wholesale by callers; starts empty so getCount is zero before the first assignment.
	 */
	List items;
	
	public FoodItemAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList();
	}
	
	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int pos) {
		return this.items.get(pos);
	}

	public long getItemId(int position) {
		// Ids are just positions in the current items list.
		return position;
	}
	
	public View getView(int pos, View convertView, ViewGroup parent) {
		RelativeLayout realView;
		if (convertView != null) {
			// Recycled rows come from this adapter, so they share the same detail entry layout.
			realView = (RelativeLayout)convertView;
		} else {
			realView = (RelativeLayout)LayoutInflater.from(this.context).inflate(R.layout.addfood_dialog_fast_choice_detail_entry, null);
		}

		FoodItem item = (FoodItem)this.getItem(pos);
		
		TextView title = (TextView)realView.findViewById(R.id.adfced_title);
		TextView desc = (TextView)realView.findViewById(R.id.adfced_desc);
		ImageView icon = (ImageView)realView.findViewById(R.id.adfced_food_icon);

		// Reset to the layout's default icon first, so a row whose icon asset is missing or fails
		// to decode does not keep the icon of an earlier row.
		icon.setImageResource(R.drawable.food_icon_default);
		Bitmap iconBitmap = null;
		if (item.iconName != null) {
			try {
				// iconName names a PNG under assets/foodicons; a null iconName skips the icon
				// entirely.
				InputStream ims = context.getAssets().open("foodicons/" + item.iconName + ".png");
				iconBitmap = BitmapFactory.decodeStream(ims);
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (iconBitmap != null) {
				icon.setImageBitmap(iconBitmap);
			}
		}
		
		title.setText(item.key);
		// %.0f rounds to a whole number, e.g. 52.6 calories shows as 53 followed by the kcal
		// string.
		desc.setText(String.format("%.0f%s", item.calories, this.context.getString(R.string.kcal)));
		
		return realView;
	}
}
