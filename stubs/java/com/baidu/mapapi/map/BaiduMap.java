/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.BaiduMap). It keeps the map type, the map
 * status and the overlays the code sets, and tells the status listener (on the main thread) when
 * setMapStatus moves the map; setting the status the map already has changes nothing.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    private int mMapType = MAP_TYPE_NORMAL;
    private MapStatus mStatus = new MapStatus.Builder().build();
    private OnMapStatusChangeListener mListener;

    BaiduMap() {
    }

    /**
     * The type is only stored and nothing is drawn, unlike the real map, which switches its
     * rendering.
     */
    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus status = update.status;
        if (status.sameAs(mStatus)) {
            return;
        }
        mStatus = status;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = mListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        mOverlays.add(options);
        // This is always a plain Overlay, while the real map returns a Marker for MarkerOptions.
        return new Overlay();
    }

    void destroy() {
        mListener = null;
        mOverlays.clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
