/*
 * Click listener that finishes the full-scale image screen it was built with.
 */
package com.syvovio.tty.doctor.chat;

import android.view.View;

final class CloseImageListener implements View.OnClickListener {
    final ChatShowFullScaleImage image;

    CloseImageListener(ChatShowFullScaleImage image) {
        this.image = image;
    }

    public void onClick(View view) {
        this.image.finish();
    }
}
