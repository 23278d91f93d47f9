package com.syvovio.tty.doctor.util;

import android.widget.TextView;

public final class UserUtil {

    /**
     * Shows the chat user's name; no nickname list is kept, so the user name itself is shown.
     */
    public static void setUserNick(String username, TextView textView) {
        textView.setText(username);
    }
}
