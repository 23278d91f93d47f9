/*
 * Runs on the UI thread after a successful download. It decodes the saved file scaled to the
 * screen's pixel size and shows it, or shows the default image when decoding returns null, then
 * closes the progress dialog when one exists.
 */
package com.syvovio.tty.doctor.chat;

import android.util.DisplayMetrics;

import com.easemob.util.ImageUtils;

final class ShowScaledImageRunnable implements Runnable {
    final ImageDownloadCallback callback;

    ShowScaledImageRunnable(ImageDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DisplayMetrics metrics = new DisplayMetrics();
        callback.image.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Bounding by display width and height keeps the decoded bitmap near screen size; a null
        // result takes the default-image branch.
        callback.image.bitmap = ImageUtils.decodeScaleImage(callback.image.imagePath, width, height);

        if (callback.image.bitmap == null) {
            callback.image.imageView.setImageResource(callback.image.defaultImageRes);
        } else {
            callback.image.imageView.setImageBitmap(callback.image.bitmap);
            ChatShowFullScaleImage.showScaledImage(callback.image, true);
        }

        if (callback.image.progressDialog != null) {
            callback.image.progressDialog.dismiss();
        }
    }
}
