package com.evnovel.fit24.a;

import com.evnovel.fit24.input.Validatable;

class FastChoiceBackHandler implements Validatable {
	final FastChoiceFragment owner;
	
	FastChoiceBackHandler(FastChoiceFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean isValid() {
		boolean valid;
		// Returns true when Back was used to go back to the top list, false when the screen may
		// close.
		if(!owner.mode.equals(FastChoiceMode.MODE_TOP)) {
			owner.listView.setAdapter(owner.topAdapter);
			owner.mode = FastChoiceMode.MODE_TOP;
			valid = true;
		} else {
			owner.refreshOptionsMenu();
			valid = false;
		}
		
		return valid;
	}
}
