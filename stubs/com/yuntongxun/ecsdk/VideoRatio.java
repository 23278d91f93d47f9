/* Stand-in for the Yuntongxun VoIP SDK's VideoRatio (stubs/, not the real SDK): the size of the remote
 * video stream. The stand-in never sends one, as it has no remote video. */
package com.yuntongxun.ecsdk;

public class VideoRatio {
    private final int width;
    private final int height;

    public VideoRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
