/*
 * Persists one fetal heart monitoring session through ORMLite in table fh_data, and converts
 * between an int array of heart rates and the comma-separated string kept in the heart_rate
 * column. setHeartRate builds the string from the array, while setRetFetusvoice and the lazy
 * getters parse the string back, so both forms match whichever side is set. The start time and the
 * inherited detectTime are tied together in both directions. Raw sound bytes are held only in
 * memory and can be written out as an 8-bit mono PCM WAV file named after the start time.
 */
package com.syvovio.tty.doctor.db.domain;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.util.PathUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "fh_data")
public class FHData extends BaseMonitorData {
    /** 胎心音心率 */
    @DatabaseField(columnName = "heart_rate", canBeNull = false)
    private String retFetusvoice;
    /** 开始采样时间 */
    @DatabaseField(columnName = "start_time", canBeNull = false)
    private long retFetusvoiceStartTime;
    /** 结束采样时间 */
    @DatabaseField(columnName = "end_time", canBeNull = false)
    private long retFetusvoiceEndTime;
    /** 心跳声音帧数据，不保存到数据库 */
    private int[] retFetusvoiceWav;
        /** 心跳声音保存到本地的文件路径(本地路径) */
    @DatabaseField(columnName = "local_url", canBeNull = true)
    private String retFetusvoicePath;
        /** 上传到服务器的相对路径(远程的资源路径) */
    @DatabaseField(columnName = "remote_url", canBeNull = true)
    private String retFetusvoiceUrl;
    /** 监测时长 */
    @DatabaseField(columnName = "duration", canBeNull = false)
    private int retFetusvoiceDuration;
    /** 上传时使用的相对路径(服务器相对路径 */
    private String retFetusvoiceRelativeUrl;
    /** 胎心音心率集合对象 */
    private int[] heartRate;
    /** 胎心音原始声音数据，不保存到数据库 */
    private byte[]  heartbeatSound;

    /**
     * ORMLite needs this no-argument constructor to build instances when reading rows, before it
     * calls the setters.
     */
    public FHData() {
        super();
    }

    /**
     * The constructor calls setHeartRate and setRetFetusvoiceStartTime instead of assigning
     * directly, so the column string and detectTime are filled too; the duration, the paths and
     * the url are left unset.
     */
    public FHData(int[] heartRate, int[] retFetusvoiceWav, byte[] heartbeatSound,
            long retFetusvoiceStartTime, long retFetusvoiceEndTime) {
        super();
        setHeartRate(heartRate);
        setRetFetusvoiceStartTime(retFetusvoiceStartTime);
        this.retFetusvoiceWav = retFetusvoiceWav;
        this.heartbeatSound = heartbeatSound;
        this.retFetusvoiceEndTime = retFetusvoiceEndTime;
    }

    /**
     * 获取滑动数据
     * @return
     */
    public int[] getRetFetusvoiceWav() {
        return retFetusvoiceWav;
    }

    public void setRetFetusvoiceWav(int[] retFetusvoiceWav) {
        this.retFetusvoiceWav = retFetusvoiceWav;
    }

    /**
     * 获取相对路径
     * @return
     */
    public String getRetFetusvoiceRelativeUrl() {
        return retFetusvoiceRelativeUrl;
    }

    public void setRetFetusvoiceRelativeUrl(String retFetusvoiceRelativeUrl) {
        this.retFetusvoiceRelativeUrl = retFetusvoiceRelativeUrl;
    }

    /**
     * 获取以逗号分隔的胎心音心率字符串
     *
     * @return
     */
    public String getRetFetusvoice() {
        return retFetusvoice;
    }

    /** 数据库用 */
    public void setRetFetusvoice(String arrayStr) {
        // Parsing right away keeps heartRate matched to the string loaded from the column; any
        // entry that is not an integer makes Integer.parseInt throw here.
        retFetusvoice = arrayStr;
        parseHeartRate();
    }

    /**
     * 获取心跳开始采样时间
     *
     * @return
     */
    public long getRetFetusvoiceStartTime() {
        return retFetusvoiceStartTime;
    }

