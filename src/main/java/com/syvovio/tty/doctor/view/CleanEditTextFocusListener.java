/*
 * Shows the edit text's drawables through setEditTextDrawable while it has focus, and clears all
 * four compound drawables when focus leaves.
 */
package com.syvovio.tty.doctor.view;

import android.view.View;

final class CleanEditTextFocusListener implements View.OnFocusChangeListener {

	final CleanEditText editText;

	CleanEditTextFocusListener(CleanEditText cleanEditText) {
		editText = cleanEditText;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			editText.setEditTextDrawable();
		} else {
			editText.setCompoundDrawables(null, null, null, null);
		}
	}
}
