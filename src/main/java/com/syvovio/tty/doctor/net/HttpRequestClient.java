/*
 * Sends every request as a POST through one shared static async client. Each call attaches the
 * cached session as a Cookie header and tags the request with its RequestType, so requests can be
 * cancelled by type. A ResponseHandler built per call reads this object's listener field when the
 * response arrives, so whichever listener is set at that moment gets the result. Because the
 * client is static, constructing an instance replaces the client that every instance and both
 * static methods use.
 */
package com.syvovio.tty.doctor.net;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.tty.doctor.TtyApplication;
import com.syvovio.tty.doctor.cache.Cache;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

public class HttpRequestClient {

    static final String TAG = HttpRequestClient.class.getSimpleName();

    private static AsyncHttpClient client;

    HttpListener listener;

    public HttpRequestClient(HttpListener listener)
    {
        // Each construction replaces the shared client, so cancel and removeSessionHeader reach
        // only requests made through the latest one.
        client = new AsyncHttpClient();
        // Timeout is in milliseconds, so 60 * 1000 is 60 seconds; at most 3 connections run at
        // once.
        client.setTimeout(60 * 1000);
        client.setMaxConnections(3);
        // The JVM's http proxy settings, when set, route the app's requests (the server stand-in).
        String proxyHost = System.getProperty("http.proxyHost");
        if (!TextUtils.isEmpty(proxyHost)) {
            // The port defaults to 80 when only the host is set; a non-numeric port makes parseInt
            // throw inside the constructor.
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }

        // The cookie store is built on the application instance, not on the caller's Context, so
        // it outlives any single activity.
        PersistentCookieStore cookieStore = new PersistentCookieStore(TtyApplication.getInstance());
        client.setCookieStore(cookieStore);

        this.listener = listener;
    }

    /**
     * Removes the Cookie header from the current client only; execute adds it again on its next
     * call if the cache still holds a session.
     */
    public static void removeSessionHeader()
    {
        client.removeHeader("Cookie");
    }

    public void execute(Context context, String url, RequestParams requestParams, RequestType requestType)
    {
        String session = Cache.getInstance().getSession();
        // A null or empty session adds no header, but a Cookie header set by an earlier call stays
        // on the shared client.
        if (!TextUtils.isEmpty(session))
        {
            client.addHeader("Cookie", session);
        }
        // Only to the server stand-in, which speaks plain http alone and sets tty.server.plainHttp,
        // does https go as plain http; through any other proxy it stays https.
        if (Boolean.getBoolean("tty.server.plainHttp") && url.startsWith("https://")) {
            url = "http://" + url.substring("https://".length());
        }
        AsyncHttpResponseHandler handler = new ResponseHandler(this, url, requestType, context);
        // The RequestType set as tag here is the value that cancel later matches on.
        client.post(context, url, requestParams, handler).setTag(requestType);
    }

    public static void cancel(RequestType... types)
    {
        for (RequestType type : types)
        {
            // The true flag lets requests that are already running be interrupted, not just queued
            // ones.
            client.cancelRequestsByTAG(type, true);
        }
    }

    /**
     * Responses that arrive later, including those to requests already sent, go to the new
     * listener, because ResponseHandler reads the field on arrival.
     */
    public void setHttpListener(HttpListener listener)
    {
        this.listener = listener;
    }
}
