/*
 * Callback pair through which request results reach callers, each tagged with the RequestType that
 * started it.
 */
package com.syvovio.tty.doctor.net;

public interface HttpListener {

    public void onSuccess(RequestType requestType, int statusCode, String responseString);

    public void onFailure(RequestType requestType, int statusCode, String responseString, Throwable throwable);

}
