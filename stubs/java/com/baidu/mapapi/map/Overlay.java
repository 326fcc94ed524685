/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Overlay): an overlay added to the map.
 */
package com.baidu.mapapi.map;

public class Overlay {

    public Overlay() {
    }
}
