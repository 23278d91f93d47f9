/* Stand-in for the Yuntongxun VoIP SDK's CameraInfo (stubs/, not the real SDK): one camera, its id
 * (1 is taken as the front camera) and its capture sizes. */
package com.yuntongxun.ecsdk;

public class CameraInfo {
    public int index;
    public CameraCapability[] caps;
}
