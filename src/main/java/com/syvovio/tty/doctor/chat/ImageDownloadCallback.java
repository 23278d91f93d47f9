/*
 * Receives image download events from the chat SDK and hands every UI change to the screen's UI
 * thread through small runnables. Success decodes and shows the image, and progress updates the
 * dialog text. Failure deletes any file at the image path before restoring the default image.
 */
package com.syvovio.tty.doctor.chat;

import com.syvovio.tty.doctor.R;
import com.easemob.EMCallBack;

import java.io.File;

final class ImageDownloadCallback implements EMCallBack {
    final ChatShowFullScaleImage image;

    ImageDownloadCallback(ChatShowFullScaleImage image) {
        this.image = image;
    }

    public void onSuccess() {
        this.image.runOnUiThread(new ShowScaledImageRunnable(this));
    }

    public void onError(int code, String error) {

        // Remove the partially downloaded file
        File file = new File(this.image.imagePath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }

        this.image.runOnUiThread(new DismissDownloadRunnable(this));
    }

    public void onProgress(final int progress, String status) {

        // The label is read here, on the callback's thread, and passed into the runnable together
        // with the progress value.
        final String str = this.image.getResources().getString(R.string.Download_the_pictures_new);
        this.image.runOnUiThread(new DownloadProgressRunnable(this, str, progress));
    }
}
