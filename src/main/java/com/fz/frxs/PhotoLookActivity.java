/*
 * Shows a full-screen, swipeable set of images whose paths come in the PATH string array extra,
 * opening at the CURRENTITEM index (0 by default). ImageAdapter builds each page, loading its
 * image with FinalBitmap into a zoomable PhotoView, and the circle indicator tracks the pager.
 * Tapping any image closes the screen.
 */
package com.fz.frxs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fz.afinal.FinalBitmap;
import com.fz.baseview.CirclePageIndicator;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoLookActivity extends FrxsActivity {

    public static final int MODE_CHECK = 1;
    public static final int MODE_DEL = 0;

    PhotoView mPhotoView;
    ProgressBar mProgressBar;


    private Bitmap currentBitmap;


    private ViewPager mViewPager;
    private CirclePageIndicator indicator;

    private int currentItem = 0;

    private String[] mPhotos = null;


    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_look);
        // The PATH extra must be present, since the adapter's getCount reads its length.
        mPhotos = getIntent().getStringArrayExtra("PATH");

        currentItem = getIntent().getIntExtra("CURRENTITEM", 0);
    }

    @Override
    protected void initView() {

        ImageAdapter mAdapter = new ImageAdapter();

        mViewPager = (ViewPager) findViewById(R.id.photo_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentItem);
        indicator.setViewPager(mViewPager);
    }

    /**
     * Creates pages on demand; the inflated page layout itself is the key object, which
     * isViewFromObject compares and destroyItem removes.
     */
    private class ImageAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        ImageAdapter() {
            inflater = LayoutInflater.from(PhotoLookActivity.this);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mPhotos.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_img, view, false);
            assert imageLayout != null;

            PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.photoview);
            ProgressBar bar = (ProgressBar) imageLayout.findViewById(R.id.progress);

            // A loader is created for each page and has early task exit turned off before it
            // displays the path at this position.
            FinalBitmap bitmaploader = FinalBitmap.create(PhotoLookActivity.this);
            bitmaploader.setExitTasksEarly(false);

            bitmaploader.display(photoView, mPhotos[position]);

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });

            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No adapter state is saved or restored, so after recreation the pages are rebuilt from
         * the intent's PATH array.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
