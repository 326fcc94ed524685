/*
 * Shows one remote image full-screen in a zoomable PhotoView, closes the activity on a tap and
 * offers to save the loaded image on a long press. initUrl() must set the address before
 * onStart(), which starts the load into the PhotoView. The displayer set up in initView() hides
 * the progress bar on either outcome and keeps the loaded bitmap in currentBitmap for saving.
 */
package com.fz.frxs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fz.afinal.bitmap.core.BitmapDisplayConfig;
import com.fz.afinal.bitmap.display.Displayer;
import com.fz.base.BaseFragment;
import com.fz.frxs.R;
import com.fz.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoFragment extends BaseFragment {

	private PhotoView mPhotoView;
	private String url;
	private ProgressBar mProgressBar;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.item_img, null);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		mPhotoView = (PhotoView) view.findViewById(R.id.photoview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress);

		getBitmapLoader().configDisplayer(new Displayer() {

			@Override
			public void loadFailDisplay(View imageView, Bitmap bitmap) {
				// A failed load only hides the progress bar and leaves currentBitmap as it was.
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void loadCompletedisplay(View imageView, Bitmap bitmap,
					BitmapDisplayConfig config) {
				currentBitmap = bitmap;
				try {
					if (mPhotoView != null)
						mPhotoView.setImageBitmap(bitmap);
				} catch (Exception e) {
				}

				mProgressBar.setVisibility(View.GONE);
			}

		});

		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
	}

	/**
	 * Stays null until a load completes; until then the save item does nothing.
	 */
	private Bitmap currentBitmap;

	@Override
	public void onStart() {
		super.onStart();
		getBitmapLoader().display(mPhotoView, url);

		mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				Dialog dialog = new AlertDialog.Builder(getActivity())
						.setItems(new String[] { "保存到手机" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The file name is the URL text from its last '/' to the
										// end, slash included. It is placed in the app's external
										// pictures directory and written as PNG at quality 100.
										if (currentBitmap != null) {
											String name=(String) url.subSequence(url.lastIndexOf("/"), url.length());
											File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
											try {
												FileOutputStream out = new FileOutputStream(file);
												currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
												out.close();
												ToastUtils.showLongToast("已保存到 " + file.getPath());
											} catch (IOException e) {
												ToastUtils.showLongToast("保存失败");
											}

										}
									}
								}).create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		});

	}

	public void initUrl(String url) {
		this.url = url;
	}
}
