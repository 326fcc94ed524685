/*
 * Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient). The location is a
 * device: start() and requestLocation() report, on the main thread, the position given by the
 * system properties frxs.location.lat, frxs.location.lng, frxs.location.addr,
 * frxs.location.city and frxs.location.citycode. Without frxs.location.lat (or with a value that
 * is no number) the report is a failure, locType 167.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no setLocOption, so it never repeats fixes on a scan interval as the real client
 * can; a fix comes only from start() or requestLocation().
 */
public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    /**
     * The context is ignored here, while the real client needs it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            report();
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Asks for one more fix; ignored unless the client is started. */
    public void requestLocation() {
        if (mStarted) {
            report();
        }
    }

    private void report() {
        final BDLocation location = readLocation();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation readLocation() {
        BDLocation location = new BDLocation();
        String lat = System.getProperty("frxs.location.lat");
        if (lat == null || lat.trim().length() == 0) {
            return location;
        }
        try {
            location.latitude = Double.parseDouble(lat.trim());
            location.longitude = Double.parseDouble(System.getProperty("frxs.location.lng", "0").trim());
        } catch (NumberFormatException e) {
            return new BDLocation();
        }
        location.addrStr = System.getProperty("frxs.location.addr");
        location.city = System.getProperty("frxs.location.city");
        location.cityCode = System.getProperty("frxs.location.citycode");
        location.locType = BDLocation.TypeNetWorkLocation;
        return location;
    }
}
