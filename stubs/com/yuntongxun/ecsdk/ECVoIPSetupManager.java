/* Stand-in for the Yuntongxun VoIP SDK's ECVoIPSetupManager (stubs/, not the real SDK): keeps the mute
 * and loudspeaker switches, lists the device's cameras from android.hardware.Camera (no capabilities),
 * and accepts the other settings without acting on them. */
package com.yuntongxun.ecsdk;

import android.hardware.Camera;
import android.view.SurfaceView;

public class ECVoIPSetupManager {
    public enum Rotate {
        ROTATE_AUTO
    }

    private boolean mute = false;
    private boolean loudSpeaker = false;

    ECVoIPSetupManager() {
    }

    public void setIncomingSoundEnabled(boolean enabled) {
    }

    public void setOutgoingSoundEnabled(boolean enabled) {
    }

    public void setVoIPCallUserInfo(VoIPCallUserInfo userInfo) {
    }

    public boolean getMuteStatus() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean getLoudSpeakerStatus() {
        return loudSpeaker;
    }

    public void enableLoudSpeaker(boolean enable) {
        this.loudSpeaker = enable;
    }

    /** One entry per camera, index = camera id; null when the device has no camera. */
    public CameraInfo[] getCameraInfos() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        CameraInfo[] infos = new CameraInfo[count];
        for (int i = 0; i < count; i++) {
            infos[i] = new CameraInfo();
            infos[i].index = i;
            infos[i].caps = new CameraCapability[0];
        }
        return infos;
    }

    public void setVideoView(SurfaceView remoteView, SurfaceView localView) {
    }

    public void selectCamera(int cameraIndex, int capabilityIndex, int fps, Rotate rotate,
            boolean force) {
    }
}
