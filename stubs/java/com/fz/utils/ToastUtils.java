/*
 * Stand-in for the maker's in-house library (com.fz.utils): toasts without a Context argument. They use the
 * context given once to init (the application's onCreate); before init they show nothing.
 */
package com.fz.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        if (sContext != null) {
            show(sContext.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        if (sContext != null) {
            show(sContext.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    private static void show(String msg, int duration) {
        if (sContext != null) {
            Toast.makeText(sContext, msg, duration).show();
        }
    }
}
