/*
 * Callback for a SwitchView toggle, passing the view and its new state.
 */
package com.evnovel.fit24;

public interface OnSwitchChangedListener {
	public void onSwitchChanged(SwitchView view, boolean status);
}
