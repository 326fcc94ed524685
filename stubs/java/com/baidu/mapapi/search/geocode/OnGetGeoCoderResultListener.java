/*
 * Stand-in for the Baidu Search SDK (com.baidu.mapapi.search.geocode): the geocoder's callback.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
