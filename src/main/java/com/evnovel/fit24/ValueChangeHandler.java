/*
 * Shows each ruler value in the dialog's text view, with decimals chosen by the tick step. The
 * text is posted, so the view sets it from its message queue.
 */
package com.evnovel.fit24;

import android.widget.TextView;

class ValueChangeHandler implements ValueChangeCallback {
    final RulerDialogFragment dialog;
    private final TextView valueView;

    ValueChangeHandler(RulerDialogFragment dialog,
                       TextView valueView) {
        this.dialog = dialog;
        this.valueView = valueView;
    }

    @Override
    public void onValueChanged(float value) {
        if (dialog.tickStep < 0.1) {
            String finalVal = String.format("%.02f", WeightUtil.roundToStep(value, dialog.tickStep));
            valueView.post(new TwoDecimalTextUpdater(this, valueView, finalVal));
        } else if (dialog.tickStep < 1) {
            String finalVal = String.format("%.01f", WeightUtil.roundToStep(value, dialog.tickStep));
            valueView.post(new OneDecimalTextUpdater(this, valueView, finalVal));
        } else {
            // Steps of 1 or more truncate the value and then drop to a multiple of the step, e.g.
            // 47.8 with step 5 gives 47 and then 45.
            int intVal = (int)value;
            String finalVal = "" + (intVal - (intVal % (int)dialog.tickStep));
            valueView.post(new IntegerTextUpdater(this, valueView, finalVal));
        }
    }
}
