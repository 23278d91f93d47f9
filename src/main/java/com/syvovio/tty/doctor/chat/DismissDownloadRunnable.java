/*
 * Runs on the UI thread after a failed image download: closes the progress dialog and shows the
 * screen's default image.
 */
package com.syvovio.tty.doctor.chat;

final class DismissDownloadRunnable implements Runnable {
    final ImageDownloadCallback callback;

    DismissDownloadRunnable(ImageDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.image.progressDialog.dismiss();
        callback.image.imageView.setImageResource(callback.image.defaultImageRes);
    }
}
