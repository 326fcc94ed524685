/*
 * Stand-in for the app's WeChat pay service (com.fz.frxs.wxapi.WXPayService), which hands the
 * order to WeChat pay. WeChat is billing and is not here: a payment always answers "未支付"
 * (unpaid).
 */
package com.fz.frxs.wxapi;

import android.app.Activity;
import android.widget.Toast;

public class WXPayService {

    private final Activity mActivity;

    public WXPayService(Activity activity) {
        mActivity = activity;
    }

    public void wxPay(double amount, String orderId, String body, String notifyUrl) {
        Toast.makeText(mActivity, "未支付", Toast.LENGTH_SHORT).show();
    }
}
