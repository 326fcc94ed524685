/*
 * An Overlay subclass that adds no fields or methods.
 */
package com.fz.frxs.view;

import com.baidu.mapapi.map.Overlay;

public class CustomOverlay extends Overlay {
}
