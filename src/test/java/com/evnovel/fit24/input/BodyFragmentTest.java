package com.evnovel.fit24.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Body measures (BodyFragment, MetricAdapter) opened from the day view's number button. */
@RunWith(RobolectricTestRunner.class)
public class BodyFragmentTest extends InputTestBase {

    /**
     * Values are stored as strings, the form the screen reads them in. commit() writes
     * synchronously, so the screen sees them when it opens.
     */
    void profile(String height, String age, String gender, boolean autoBmr) {
        app.getSharedPreferences("per_info.pref", 0).edit().putString("height", height).putString("age", age)
                .putString("gender", gender).putBoolean("auto_bmr", autoBmr).commit();
    }

    /** Opens the body measures from the day view's number button. */
    void openBody() {
        open(R.id.dv_number);
    }

    /** The rows, laid out tall enough that every row has its view. */
    ListView list() {
        // An unmeasured ListView has no children, so row() would find nothing.
        ListView lv = (ListView) container().findViewById(R.id.bv_list);
        // At 4000 px tall, every row gets a child view, so getChildAt covers the whole list and
        // not just a visible window.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        return lv;
    }

    /**
     * Looks rows up by their shown title. A row that is not laid out counts as missing and fails
     * the test.
     */
    View row(String title) {
        ListView lv = list();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            if (((TextView) r.findViewById(R.id.be_title)).getText().toString().equals(title))
                return r;
        }
        throw new AssertionError("no row " + title);
    }

    Button value(String title) {
        return (Button) row(title).findViewById(R.id.be_val);
    }

    String text(String title) {
        return value(title).getText().toString();
    }

    int color(Button b) {
        return b.getCurrentTextColor();
    }

    int res(int colorId) {
        return app.getResources().getColor(colorId);
    }

    @Test
    public void numberRowsAreEditedSavedAndShownAgain() throws Exception {
        profile("170", "30", "male", true);
        openBody();
        assertEquals("50.0kg", text("Weight"));
        assertEquals(res(R.color.light_gray), color(value("Weight")));
        // no weight yet: BMI keeps its default
        assertEquals("22.0", text("BMI"));

        value("Weight").performClick();
        idle();
        // the ruler starts at the row's value, within the row's bounds
        assertEquals("50.0", rulerValue());
        // pick returns the ruler's shown value, which the row then takes with its unit.
        assertEquals("65.0", pick(65f));
        assertEquals("65.0kg", text("Weight"));
        // The colour changes from light_gray to bv_value once the row holds a value of the day's
        // own.
        assertEquals(res(R.color.bv_value), color(value("Weight")));
        // 65 / 1.7 / 1.7 and 13.75 * 65 + 5 * 170 - 6.76 * 30 + 66
        assertEquals("22.5", text("BMI"));
        assertEquals("1607kcal", text("Resting metabolism"));
        // The up and down steps each move by one unit of the row: 25.0 to 25.1 for body fat, 30 to
        // 29 for body age.
        row("Body fat").findViewById(R.id.be_up).performClick();
        row("Body age").findViewById(R.id.be_down).performClick();
        assertEquals("25.1%", text("Body fat"));
        assertEquals("29yrs", text("Body age"));

        leave();
        assertTrue(broadcastSent());
        // the broadcast uploads the day's values to the server
        assertEquals("65.0", uploaded("weight"));
        // The second saved number is 1 for weight and 2 for waist.
        assertEquals(65f, saved("weight")[0], 0.001);
        assertEquals(1f, saved("weight")[1], 0);
        assertEquals(25.1f, saved("bodyFat")[0], 0.001);
        // The unrounded 22.49 is stored, while 22.5 is only what is shown.
        assertEquals(22.49f, saved("bmi")[0], 0.01);
        // The stored value is the full 1606.95, shown rounded as 1607kcal.
        assertEquals(1606.95f, saved("restingMetabolism")[0], 0.01);
        assertEquals(29f, saved("bodyAge")[0], 0);
        // A row left untouched is not saved at all.
        assertNull(saved("visceralFat"));

        openBody();
        assertEquals("65.0kg", text("Weight"));
        assertEquals(res(R.color.bv_value), color(value("Weight")));
        assertEquals("25.1%", text("Body fat"));
    }

    @Test
    public void bmiAndBmrFollowTheProfile() {
        // a weight saved earlier today counts without an edit
        TobeThinDatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
                "insert into Record (_date, _type, _name, _value) values (?, 1, 'weight', 64)",
                new Object[]{new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())});
        // 64 / 1.6 / 1.6 = 25.0.
        profile("160", "31", "female", false);
        openBody();
        assertEquals("64.0kg", text("Weight"));
        assertEquals("25.0", text("BMI"));
        // auto BMR off: the default stays, greyed
        assertEquals("1400kcal", text("Resting metabolism"));
        // Light gray marks a value that is not the user's own.
        assertEquals(res(R.color.light_gray), color(value("Resting metabolism")));
        leave();

        profile("160", "31", "female", true);
        openBody();
        // 9.56 * 64 + 1.85 * 160 - 4.68 * 31 + 655
        assertEquals("1418kcal", text("Resting metabolism"));
    }

    @Test
    public void withoutAHeightBmiKeepsItsDefaultAndIsNotSaved() {
        openBody();
        value("Weight").performClick();
        idle();
        pick(65f);
        assertEquals("22.0", text("BMI"));
        leave();
        assertNull(saved("bmi"));
    }

    @Test
    public void aNewEntryJoinsTheDayOnceAndTheScreenSurvivesRecreation() {
        profile("170", "30", "male", true);
        openBody();
        value("Weight").performClick();
        idle();
        pick(65f);
        // The pause saves the day. The second edit and pause must update the same entries and not
        // add new ones.
        controller.pause().resume();
        value("Weight").performClick();
        idle();
        pick(66f);
        controller.pause().resume();
        // One bmi entry after two saves: the derived row joined the day once.
        assertEquals(1, named(((BodyFragment) activity.getSupportFragmentManager().findFragmentByTag("BodyFragment")).numberItems, "bmi"));

        recreate();
        assertEquals("66.0kg", text("Weight"));
        leave();
        assertEquals("66.0", ((TextView) container().findViewById(R.id.dv_weight)).getText().toString());
    }

    @Test
    public void weightRowShowsLbAndRulersWithoutUnitsKeepTheChoice() {
        app.getSharedPreferences("data.pref", 0).edit().putBoolean("use_kg_unit", false).commit();
        TobeThinDatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
                "insert into Record (_date, _type, _name, _value) values (?, 1, 'weight', 75.3)",
                new Object[]{new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())});
        openBody();
        // 75.3 kg * 2.2046225 = 166.008, shown as 166.0lb.
        assertEquals("166.0lb", text("Weight"));
        value("Weight").performClick();
        idle();
        assertEquals("166.0", rulerValue());
        pick(170f);
        assertEquals("170.0lb", text("Weight"));
        value("Body fat").performClick();
        idle();
        pick(26f);
        // A ruler without units (body fat) leaves the lb choice as it was.
        assertEquals(false, app.getSharedPreferences("data.pref", 0).getBoolean("use_kg_unit", true));

        leave();
        // 170 lb / 2.2046225 = 77.11 kg, the unit stored whatever is shown.
        assertEquals(77.11f, saved("weight")[0], 0.01);
        assertEquals("170.0", ((TextView) container().findViewById(R.id.dv_weight)).getText().toString());
    }

    @Test
    public void weightFromTheBodyScreenShowsOnTheDayViewAndItsRulerEditsThatRow() {
        openBody();
        value("Weight").performClick();
        idle();
        pick(65f);
        leave();
        assertEquals("65.0", ((TextView) container().findViewById(R.id.dv_weight)).getText().toString());

        open(R.id.dv_weight_edit);
        pick(66f);
        // moving to another day saves the day's weight
        click(R.id.dv_left_btn);
        // The day view's ruler and the body screen share one weight row, so there is still a
        // single record.
        assertEquals(1, count("select count(*) from Record where _name = 'weight'"));
        assertEquals(66f, saved("weight")[0], 0.001);
    }

    @Test
    public void sizeRowsSwitchBetweenCmAndInch() {
        openBody();
        click(R.id.bv_size);
        assertEquals(View.VISIBLE, container().findViewById(R.id.bv_unit_area).getVisibility());
        assertEquals("75.0cm", text("Waist"));

        click(R.id.bv_unit_switch);
        assertTrue(app.getSharedPreferences("data.pref", 0).getBoolean("use_eng_unit", false));
        // 75 cm is 29.53 inch, shown to the half step
        assertEquals("29.5inch", text("Waist"));
        // one half-inch step up, kept in cm
        row("Waist").findViewById(R.id.be_up).performClick();
        assertEquals("30.0inch", text("Waist"));

        value("Waist").performClick();
        idle();
        assertEquals("30.0", rulerValue());
        // the ruler stops at 200 cm, 78 inch
        assertEquals("78.0", rulerTo(100f));
        assertEquals("32.0", pick(32f));
        assertEquals("32.0inch", text("Waist"));

        leave();
        // 32 inch * 2.54 = 81.28 cm.
        assertEquals(81.28f, saved("waist")[0], 0.01);
        assertEquals(2f, saved("waist")[1], 0);

        // the inch choice is kept
        openBody();
        click(R.id.bv_size);
        assertEquals("32.0inch", text("Waist"));
        click(R.id.bv_unit_switch);
        // 81.28 cm shown to the nearest half step is 81.5.
        assertEquals("81.5cm", text("Waist"));
    }
}
