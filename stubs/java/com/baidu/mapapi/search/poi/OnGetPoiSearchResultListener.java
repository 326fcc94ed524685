/*
 * Stand-in for the Baidu Search SDK (com.baidu.mapapi.search.poi): the POI search callback.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
