package com.evnovel.fit24;

/**
 * Once laid out, sets the ruler range to the base-unit bounds and jumps to the initial value.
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
        ruler.setRange(dialog.rulerMin, dialog.rulerMax);
        // A negative initial value means "none", so the ruler starts at its minimum.
        float initVal = dialog.initialValue >= 0 ? dialog.initialValue : dialog.rulerMin;
        ruler.setToValue(initVal);
    }
}
