/*
 * Reports the end of an image load back to CertificationActivity. Completion, failure and
 * cancellation all call CertificationActivity.onImageLoaded with the activity and the image URI,
 * so the activity gets one callback per load whatever the outcome. The start of a load does
 * nothing.
 */
package com.syvovio.tty.doctor.user;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class CertificationImageListener implements ImageLoadingListener {
    final CertificationActivity activity;

    CertificationImageListener(CertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        CertificationActivity.onImageLoaded(activity, imageUri);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        CertificationActivity.onImageLoaded(activity, imageUri);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {
        CertificationActivity.onImageLoaded(activity, imageUri);
    }
}
