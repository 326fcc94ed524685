/*
 * Stand-in for the maker's in-house library (com.fz.afinal): one parsed {flag, msg, data} reply,
 * handed to SimpleCallBack.onSuccess by FzHttpReq. data is parsed as T when it is a JSON object
 * (getData) and as a list of T when it is an array (getDatalist); getResponseString is the raw
 * reply text.
 */
package com.fz.afinal.http;

import java.util.List;

public class FzHttpResponse<T> {

    private final String mResponseString;
    private final String mFlag;
    private final String mMsg;
    private final T mData;
    private final List<T> mDatalist;

    public FzHttpResponse(String responseString, String flag, String msg, T data, List<T> datalist) {
        mResponseString = responseString;
        mFlag = flag;
        mMsg = msg;
        mData = data;
        mDatalist = datalist;
    }

    public String getFlag() {
        return mFlag;
    }

    public String getMsg() {
        return mMsg;
    }

    public T getData() {
        return mData;
    }

    public List<T> getDatalist() {
        return mDatalist;
    }

    public String getResponseString() {
        return mResponseString;
    }
}
