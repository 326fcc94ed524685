/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapView). The map is a renderer: this is a
 * plain FrameLayout with no tiles, holding the BaiduMap that keeps what the code sets. Like the
 * real view it starts with three children of its own (the map surface and two controls), so the
 * code can remove children 1 and 2.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 3; i++) {
            addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * This is empty, and so is onPause, while the real view resumes and pauses its map rendering
     * in these calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }
}
