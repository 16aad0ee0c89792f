/*
 * Unit toggle for the ruler dialog: each click flips useKgUnit and then calls switchUnit with the
 * view, unit indicator and ruler captured at construction.
 */
package com.evnovel.fit24;

import android.view.View;
import android.widget.ImageView;

class UnitSwitchListener implements View.OnClickListener {
    final RulerDialogFragment dialog;
    private final View rootView;
    private final ImageView unitIcon;
    private final RulerScrollView ruler;

    UnitSwitchListener(RulerDialogFragment dialog,
                       View rootView,
                       ImageView unitIcon,
                       RulerScrollView ruler) {
        this.dialog = dialog;
        this.rootView = rootView;
        this.unitIcon = unitIcon;
        this.ruler = ruler;
    }

    @Override
    public void onClick(View v) {
        // Flipped first, because switchUnit reads the new flag to choose the conversion direction
        // and indicator side.
        dialog.useKgUnit = !dialog.useKgUnit;
        dialog.switchUnit(rootView, unitIcon, ruler);
    }
}
