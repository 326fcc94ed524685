/*
 * Product detail screen. fzOnCreate makes the image frame a square of screen width and registers a
 * receiver for "com.fz.frxs.cartchange", which onDestroy unregisters. initEvent wires the clicks
 * and the cart badge. initData then posts the product id. On success data2View fills the image
 * pager, prices, SKU parameters and promotion section. On failure the empty view offers a retry.
 * Adding a product without SKUs goes straight into the cart, checked against stock. SKU products,
 * buy and the SKU row open SkuActivity. Each cart-change broadcast recounts the badge from
 * CartDbManager.
 */
package com.fz.frxs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.baseview.BadgeView;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.ProductDetail;
import com.fz.frxs.bean.ProductsPictureDetail;
import com.fz.frxs.bean.SKUsList;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.EmptyView;
import com.fz.frxs.view.NoScrollListView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.DensityUtils;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 * 
 */
public class GoodDetailActivity extends FrxsActivity {

	@ViewInject(id = R.id.emptyview)
	private EmptyView mEmptyView;
	@ViewInject(id = R.id.pager)
	private ViewPager mPager;
	@ViewInject(id = R.id.pager_frame)
	private FrameLayout mLayout;
	@ViewInject(id = R.id.home_pagerindicator)
	private TextView mIndicator;

	@ViewInject(id = R.id.good_title)
	private TextView mGoodTitle; // 商品名称
	@ViewInject(id = R.id.good_price)
	private TextView mGoodPrice; // 新价格
	@ViewInject(id = R.id.good_old_price)
	private TextView mGoodOldPrice; // 原来价格
	@ViewInject(id = R.id.good_sku)
	private TextView mGoodsku;

	@ViewInject(id = R.id.good_add)
	private LinearLayout mGoodAddBtn;

	@ViewInject(id = R.id.good_buy)
	private Button mBuy; // 立即购买

	@ViewInject(id = R.id.good_cart)
	private Button mCart; // 购物车
	@ViewInject(id = R.id.img_add)
	private ImageView imgAdd; // 加入购物车图标

	@ViewInject(id = R.id.activity_detail)
	private TextView mActivityDetail; // 活动描述

	@ViewInject(id = R.id.activity_img)
	private ImageView mActivityImg; // 活动图片

	@ViewInject(id = R.id.good_activitytype)
	private TextView mActivityType; // 活动类型

	@ViewInject(id = R.id.good_activityll)
	private LinearLayout mGoodactivity; // 活动区域

	@ViewInject(id = R.id.good_paramll)
	private LinearLayout mGoodparam; // 参数区域

	@ViewInject(id = R.id.good_paramimg)
	private TextView mParamImg; // 参数图片

	@ViewInject(id = R.id.good_cartrl)
	private FrameLayout mCartRl; // 购物车

	/**
	 * updateCart dereferences this badge, so initEvent must create it before updateCart runs.
	 */
	private BadgeView badgeView; // 购物车角标

	@ViewInject(id = R.id.good_detailll)
	private LinearLayout mGoodDetail; // 商品详情区域

	@ViewInject(id = R.id.listview)
	private NoScrollListView listview;
	private FzHttpRequest mRequest;
	/**
	 * Stays null until the detail request succeeds. The click handlers read it.
	 */
	private ProductDetail mDetail;

	private List<ProductsPictureDetail> mProductPicDetailList;

	/**
	 * Original-size picture URLs, appended in data2View. They give the pager its page count and
	 * images.
	 */
	private ArrayList<String> imageUrls = new ArrayList<>();
	/**
	 * Array copy of imageUrls, passed to PhotoLookActivity.
	 */
	private String[] imgUrlGroup;
	/**
	 * The 60x60 URL of the master picture. If several pictures are marked master, the last one
	 * wins.
	 */
	private String skuiImg;

