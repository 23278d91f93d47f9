/*
 * Downloads an update APK on a background thread while a progress dialog shows its state, then
 * checks the file's MD5 against the version info and either offers or starts installation.
 * doInBackground calls download, which reuses a file already in the public Downloads folder or app
 * cache if its MD5 matches; otherwise it streams the URL into whichever store has room. Status
 * codes travel through publishProgress to onProgressUpdate on the UI thread. The listener classes
 * in this package feed install or cancel codes into the same switch through publishStatus. The
 * shared downloadComplete flag decides whether a cancel deletes the file and whether install is
 * allowed.
 */
package com.syvovio.tty.doctor.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.VersionBean;
import com.syvovio.tty.doctor.view.HealthAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *
 * 功能描述: Apk的下载异步
 *
 **/
public final class ApkDownloadTask extends AsyncTask<String, Integer, Object> {

    /**
     * These codes serve both as publishProgress values and as download() results; download also
     * returns -1 for a failed transfer and -2 for an unusable connection or length. Codes 4 and 5
     * are package-visible so the listeners can send them.
     */
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_DOWNLOAD_SUCCESS = 2;
    private static final int STATUS_ALREADY_EXIST = 3;
    static final int STATUS_INSTALL = 4;

    /**
     * Lookup used by toHexString to turn each four-bit half of a digest byte into a lowercase
     * character.
     */
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static final int STATUS_DOWNLOAD_INIT = 0;

    static final int STATUS_CANCEL = 5;

    private Context context;

    /**
     * Byte counters read on the UI thread by onProgressUpdate; apkSize comes from the
     * Content-Length header and becomes the progress bar maximum.
     */
    private int downloadedSize;
    private int apkSize;

    private String downloadingTip;

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView titleView;
    private HealthAlertDialog.Builder dialogBuilder;
    private HealthAlertDialog dialog;
    private Button positiveButton;
    private Button negativeButton;

    private URLConnection connection;

    /**
     * Static, yet reassigned from the class's simple name on every constructor call.
     */
    private static String TAG;

    private String apkFileName;

    /**
     * Millisecond timestamps; their difference divided by 1000 is shown as the whole seconds the
     * download took.
     */
    private long startTime;
    private long finishTime;
//  下载后的apk文件
    private File apkFile;
//  是否已经下载成功
    boolean downloadComplete;
    /**
     * Supplies the download URL, the expected MD5 and the force-upgrade flag.
     */
    private VersionBean versionBean;

    @Override
    protected final Object doInBackground(String... params) {
        return download();
    }

    public ApkDownloadTask(){this(null,null);}

