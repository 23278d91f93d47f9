package com.syvovio.tty.doctor.chat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.easemob.util.ImageUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

/**
 * 聊天大图：extra "uri" 为本地图片；否则按 "remotepath"（和 "secret"）下载后显示。
 * 图片显示后可双指缩放，单击关闭。
 */
public class ChatShowFullScaleImage extends BaseActivity implements View.OnTouchListener,
        VersionedGestureDetector.OnGestureListener {

    private static final float MAX_SCALE = 4f;

    ProgressDialog progressDialog;
    ImageView imageView;
    int defaultImageRes = R.drawable.default_image;
    String imagePath;
    Bitmap bitmap;
    private VersionedGestureDetector gestureDetector;
    private boolean scalable = false;
    private boolean scaling = false;
    private float scale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(0xff000000);
        setContentView(imageView);
        imageView.setOnClickListener(new CloseImageListener(this));
        imageView.setOnTouchListener(this);
        gestureDetector = VersionedGestureDetector.newInstance(this, this);

        Uri uri = getIntent().getParcelableExtra("uri");
        String remotePath = getIntent().getStringExtra("remotepath");
        String secret = getIntent().getStringExtra("secret");
        if (uri != null && new File(uri.getPath()).exists()) {
            imagePath = uri.getPath();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            bitmap = ImageUtils.decodeScaleImage(imagePath, metrics.widthPixels, metrics.heightPixels);
            if (bitmap == null) {
                imageView.setImageResource(defaultImageRes);
            } else {
                imageView.setImageBitmap(bitmap);
                showScaledImage(this, true);
            }
        } else if (!TextUtils.isEmpty(remotePath)) {
            downloadImage(remotePath, secret);
        } else {
            imageView.setImageResource(defaultImageRes);
        }
    }

    /**
     * 下载到本地的聊天图片目录，进度和结果由 ImageDownloadCallback 处理
     */
    private void downloadImage(String remotePath, String secret) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.Download_the_pictures_new));
        progressDialog.show();
        imagePath = DoctorAdviceAdapter.getImagePath(remotePath);
        AsyncHttpClient client = new AsyncHttpClient();
        // The JVM's http proxy settings, when set, route the app's requests (as in HttpRequestClient).
        String proxyHost = System.getProperty("http.proxyHost");
        if (!TextUtils.isEmpty(proxyHost)) {
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        if (!TextUtils.isEmpty(secret)) {
            client.addHeader("share-secret", secret);
        }
        client.get(this, remotePath, new ImageFileResponseHandler(new File(imagePath), new ImageDownloadCallback(this)));
    }

    /**
     * 图片显示后调用，scalable 为 true 时允许双指缩放
     */
    static void showScaledImage(ChatShowFullScaleImage viewer, boolean scalable) {
        viewer.scalable = scalable;
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
        imageView.setPivotX(focusX);
        imageView.setPivotY(focusY);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    /**
     * 缩放手势结束时的抬起不算单击
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!scalable) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            scaling = true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scaling) {
            scaling = false;
            v.setPressed(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