	@ViewInject(id = R.id.good_stock_info)
	private TextView tvStockInfo;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_gooddetail);
		mRequest = FzHttpRequest.getInstance();

		recivier = new MyRecivier();
		// Every "com.fz.frxs.cartchange" broadcast recounts the badge. The receiver stays
		// registered until onDestroy.
		registerReceiver(recivier, new IntentFilter("com.fz.frxs.cartchange"));
		int width = DensityUtils.getScreenW(this);
		// Screen width is used for both sides, so a 1080-pixel-wide screen gives a 1080x1080 image
		// frame.
		mLayout.setLayoutParams(new LayoutParams(width, width));
	}

	@Override
	protected void initEvent() {
		super.initView();
		mGoodAddBtn.setOnClickListener(this);
		mBuy.setOnClickListener(this);
		mCartRl.setOnClickListener(this);
		mGoodactivity.setOnClickListener(this);
		mGoodparam.setOnClickListener(this);
		mGoodDetail.setOnClickListener(this);
		findViewById(R.id.good_skull).setOnClickListener(this);

		badgeView = new BadgeView(this, mCartRl);
		badgeView.setTextSize(10);
		badgeView.setBadgePosition(2);

		// Setting both flags replaces the old-price paint flags with strike-through plus
		// anti-alias. The old price stays hidden until promotion mode 2 or 3 shows it.
		mGoodOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);// 给原来价格中间加一条横线
		mGoodOldPrice.setVisibility(View.INVISIBLE);
		// Shows the cart count as it is when the screen opens.
		updateCart();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// String.valueOf of an int is never empty, so the request is always sent. A missing
			// DATA extra requests id "0".
			String id = String.valueOf(getIntent().getIntExtra("DATA", 0));
			if (!TextUtils.isEmpty(id)) {
				requestProductDetail(id);
			}
		}
	}

	private void requestProductDetail(String id) {
		// 获取商品详情
		AjaxParams params = new AjaxParams();
		params.put("ID", id);
		params.put("ShopID", MyApplication.getInstance().getCurrentShopID());
		// Sign is the MD5 of "GetProductDetail" plus the id, so id 123 signs the text
		// "GetProductDetail123".
		params.put("Sign", MD5.ToMD5("GetProductDetail" + id));
		mRequest.post(Config.GETPRODUCTDETAIL, params,
				new SimpleFzHttpListener(GoodDetailActivity.this) {
					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						// The listener was given ProductDetail.class, so data arrives already
						// parsed as that type.
						mDetail = (ProductDetail) data;
						data2View();
					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
							String strMsg) {
						super.onFailure(throwable, errorNo, strMsg);
						// Mode 2 shows the failure state. Tapping it sets mode 0 and reruns
						// initData, which sends the request again.
						mEmptyView.setMode(2);
						mEmptyView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mEmptyView.setMode(0);
								initData();
							}
						});
					}
				}, ProductDetail.class);
	}

	// 将请求到的商品详情显示到界面上
	private void data2View() {
		if (mDetail != null) {
			mProductPicDetailList = mDetail.getProductsPictureDetail();
			if (mProductPicDetailList != null) {
				// 获取商品图片集合
				for (ProductsPictureDetail item : mProductPicDetailList) {
					imageUrls.add(item.getImageUrlOrg());
					if (item.getIsMaster() == 1) {
						skuiImg = item.getImageUrl60x60();
					}
				}
			}
			// Copies the list into an array so it can go into an intent extra.
			imgUrlGroup = new String[imageUrls.size()];
			imageUrls.toArray(imgUrlGroup);
			// A stock of zero or less disables adding, shows sold out and hides the add icon. Any
			// positive stock enables the button.
			if (mDetail.getStock() <= 0) { // 库存为0，显示售罄
				mGoodAddBtn.setEnabled(false);
				tvStockInfo.setText(R.string.sold_out);
				imgAdd.setVisibility(View.GONE);
			} else {
				mGoodAddBtn.setEnabled(true);
			}

			// The indicator starts at "1/N". N is 0 when there is no picture list.
			mIndicator.setText("1/" + (mProductPicDetailList == null ? 0
					: mProductPicDetailList.size()));
			mPager.setAdapter(new PagerAdapter() {
				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					container.removeView((View) object);
				}

				@Override
				public Object instantiateItem(ViewGroup container,
						final int position) {
					// Each page gets a new ImageView that fills the square frame, stretched with
					// FIT_XY.
					ImageView img = new ImageView(GoodDetailActivity.this);
					img.setLayoutParams(new ViewGroup.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					getBitmapLoader().display(img, imageUrls.get(position));
					img.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(GoodDetailActivity.this,
									PhotoLookActivity.class);
							intent.putExtra("PATH", imgUrlGroup);
							// The tapped position lets the viewer open at the same picture within
							// the full URL array.
							intent.putExtra("CURRENTITEM", position);
							startActivity(intent);
						}
					});
					container.addView(img, LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					return img;
				}

				@Override
				public int getCount() {
					return imageUrls.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Matches by identity because instantiateItem returns the page view itself as
					// the key.
					return view == object;
				}
			});

			mPager.setOnPageChangeListener(new OnPageChangeListener() {
				public void onPageScrollStateChanged(int state) {
				}

				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				public void onPageSelected(int position) {
					// Positions are 0-based, so selecting position 2 of 5 pictures shows "3/5".
					mIndicator.setText((position + 1) + "/"
							+ mProductPicDetailList.size());
				}
			});

			mGoodTitle.setText(mDetail.getProductName());
			// Defaults first: the real price, and the sale price as the struck-through old price.
			// Both are formatted by MathUtils.twolittercountString.
			mGoodPrice.setText("¥ "
					+ MathUtils.twolittercountString(mDetail.getRealPrice()));
			mGoodOldPrice.setText("¥ "
					+ MathUtils.twolittercountString(mDetail.getSalePrice()));
			// A SKU product without promotion mode 2 or 3 shows one real price when its low and
			// high prices match. Otherwise it shows "¥ low-high". Every other product keeps the
			// real price and sale price.
			if (mDetail.getIsSkus() == 1
					&& (mDetail.getPromotionMode() != 2 && mDetail
							.getPromotionMode() != 3)) {
				if (mDetail.getLowPrice() == mDetail.getHighPrice()) {
					mGoodPrice.setText("¥ "
							+ MathUtils.twolittercountString(mDetail
									.getRealPrice()));
				} else {
					mGoodPrice.setText("¥ "
							+ MathUtils.twolittercountString(mDetail
									.getLowPrice())
							+ "-"
							+ MathUtils.twolittercountString(mDetail
									.getHighPrice()));
				}
			} else {
				mGoodPrice.setText("¥ "
						+ MathUtils.twolittercountString(mDetail
								.getRealPrice()));
				mGoodOldPrice.setText("¥ "
						+ MathUtils.twolittercountString(mDetail.getSalePrice()));
			}

			// The parameter section is shown only when the SKU list has entries. Each row shows an
			// attribute name and its value text.
			if (mDetail.getSKUsList() != null
					&& mDetail.getSKUsList().size() > 0) {// 显示参数不为空
				mGoodparam.setVisibility(View.VISIBLE);

				listview.setAdapter(new QuickAdapter<SKUsList>(this,
						R.layout.item_params, mDetail.getSKUsList()) {
					@Override
					protected void convert(BaseAdapterHelper helper,
							SKUsList item) {
						helper.setText(R.id.params_title,
								item.getAttributeName());
						helper.setText(R.id.params_detail, item.getValueStr());
					}
				});
			}

			// Mode 1 (buy-and-gift) only shows the promotion section. Modes 2 (price cut) and 3
			// (discount) also reveal the struck-through old price. Mode 0 and unknown modes add
			// nothing.
			switch (mDetail.getPromotionMode()) {
			case 1:
				mActivityType.setText("买赠");
				mActivityDetail.setText(mDetail.getPromotionDetail());
				mGoodactivity.setVisibility(View.VISIBLE);
				break;
			case 2:
				mActivityType.setText("直降");
				mActivityDetail.setText(mDetail.getPromotionDetail());
				mGoodactivity.setVisibility(View.VISIBLE);
				mGoodOldPrice.setVisibility(View.VISIBLE);
				break;
			case 3:
				mActivityType.setText("打折");
				mActivityDetail.setText(mDetail.getPromotionDetail());
				mGoodactivity.setVisibility(View.VISIBLE);
				mGoodOldPrice.setVisibility(View.VISIBLE);
				break;
			case 0:
				break;
			}

			// Hides the empty view once the data is shown. A null detail puts it in mode 1
			// instead.
			mEmptyView.setVisibility(View.GONE);
		} else {
			mEmptyView.setMode(1);
		}
	}

	/**
	 * Reads the total cart count. Zero hides the badge rather than showing "0".
	 */
	private void updateCart() {
		int count = CartDbManager.getInstance().getCartCounts();
		if (count != 0) {
			badgeView.setText(String.valueOf(count));
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_add: // 加入购物车
			// A product without SKUs adds one unit if the cart quantity plus one fits the stock.
			// With stock 3 and 3 already in the cart the count is 4, so the toast shows and
			// nothing is added. SKU products go to SkuActivity to choose a variant.
			if (mDetail.getIsSkus() != 1) {
				int count = CartDbManager.getInstance().getShopCount(
						mDetail.getProductId()) + 1;
				if (count > mDetail.getStock()) {
					ToastUtils.showLongToast(R.string.tips_nostock);
				} else {
					CartDbManager.getInstance().add2Cart(mDetail.getProductId(), 1);
				}
			} else {
				Intent intent = new Intent(this, SkuActivity.class);
				intent.putExtra("ID", mDetail.getID());
				intent.putExtra("ProductDetail", mDetail);
				startActivity(intent);
			}

			break;
		case R.id.good_buy:

			// Buying always goes through SkuActivity with the product id and full detail, the same
			// as the SKU row.
			Intent intent = new Intent(this, SkuActivity.class);
			intent.putExtra("ID", mDetail.getID());
			intent.putExtra("ProductDetail", mDetail);
			startActivity(intent);
			break;
		case R.id.good_cart:
			startActivity(StoreCartActivity.class, false);
			break;
		case R.id.good_skull:
			intent = new Intent(this, SkuActivity.class);
			intent.putExtra("ID", mDetail.getID());
			intent.putExtra("ProductDetail", mDetail);
			startActivity(intent);
			break;
		case R.id.good_activityll: // 活动详情
			// Toggles the promotion text and swaps the arrow icon to match.
			if (mActivityDetail.getVisibility() == View.GONE) {

				mActivityImg.setImageResource(R.drawable.icon_down2);
				mActivityDetail.setVisibility(View.VISIBLE);
			} else {
				mActivityImg.setImageResource(R.drawable.icon_right);
				mActivityDetail.setVisibility(View.GONE);
			}
			break;
		case R.id.good_paramll:
			// Toggles the parameter list and swaps the right-side arrow drawable to match.
			if (listview.getVisibility() == View.GONE) {
				listview.setVisibility(View.VISIBLE);
				mParamImg.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(R.drawable.icon_down2),
						null);
			} else {
				listview.setVisibility(View.GONE);
				mParamImg.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(R.drawable.icon_right),
						null);
			}
			break;

		case R.id.good_detailll:
			// Passes the name and HTML description under the "TIELE" and "DES" keys that
			// GoodDesActivity reads.
			intent = new Intent(this, GoodDesActivity.class);
			intent.putExtra("TIELE", mDetail.getProductName());
			intent.putExtra("DES", mDetail.getDescription());
			startActivity(intent);
			break;
		case R.id.good_cartrl:
			startActivity(StoreCartActivity.class, false);
			break;
		}
	}

	MyRecivier recivier;

	/**
	 * Only refreshes the cart badge. It ignores the broadcast's contents.
	 */
	class MyRecivier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateCart();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in fzOnCreate.
		unregisterReceiver(recivier);
	}
}
