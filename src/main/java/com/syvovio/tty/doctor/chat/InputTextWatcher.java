/*
 * Watches the input text and keeps the send and more buttons mutually exclusive: any non-empty
 * text shows send and hides more, and empty text does the reverse.
 */
package com.syvovio.tty.doctor.chat;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class InputTextWatcher implements TextWatcher {

    final ChatActivity activity;

    InputTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // TextUtils.isEmpty treats null and zero length alike, so clearing the field brings the
        // more button back.
        if( !TextUtils.isEmpty(text) ) {
            activity.moreButton.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
        } else {
            activity.moreButton.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
        }
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable editable) {
    }
}
