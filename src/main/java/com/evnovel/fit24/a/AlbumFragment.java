/*
 * Shows the device's photos in a grid, newest first, and lets one be picked. Tapping a cell moves
 * the check mark to it and records its index and path. OK then replaces this step with a
 * photo-adjusting step for that file, and Back pops the stack.
 */
package com.evnovel.fit24.a;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.evnovel.fit24.R;
import com.evnovel.fit24.SquareRelativeLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends AddFoodDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	public AlbumFragment() {
		super();
		configure();
	}
	
	public AlbumFragment(WeakReference ref) {
		super(ref);
		configure();
	}
	
	private void configure() {
		titleResId = R.string.ad_album;
		backgroundResId = R.drawable.new_label_orange;
		buttonFlags = backButtonFlag | okButtonFlag;
	}
	
	/**
	 * Collects the DATA column, a file path, of every external image, sorted by datetaken in
	 * descending order. A null cursor gives an empty list, so the grid shows no cells.
	 */
	private void loadPhotos() {
		Cursor cursor = MediaStore.Images.Media.query(
				getActivity().getContentResolver(), 
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				null, null, 
				"datetaken DESC");
		
		if(cursor!=null) {
			photoPaths = new ArrayList(cursor.getCount());
			while(cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(
						MediaStore.MediaColumns.DATA));
				
				photoPaths.add(path);
			}
			cursor.close();
		} else {
			photoPaths = new ArrayList();
		}
	}
	
	@Override
	void setupContent(LayoutInflater inflater, View parent) {
		// Must run before the adapter is created, because the adapter's count and items read
		// photoPaths.
		loadPhotos();
		
		ViewGroup container = (ViewGroup)parent.findViewById(R.id.ad_content);
		photoGrid = (GridView)(inflater.inflate(
				R.layout.addfood_dialog_album, 
				container,
				true).findViewById(R.id.adal_grid));
		photoAdapter = new AlbumAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(this);
		
		((ImageButton)parent.findViewById(R.id.ad_back)).setOnClickListener(this);
		((ImageButton)parent.findViewById(R.id.ad_ok)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ad_back:
			getFragmentManager().popBackStack();
			break;
		case R.id.ad_ok:
			// With nothing selected, selectedIndex is still -1 and OK does nothing.
			if(selectedIndex>=0) {
				FragmentTransaction tx = getFragmentManager().beginTransaction();
				
				com.evnovel.fit24.input.AdjustPhotoFragment fragment =
						new com.evnovel.fit24.input.AdjustPhotoFragment(parentRef,
								Uri.fromFile(new File(selectedPath)));
				// The target date is passed on so the next step records for the same date.
				fragment.targetDate = targetDate;
				
				tx.remove(this);
				tx.add(R.id.fragment_container, fragment, fragment.getFragmentTag());
				
				tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				tx.addToBackStack(null);
				tx.commit();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
		// Cells are recycled, so the old view is unchecked only if its tag still shows the
		// selected index. For example, select 2 and scroll until that cell shows 9: its tag is 9,
		// and it is left alone.
		if(selectedView!=null && ((Integer)selectedView.getTag())==selectedIndex) {
			selectedView.setChecked(false);
		}
		
		selectedIndex = index;
		selectedPath = (String)photoAdapter.getItem(index);
		selectedView = (SquareRelativeLayout)view;
		selectedView.setChecked(true);
	}

	List photoPaths;
	GridView photoGrid;
	AlbumAdapter photoAdapter;
	/**
	 * -1 means no photo is selected yet.
	 */
	int selectedIndex = -1;
	String selectedPath;
	SquareRelativeLayout selectedView;
}
