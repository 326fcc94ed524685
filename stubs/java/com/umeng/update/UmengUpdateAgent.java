/*
 * Stand-in for the Umeng update service (com.umeng.update.UmengUpdateAgent). There is no update
 * service here: a check reports "no update" (status 1, null response) on the main thread, to the
 * listener set at that time (callers set it right after starting the check).
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    private UmengUpdateAgent() {
    }

    /** Back to the default settings: no listener. */
    public static void setDefault() {
        sListener = null;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /**
     * context goes unused here, while Umeng's forceUpdate uses it to ask its update server and can
     * show its own update dialog.
     */
    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = sListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }
}