    public void setRetFetusvoiceStartTime(long retFetusvoiceStartTime) {
        this.retFetusvoiceStartTime = retFetusvoiceStartTime;
        // Assigns the inherited field directly rather than calling setDetectTime, which is
        // overridden below to call this method and would otherwise recurse.
        this.detectTime = retFetusvoiceStartTime;
    }

    /**
     * 获取胎心音监测时长
     * @return
     */
    public int getRetFetusvoiceDuration() {
        return retFetusvoiceDuration;
    }

    /**
     * 设置心跳监测时长
     * @param retFetusvoiceDuration
     */
    public void setRetFetusvoiceDuration(int retFetusvoiceDuration) {
        this.retFetusvoiceDuration = retFetusvoiceDuration;
    }

    /**
     * Routes detectTime writes through the start time setter, so both fields get the same number.
     */
    @Override
    public void setDetectTime(long detectTime) {
        setRetFetusvoiceStartTime(detectTime);
    }

    public long getRetFetusvoiceEndTime() {
        return retFetusvoiceEndTime;
    }

    public void setRetFetusvoiceEndTime(long retFetusvoiceEndTime) {
        this.retFetusvoiceEndTime = retFetusvoiceEndTime;
    }

    public String getRetFetusvoicePath() {
        return retFetusvoicePath;
    }

    public void setRetFetusvoicePath(String retFetusvoicePath) {
        this.retFetusvoicePath = retFetusvoicePath;
    }

    public String getRetFetusvoiceUrl() {
        return retFetusvoiceUrl;
    }

    public void setRetFetusvoiceUrl(String retFetusvoiceUrl) {
        this.retFetusvoiceUrl = retFetusvoiceUrl;
    }

    public int[] getHeartRate() {
        // Parses lazily, only when the array is null; if the string is also null or empty, this
        // returns null, not an empty array.
        if (heartRate == null) {
            parseHeartRate();
        }
        return heartRate;
    }

