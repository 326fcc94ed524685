/*
 * Runs the buy-now or add-to-cart screen for one product: intent extras set the mode, title,
 * price, image and promotion, and for buy-now the product detail too. Each SKU attribute is a row
 * of value buttons. A tap records the choice in mParams and calls initData, which posts all chosen
 * options to the SKU service. The reply replaces mData and is drawn by data2view, which rebinds
 * the rows, caps the count at stock and works out the promotional price. The bottom button either
 * writes the count into the local cart database or opens order submission. A cart-change broadcast
 * keeps the cart badge current.
 */
package com.fz.frxs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.baseview.BadgeView;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.ProAttribute;
import com.fz.frxs.bean.ProAttributeDetail;
import com.fz.frxs.bean.ProductAttributeValues;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.CountEditText;
import com.fz.frxs.view.NoScrollGridView;
import com.fz.frxs.view.NoScrollListView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

/**
 * 用途：加入购物车/立即购买页面
 */
public class Add2CartActivity extends FrxsActivity {

	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	@ViewInject(id = R.id.title_right_text)
	private ImageView mGoHome;
	@ViewInject(id = R.id.good_img)
	private ImageView mImg;
	@ViewInject(id = R.id.good_title)
	private TextView mGoodTitle;
	@ViewInject(id = R.id.good_countedit)
	private CountEditText mCountEdit;
	@ViewInject(id = R.id.good_btnimg)
	private ImageView mGoodImg;
	@ViewInject(id = R.id.good_buy)
	private TextView mGoodBuy;
	@ViewInject(id = R.id.good_add)
	private LinearLayout mGoodAdd;
	@ViewInject(id = R.id.listview)
	private NoScrollListView mSku;
	@ViewInject(id = R.id.good_cart)
	private Button mCart;
	private BadgeView badgeView;
	@ViewInject(id=R.id.good_tips)
	private TextView mGoodTips;
	@ViewInject(id = R.id.good_oldprice)
	private TextView mGoodOldPrice;
	@ViewInject(id = R.id.good_price)
	private TextView mGoodPrice;

	/** 适配sku列表 */
	private QuickAdapter<ProAttribute> mAdapter;
	// 网络请求
	private FzHttpRequest mRequest;

	/**
	 * Reused buffer for the options parameter; initData clears it before every request, so choices
	 * from older requests never pile up.
	 */
	private StringBuilder options = new StringBuilder();

	/**
	 * Last tapped or pre-checked attribute and value IDs, joined as "attrId:valueId" before being
	 * stored in mParams.
	 */
	private String ProductAttributeID = "";
	private String ValueID = "";

	private ProAttributeDetail mData;
	private String kid;

	/**
	 * Mode flag: 0 is buy-now (confirm-purchase button, no cart button); any other value is
	 * add-to-cart with the badge shown.
	 */
	int type = 0;

	private boolean HasSku=false;
	private String skuimage;

	private long DefaultSkuID;
	private String oldPrice;
	private String price;

	/** 存放了点击了哪些商品规格 */
	private SparseArray<String> mParams = new SparseArray<String>();

