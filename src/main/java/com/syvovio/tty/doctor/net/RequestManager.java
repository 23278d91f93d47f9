/*
 * Tracks which request types are active in a synchronized set and hands cancellation to
 * HttpRequestClient's shared client. Being a set, it holds each type at most once, so two requests
 * of one type share a single entry and one removal clears both.
 */
package com.syvovio.tty.doctor.net;

import java.util.HashSet;
import java.util.Set;

public class RequestManager {

    protected HttpListener httpListener;

    protected final Set<RequestType> activeRequests = new HashSet<RequestType>();

    public void setHttpListener(HttpListener listener)
    {
        this.httpListener = listener;
    }

    public synchronized void addRequest(RequestType event)
    {
        activeRequests.add(event);
    }

    public synchronized void removeRequest(RequestType event)
    {
        if (activeRequests.contains(event))
        {
            activeRequests.remove(event);
        }
    }

    public void cancel(RequestType... events)
    {
        HttpRequestClient.cancel(events);
    }

    /**
     * Returns true exactly when the type is currently in the active set.
     */
    public synchronized boolean canShootRequest(RequestType type)
    {
        return activeRequests.contains(type);
    }

}
