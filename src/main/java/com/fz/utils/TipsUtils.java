/*
 * Shows toasts and a loading dialog from anywhere through static methods. All toast methods share
 * one Toast, and the dialog methods share one FzProgressDialog. Each show call replaces the stored
 * instance, so dismissProgressDialog closes only the dialog from the latest show or getDialog
 * call.
 */
package com.fz.utils;

import android.content.Context;
import android.widget.Toast;

import com.fz.pop.FzProgressDialog;

public class TipsUtils {
	private static Toast mToast;
	private static FzProgressDialog mDialog;

	/**
	 * long提示框
	 */
	public static void showLongToast(Context mContext, int msg) {
		showLongToast(mContext, mContext.getResources().getString(msg));
	}

	/**
	 * long提示框
	 */
	public static void showLongToast(Context mContext, String msg) {
		// Cancelling the previous toast makes a new message appear at once instead of queuing
		// behind the old one.
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the static Toast from holding on to an Activity.
		mToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * short提示框
	 */
	public static void showShortToast(Context mContext, int msg) {
		showShortToast(mContext, mContext.getResources().getString(msg));
	}

	/**
	 * short提示框
	 */
	public static void showShortToast(Context mContext, String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	/**
	 * short提示框 定制时长
	 */
	public static void showShortToast(Context mContext, String msg, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext.getApplicationContext(), msg, duration);
		mToast.show();
	}

	/**
	 * 创建加载弹窗
	 */
	public static FzProgressDialog getDialog(Context mContext) {
		// The previous dialog is replaced without being dismissed, and this new one becomes the
		// one dismissProgressDialog closes.
		mDialog = new FzProgressDialog(mContext);
		return mDialog;
	}

	/**
	 * 显示加载信息
	 */
	public static void showProgressDialog(Context mContext, String msg) {
		// Any exception while building or showing the dialog is dropped, so the caller gets no
		// signal.
		try {
			if (mDialog != null) {
				// An existing dialog is dismissed and replaced by one built on this Context.
				mDialog.dismissProgress();
			}
			mDialog = new FzProgressDialog(mContext);
			mDialog.setShowMessage(msg);
			mDialog.showProgress();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示加载信息
	 */
	public static void showProgressDialog(Context mContext, int msg) {
		showProgressDialog(mContext, mContext.getResources().getString(msg));
	}

	/**
	 * 关闭加载信息弹窗
	 */
	public static void dismissProgressDialog() {
		// The field is not cleared, so a later call dismisses the same dialog again.
		try {
			if (mDialog != null) {
				mDialog.dismissProgress();
			}
		} catch (Exception e) {
		}
	}

}
