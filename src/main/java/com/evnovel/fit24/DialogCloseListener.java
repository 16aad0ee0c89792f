/*
 * Closes the ruler dialog for both its OK and back buttons. Only OK with a listener set saves the
 * unit choice and reports the ruler value rounded to the tick step. Every click then pops the back
 * stack and removes the dialog.
 */
package com.evnovel.fit24;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final RulerDialogFragment dialog;
    private final RulerScrollView ruler;

    DialogCloseListener(RulerDialogFragment dialog,
                        RulerScrollView ruler) {
        this.dialog = dialog;
        this.ruler = ruler;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_ok) {
            if (dialog.callback != null) {
                // Stores the dialog's current useKgUnit flag as "use_kg_unit" in data.pref.
                SharedPreferences pref = dialog.getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
                // only a ruler that shows the unit pair may change the unit
                if (dialog.leftUnit != null && dialog.rightUnit != null)
                    pref.edit().putBoolean("use_kg_unit", dialog.useKgUnit).commit();
                float roundedVal = WeightUtil.roundToStep(ruler.currentValue, dialog.tickStep);
                // eventData is always passed as null from here.
                dialog.callback.onValueSelected(roundedVal, null);
            }
        }
        // Runs for any click, including OK without a listener and the back button.
        FragmentManager mgr = dialog.getFragmentManager();
        FragmentTransaction tx = mgr.beginTransaction();
        mgr.popBackStack();
        tx.remove(dialog);
        tx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        tx.commit();
    }
}
