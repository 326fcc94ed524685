/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatus): the map's centre and zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Only the centre and zoom are kept; the real MapStatus also has rotation and overlook, which this
 * Builder cannot set.
 */
public class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    boolean sameAs(MapStatus other) {
        if (zoom != other.zoom) {
            return false;
        }
        if (target == null || other.target == null) {
            return target == other.target;
        }
        return target.latitude == other.target.latitude && target.longitude == other.target.longitude;
    }

    public static class Builder {

        private LatLng mTarget;
        private float mZoom = 12;

        public Builder() {
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, mZoom);
        }
    }
}
