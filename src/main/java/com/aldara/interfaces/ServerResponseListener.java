/*
 * Receives ServerRequest outcomes: plain success, success keyed by a String tag or an int id, and
 * failures.
 */
package com.aldara.interfaces;

public interface ServerResponseListener {

    public void onSuccess(Object response);

    public void onError(String msg);

    public void onSuccess(Object response, String tag);

    public void onSuccess(Object response, int tag);

    public void onNetworkError(String msg, String tag);
}
