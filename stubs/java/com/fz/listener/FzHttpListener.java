/*
 * Stand-in for the maker's in-house library (com.fz.listener): callbacks of FzHttpRequest, all
 * called on the main thread.
 */
package com.fz.listener;

public interface FzHttpListener {

    void onStart();

    void onLoading(long count, long current);

    void onSuccess(Object result);

    void onFailure(Throwable error, int errorCode, String message);
}
