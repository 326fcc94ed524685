/*
 * Shows a product's HTML description in a WebView under a title. fzOnCreate reads the title from
 * the "TIELE" extra and the HTML from "DES". initView sets up the WebView as one column with no
 * zoom and no file access, and with JavaScript on. initData then loads the stored HTML.
 */
package com.fz.frxs;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.baseview.ForeverMarqueeTextView;

public class GoodDesActivity extends FrxsActivity{
	
	@ViewInject(id = R.id.title_title)
	private ForeverMarqueeTextView mTitle;
	@ViewInject(id = R.id.WebView_introduce)
	private WebView mWebView;

	
	/*
	 * 商品描述
	 */
	private String Des;
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gooddes);
		mTitle.setText(getIntent().getStringExtra("TIELE"));
		Des = getIntent().getStringExtra("DES");
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		super.initView();
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);//设置不支持缩放
		webSettings.setTextSize(TextSize.NORMAL);//设置默认字体大小
		webSettings.setDefaultZoom(ZoomDensity.FAR);//设置默认缩放方式尺寸是far
		webSettings.setBuiltInZoomControls(false);//设置不出现缩放工具
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptEnabled(true);
		// setFitsSystemWindows is only called on API level 14 and above.
		if(Build.VERSION.SDK_INT >= 14){
			mWebView.setFitsSystemWindows(true);
		}
		// Uses a hardware layer only when the view is already hardware accelerated.
		if(mWebView.isHardwareAccelerated()){
			mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}
	@Override
	protected void initData() {
		super.initData();
		// Without a base URL the HTML string is read as UTF-8 text, so Chinese text renders
		// correctly.
		mWebView.loadDataWithBaseURL(null, Des, "text/html", "UTF-8", null);//这种写法可以正确解码
	}

	
	
	
}
