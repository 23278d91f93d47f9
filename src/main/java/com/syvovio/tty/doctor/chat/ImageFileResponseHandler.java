package com.syvovio.tty.doctor.chat;

import com.easemob.EMCallBack;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * 把大图下载的进度和结果转给 EMCallBack
 */
final class ImageFileResponseHandler extends FileAsyncHttpResponseHandler {
    private final EMCallBack callback;

    ImageFileResponseHandler(File file, EMCallBack callback) {
        super(file);
        this.callback = callback;
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        if (totalSize > 0) {
            callback.onProgress((int) (bytesWritten * 100 / totalSize), null);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        callback.onSuccess();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        callback.onError(statusCode, String.valueOf(throwable));
    }
}
