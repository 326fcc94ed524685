/*
 * Runs one Robolectric test of the first launch under native graphics. The MainActivity controller
 * and root view are taken first. The circle screen is started from what next() gives, tapped, and
 * handed back through backToMain. The same root is then measured, drawn and saved.
 */
package com.fz.frxs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches MainActivity against the stand-in server as on a fresh install, where the home tab finds no
 * circle chosen and opens the circle screen (CircleLocationActivity, no way back); prints its texts, chooses the circle
 * 五一广场 from its nearby list as a user does, lets the home tab settle on that shop's data, writes target/start.png
 * and prints the texts on screen.
 * Run with: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start extends FrxsTestBase {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> main = launch();
        // The root is taken once and reused after backToMain, so the picture and the final texts
        // both come from this view tree.
        View root = root(main.get());
        CircleLocationActivity loc = start(CircleLocationActivity.class, next(main.get(), CircleLocationActivity.class));
        System.out.println("Screen texts on a fresh install (the circle screen the home tab opens):\n" + screen(loc));
        tapCircle((ListView) loc.findViewById(R.id.lv_near_community), "五一广场");
        backToMain(main, loc);
        // 480 by 800 pixels matches the w480dp-h800dp-mdpi qualifier, since at mdpi one dp is one
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // The exact measure and layout give the root the bitmap's full size before draw; a root
        // that was never laid out would draw at zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so if the target folder is missing the
        // stream throws FileNotFoundException.
        FileOutputStream png = new FileOutputStream("target/start.png");
        // For PNG, which is lossless, the quality value 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        System.out.println("Screen texts after choosing the circle 五一广场:\n" + texts(root));
    }
}
