/*
 * Refreshes the edit text's drawables after every text change, but only while the field has focus.
 * A change made to an unfocused field therefore does not bring the drawables back; the other two
 * callbacks do nothing.
 */
package com.syvovio.tty.doctor.view;

import android.text.Editable;
import android.text.TextWatcher;

final class CleanEditTextWatcher implements TextWatcher {

	final CleanEditText editText;

	CleanEditTextWatcher(CleanEditText cleanEditText) {
		this.editText = cleanEditText;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (editText.isFocused()) {
			editText.setEditTextDrawable();
		}
	}
}
