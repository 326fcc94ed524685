/*
 * Stand-in for Baidu's POI search server (com.baidu.mapapi.search.poi.PoiSearch). A city search
 * answers with the places of the places file (see com.baidu.mapapi.search.core.Places) in that
 * city (any city when the city is empty) whose name or address contains the keyword, or
 * RESULT_NOT_FOUND. The file is small, so every match comes back whatever page is asked for.
 * Answers reach the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null) {
            return false;
        }
        final PoiResult result = new PoiResult();
        List<PoiInfo> found = Places.search(option.city, option.keyword);
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = found;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
