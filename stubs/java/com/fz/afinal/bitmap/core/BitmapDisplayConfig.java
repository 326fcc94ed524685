/*
 * Stand-in for the maker's in-house library (com.fz.afinal): the display settings FinalBitmap
 * hands to a Displayer. The callers only pass it through.
 */
package com.fz.afinal.bitmap.core;

public class BitmapDisplayConfig {
}
