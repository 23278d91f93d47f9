package com.syvovio.tty.doctor.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.ImageUtils;

import java.io.File;

/**
 * 在后台加载聊天图片的缩略图（没有缩略图时用本地原图或附件的本地文件），放进缩略图缓存后显示，点击看大图。
 * 参数依次为：缩略图路径、本地原图路径、远程路径、聊天类型、ImageView、Activity、消息。
 * 加载不到且消息下载失败时重新下载附件。
 */
final class DrugRecordAdapter extends AsyncTask<Object, Void, Bitmap> {

    private String thumbnailPath;
    private String localFullSizePath;
    private String remotePath;
    private ImageView imageView;
    private Activity activity;
    private EMMessage message;

    @Override
    protected Bitmap doInBackground(Object... args) {
        thumbnailPath = (String) args[0];
        localFullSizePath = (String) args[1];
        remotePath = (String) args[2];
        imageView = (ImageView) args[4];
        activity = (Activity) args[5];
        message = (EMMessage) args[6];
        if (thumbnailPath != null && new File(thumbnailPath).exists()) {
            return ImageUtils.decodeScaleImage(thumbnailPath, 160, 160);
        }
        if (localFullSizePath != null && new File(localFullSizePath).exists()) {
            return ImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
        }
        // 附件下载到的本地文件
        String bodyLocalUrl = ((FileMessageBody) message.getBody()).getLocalUrl();
        if (bodyLocalUrl != null && new File(bodyLocalUrl).exists()) {
            return ImageUtils.decodeScaleImage(bodyLocalUrl, 160, 160);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap image) {
        if (image != null) {
            ChooseTwoItem.getInstance().put(thumbnailPath, image);
            imageView.setImageBitmap(image);
            imageView.setClickable(true);
            imageView.setTag(thumbnailPath);
            if (activity instanceof ChatActivity && ((ChatActivity) activity).adapter != null) {
                imageView.setOnClickListener(new ImageClickListener(((ChatActivity) activity).adapter,
                        localFullSizePath, message, remotePath));
            }
        } else if (message.status == EMMessage.Status.FAIL) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EMChatManager.getInstance().asyncFetchMessage(message);
                }
            }).start();
        }
    }
}
