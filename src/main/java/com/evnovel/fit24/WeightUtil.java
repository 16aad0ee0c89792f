/*
 * Rounds weights to a step and picks the weight format and step from the "weight_two_digit"
 * setting in "per_info.pref". When the setting is on, weights use two decimals and 0.05 steps;
 * otherwise, or when the context is null, they use one decimal and 0.1 steps.
 */
package com.evnovel.fit24;

import android.content.Context;
import android.content.SharedPreferences;

public class WeightUtil {
	public static float roundToStep(float weight, float step) {
		float remain = weight % step;
		
		// A remainder of exactly half a step rounds down. For example, 62.37 with step 0.1 leaves
		// about 0.07, which is above 0.05, so it becomes about 62.4.
		if (remain > step / 2) {
			return weight + step - remain;
		} else {
			return weight - remain;
		}
	}
	public static String getWeightFormat(Context context) {
		if (context == null) {
			return "%.01f";
		}
		SharedPreferences preferences = context.getSharedPreferences(
				"per_info.pref", Context.MODE_PRIVATE);
		boolean weightTwoDigit = preferences.getBoolean("weight_two_digit",
				false);
		return weightTwoDigit? "%.02f" : "%.01f";
	}
	public static float getWeightStep(Context context){
		if (context == null) {
			return 0.1f;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				"per_info.pref", Context.MODE_PRIVATE);
		boolean weightTwoDigit = preferences.getBoolean("weight_two_digit",
				false);
		return weightTwoDigit? 0.05f : 0.1f;
	}

}
