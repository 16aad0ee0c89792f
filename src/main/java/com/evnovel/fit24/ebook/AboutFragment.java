/*
 * Builds the about screen by inflating the about_us layout and setting its title to the app name,
 * a space and the installed package's versionName from the PackageManager.
 */
package com.evnovel.fit24.ebook;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovel.fit24.BaseFragment;
import com.evnovel.fit24.R;

public class AboutFragment extends BaseFragment {
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_us, container, false);
		TextView tv = (TextView)view.findViewById(R.id.aboutus_title);
		// Stays empty if the package lookup fails, so the title then ends with the app name and a
		// trailing space.
		String version = "";
		try {
			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv.setText(this.getString(R.string.app_name) + " " + version);
		return view;
	}
}
