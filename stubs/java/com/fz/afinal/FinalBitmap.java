/*
 * Stand-in for the maker's in-house library (com.fz.afinal): FinalBitmap loads an image address
 * over HTTP (HttpURLConnection) on a background thread, decodes it with BitmapFactory and sets it
 * on the view on the main thread. A plain colour stands in while it loads; decoded bitmaps stay in
 * a memory cache shared by all instances. A view recycled for another address before its load
 * ends keeps only the latest one. A configured Displayer receives the results instead.
 * Downloads count in FzHttpRequest.pendingCount().
 */
package com.fz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.fz.afinal.bitmap.core.BitmapDisplayConfig;
import com.fz.afinal.bitmap.display.Displayer;
import com.fz.afinal.http.FzHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {

    private static final int LOADING_COLOR = 0xFFEEEEEE;
    private static final int TIMEOUT = 15000;

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getRowBytes() * value.getHeight());
        }
    };
    /** The address each view waits for (main thread only). */
    private static final Map<View, String> WAITING = new WeakHashMap<View, String>();

    private final Context mContext;
    private final BitmapDisplayConfig mConfig = new BitmapDisplayConfig();
    private Displayer mDisplayer;
    private boolean mExitTasksEarly;

    private FinalBitmap(Context context) {
        mContext = context;
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configDisplayer(Displayer displayer) {
        mDisplayer = displayer;
        return this;
    }

    /** While true, loads that finish are not shown. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    public void display(View imageView, String url) {
        display(imageView, url, 0, 0);
    }

    /** Decodes to about width x height pixels (0 keeps the image's own size). */
    public void display(final View imageView, final String url, final int width, final int height) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            WAITING.remove(imageView);
            showFailure(imageView);
            return;
        }
        final String key = url + "#" + width + "x" + height;
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            WAITING.remove(imageView);
            showBitmap(imageView, cached);
            return;
        }
        WAITING.put(imageView, key);
        showLoading(imageView);
        FzHttpRequest.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, width, height);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            CACHE.put(key, bitmap);
                        }
                        if (!key.equals(WAITING.get(imageView))) {
                            return;
                        }
                        WAITING.remove(imageView);
                        if (mExitTasksEarly) {
                            return;
                        }
                        if (bitmap != null) {
                            showBitmap(imageView, bitmap);
                        } else {
                            showFailure(imageView);
                        }
                    }
                });
            }
        });
    }

    private void showLoading(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(LOADING_COLOR));
        } else {
            view.setBackgroundDrawable(new ColorDrawable(LOADING_COLOR));
        }
    }

    private void showBitmap(View view, Bitmap bitmap) {
        if (mDisplayer != null) {
            mDisplayer.loadCompletedisplay(view, bitmap, mConfig);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    private void showFailure(View view) {
        if (mDisplayer != null) {
            mDisplayer.loadFailDisplay(view, null);
        } else {
            showLoading(view);
        }
    }

    private static Bitmap download(String url, int width, int height) {
        byte[] bytes;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    bytes = buffer.toByteArray();
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