	//监听购物车改变
	private MyRecivier recivier;
	/**
	 * 0 or 1 shows the plain price; 2 shows CutPrice; any other value shows the price scaled by
	 * Discount.
	 */
	private int PromotionMode=0;
	private double CutPrice;
	private double Discount;
	/**
	 * Running total of units added while this screen is open, shown in mGoodTips; it is not reset
	 * when the count field goes back to 1.
	 */
	private int isAddCount=0;
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add2cart);
		kid = getIntent().getStringExtra("DATA");
		String title = getIntent().getStringExtra("TITLE");
		type = getIntent().getIntExtra("TYPE", 0);
		HasSku=getIntent().getBooleanExtra("HASSKU", false);
		skuimage=getIntent().getStringExtra("SKUIMAGE");
		DefaultSkuID=getIntent().getLongExtra("SKUID", 0);
		PromotionMode=getIntent().getIntExtra("PromotionMode", 0);
		// The old-price view is always drawn struck through, so setting its text is all that is
		// needed to show a crossed-out original price.
		mGoodOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
		// Cut price, discount and old price are read only for promotion modes other than 0 and 1,
		// since data2view uses them only in those modes.
		if(PromotionMode!=0 && PromotionMode!=1){
			CutPrice=getIntent().getDoubleExtra("CutPrice", 0);
			Discount=getIntent().getDoubleExtra("Discount", 0);
			oldPrice=getIntent().getStringExtra("oldPrice");
			mGoodOldPrice.setText(oldPrice);
		}
		
		// In buy-now mode the detail from the intent fills mData, so commitOrder and the stock cap
		// can work before any SKU request.
		if (type == 0) {
			mData = (ProAttributeDetail) getIntent().getSerializableExtra(
					"DETAIL");
		}
		
		// Registered here and unregistered in onDestroy; the pair must stay matched or the
		// activity leaks or the unregister call throws.
		recivier = new MyRecivier();
		registerReceiver(recivier, new IntentFilter("com.fz.frxs.cartchange"));

		mRequest = FzHttpRequest.getInstance();

		mGoodTitle.setText(title);
		mGoodPrice.setText(getIntent().getStringExtra("PRICE"));

		getBitmapLoader().display(mImg, skuimage);
	}

	@Override
	protected void initView() {
		mTitle.setText(type == 0 ? R.string.title_buynow
				: R.string.title_add2cart);
		// 设置按钮文字
		if (type == 0) {
			mGoodBuy.setText("确认购买");
			mGoodImg.setImageResource(R.drawable.icon_buy_07);
		} else {
			mCart.setVisibility(View.VISIBLE);
			badgeView=new BadgeView(this, mCart);
			badgeView.setTextSize(10);
			badgeView.setBadgePosition(2);
			updateCart();
		}

		// Each row is one attribute holding a grid of its values; the adapter is refilled through
		// replaceAll in data2view.
		mAdapter = new QuickAdapter<ProAttribute>(this, R.layout.item_sku) {
			@Override
			protected void convert(final BaseAdapterHelper helper,final ProAttribute attribute) {
				helper.setText(R.id.good_standard,
						attribute.getProductAttributeName());
				NoScrollGridView mGridView = helper
						.getView(R.id.mygridview);
				mGridView.setAdapter(new ArrayAdapter<ProductAttributeValues>(
						context, R.layout.item_btn, attribute
								.getProductAttributeValues()) {
					@Override
					public View getView(final int position, View convertView,
							ViewGroup parent) {
						final ViewHolder viewholder;
						// The click listener is attached only when a new view is inflated;
						// recycled views keep the listener they were first given.
						if (convertView == null) {
							viewholder = new ViewHolder();
							convertView = LayoutInflater.from(getContext())
									.inflate(R.layout.item_btn, null);
							viewholder.attrBtn = (TextView) convertView
									.findViewById(R.id.btn);
							viewholder.attrBtn
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Records the tapped value, keyed by the row position,
											// then asks the server for the matching SKU; the reply
											// redraws every row.
											ProductAttributeID = String
													.valueOf(attribute
															.getProductAttributeID());
											ValueID = String
													.valueOf(attribute
															.getProductAttributeValues()
															.get(position)
															.getValueID());
											mParams.put(helper.getPosition(),
													ProductAttributeID + ":"
															+ ValueID);
											// 请求网络
                                            initData();
										}

									});
							convertView.setTag(viewholder);
						} else {
							viewholder = (ViewHolder) convertView.getTag();
						}
						ProductAttributeValues item = getItem(position);
						viewholder.attrBtn.setText(item.getValueStr());
						// Values the server marks as checked are written back into mParams on
						// every bind. This keeps mParams in step with the server's current
						// selection after each refresh.
						if (item.isIsChecked()) {
							viewholder.attrBtn.setSelected(true);
							ProductAttributeID = String.valueOf(attribute
									.getProductAttributeID());
							ValueID = String.valueOf(attribute
									.getProductAttributeValues().get(position)
									.getValueID());
							mParams.put(helper.getPosition(), ProductAttributeID
									+ ":" + ValueID);
						} else {
							viewholder.attrBtn.setSelected(false);
						}
						return convertView;
					}

					class ViewHolder {
						public TextView attrBtn;
					}
				});
			}
		};
		mSku.setAdapter(mAdapter);

		mCountEdit.setOnCountChangeListener(new CountEditText.onCountChangeListener() {
			@Override
			public void onCountSub(int count) {

			}

			@Override
			public void onCountAdd(int count) {
				// Warns once the count reaches the stock limit; the hard cap itself comes from
				// setMaxCount.
				if (mData != null && count == mData.getAllStock()) {
					ToastUtils.showLongToast("超出数量范围");
				}
			}
		});
		if (mData != null) {
			mCountEdit.setMaxCount(mData.getAllStock());
		}

		mGoHome.setImageResource(R.drawable.icon_backhome);
		mCart.setOnClickListener(this);
		mGoHome.setOnClickListener(this);
		mGoodAdd.setOnClickListener(this);
	}




	@Override
	protected void initData() {
		// Products without SKUs never request; mData then keeps only what fzOnCreate set.
		if(!HasSku){
			return;
		}
		if (!TextUtils.isEmpty(kid)) {
			AjaxParams params = new AjaxParams();
			params.put("kid", kid);
			// The sign is the MD5 of "getskus" followed by kid, for example "getskus" + "88" for
			// kid 88.
			params.put("sign", MD5.ToMD5("getskus"+kid));
			options.delete(0, options.length());
			if (mParams != null && mParams.size() > 0) {
				for (int i = 0, len = mParams.size(); i < len; i++) {
						// Entries come in ascending row-position order with a trailing comma, e.g.
						// rows 0 and 1 give "12:5,13:7,".
						options = options.append(mParams.get(mParams.keyAt(i))+",");						
				}
			}
			params.put("options", options.toString());
			mRequest.post(Config.GETSKUS, params,
					new SimpleFzHttpListener(this) {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// The reply replaces mData completely, so stock, price and attribute
							// state all come from the latest request.
							mData = (ProAttributeDetail) t;
							data2view();
						}
					}, ProAttributeDetail.class);
		}
	}

	private void data2view() {
		if (mData != null) {
			
			// Falls back to the image passed in the intent when the chosen SKU has none of its
			// own.
			if(TextUtils.isEmpty(mData.getSkuImage())){
				getBitmapLoader().display(mImg, skuimage);
			}else{
				getBitmapLoader().display(mImg, mData.getSkuImage());
			}
			// Zero or negative stock shows the sold-out cover and disables the add button;
			// positive stock reverses both.
			if (mData.getAllStock() <= 0) {
				findViewById(R.id.sold_out_cover_iv).setVisibility(View.VISIBLE);
				mGoodAdd.setEnabled(false);
			} else {
				findViewById(R.id.sold_out_cover_iv).setVisibility(View.GONE);
				mGoodAdd.setEnabled(true);
			}
			mAdapter.replaceAll(mData.getProAttributes());
			mCountEdit.setMaxCount(mData.getAllStock());
			
			//价格不是区间时按促销方式显示
			if(mData.getPrice().indexOf("-")==-1){
				// A price containing "-" is a range such as "10-20" and skips promotion maths. A
				// single price in mode 0 or 1 is shown plainly, and the method returns before the
				// old-price view is touched.
				if(PromotionMode==0 || PromotionMode==1){
					mGoodPrice.setText("¥ "+mData.getPrice());
					return;
				}
				// Mode 2 shows the fixed CutPrice from the intent and moves the server price to
				// the struck-through view.
				if(PromotionMode==2){
					mGoodPrice.setText("¥ "+String.valueOf(CutPrice));
					mGoodOldPrice.setText("¥ "+mData.getPrice());
				}else{
					// Discount is on a ten-point scale: price 20 with Discount 8 gives 20 × (8 /
					// 10) = 16, which is then formatted by MathUtils.twolittercountString.
					mGoodPrice.setText("¥ "+MathUtils.twolittercountString(MathUtils.mul(Double.valueOf(mData.getPrice()),MathUtils.div(Discount,10.0))));
					mGoodOldPrice.setText("¥ "+mData.getPrice());
				}
		
			}else{
				mGoodPrice.setText("¥ "+mData.getPrice());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.good_add:
			// The same button commits an order in buy-now mode and adds to the cart otherwise.
			if (type == 0) {
				commitOrder();
			} else {
				add2Cart();
			}
			break;
		case R.id.good_cart:
			startActivity(StoreCartActivity.class, false);
			break;
		case R.id.title_right_text:
			startActivity(MainActivity.class, true);
			break;
		default:
			break;
		}
	}

	// 添加到购物车
	private void add2Cart() {
		if(mData==null){
			ToastUtils.showLongToast("正在获取商品规格，请稍后");
			initData();
			return;
		}
		// mParams holds one entry per row that has a choice, so fewer entries than attributes
		// means some attribute is still unselected.
		if (mParams.size() < mData.getProAttributes().size()) {
			ToastUtils.showLongToast(R.string.tips_select_sku);
		} else {
			//判断数量
			int count=CartDbManager.getInstance().getShopCount(mData.getDefaultSKUID());
			// Units already in the cart for this SKU plus the new count must fit in stock: 3 in
			// cart plus 5 new is 8, allowed when stock is 10.
			count+=mCountEdit.getCount();
			if (count > mData.getAllStock()) {
				ToastUtils.showLongToast(R.string.tips_nostock);
			} else {
				//添加统计个数
				//先保留值，并刷新控件
				int offcount=mCountEdit.getCount();
				isAddCount+=mCountEdit.getCount();
				mGoodTips.setText("已添加："+isAddCount+"个");
				// The count is saved in offcount first because resetting the field to 1 would
				// otherwise lose it. With stock 10 and a total of 8, the new cap is 10 − 8 = 2.
				mCountEdit.setCount(1);
				mCountEdit.setMaxCount(mData.getAllStock()-count);
				CartDbManager.getInstance().add2Cart(mData.getDefaultSKUID(),
						offcount);
				ToastUtils.showLongToast("成功加入购物车");			
			}
		}
	}

	// 提交订单
	private void commitOrder() {
		if(mData==null){
			ToastUtils.showLongToast("正在获取商品规格，请稍后");
			initData();
			return;
		}
		if (mParams.size() < mData.getProAttributes().size()) {
			ToastUtils.showLongToast(R.string.tips_select_sku);
		} else {
			// Buying needs a logged-in user; with an empty user ID it opens the login screen
			// instead of order submission.
			if (TextUtils.isEmpty(MyApplication.getInstance()
					.getCurrentUserID())) {
				ToastUtils.showLongToast(R.string.tips_login);
				startActivity(LoginActivity.class, false);
			} else {
				Intent intent = new Intent(this, OrderSubmitActivity.class);
				// PATH is "skuId-count", e.g. SKU 1001 with count 2 gives "1001-2".
				intent.putExtra("PATH", mData.getDefaultSKUID() + "-"
						+ mCountEdit.getCount());
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recivier);
	}
	
	/**
	 * Shows the total item count from the cart database on the badge, or hides it at zero.
	 * badgeView exists only in add-to-cart mode, so in buy-now mode this does nothing.
	 */
	private void updateCart(){
		int count=CartDbManager.getInstance().getCartCounts();
		if(count!=0){
			if(badgeView!=null){
				badgeView.setText(String.valueOf(count));
				badgeView.show();
			}
		}else{
			if(badgeView!=null){
				badgeView.hide();
			}
		}
	}
	
	/**
	 * Refreshes the badge on every "com.fz.frxs.cartchange" broadcast, whoever sends it.
	 */
	class MyRecivier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateCart();
		}
	}

}
