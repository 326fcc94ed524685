/*
 * Stand-in for the Baidu Search SDK (com.baidu.mapapi.search.poi.PoiDetailResult): the answer to
 * a place detail search (never asked for here).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
