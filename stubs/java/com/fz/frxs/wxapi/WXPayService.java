/*
 * Stand-in for the app's WeChat pay service (com.fz.frxs.wxapi.WXPayService), which hands the
 * order to WeChat pay. WeChat is billing and is not here: a payment always answers "未支付"
 * (unpaid), unless a test's own call to setPaidForTest(true) makes it answer "支付成功".
 */
package com.fz.frxs.wxapi;

import android.app.Activity;
import android.widget.Toast;

public class WXPayService {

    private static boolean sPaid;

    private final Activity mActivity;

    public WXPayService(Activity activity) {
        mActivity = activity;
    }

    /** For tests only: whether payments answer paid. Default unpaid. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public void wxPay(double amount, String orderId, String body, String notifyUrl) {
        Toast.makeText(mActivity, sPaid ? "支付成功" : "未支付", Toast.LENGTH_SHORT).show();
    }
}
