/*
 * Stand-in for the app's WeChat share service (com.fz.frxs.wxapi.WXShareService), which hands a
 * link to WeChat. WeChat is another program and is not installed here: sharing says so.
 */
package com.fz.frxs.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

public class WXShareService {

    private final Context mContext;

    private WXShareService(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WXShareService getInstance(Context context) {
        return new WXShareService(context);
    }

    public void wxShare(String title, boolean toMoments, String description, Bitmap thumb, String url) {
        Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
    }
}
