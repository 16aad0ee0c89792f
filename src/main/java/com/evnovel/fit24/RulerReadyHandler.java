package com.evnovel.fit24;

/**
 * Once laid out, sets the ruler range to the bounds in the active unit and jumps to the initial
 * value.
 */
class RulerReadyHandler implements RulerReadyCallback {
    final RulerDialogFragment dialog;
    private final RulerScrollView ruler;

    RulerReadyHandler(RulerDialogFragment dialog,
                      RulerScrollView ruler) {
        this.dialog = dialog;
        this.ruler = ruler;
    }

    @Override
    public void onRulerReady() {
        ruler.setRange((int)(dialog.rulerMin * (dialog.useKgUnit ? 1 : dialog.unitRatio)),
                (int)(dialog.rulerMax * (!dialog.useKgUnit ? dialog.unitRatio : 1)));
        // A negative initial value means "none", so the ruler starts at its minimum.
        float initVal = dialog.initialValue >= 0 ? dialog.initialValue : ruler.minValue;
        ruler.setToValue(initVal);
    }
}
