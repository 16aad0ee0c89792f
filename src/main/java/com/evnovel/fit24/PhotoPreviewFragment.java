/*
 * Shows one food record for review before saving: its photo or asset icon, name, calories, and
 * date with weekday. The three argument-taking constructors build a fresh FoodRecord with id -1.
 * createContentView lays the record out and wires small listener classes that read and change the
 * shared foodRecord and recordRef. OK files the record under the day given by its date text and
 * pops back. onPause saves any dirty record and broadcasts DataTransRecevier.ACTION.
 */
package com.evnovel.fit24;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovel.fit24.food.FoodItem;
import com.evnovel.fit24.input.DailyFragment;
import com.evnovel.fit24.records.DailyRecord;
import com.evnovel.fit24.records.DataTransRecevier;
import com.evnovel.fit24.records.DefaultValueStore;
import com.evnovel.fit24.records.FoodRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoPreviewFragment extends BaseFragment implements OnClickListener
 {
	/**
	 * showDate's pattern parses the text this produces, and OK cuts it to its first ten
	 * characters, "yyyy-MM-dd", to find the day, so keep all three in step.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	FoodRecord foodRecord;
	/**
	 * Weak reference to the DailyRecord being edited. It is the record's owner until OK, and it is
	 * handed to the camera, album and list screens.
	 */
	WeakReference recordRef;
	Uri photoUri;
	EditText foodNameInput;
	
	OnClickListener cameraClickListener = new CameraClickListener(this);
	OnClickListener albumClickListener = new AlbumClickListener(this);
	OnClickListener foodListClickListener = new FoodListClickListener(this);
	
	/**
	 * Leaves foodRecord null, so createContentView returns the bare layout with nothing wired.
	 */
	public PhotoPreviewFragment()
	{}
	
	public PhotoPreviewFragment(WeakReference ref, Uri uri, Date day)
	{
		recordRef = ref;
		photoUri = uri;
		foodRecord = new FoodRecord();
		// adjustToNow changes the passed Date itself. foodRecord.date, set next to the same
		// object, and the caller's Date therefore also carry the current time.
		foodRecord.dateTimeText = dateFormat.format(adjustToNow(day));
		foodRecord.date = day;
		foodRecord.filename = uri.getPath();
		foodRecord.id = -1;
		foodRecord.dirty = false;
		foodRecord.name = null;
		foodRecord.owner = ref;
		foodRecord.usesFilename = true;
	}

	public PhotoPreviewFragment(WeakReference ref, FoodItem food, Date day, boolean now)
	{
		recordRef = ref;
		foodRecord = new FoodRecord();
		// With now false the day's own time is kept. The food's icon name is an asset name, not a
		// path.
		foodRecord.dateTimeText = dateFormat.format(now ? adjustToNow(day) : day);
		foodRecord.date = day;
		foodRecord.id = -1;
		foodRecord.dirty = false;
		foodRecord.name = food.key;
		foodRecord.calories  = food.calories;
		foodRecord.owner = ref;
		foodRecord.filename = food.iconName;
		foodRecord.usesFilename = true;
	}

	public PhotoPreviewFragment(WeakReference ref, String name, Date day)
	{
		recordRef = ref;
		foodRecord = new FoodRecord();
		foodRecord.dateTimeText = dateFormat.format(adjustToNow(day));
		foodRecord.date = day;
		foodRecord.id = -1;
		foodRecord.filename = null;
		foodRecord.dirty = false;
		// An empty name becomes null, so a record with neither name nor file shows the empty
		// panel. New typed foods start at 250 calories.
		foodRecord.name = "".equals(name) ? null : name;
		foodRecord.calories  = 250;
		foodRecord.owner = ref;
		foodRecord.usesFilename = false;
		
	}

	/**
	 * Copies hour, minute and second from the clock onto the given Date in place and returns that
	 * same object. For example, a day at 00:00:00 handled at 14:05:30 becomes 14:05:30 on that
	 * day.
	 */
	private Date adjustToNow(Date date) {
		Date now = new Date();
		date.setHours(now.getHours());
		date.setMinutes(now.getMinutes());
		date.setSeconds(now.getSeconds());

		return date;
	}
	
	/**
	 * Refreshes only a DailyFragment that was added under its simple class name as tag; otherwise
	 * nothing happens.
	 */
	private void refreshInputList()
	{
		Fragment fragment = getFragmentManager().findFragmentByTag(DailyFragment.class.getSimpleName());
		if(fragment != null && fragment instanceof DailyFragment)
		{
			DailyFragment inputFragment = (DailyFragment)fragment;
			if(inputFragment.foodAdapter != null) inputFragment.foodAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Date and time come from foodRecord.dateTimeText, and the date argument only decides the
	 * weekday. For "yyyy-MM-dd HH:mm:ss", group 1 gives "MM/dd" and group 2 gives "HH:mm",
	 * dropping the year and seconds.
	 */
	final void showDate(View root,Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		String[] weekDays = getResources().getStringArray(R.array.week_day);

		Pattern pattern = Pattern.compile("\\d+-(\\d+-\\d+) (\\d+:\\d+):\\d+");
		Matcher matcher = pattern.matcher(foodRecord.dateTimeText);
		matcher.find();
		((TextView) root.findViewById(R.id.ppd_date)).setText(matcher.group(1)
				.replace("-", "/"));
		((TextView) root.findViewById(R.id.ppd_time)).setText(matcher.group(2));
		((TextView) root.findViewById(R.id.ppd_week)).setText("("
				+ weekDays[dayOfWeek - 1] + ")");
	}

	/**
	 * Adds the ruler over the preview without removing it. The picked value comes back through
	 * CaloriePickListener, which updates the button and the record.
	 */
	void showCalorieDialog(Button calorieButton)
	{
		// A negative value falls back to the stored "picCalorie" default, or to 0 when none is
		// stored.
		float defaultValue = foodRecord.calories >= 0 ? foodRecord.calories : DefaultValueStore
				.getInstance(getActivity()).getValue("picCalorie", 0f);
		RulerDialogFragment dialog = new RulerDialogFragment(0, 2000, 1f, 0f, getString(R.string.kcal), null, null,
				  defaultValue, new CaloriePickListener(this, calorieButton));

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// The same tag names both the fragment and its back-stack entry, so back closes only the
		// ruler.
		transaction.add(R.id.fragment_container, dialog, dialog.getFragmentTag());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.addToBackStack(dialog.getFragmentTag());
		transaction.commit();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View previewView = inflater.inflate(R.layout.photo_preview_dialog,
				container, false);

		if (foodRecord == null)
			return previewView;
		
		// With neither file nor name, the no-food panel with its own camera and album buttons is
		// shown; otherwise the food panel is shown.
		if(foodRecord.filename == null && foodRecord.name == null)
		{
			previewView.findViewById(R.id.has_food_nofood_ll).setVisibility(View.VISIBLE);
			previewView.findViewById(R.id.has_food_hasfood_rl).setVisibility(View.INVISIBLE);
		}else{
			previewView.findViewById(R.id.has_food_nofood_ll).setVisibility(View.INVISIBLE);
			previewView.findViewById(R.id.has_food_hasfood_rl).setVisibility(View.VISIBLE);
		}

		((ImageButton)previewView.findViewById(R.id.has_food_camera)).setOnClickListener(cameraClickListener);
		((ImageButton)previewView.findViewById(R.id.has_food_nofood_camera)).setOnClickListener(cameraClickListener);
		((ImageButton)previewView.findViewById(R.id.has_food_album)).setOnClickListener(albumClickListener);
		((ImageButton)previewView.findViewById(R.id.has_food_nofood_album)).setOnClickListener(albumClickListener);
		((ImageButton)previewView.findViewById(R.id.ppd_listfood)).setOnClickListener(foodListClickListener);

		RoundedImageView previewImage = ((RoundedImageView) previewView
				.findViewById(R.id.ppd_preview_iv));
		ImageView foodImageView = ((ImageView) previewView
				.findViewById(R.id.ppd_food_icon));

		foodNameInput = ((EditText) previewView.findViewById(R.id.ppd_foodname));
		if(foodRecord.name != null)
		{
			foodNameInput.setText(foodRecord.name);
		}

		if(foodRecord.filename != null)
		{
			// A leading slash marks an absolute photo path, decoded through BitmapUtils. Anything
			// else is an asset name, looked up as foodicons/<name>.png, and a missing asset leaves
			// the icon empty.
			if(foodRecord.filename.startsWith("/"))
			{
				foodImageView.setVisibility(View.INVISIBLE);
				previewImage.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapUtils.loadBitmap(new File(foodRecord.filename), 500, null);
				previewImage.setImageBitmap(bitmap);
			}else
			{
				foodImageView.setVisibility(View.VISIBLE);
				previewImage.setVisibility(View.INVISIBLE);
				Bitmap bitmap = null;
				
				try
				{
					InputStream in = getActivity().getAssets().open("foodicons/" + foodRecord.filename + ".png");
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
				
				if(bitmap != null) foodImageView.setImageBitmap(bitmap);
			}
		}else{
			foodImageView.setVisibility(View.INVISIBLE);
			previewImage.setVisibility(View.INVISIBLE);
		}
		
		Button setTimeButton = (Button) previewView.findViewById(R.id.ppd_modify_time);
		setTimeButton.setOnClickListener(new PreviewTimeClickListener(this, previewView));

		Button calorieButton = (Button) previewView.findViewById(R.id.ppd_val);
		if (foodRecord.calories > 0) {
			calorieButton.setText(String.format("%d%s", (int) foodRecord.calories,
					getString(R.string.kcal)));
		}

		ImageButton up = (ImageButton) previewView.findViewById(R.id.ppd_up);
		up.setOnClickListener(new CalorieAdjustListener(this, calorieButton));
		
		ImageButton down = (ImageButton) previewView.findViewById(R.id.ppd_down);
		down.setOnClickListener(new CalorieAdjustListener(this, calorieButton));
		// The value button shares CalorieAdjustListener, whose switch routes this id to
		// showCalorieDialog.
		calorieButton.setOnClickListener(new CalorieAdjustListener(this, calorieButton));
		
		// This text overrides the one set above, and a negative calorie value shows "---".
		calorieButton.setText(foodRecord.calories < 0 ? "---" : String
				.format("%d%s", (int) foodRecord.calories,
						getString(R.string.kcal)));

		((ImageButton) previewView.findViewById(R.id.ppd_back))
				.setOnClickListener(this);
		((ImageButton) previewView.findViewById(R.id.ppd_ok))
				.setOnClickListener(this);
		((ImageButton) previewView.findViewById(R.id.ppd_quit))
				.setOnClickListener(this);
		
		Date shownDate = null;

		try {
			shownDate = dateFormat.parse(foodRecord.dateTimeText);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		showDate(previewView, shownDate);
		return previewView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ppd_ok:

			foodRecord.name = foodNameInput.getText().toString();//从界面上重新获取 而不是从foodRecord中取得
			foodRecord.dirty = true;
			// The record joins the day of its own date, which the time dialog may have changed.
			DailyRecord editorDay = foodRecord.owner.get();
			// The owner becomes the day matching the first ten characters, "yyyy-MM-dd", of the
			// date text.
			foodRecord.owner = new WeakReference(DailyRecord.findDay(getActivity(), foodRecord.dateTimeText.substring(0, 10)));

			// Pressing OK on a record already in that day's list does not add it a second time.
			if(!(foodRecord.owner.get().foods.contains(foodRecord)))
			{
				foodRecord.owner.get().foods.add(foodRecord);
			}
			foodRecord.owner.get().hasData = true;
			// A record moved to another day is saved there and announced, as onPause would, then the day
			// it left reloads.
			if (editorDay != foodRecord.owner.get()) {
				foodRecord.save(getActivity());
				getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION));
				editorDay.load();
			}
			refreshInputList();
			// Popping to back-stack id 0 without the inclusive flag keeps that entry, and the
			// second pop removes it as well.
			getFragmentManager().popBackStack(0, 0);
			getFragmentManager().popBackStack();
			break;
		case R.id.ppd_back:
			// One pop returns to the previous screen, and the record is not attached to any day
			// here.
			getFragmentManager().popBackStack();
			break;
		case R.id.ppd_quit:
			getFragmentManager().popBackStack(0, 0);
			getFragmentManager().popBackStack();
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();

		if (foodRecord != null) {
			// Saving depends only on dirty, which OK, the calorie arrows and the ruler set, so an
			// untouched record is not saved here.
			if (foodRecord.dirty) {
				foodRecord.save(this.getActivity());
				getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION));
			}
		}
	}
}
