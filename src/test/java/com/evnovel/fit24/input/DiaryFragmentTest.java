package com.evnovel.fit24.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovel.fit24.R;
import com.evnovel.fit24.records.TobeThinDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The diary (DiaryFragment) opened from the day view's diary button: checklist, water, defecation, mood. */
@RunWith(RobolectricTestRunner.class)
public class DiaryFragmentTest extends InputTestBase {

    String text(int id) {
        return ((TextView) container().findViewById(id)).getText().toString();
    }

    int image(int id) {
        // Compares the resource id the drawable was created from, not the drawable itself.
        return shadowOf(((ImageButton) container().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    EditText moodField() {
        // Searched inside div_content so the mood field of the diary page is the one found.
        return (EditText) container().findViewById(R.id.div_content).findViewById(R.id.div_mood);
    }

    String savedNote() {
        Cursor c = TobeThinDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select _value from MoodRecord where _name='note'", null);
        // Takes the first note row. It returns null when no note was saved.
        String r = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return r;
    }

    @Test
    public void diaryAndMoodAreSavedAndShownAgain() throws Exception {
        open(R.id.dv_diary);
        assertEquals("0", text(R.id.dd_score));
        assertEquals("0cc", text(R.id.dd_val));
        assertEquals("0 times", text(R.id.dd_pupu_val));
        assertEquals("Normal", text(R.id.dd_pupu_state));

        click(R.id.dd_btn1);
        click(R.id.dd_btn3);
        // The checkbox weights follow from the scores here and below: btn1 40, btn2 20, btn3 20,
        // btn4 20. So btn1 + btn3 = 60.
        assertEquals("60", text(R.id.dd_score));
        assertEquals(R.drawable.checkbox_i, image(R.id.dd_btn1));
        assertEquals(R.drawable.checkbox_o, image(R.id.dd_btn2));
        click(R.id.dd_up);
        click(R.id.dd_up);
        // Each up step adds 100 cc.
        assertEquals("200cc", text(R.id.dd_val));
        click(R.id.dd_pupu_up);
        assertEquals("1 times", text(R.id.dd_pupu_val));
        click(R.id.dd_pupu_state);
        // Item index 2 is Dry, and that index is what gets stored as defecationType.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("Dry", text(R.id.dd_pupu_state));

        click(R.id.div_mood);
        moodField().setText("Felt light today");
        // done closes the diary; leaving saves
        click(R.id.div_ok);
        assertTrue(broadcastSent());
        assertEquals("Felt light today", savedNote());
        assertEquals(1f, saved("scorePlan")[0], 0);
        assertEquals(0f, saved("scorePlan")[1], 0);
        assertEquals(1f, saved("scoreDiet")[0], 0);
        // scoreWater (btn2) was not checked, so nothing is saved for it.
        assertNull(saved("scoreWater"));
        assertEquals(200f, saved("takenWater")[0], 0);
        assertEquals(1f, saved("defecationTimes")[0], 0);
        assertEquals(2f, saved("defecationType")[0], 0);
        assertEquals("200.0", uploaded("takenWater"));

        open(R.id.dv_diary);
        assertEquals("60", text(R.id.dd_score));
        assertEquals("200cc", text(R.id.dd_val));
        assertEquals("1 times", text(R.id.dd_pupu_val));
        assertEquals("Dry", text(R.id.dd_pupu_state));
        click(R.id.div_mood);
        assertEquals("Felt light today", moodField().getText().toString());
        // nothing changed, so leaving sends no second broadcast
        int sent = shadowOf(app).getBroadcastIntents().size();
        leave();
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void aNewItemJoinsTheDayOnceAndTheDiarySurvivesRecreation() {
        open(R.id.dv_diary);
        click(R.id.dd_btn1);
        click(R.id.dd_up);
        controller.pause().resume();
        click(R.id.dd_up);
        controller.pause().resume();
        // Two saves of the water item across pauses still leave one takenWater entry in the day.
        assertEquals(1, named(((DiaryFragment) activity.getSupportFragmentManager().findFragmentByTag("DiaryFragment")).dayItems, "takenWater"));

        recreate();
        // Only btn1 is checked, so the score is 40. That and the water survive recreation.
        assertEquals("40", text(R.id.dd_score));
        assertEquals("200cc", text(R.id.dd_val));
        click(R.id.dd_up);
        leave();
        assertEquals(300f, saved("takenWater")[0], 0);
    }

    @Test
    public void scoreSumsTheCheckedItems() {
        open(R.id.dv_diary);
        click(R.id.dd_btn1);
        click(R.id.dd_btn2);
        click(R.id.dd_btn3);
        click(R.id.dd_btn4);
        assertEquals("100", text(R.id.dd_score));
        click(R.id.dd_btn1);
        assertEquals("60", text(R.id.dd_score));
        assertEquals(R.drawable.checkbox_o, image(R.id.dd_btn1));
        click(R.id.dd_btn4);
        assertEquals("40", text(R.id.dd_score));
    }

    @Test
    public void waterAndCountStayWithinBounds() {
        open(R.id.dv_diary);
        click(R.id.dd_down);
        assertEquals("0cc", text(R.id.dd_val));
        click(R.id.dd_val);
        // Water is held between 0 and 8000 cc. The ruler is clamped at the top, and down at 0
        // stays 0.
        assertEquals("8000", rulerTo(9000f));
        assertEquals("7900", pick(7900f));
        assertEquals("7900cc", text(R.id.dd_val));
        click(R.id.dd_up);
        click(R.id.dd_up);
        // From 7900, two steps up stop at 8000 rather than 8100.
        assertEquals("8000cc", text(R.id.dd_val));

        click(R.id.dd_pupu_down);
        assertEquals("0 times", text(R.id.dd_pupu_val));
        click(R.id.dd_pupu_val);
        // The count runs from 0 to 10 times.
        assertEquals("10", rulerTo(20f));
        assertEquals("3", pick(3f));
        assertEquals("3 times", text(R.id.dd_pupu_val));
        click(R.id.dd_pupu_down);
        assertEquals("2 times", text(R.id.dd_pupu_val));
    }
}
