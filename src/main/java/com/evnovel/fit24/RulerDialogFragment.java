/*
 * Picks a number on a scrolling ruler, in one of two units when both unit labels are given. The
 * creator passes bounds, tick step, unit ratio, labels, starting value and listener.
 * createContentView builds the view and hands the fragment to ValueChangeHandler for live text,
 * DialogCloseListener for OK and back, and UnitSwitchListener for the toggle. onViewCreated defers
 * range and starting value to RulerReadyHandler until layout. These helpers read and write the
 * package-visible fields directly, with useKgUnit shared as the active unit.
 */
package com.evnovel.fit24;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RulerDialogFragment extends BaseFragment {

    /**
     * Bounds in the left unit; the right unit's bounds are these times unitRatio.
     */
    int rulerMin, rulerMax;
    float tickStep;
    /**
     * Turns left-unit values into right-unit values by multiplication, e.g. ratio 2.2 turns 50
     * into 110.
     */
    float unitRatio;
    /**
     * true while the left unit is active; createContentView resets it from unitText.
     */
    boolean useKgUnit;
    String unitText;
    String leftUnit, rightUnit;
    /**
     * A negative value makes the ruler start at its minimum.
     */
    float initialValue;
    ValueSelectListener callback;

    /**
     * Used when the system recreates the fragment. The fields keep their defaults, and the null
     * callback lets onCreate close it.
     */
    public RulerDialogFragment() {
    }

    /**
     * Fragments recreated by the system use the empty constructor, so these fields would be lost
     * on recreation; onCreate then takes the dialog away.
     */
    public RulerDialogFragment(int start, int end, float step, float ratio, String unitTxt, String leftUnit, String rightUnit, float initVal, ValueSelectListener listener) {
        rulerMin = start;
        rulerMax = end;
        tickStep = step;
        unitRatio = ratio;
        useKgUnit = true;
        unitText = unitTxt;
        this.leftUnit = leftUnit;
        this.rightUnit = rightUnit;
        initialValue = initVal;
        callback = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated without its caller's listener, the dialog closes and the screen under it shows.
        if (savedInstanceState != null && callback == null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Expects useKgUnit already flipped. It divides by unitRatio when the left unit is now active
     * and multiplies otherwise, e.g. 110 in the right unit with ratio 2.2 becomes 50.
     */
    void switchUnit(View dialog, ImageView unitImg, RulerScrollView ruler) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)unitImg.getLayoutParams();
        lp.addRule(useKgUnit ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, R.id.id_unit_bg);
        lp.addRule(!useKgUnit ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, -1);
        unitImg.setLayoutParams(lp);
        // Read before refreshRuler, while it still holds a value in the old unit.
        float currentVal = ruler.currentValue;
        float newVal = useKgUnit ? currentVal / unitRatio : currentVal * unitRatio;
        // rebuild the ruler for the new unit before moving to the converted value
        refreshRuler(dialog);
        ruler.setToValue(newVal);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.input_dialog, container, false);
        View unitArea = dialog.findViewById(R.id.id_unit_area);
        if (leftUnit != null && rightUnit != null) {
            unitArea.setVisibility(View.VISIBLE);
            ((TextView)dialog.findViewById(R.id.id_left_unit)).setText(leftUnit);
            ((TextView)dialog.findViewById(R.id.id_right_unit)).setText(rightUnit);
        } else {
            unitArea.setVisibility(View.INVISIBLE);
        }
        ((TextView)dialog.findViewById(R.id.id_unit)).setText(unitText);
        TextView valueView = (TextView)dialog.findViewById(R.id.id_val);
        RulerScrollView ruler = ((RulerScrollView)dialog.findViewById(R.id.id_ruler_scroll));
        // Picks the starting unit by matching unitText to leftUnit, before the ruler is set up in
        // that unit.
        if (leftUnit != null && unitText != null) {
            useKgUnit = unitText.equals(leftUnit);
        }
        // The (int) cast truncates, e.g. a bound of 30 with ratio 2.2046 gives 66.
        ruler.setup((int)(rulerMin * (useKgUnit ? 1 : unitRatio)),
                (int)(rulerMax * (!useKgUnit ? unitRatio : 1)),
                tickStep);
        ruler.setOnValueChangeListener(new ValueChangeHandler(this, valueView));

        ImageButton ok = (ImageButton)dialog.findViewById(R.id.id_ok);
        ImageButton close = (ImageButton)dialog.findViewById(R.id.id_back);
        // One listener serves both buttons and tells them apart by view id.
        DialogCloseListener closeListener = new DialogCloseListener(this, ruler);
        ok.setOnClickListener(closeListener);
        close.setOnClickListener(closeListener);

        Button switchBtn = (Button)dialog.findViewById(R.id.id_switch_btn);
        ImageView unitImg = (ImageView)dialog.findViewById(R.id.id_unit_btn);
        // The indicator starts over the starting unit.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)unitImg.getLayoutParams();
        lp.addRule(useKgUnit ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, R.id.id_unit_bg);
        lp.addRule(!useKgUnit ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, -1);
        switchBtn.setOnClickListener(new UnitSwitchListener(this, dialog, unitImg, ruler));
        return dialog;
    }

    void refreshRuler(View dialog) {
        RulerScrollView ruler = ((RulerScrollView)dialog.findViewById(R.id.id_ruler_scroll));
        ruler.setup((int)(rulerMin * (useKgUnit ? 1 : unitRatio)),
                (int)(rulerMax * (!useKgUnit ? unitRatio : 1)),
                tickStep);
        ((TextView)dialog.findViewById(R.id.id_unit)).setText(useKgUnit ? leftUnit : rightUnit);
        dialog.findViewById(R.id.id_val_area).invalidate();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RulerScrollView ruler = ((RulerScrollView)view.findViewById(R.id.id_ruler_scroll));
        // Range and starting value wait for layout, and RulerReadyHandler sets them then.
        ruler.whenLaidOut(new RulerReadyHandler(this, ruler));
    }
}
