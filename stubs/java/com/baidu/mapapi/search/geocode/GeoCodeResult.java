/*
 * Stand-in for the Baidu Search SDK (com.baidu.mapapi.search.geocode.GeoCodeResult): the answer
 * to an address search (never asked for here).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
