/*
 * Stand-in for the maker's in-house library (com.fz.afinal): receives FinalBitmap's load results
 * instead of the default "set the bitmap on the ImageView".
 */
package com.fz.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.fz.afinal.bitmap.core.BitmapDisplayConfig;

public interface Displayer {

    void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

    void loadFailDisplay(View imageView, Bitmap bitmap);
}
