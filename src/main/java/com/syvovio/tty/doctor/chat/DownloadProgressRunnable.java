/*
 * Runs on the UI thread to show download progress, setting the dialog message to the label
 * followed by the percent, for example the label then 45%.
 */
package com.syvovio.tty.doctor.chat;

final class DownloadProgressRunnable implements Runnable {
    final ImageDownloadCallback callback;
    final String text;
    final int progress;

    DownloadProgressRunnable(ImageDownloadCallback callback, String text, int progress) {
        this.callback = callback;
        this.text = text;
        this.progress = progress;
    }

    @Override
    public void run() {
        callback.image.progressDialog.setMessage(text + progress + "%");
    }
}
