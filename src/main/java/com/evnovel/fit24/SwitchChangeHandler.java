/*
 * Hides the time picker when the dialog's switch turns on and shows it when the switch turns off.
 * The dialog then updates which pickers are visible.
 */
package com.evnovel.fit24;

class SwitchChangeHandler implements OnSwitchChangedListener {
	final DateTimeDialogFragment dialog;

	SwitchChangeHandler(DateTimeDialogFragment dateTimeDialogFragment) {
		dialog = dateTimeDialogFragment;
	}

	@Override
	public void onSwitchChanged(SwitchView switchView, boolean status) {
		dialog.showTime = !status;
		dialog.updatePickerVisibility();
	}
}
