/*
 * Stand-in for the app's WeChat share service (com.fz.frxs.wxapi.WXShareService), which hands a
 * link to WeChat. WeChat is another program; here it is a plain host: it takes the share, says so,
 * and reports it back later, as WeChat's share result does, through MineFragment.instance.shareBack().
 */
package com.fz.frxs.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fz.frxs.fragment.MineFragment;

public class WXShareService {

    private final Context mContext;

    private WXShareService(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WXShareService getInstance(Context context) {
        return new WXShareService(context);
    }

    public void wxShare(String title, boolean toMoments, String description, Bitmap thumb, String url) {
        Toast.makeText(mContext, "已分享到微信", Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MineFragment.instance != null) {
                    MineFragment.instance.shareBack();
                }
            }
        });
    }
}
