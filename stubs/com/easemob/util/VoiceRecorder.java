/* Stand-in for the Easemob chat SDK's VoiceRecorder: records a voice message into an AMR file
   (stubs/, not the real SDK). It has no microphone to read (the app runs under Robolectric), so it writes
   a valid AMR-NB file of near-silent 20 ms frames, as many as the recording lasted. */
package com.easemob.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VoiceRecorder {

    // What stopRecoding gives when the app may not record audio.
    private static final int NO_PERMISSION = -1011;
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    // One 20 ms AMR-NB frame in the 12.2 kbit/s mode: the frame header byte and 31 bytes of speech
    // parameters, all zero (the lowest gains: a near-silent frame).
    private static final int FRAME_BYTES = 32;
    private static final byte FRAME_HEADER = 0x3C;
    private static final int FRAME_MILLIS = 20;

    private final Handler handler;
    private File file;
    private long startWallTime;
    private long startElapsed;
    private boolean recording;
    private boolean denied;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * Starts a recording into dir (PathUtil's voice folder when null), named by getVoiceFileName(user),
     * and returns its path; null when the app may not record audio.
     */
    public String startRecording(String dir, String user, Context context) {
        discardRecording();
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            denied = true;
            return null;
        }
        File folder = dir != null ? new File(dir) : PathUtil.getInstance().getVoicePath();
        folder.mkdirs();
        startWallTime = System.currentTimeMillis();
        file = new File(folder, getVoiceFileName(user));
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(AMR_HEADER);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file = null;
            throw new IllegalStateException("cannot create the voice file", e);
        }
        startElapsed = SystemClock.elapsedRealtime();
        recording = true;
        if (handler != null) {
            // The sound level: 0, since the frames are silent.
            handler.sendEmptyMessage(0);
        }
        return file.getAbsolutePath();
    }

    /**
     * Ends the recording and returns its length in whole seconds; -1011 when the app may not record
     * audio, and 0 (the file deleted) when nothing was recorded or it lasted under a second.
     */
    public int stopRecoding() {
        if (denied) {
            denied = false;
            return NO_PERMISSION;
        }
        if (!recording) {
            return 0;
        }
        recording = false;
        long millis = SystemClock.elapsedRealtime() - startElapsed;
        int seconds = (int) (millis / 1000);
        if (seconds < 1) {
            file.delete();
            return 0;
        }
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = FRAME_HEADER;
        try {
            OutputStream out = new FileOutputStream(file, true);
            try {
                for (long i = millis / FRAME_MILLIS; i > 0; i--) {
                    out.write(frame);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            throw new IllegalStateException("cannot write the voice file", e);
        }
        return seconds;
    }

    /**
     * Stops any recording and deletes its file.
     */
    public void discardRecording() {
        if (recording && file != null) {
            file.delete();
        }
        recording = false;
        denied = false;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * The user name, the time the recording started (now when none has) and ".amr".
     */
    public String getVoiceFileName(String user) {
        long time = startWallTime != 0 ? startWallTime : System.currentTimeMillis();
        return user + time + ".amr";
    }
}
