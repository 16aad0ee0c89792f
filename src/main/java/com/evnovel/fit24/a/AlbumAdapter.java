/*
 * Fills the album grid with square thumbnails of the photo paths held by AlbumFragment. It marks
 * the cell showing the selected index as checked and records it as the fragment's selectedView.
 */
package com.evnovel.fit24.a;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnovel.fit24.BitmapUtils;
import com.evnovel.fit24.SquareRelativeLayout;

import java.io.File;

class AlbumAdapter extends BaseAdapter {
	final AlbumFragment owner;
	LayoutInflater inflater;

	AlbumAdapter(AlbumFragment f) {
		super();
		owner = f;
		inflater = LayoutInflater.from(f.getActivity());
	}

	@Override
	public int getCount() {
		return owner.photoPaths.size();
	}

	@Override
	public Object getItem(int index) {
		return owner.photoPaths.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Each call decodes the photo file again, so a recycled cell shows its new photo. The tag
	 * stores the cell's current index, which AlbumFragment compares with selectedIndex.
	 */
	@Override
	public View getView(int index, View reused, ViewGroup container) {
		View view = reused;
		if(view==null) {
			view = new SquareRelativeLayout(owner.getActivity());
		}
		
		String path = (String)getItem(index);
		Bitmap bitmap = BitmapUtils.loadBitmap(new File(path), 100, null);
		
		if(bitmap!=null) {
			((SquareRelativeLayout)view).setImage(bitmap);
			view.setTag(Integer.valueOf(index));
			// A recycled cell that now shows the selected index becomes the selectedView, so a
			// later tap unchecks the cell actually on screen.
			if(index==owner.selectedIndex) {
				((SquareRelativeLayout)view).setChecked(true);
				owner.selectedView = (SquareRelativeLayout)view;
			} else {
				((SquareRelativeLayout)view).setChecked(false);
			}
		} else {
			// A photo that cannot be decoded still takes the cell over: no picture, its own index
			// and unchecked.
			((SquareRelativeLayout)view).setImage(null);
			view.setTag(Integer.valueOf(index));
			((SquareRelativeLayout)view).setChecked(false);
		}
		
		return view;
	}
}
