/* Stand-in for the Yuntongxun VoIP SDK's CameraCapability (stubs/, not the real SDK): one capture size
 * of a camera, the element type of CameraInfo.caps. */
package com.yuntongxun.ecsdk;

public class CameraCapability {
    public int width;
    public int height;
}
