/*
 * Handles Back for the fast-choice list by stepping from a detail or search list to the top list.
 */
package com.evnovel.fit24.a;

import com.evnovel.fit24.input.BackHandler;

class FastChoiceBackHandler implements BackHandler {
	final FastChoiceFragment owner;
	
	FastChoiceBackHandler(FastChoiceFragment owner) {
		this.owner = owner;
	}

	/**
	 * Returns true when it changes the list itself. At the top list it restores the input menu and
	 * returns false, meaning Back was not consumed.
	 */
	@Override
	public boolean handleBack() {
		boolean handled;
		if(!owner.mode.equals(FastChoiceMode.MODE_TOP)) {
			owner.listView.setAdapter(owner.topAdapter);
			owner.mode = FastChoiceMode.MODE_TOP;
			handled = true;
		} else {
			owner.refreshOptionsMenu();
			handled = false;
		}
		
		return handled;
	}
}
