/* Stand-in for the Baidu push SDK's obfuscated class i.v (stubs/, not the real SDK): a(...) would
 * report a device name to the push server; the stand-in accepts the call and sends nothing. */
package com.baidu.android.pushservice.i;

import android.content.Context;

final class v {
    static void a(Context context, String key, int type, String deviceName) {
    }
}
