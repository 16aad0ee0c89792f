package com.evnovel.fit24;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovel.fit24.input.InputActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weight ruler's rules: value under the centre, range per unit, step rounding. */
@RunWith(RobolectricTestRunner.class)
public class RulerScrollViewTest {
	View root;

	@Before
	public void setUp() throws Exception {
		TestApp.fresh();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the weight ruler of today's day view and returns it. */
	RulerScrollView openRuler() {
		// Each call builds a new activity and opens its weight ruler.
		InputActivity a = Robolectric.buildActivity(InputActivity.class).setup().get();
		idle();
		root = a.findViewById(R.id.fragment_container);
		root.findViewById(R.id.dv_weight_edit).performClick();
		idle();
		return (RulerScrollView) root.findViewById(R.id.id_ruler_scroll);
	}

	String shown() {
		return ((TextView) root.findViewById(R.id.id_val)).getText().toString();
	}

	static void drag(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		// x runs 160, 160+dx/2, 160+dx, 160+dx, with events 400 ms apart.
		float[] xs = { 160, 160 + dx / 2, 160 + dx, 160 + dx };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 400, actions[i], xs[i], 20, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	@Test
	public void labelledTickOfTheValueSitsUnderTheCentreWithinTheUnitsRange() {
		RuntimeEnvironment.getApplication().getSharedPreferences("data.pref", 0).edit()
				.putBoolean("use_kg_unit", false).commit();
		RulerScrollView ruler = openRuler();
		assertEquals(0, ruler.minValue);
		assertEquals(440, ruler.maxValue);
		// no weight yet: the default 50 kg, in lb, with the indicator over lb
		assertEquals("110.2", shown());
		assertEquals(R.id.id_unit_bg, knobRule(RelativeLayout.ALIGN_RIGHT));
		ruler.setToValue(65f);
		idle();
		// The centre in content coordinates: scroll offset plus half the width.
		int centre = ruler.getScrollX() + ruler.getWidth() / 2;
		RulerTickView under = (RulerTickView) ruler.getChildAt(0);
		for (int i = 0; i < ruler.getChildCount(); i++) {
			View cell = ruler.getChildAt(i);
			// A cell holds the centre from its left edge inclusive to its right edge exclusive.
			if (cell.getLeft() <= centre && centre < cell.getRight()) under = (RulerTickView) cell;
		}
		assertEquals("65", under.word);
		// The tick's middle lines up exactly with the centre.
		assertEquals(centre, under.getLeft() + under.getWidth() / 2);
		assertEquals("65.0", shown());

		// the ends stop at the range
		drag(ruler, 100000);
		assertEquals(0f, ruler.currentValue, 0.001f);
		drag(ruler, -100000);
		assertEquals(440f, ruler.currentValue, 0.001f);
		assertEquals("440.0", shown());

		// the switch converts to kg and moves the indicator
		root.findViewById(R.id.id_switch_btn).performClick();
		idle();
		// 440 lb ÷ 2.2046 ≈ 199.58 kg, shown as 199.6.
		assertEquals("199.6", shown());
		assertEquals("kg", ((TextView) root.findViewById(R.id.id_unit)).getText().toString());
		assertEquals(R.id.id_unit_bg, knobRule(RelativeLayout.ALIGN_LEFT));
		// The range follows the unit: 200 for kg, 440 for lb.
		assertEquals(200, ruler.maxValue);
		root.findViewById(R.id.id_switch_btn).performClick();
		idle();
		assertEquals(440, ruler.maxValue);
	}

	int knobRule(int verb) {
		// The entry holds the anchor view's id, or 0 when that rule is not set.
		return ((RelativeLayout.LayoutParams) root.findViewById(R.id.id_unit_btn).getLayoutParams()).getRules()[verb];
	}

	@Test
	public void shownValueIsRoundedToTheStep() {
		RuntimeEnvironment.getApplication().getSharedPreferences("per_info.pref", 0).edit()
				.putBoolean("weight_two_digit", true).commit();
		RulerScrollView ruler = openRuler();
		assertEquals(200, ruler.maxValue);
		// Two-digit weight gives a 0.05 step and a 200 maximum.
		assertEquals(0.05f, ruler.stepValue, 0f);
		ruler.setToValue(70.37f);
		idle();
		// 70.37 is shown as 70.35 on the 0.05 grid.
		assertEquals("70.35", shown());
		root.findViewById(R.id.id_ok).performClick();
		idle();
		assertEquals("70.35", ((TextView) root.findViewById(R.id.dv_weight)).getText().toString());

		// whole steps truncate down to a multiple of the step; an exact half rounds down
		TextView tv = (TextView) root.findViewById(R.id.dv_weight);
		new ValueChangeHandler(new RulerDialogFragment(0, 100, 5, 1, "", null, null, 0, null), tv).onValueChanged(57.9f);
		idle();
		// 57.9 drops to 55, not up to 60.
		assertEquals("55", tv.getText().toString());
		// 70.25 sits halfway between 70.0 and 70.5 and goes down. 70.3 goes to the nearer 70.5.
		assertEquals(70f, WeightUtil.roundToStep(70.25f, 0.5f), 0.0001f);
		assertEquals(70.5f, WeightUtil.roundToStep(70.3f, 0.5f), 0.0001f);
	}
}
