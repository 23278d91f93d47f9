/*
 * Receives the downloaded heartbeat audio bytes and writes them to disk. It then records the local
 * .wav path on the activity's FHData and on the single stored row with the same URL, and posts
 * message 0 so the activity's handler builds the player. A failed download closes the screen
 * instead.
 */
package com.syvovio.tty.doctor.patient.monitor;

import com.syvovio.tty.doctor.db.domain.FHData;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.easemob.util.PathUtil;
import com.loopj.android.http.BinaryHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

final class FhVoiceDownloadHandler extends BinaryHttpResponseHandler {

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        DimenUtil.byte2File(binaryData, savePath, fileName);
        // The path is the voice directory, then heartbeat_, then the recording start time
        // formatted with activity.dateFormat.
        activity.fhData.setRetFetusvoicePath(PathUtil.getInstance().getVoicePath() + "/heartbeat_" + activity.dateFormat.format(new Date(activity.fhData.getRetFetusvoiceStartTime()))+ ".wav");

        try {
            List<FHData> fhDataList = activity.fhDao.queryForUrl(activity.fhData.getRetFetusvoiceUrl());
            // Only a single match is updated; zero or several rows with this URL leave the
            // database untouched.
            if (fhDataList.size() == 1) {
                fhDataList.get(0).setRetFetusvoicePath(PathUtil.getInstance().getVoicePath() + "/heartbeat_" + activity.dateFormat.format(new Date(activity.fhData.getRetFetusvoiceStartTime())) + ".wav");
                activity.fhDao.update(fhDataList.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This is sent only after the path is set, because message 0 prepares the MediaPlayer from
        // getRetFetusvoicePath.
        activity.handler.sendEmptyMessage(0);
        activity.dismissLoadingDialog();
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        activity.dismissLoadingDialog();
        activity.showToast("音频文件下载失败");
        activity.finish();
    }

    /**
     * strings goes to BinaryHttpResponseHandler as its allowed content types; url and file become
     * the save directory and the file name.
     */
    FhVoiceDownloadHandler(FHRecordActivity fhRecordActivity, String[] strings, String url, String file) {
        super(strings);
        activity = fhRecordActivity;
        savePath = url;
        fileName = file;
    }



    private final FHRecordActivity activity;
    private final String savePath;
    private final String fileName;
}