    public void setHeartRate(int[] heartRate) {
        this.heartRate = heartRate;
        // Cleared first, so a null array leaves retFetusvoice null too; the heart_rate column is
        // declared not nullable, so a record that is stored needs a non-null array.
        retFetusvoice = null;
        if (this.heartRate != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < this.heartRate.length; i++) {
                buffer.append(this.heartRate[i]);
                // A comma goes only between items: [120, 125, 130] becomes 120,125,130, and an
                // empty array becomes an empty string.
                if (i < this.heartRate.length - 1) {
                    buffer.append(',');
                }
            }
            retFetusvoice = buffer.toString();
        }
    }

    /**
     * 设置最近的原始心跳数据,只是读取，这个心跳波形不保存到数据库
     */
    public void setHeartbeatSound(byte[] heartbeatSound) {
        this.heartbeatSound = heartbeatSound;
    }

    /**
     * 保存最近的原始心跳数据到本地文件，wav格式声音文件
     * @return 生成的文件
     */
    public File saveHeartRateWavToFile(Context context) {
        // Returns null without creating a file when there is no sound; null also comes back if
        // writing fails, because the exception is caught below.
        if (heartbeatSound == null || heartbeatSound.length <= 0) {
            return null;
        }

        File result = null;
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // The file name has one-second resolution, so two sessions that start in the same second
        // write to the same path, and the later one replaces the earlier.
        File f = new File(PathUtil.getInstance().getVoicePath() + "/heartbeat_" + timeFormat.format(new Date(retFetusvoiceStartTime)) + ".wav");
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(f);

            int totalAudioLen = heartbeatSound.length;
            // The RIFF size counts everything after the first 8 bytes, that is the 36 remaining
            // header bytes plus the audio; for example, 8000 sound bytes give 8036 here and an
            // 8044-byte file.
            int totalDataLen = totalAudioLen + 36;
            byte[] headers = new byte[44];
            headers[0] = 'R';
            headers[1] = 'I';
            headers[2] = 'F';
            headers[3] = 'F'; // RIFF/WAVE header
            // Multi-byte header values are written low byte first, as the WAV format requires.
            headers[4] = (byte) (totalDataLen & 0xff);
            headers[5] = (byte) ((totalDataLen >> 8) & 0xff);
            headers[6] = (byte) ((totalDataLen >> 16) & 0xff);
            headers[7] = (byte) ((totalDataLen >> 24) & 0xff);
            headers[8] = 'W'; // WAVE
            headers[9] = 'A'; // WAVE
            headers[10] = 'V'; // WAVE
            headers[11] = 'E'; // WAVE
            headers[12] = 'f'; // 'fmt ' chunk
            headers[13] = 'm'; // 'fmt ' chunk
            headers[14] = 't'; // 'fmt ' chunk
            headers[15] = ' '; // 'fmt ' chunk
            headers[16] = 16; // 4 bytes: size of 'fmt ' chunk
            headers[17] = 0;
            headers[18] = 0;
            headers[19] = 0;
            headers[20] = 1; // format = 1=PCM
            headers[21] = 0;
            headers[22] = 1; // mono or stereo
            headers[23] = 0;
            final int RECORDER_SAMPLERATE = 4000;
            headers[24] = (byte) (RECORDER_SAMPLERATE & 0xff);
            headers[25] = (byte) ((RECORDER_SAMPLERATE >> 8) & 0xff);
            headers[26] = (byte) ((RECORDER_SAMPLERATE >> 16) & 0xff);
            headers[27] = (byte) ((RECORDER_SAMPLERATE >> 24) & 0xff);
            // The byte rate equals the sample rate because each sample is one byte on one channel,
            // so 8000 sound bytes play for 2 seconds.
            headers[28] = (byte) (RECORDER_SAMPLERATE & 0xff);
            headers[29] = (byte) ((RECORDER_SAMPLERATE >> 8) & 0xff);
            headers[30] = (byte) ((RECORDER_SAMPLERATE >> 16) & 0xff);
            headers[31] = (byte) ((RECORDER_SAMPLERATE >> 24) & 0xff);
            headers[32] = (byte) (1 * 8 / 8); // block align
            headers[33] = 0;
            headers[34] = 8; // bits per sample
            headers[35] = 0;
            headers[36] = 'd';
            headers[37] = 'a';
            headers[38] = 't';
            headers[39] = 'a';
            headers[40] = (byte) (totalAudioLen & 0xff);
            headers[41] = (byte) ((totalAudioLen >> 8) & 0xff);
            headers[42] = (byte) ((totalAudioLen >> 16) & 0xff);
            headers[43] = (byte) ((totalAudioLen >> 24) & 0xff);

            // The header must come before the audio bytes; its data size field already counts the
            // whole array written next.
            fos.write(headers);
            fos.write(heartbeatSound);

            result = f;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException e) {
                    // Ignore, nothing to do here
                }
            }
        }

        return result;
    }

    private void parseHeartRate() {
        heartRate = null;
        if (!TextUtils.isEmpty(retFetusvoice)) {
            String[] strs = retFetusvoice.split(",");

            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < strs.length; i++) {
                // Empty pieces are skipped, so 120,,130 or a trailing comma yields [120, 130];
                // whitespace is not trimmed, so " 130" makes parseInt throw.
                if (!TextUtils.isEmpty(strs[i])) {
                    list.add(Integer.parseInt(strs[i]));
                }
            }
            // Copied into a fresh array sized to the kept entries, so heartRate becomes non-null
            // only after parsing has finished without an exception.
            heartRate = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                heartRate[i] = list.get(i);
            }
        }
    }

    /**
     * 获取监测数据的平均值
     * @return
     */
    public int getHeartRateAverage() {
        if (heartRate == null) {
            parseHeartRate();
        }
        int result = 0;
        if (heartRate != null && heartRate.length > 0) {
            int sum = 0;
            for(int e : heartRate) {
                sum += e;
            }
            // Integer division truncates: [120, 131] sums to 251 and gives 125, and a missing or
            // empty list gives 0.
            result = sum / heartRate.length;
        }
        return result;
    }


}