    /**
     * Builds the whole dialog up front, so it must run on a thread that can inflate views. The
     * context must be an Activity because onPreExecute casts it.
     */
    public ApkDownloadTask(Context context,VersionBean versionBean){
        TAG = getClass().getSimpleName();
        this.context = context;
        this.versionBean = versionBean;
        this.dialogBuilder = new HealthAlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View progressView = inflater.inflate(R.layout.line_processbar_with_text, null);
        progressBar = (ProgressBar) progressView.findViewById(R.id.content_progress);
        progressText = (TextView)progressView.findViewById(R.id.content);
        // The dialog is not cancelable, so it closes only through the install and cancel paths
        // wired here.
        dialog = dialogBuilder.setTitle(R.string.str_update_download).
                setCancelable(false).setContentView(progressView).
                setPositiveButton(R.string.str_sure, new InstallDialogListener(this)).
                setNegativeButton(R.string.str_cancel, new CancelDialogListener(this)).create();
        titleView = dialogBuilder.getTitleView();
        this.positiveButton = dialogBuilder.getPositiveButton();
        // Install stays hidden until onPostExecute confirms a verified file. updateButtonView is
        // called after each visibility change so the builder lays the buttons out again.
        positiveButton.setVisibility(View.GONE);
        dialogBuilder.updateButtonView();
        this.negativeButton = dialogBuilder.getNegativeButton();
        downloadingTip = context.getString(R.string.str_updating_message_tip);

        // For a forced upgrade the negative button loses its listener and is relabelled, so the
        // download cannot be cancelled; onPostExecute may attach a cancel listener again later.
        if(versionBean.isForceUpgrade()){
            negativeButton.setText(R.string.str_new_version_force_update);
            negativeButton.setBackgroundColor(context.getResources().getColor(R.color.btn_bg_pre));
            negativeButton.setOnClickListener(null);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Start time for the elapsed-time message shown on success.
        startTime = System.currentTimeMillis();
        // Skips showing the dialog when the activity is already finishing.
        if(!((Activity)context).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected final void onProgressUpdate(Integer... params) {
        super.onProgressUpdate(params);
        // The INIT case has no break, so after setting the maximum it also runs the downloading
        // branch to draw the first progress.
        switch (params[0]) {
            case STATUS_DOWNLOAD_INIT:
            	progressBar.setMax(apkSize);
            case STATUS_DOWNLOADING:// 正在下载
                progressBar.setProgress(downloadedSize);
                // Multiplies as a long before dividing so large sizes cannot overflow an int. For
                // example, 5,000,000 of 20,000,000 bytes gives 500,000,000 / 20,000,000 = 25.
                int percentage = (int) (downloadedSize * 100L / apkSize);
                progressText.setText(String.format(downloadingTip, percentage + "%"));
                break;
            case STATUS_DOWNLOAD_SUCCESS:// 下载apk完成
                showToast(context.getString(R.string.str_download_apk_success, apkFileName));
                break;
            case STATUS_INSTALL:// 安装
                installApk();
                break;
            // Cancel arrives from the listeners: a finished download stays on disk, while a
            // partial one is deleted before the task is cancelled.
            case STATUS_CANCEL:
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                if (!downloadComplete) {
                    deleteApkFile();
                }
                this.cancel(true);
                break;
            default:
                break;
        }
    }

    // 供同包的对话框监听器发布状态
    void publishStatus(int status) {
        // Exposes the protected publishProgress so same-package listeners can inject status codes,
        // which are then handled in onProgressUpdate on the UI thread.
        publishProgress(status);
    }

    /**
     * Hands the file to the system package installer via a view intent with the APK MIME type,
     * then closes the dialog.
     */
    private void installApk(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
        showToast("开始安装...");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns -2 if the connection fails or reports no positive length, STATUS_ALREADY_EXIST when
     * a matching file is found, STATUS_DOWNLOAD_SUCCESS when the stream was fully written, and -1
     * otherwise.
     */
    private Integer download() {
        try {
            connection = new URL(versionBean.getUrl()).openConnection();
            connection.connect();
            apkSize = connection.getContentLength();
        } catch (IOException e) {
            this.cancel(true);
            apkSize = -1;
        } finally {
            // The return inside finally sets the result for both the normal and the IOException
            // path. A missing Content-Length (-1) or a zero length also yields -2.
            if (apkSize <= 0) {
                return -2;
            }
        }

        apkFile = null;
        String downloadPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // Looks first in the public Downloads folder and then in the app cache, under the name
        // taken from the URL.
        File f_exist = new File(downloadPath + File.separator + getFileName());
        if (f_exist.exists()){
            apkFile = f_exist;
        } else {
            String cache_path = context.getCacheDir().getAbsolutePath();
            f_exist = new File(cache_path + File.separator + getFileName());
            if (f_exist.exists()){
                apkFile = f_exist;
            }
        }
        // An existing file counts only if its MD5 matches; otherwise a fresh download is written
        // to a newly chosen path.
        if ((apkFile!=null)&&verifyApkFile()){
            downloadComplete = true;
            return STATUS_ALREADY_EXIST;
        } else {
//          检查路径的可用空间。优先存储到外部存储器
            String download_path = "";
            // Prefers external storage when it has more free bytes than the APK size, then falls
            // back to internal storage.
            if (isStorageEnough(true, apkSize)) {
                download_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } else if (isStorageEnough(false, apkSize)) {
                download_path = context.getCacheDir().getAbsolutePath();
            }
            apkFile = new File(download_path + File.separator + getFileName());
            try {
                downloadComplete = false;
                // downApkfile reuses the connection opened above, so the transfer reads the same
                // response whose length was checked.
                if (downApkfile(apkFile.getAbsolutePath())) {
                    return STATUS_DOWNLOAD_SUCCESS;
                }
            } catch (IOException e) {
            }
        }
        return -1;
    }

    /**
     * Runs instead of onPostExecute whenever cancel(true) was called, including a user cancel and
     * a failed connection, and shows the storage failure message.
     */
    @Override
    protected final void onCancelled(Object o) {
        super.onCancelled(o);
        showToast(progressText.getResources().getString(R.string.str_update_download_fail_for_storage));
        dialog.dismiss();
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);

        // The code returned by download() chooses the final dialog state.
        switch ((Integer)result){
            case -1:
                titleView.setText(R.string.str_update_download_fail);
                progressText.setText(R.string.str_update_download_fail_tip);
                deleteApkFile();
                break;
            case STATUS_DOWNLOAD_SUCCESS:
                if (downloadComplete || !verifyApkFile()){
                    titleView.setText(R.string.str_update_download_fail);
                    progressText.setText(R.string.str_update_verify_fail_tip);
                    negativeButton.setText(R.string.str_sure);
                    if (!downloadComplete) {
                        deleteApkFile();
                    }
                    // After a failed check on a forced upgrade, the cancel action removed in the
                    // constructor is attached again.
                    if(versionBean.isForceUpgrade()) {
                        negativeButton.setOnClickListener(new CancelButtonListener(this));
                    }
                } else {
                    // Marks the file complete so the install listener sends STATUS_INSTALL rather
                    // than cancel.
                    downloadComplete = true;
                    finishTime = System.currentTimeMillis();
                    titleView.setText(R.string.str_updated_title);
                    progressText.setText(context.getString(R.string.str_update_download_time, (finishTime-startTime)/1000));
                    // Forced upgrades go straight to the installer; optional ones reveal the
                    // install button instead.
                    if(versionBean.isForceUpgrade()){
                        installApk();
                    } else {
                        positiveButton.setVisibility(View.VISIBLE);
                        dialogBuilder.updateButtonView();
                        positiveButton.setText(R.string.str_update_install);
                    }
                }
                break;
            case STATUS_ALREADY_EXIST:
                // Fills the bar, since no transfer ran.
                progressBar.setProgress(progressBar.getMax());
                titleView.setText(R.string.str_updated_title);
                progressText.setText(R.string.str_update_download_already);
                positiveButton.setVisibility(View.VISIBLE);
                dialogBuilder.updateButtonView();
                positiveButton.setText(R.string.str_update_install);
                // For a forced upgrade, the blocked button is turned back into a normal cancel
                // button.
                if(versionBean.isForceUpgrade()) {
                    negativeButton.setText(R.string.str_cancel);
                    negativeButton.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                    negativeButton.setOnClickListener(new CancelButtonListener(this));
                }
                break;
            // Connection or length failure reported by download().
            case -2:
                showToast(progressText.getResources().getString(R.string.str_update_download_fail_for_storage));
                dialog.dismiss();
                break;
            default:
        }
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
    * @param isExternal 内存类型，true外部,false内部
    * @param minSize 要判断的大小，单位byte
    * @return 如果存储器有需要容量大小的空间，返回true
    */
    private static boolean isStorageEnough(boolean isExternal,int minSize) {
        StatFs sf;
        if(isExternal){
            String sd_state = android.os.Environment.getExternalStorageState();
            // External storage counts only when it is mounted with read and write access.
            if (!android.os.Environment.MEDIA_MOUNTED.equals(sd_state)){
                return false;
            }
            File sd_path = android.os.Environment.getExternalStorageDirectory();
            sf = new StatFs(sd_path.getPath());
        } else {
            File data_path = android.os.Environment.getDataDirectory();
            sf = new StatFs(data_path.getPath());
        }
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        String path = isExternal?"外部:":"内部：";

        // Free space is block size times available blocks. For example, 4096-byte blocks with
        // 10,000 available give 40,960,000 bytes, enough for any APK smaller than that.
        return (blockSize * availCount)>minSize;
    }

    /**
     * Caches the last path segment of the URL, so ".../app/v2.apk" gives "v2.apk"; a null or empty
     * cached name is recomputed.
     */
    private String getFileName(){
        if (apkFileName == null||"".equals(apkFileName)){
            apkFileName = versionBean.getUrl().substring(
                    versionBean.getUrl().lastIndexOf("/") + 1);
        }
        return apkFileName;
    }

    /**
     * Opens a connection only if none exists, reads the length again and streams in 1 MB chunks,
     * publishing progress after each write. Returns false when the length is not positive or there
     * is no stream, and lets IO errors propagate.
     */
    public final boolean downApkfile(String filename) throws IOException {
        boolean updated=false;
        if (connection==null){
            connection = new URL(versionBean.getUrl()).openConnection();
            connection.connect();
        }
        InputStream inStream = connection.getInputStream();
        apkSize = connection.getContentLength();
        if (apkSize>0){
            if ((inStream != null)) {
                FileOutputStream fStream = new FileOutputStream(filename);
                byte[] buffer = new byte[1024*1024];
                downloadedSize = 0;
                publishProgress(STATUS_DOWNLOAD_INIT);
                int size;
                while ((size = inStream.read(buffer)) != -1) {
                    fStream.write(buffer, 0, size);
                    downloadedSize += size;
                    publishProgress(STATUS_DOWNLOADING);
                }
                publishProgress(STATUS_DOWNLOAD_SUCCESS);
                updated = true;
                try {
                    inStream.close();
                    fStream.close();
                } catch (Exception e) {
                }
            }
        }
        return updated;
    }

    /**
     * Deletes only a file that exists; a null apkFile is ignored.
     */
    private void deleteApkFile() {
        if ((apkFile!=null)&&apkFile.exists()) {
            apkFile.delete();
        }
    }

    /**
     * 校验下载文件的MD5
     * @return 文件的MD5与版本信息中的MD5一致时返回true
     */
    private boolean verifyApkFile(){
        String md5code=null;
        try {
            md5code = getFileMD5String(apkFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The comparison ignores case because toHexString produces lowercase. A null or empty
        // digest, from a missing file or unavailable MD5, counts as a mismatch.
        return md5code!=null&&!"".equals(md5code)&&md5code.equalsIgnoreCase(versionBean.getMd5());
    }

    /**
     * Reads the file in 1 KB blocks into an MD5 digest and returns 32 lowercase hex characters, or
     * null when the file is null or missing.
     */
    public static String getFileMD5String(File file) throws IOException {
        String md5_result = null;
        if ((file!=null)&&file.exists()) {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
            InputStream in = new FileInputStream(file);
            byte buffer[] = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte md5array[] = digest.digest();
            md5_result = toHexString(md5array, 0, md5array.length);
        }
        return md5_result;
    }

    /**
     * Writes two characters per byte, high nibble first: byte 0x3f gives "3f", and a negative byte
     * such as -1 is masked to 0xff, giving "ff".
     */
    private static String toHexString(byte[] b, int off, int len) {
        StringBuffer sb = new StringBuffer(len * 2);
        int end = off + len;
        for (int i = off; i < end; i++) {
            char high = HEX_DIGITS[(b[i] & 0xf0) >> 4];
            char low = HEX_DIGITS[b[i] & 0x0f];
            sb.append(high);
            sb.append(low);
        }
        return sb.toString();
    }
}
