/* Stand-in for the Easemob chat SDK's EaseMobException: a failed chat call or a missing message attribute (stubs/, not the real SDK) */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    // Public only so that the stand-in's other packages can throw it.
    public EaseMobException(String message) {
        super(message);
    }
}
