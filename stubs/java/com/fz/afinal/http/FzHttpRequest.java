/*
 * Stand-in for the maker's in-house library (com.fz.afinal): FzHttpRequest posts an AjaxParams
 * form (application/x-www-form-urlencoded, UTF-8) with HttpURLConnection on a background thread
 * and calls the listener back on the main thread. The reply is the {flag, msg, data} envelope
 * named in com.fz.utils.Config.
 *
 * Work in flight (these requests, FzHttpReq's and FinalBitmap's downloads) is counted:
 * pendingCount() drops back once the job's callback has been queued on the main looper.
 */
package com.fz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fz.listener.FzHttpListener;
import com.fz.utils.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FzHttpRequest {

    /** errorNo of onFailure when the server answers with a flag other than Config.SUCCESS. */
    private static final int ERROR_FLAG = 888;
    /** errorNo of onFailure when the reply can not be parsed. */
    private static final int ERROR_PARSE = -1;
    private static final int DEFAULT_TIMEOUT = 30000;

    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FzHttpRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static FzHttpRequest sInstance;

    private FzHttpRequest() {
    }

    public static synchronized FzHttpRequest getInstance() {
        if (sInstance == null) {
            sInstance = new FzHttpRequest();
        }
        return sInstance;
    }

    /** Background jobs (HTTP requests, image downloads) not yet finished. */
    public static int pendingCount() {
        return PENDING.get();
    }

    /** Runs job on the background pool, counted in pendingCount() until it returns. */
    public static void runInBackground(final Runnable job) {
        PENDING.incrementAndGet();
        try {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        job.run();
                    } finally {
                        PENDING.decrementAndGet();
                    }
                }
            });
        } catch (RuntimeException e) {
            PENDING.decrementAndGet();
            throw e;
        }
    }

    /**
     * Flag "0": onSuccess(data) with data parsed as clazz (an ArrayList of clazz for an array, null
     * when missing). Other flag: onFailure(null, 888, msg). clazz null: onSuccess(raw reply text).
     */
    public void post(String url, AjaxParams params, FzHttpListener listener, Class<?> clazz) {
        send(url, params, listener, clazz, true, DEFAULT_TIMEOUT);
    }

    /** onSuccess gets the raw reply text, whatever its flag. */
    public void getPostString(String url, AjaxParams params, FzHttpListener listener) {
        send(url, params, listener, null, false, DEFAULT_TIMEOUT);
    }

    /** As getPostString(url, params, listener), with its own connect and read timeout. */
    public void getPostString(String url, AjaxParams params, FzHttpListener listener, int timeoutMillis) {
        send(url, params, listener, null, false, timeoutMillis);
    }

    private void send(final String url, AjaxParams params, final FzHttpListener listener, final Class<?> clazz,
            final boolean envelope, final int timeout) {
        listener.onStart();
        final String body = params == null ? "" : params.getParamString();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                Runnable callback;
                try {
                    String text = postForm(url, body, timeout);
                    if (envelope && clazz != null) {
                        callback = parse(text, clazz, listener);
                    } else {
                        callback = success(listener, text);
                    }
                } catch (HttpStatusException e) {
                    callback = failure(listener, e, e.code, "服务器错误(" + e.code + ")");
                } catch (IOException e) {
                    callback = failure(listener, e, Config.NETWORK_NULL, "网络连接失败，请检查网络");
                }
                new Handler(Looper.getMainLooper()).post(callback);
            }
        });
    }

    private static Runnable parse(String text, Class<?> clazz, FzHttpListener listener) {
        Object result;
        try {
            JSONObject reply = JSON.parseObject(text);
            String flag = reply.getString(Config.STATUS);
            if (!Config.SUCCESS.equals(flag)) {
                return failure(listener, null, ERROR_FLAG, reply.getString(Config.MSG));
            }
            result = toJava(reply.get(Config.DATA), clazz);
        } catch (RuntimeException e) {
            return failure(listener, e, ERROR_PARSE, "数据解析错误");
        }
        return success(listener, result);
    }

    private static Object toJava(Object data, Class<?> clazz) {
        if (data == null) {
            return null;
        }
        if (data instanceof JSONArray) {
            return new ArrayList<Object>(JSON.parseArray(((JSONArray) data).toJSONString(), clazz));
        }
        if (clazz == String.class) {
            return data instanceof JSONObject ? ((JSONObject) data).toJSONString() : data.toString();
        }
        return JSON.parseObject(JSON.toJSONString(data), clazz);
    }

    private static Runnable success(final FzHttpListener listener, final Object result) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        };
    }

    private static Runnable failure(final FzHttpListener listener, final Throwable error, final int errorNo,
            final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error, errorNo, msg);
            }
        };
    }

    private static String postForm(String url, String body, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return new String(buffer.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
