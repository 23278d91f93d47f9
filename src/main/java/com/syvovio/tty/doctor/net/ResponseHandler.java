/*
 * Adapts loopj's text callbacks to HttpListener for one request. On a successful reply it first
 * stores the session cookie when the request was LOGIN, then passes the body on only if JsonUtils
 * can parse its code value. Bodies that fail that check are reported to analytics and rerouted
 * into onFailure with status 404, so listeners see them as failures.
 */
package com.syvovio.tty.doctor.net;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

final class ResponseHandler extends TextHttpResponseHandler {

    /**
     * The owner is kept so its listener can be looked up at callback time rather than at send
     * time.
     */
    final HttpRequestClient owner;
    final String url;
    final RequestType requestType;
    final Context context;

    ResponseHandler(HttpRequestClient owner, String url, RequestType requestType, Context context)
    {
        this.owner = owner;
        this.url = url;
        this.requestType = requestType;
        this.context = context;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Only the LOGIN reply updates the cached session; each Set-Cookie header overwrites the
        // previous one, so with several headers the last one wins.
        if (this.requestType == RequestType.LOGIN) {
            for (Header header : headers) {
                if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                    // The whole header value, attributes included, is stored and later sent back
                    // verbatim as the Cookie header by execute.
                    Cache.getInstance().setSession(header.getValue());
                }
            }
        }

        if (isJsonResponse(responseString))
        {
            if (this.owner.listener != null)
            {
                this.owner.listener.onSuccess(this.requestType, statusCode, responseString);
            }
        }
        else
        {
            // The raw body goes to analytics before the failure callback runs.
            MobclickAgent.reportError(this.context, responseString);

            // 404 here is a constant for the non-JSON case, not the HTTP status received; the real
            // statusCode is dropped.
            onFailure(404, headers, responseString, new Throwable("not json"));
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headerArray, String responseString, Throwable throwable) {
        // With no listener set, the result is discarded without notice.
        if (this.owner.listener != null)
        {
            this.owner.listener.onFailure(this.requestType, statusCode, responseString, throwable);
        }
    }

    /**
     * A JSONException, or the null that an empty body parses to, marks the body as non-JSON.
     */
    private static boolean isJsonResponse(String response)
    {
        // Exceptions other than the two caught types propagate out of the callback.
        boolean isJson = false;
        try {
            JsonUtils.parseCodeValue(response);
            isJson = true;
        } catch (JSONException | NullPointerException e) {
        }
        return isJson;
    }
}
