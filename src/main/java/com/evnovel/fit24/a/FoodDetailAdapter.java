/*
 * Builds rows for a list of FoodItem objects, each with an icon, a name and its calories. setItems
 * swaps the list in place, so one adapter can show a group's foods and later search results.
 */
package com.evnovel.fit24.a;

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
import java.util.List;

class FoodDetailAdapter extends BaseAdapter {
	final Context context;
	List items;
	
	public FoodDetailAdapter(Context c, List items) {
		context = c;
		this.items = items;
	}
	
	/**
	 * The notification makes a list already using this adapter show the new items.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycles rows when it can, and inflates the detail entry layout only when no row is passed
	 * in.
	 */
	@Override
	public View getView(int position, View reused, ViewGroup parent) {
		RelativeLayout row;
		
		if(reused!=null)
			row = (RelativeLayout)reused;
		else {
			row = (RelativeLayout)LayoutInflater.from(context).inflate(
					R.layout.addfood_dialog_fast_choice_detail_entry, null);
		}
		
		FoodItem item = (FoodItem)getItem(position);
		ImageView iconView = (ImageView)row.findViewById(R.id.adfced_food_icon);
		// Items without an icon name, or whose icon is missing, show the layout's default icon, not
		// the recycled row's.
		iconView.setImageResource(R.drawable.food_icon_default);
		if(item.iconName!=null) {
			Bitmap bitmap = null;
			try {
				// Icons come from assets as foodicons/<iconName>.png; a missing file is logged and
				// the default icon left.
				InputStream is = context.getAssets().open("foodicons/"+item.iconName+".png");
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
			
			if(bitmap!=null) {
				iconView.setImageBitmap(bitmap);
			}
		}
		
		TextView titleView = (TextView)row.findViewById(R.id.adfced_title);
		TextView descView = (TextView)row.findViewById(R.id.adfced_desc);
		
		titleView.setText(item.key);
		// The calories are rounded to a whole number with the kcal string appended. For example,
		// 152.6 shows as "153" followed by that string.
		descView.setText(String.format("%.0f%s", item.calories, context.getString(R.string.kcal)));
		
		return row;
	}
}
