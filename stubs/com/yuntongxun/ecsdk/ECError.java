/* Stand-in for the Yuntongxun VoIP SDK's ECError (stubs/, not the real SDK): an error code passed to
 * the connect callbacks. 200 means success; 175004 means the account logged in elsewhere. */
package com.yuntongxun.ecsdk;

public class ECError {
    public int errorCode;

    public ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
