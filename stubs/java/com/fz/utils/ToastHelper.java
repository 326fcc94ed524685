/*
 * Stand-in for the maker's in-house library (com.fz.utils): a long toast.
 */
package com.fz.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void toastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
