/*
 * Stand-in for the maker's in-house library (com.fz.base): posts a form with FzHttpRequest and
 * hands every parsable {flag, msg, data} reply, whatever its flag, to SimpleCallBack.onSuccess as
 * an FzHttpResponse<T>; T is read from the callback's generic superclass. data is parsed as T
 * (object) or List<T> (array); with T = String it is left unparsed. Network and parse errors go to
 * onFailure. Requests count in FzHttpRequest.pendingCount().
 */
package com.fz.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleCallBack;
import com.fz.utils.Config;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class FzHttpReq {

    /** errorNo of onFailure when the reply can not be parsed. */
    private static final int ERROR_PARSE = -1;

    private int mTimeout = 30000;

    public FzHttpReq() {
    }

    /** Connect and read timeout of later requests, in milliseconds. */
    public void configTimeout(int millis) {
        mTimeout = millis;
    }

    public <T> void post(String url, AjaxParams params, final SimpleCallBack<T> callBack) {
        final Class<?> dataClass = dataClass(callBack.getClass());
        callBack.onStart();
        FzHttpRequest.getInstance().getPostString(url, params, new FzHttpListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(Object result) {
                FzHttpResponse<T> response;
                try {
                    response = parse(String.valueOf(result), dataClass);
                } catch (RuntimeException e) {
                    callBack.onFailure(e, ERROR_PARSE, "数据解析错误");
                    return;
                }
                callBack.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String message) {
                callBack.onFailure(error, errorCode, message);
            }
        }, mTimeout);
    }

    @SuppressWarnings("unchecked")
    private static <T> FzHttpResponse<T> parse(String text, Class<?> dataClass) {
        JSONObject reply = JSON.parseObject(text);
        if (reply == null) {
            throw new IllegalArgumentException("empty reply");
        }
        T data = null;
        List<T> datalist = null;
        Object raw = reply.get(Config.DATA);
        if (dataClass != null && dataClass != String.class) {
            if (raw instanceof JSONArray) {
                datalist = (List<T>) JSON.parseArray(((JSONArray) raw).toJSONString(), dataClass);
            } else if (raw instanceof JSONObject) {
                data = (T) JSON.parseObject(((JSONObject) raw).toJSONString(), dataClass);
            }
        }
        return new FzHttpResponse<T>(text, reply.getString(Config.STATUS), reply.getString(Config.MSG), data,
                datalist);
    }

    /** The X of an anonymous "new SimpleCallBack<X>(...) { }"; null when it can not be read. */
    private static Class<?> dataClass(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != SimpleCallBack.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == SimpleCallBack.class) {
                Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
            }
        }
        return null;
    }
}
