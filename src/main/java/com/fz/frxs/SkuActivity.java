/*
 * Shows a product's selectable attributes as a list of option grids, resolves the chosen
 * combination to one sub product, and updates the image, title, price, stock limit and add-to-cart
 * button to match. The product detail either arrives serialized in the launching intent or is
 * fetched by ID with a signed POST request. Either way, data2View reads the preselected options
 * into mParams, fills the list and calls updateUI. Each option tap checks one value per attribute,
 * rebuilds mParams and reruns updateUI. Adding to the cart and buying both require every attribute
 * to be chosen, and a broadcast received while the page is resumed refreshes the cart badge.
 */
package com.fz.frxs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.baseview.BadgeView;
import com.fz.baseview.DrawableCenterTextView;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.AttrValue;
import com.fz.frxs.bean.AttributeDetail;
import com.fz.frxs.bean.ProAttributeDetail;
import com.fz.frxs.bean.Product;
import com.fz.frxs.bean.ProductDetail;
import com.fz.frxs.bean.ProductsPictureDetail;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.CountEditText;
import com.fz.frxs.view.NoScrollGridView;
import com.fz.frxs.view.NoScrollListView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

import java.util.Iterator;
import java.util.List;

public class SkuActivity extends FrxsActivity
{

	// view

	@ViewInject(id = R.id.listview)
	private NoScrollListView mSku;

	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	
	// 减,编号,加
	@ViewInject(id = R.id.good_countedit)
	private CountEditText mCountEdit;

	// product and sub product
	private ProductDetail mDetail;
	private Product mSubProduct;
	// select params
	private SparseArray<Integer> mParams = new SparseArray<Integer>();

	private QuickAdapter<ProAttributeDetail> mAdapter;

	// network request
	private FzHttpRequest mRequest;

	@ViewInject(id = R.id.good_add)
	private DrawableCenterTextView mGoodAdd;

	@ViewInject(id = R.id.good_cart)
	private Button mCart;
	@ViewInject(id = R.id.good_buy)
	private Button mGoodBuy;

	// 购物车红点
	private BadgeView badgeView;

	/**
	 * Registered in onResume and unregistered in onPause, so badge updates arrive only while this
	 * page is in the foreground.
	 */
	private MyRecivier recivier;

	class MyRecivier extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any broadcast with the cart-change action recounts the whole cart from the database.
			updateCart();
		}

	}

	@Override
	protected void fzOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_sku);
		mRequest = FzHttpRequest.getInstance();
		recivier = new MyRecivier();
	}

	@Override
	protected void initView()
	{

		mTitle.setText(R.string.title_sku);

		// Strikes through the original price so it reads as the pre-discount value.
		tvGoodOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
		// Each row is one attribute: its name plus a grid of value buttons whose selected state
		// mirrors each value's checked flag, so a rebind redraws the current choice.
		mAdapter = new QuickAdapter<ProAttributeDetail>(
				this, R.layout.item_sku)
		{

			@Override
			protected void convert(BaseAdapterHelper helper,
					final ProAttributeDetail attribute)
			{
				helper.setText(R.id.good_standard, attribute.getAttributeName());

				NoScrollGridView mGridView = helper
						.getView(R.id.mygridview);
				mGridView
						.setAdapter(new ArrayAdapter<AttrValue>(
								context, R.layout.item_btn,
								attribute.getValues())
						{
							@Override
							public View getView(final int position,
									View convertView, ViewGroup parent)
							{
								if (convertView == null)
								{
									convertView = LayoutInflater
											.from(getContext())
											.inflate(R.layout.item_btn,
													null);
								}

								final TextView btn = (TextView) convertView
										.findViewById(R.id.btn);
								btn.setText(getItem(position).getValueStr());
								if (getItem(position).isIsChecked())
								{
									btn.setSelected(true);
								} else
								{
									btn.setSelected(false);
								}
								btn.setOnClickListener(new View.OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										// Unchecks every value of this attribute before checking
										// the tapped one, keeping at most one checked value per
										// attribute; mParams is rebuilt before updateUI because
										// updateUI reads it, and the grid is refreshed last to
										// redraw the other buttons.
										List<AttrValue> attrValues = attribute
												.getValues();
										for (AttrValue value : attrValues)
										{
											value.setIsChecked(false);
										}
										getItem(position).setIsChecked(true);
										btn.setSelected(true);
										updateSelectedParams();
										updateUI();
										notifyDataSetChanged();
									}
								});
								return convertView;
							}
						});
			}
		};

		mSku.setAdapter(mAdapter);

		// 红点
		badgeView = new BadgeView(this, mCart);
		badgeView.setTextSize(10);
		badgeView
				.setBadgePosition(2);

		// Shows the cart count at once, since the receiver only reacts to later changes.
		updateCart();

	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		mGoodAdd.setOnClickListener(this);
		mCart.setOnClickListener(this);
		mGoodBuy.setOnClickListener(this);

		mCountEdit
				.setOnCountChangeListener(new CountEditText.onCountChangeListener()
				{

					@Override
					public void onCountSub(int count)
					{

					}

					@Override
					public void onCountAdd(int count)
					{
						if (mDetail != null)
						{
							// Compares against the resolved sub product's stock if there is one,
							// otherwise the product total; e.g. with stock 3, raising the count to
							// 4 disables the button and shows a toast. The button is re-enabled
							// only once a sub product is resolved.
							boolean exceed = (count > getStock());
							// 判断是否超出范围
							if (exceed)
							{
								setGoodAddBtnState(false);
								ToastUtils
										.showLongToast("超出数量范围");
							} else
							{
								if (mSubProduct != null)
								{
									setGoodAddBtnState(true);
								}
							}
						}

					}
				});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		registerReceiver(recivier, new IntentFilter(
				"com.fz.frxs.cartchange"));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(recivier);
	}

	@Override
	protected void initData()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			// A detail passed in directly is shown without a network call; otherwise the "ID"
			// extra triggers a fetch, and with neither extra nothing is loaded.
			mDetail = (ProductDetail) intent
					.getSerializableExtra("ProductDetail");
			if (mDetail != null)
			{
				data2View();
			} else
			{
				String id = intent.getStringExtra("ID");
				if (!TextUtils.isEmpty(id))
				{
					requestProductDetail(id);
				}
			}
		}
	}

	private void requestProductDetail(String id)
	{
		AjaxParams params = new AjaxParams();
		params.put("ID", id);
		params.put("ShopID", MyApplication.getInstance().getCurrentShopID());
		// The signature is the MD5 of the method name followed by the product ID.
		params.put("Sign", MD5.ToMD5("GetProductDetail" + id));
		mRequest.post(Config.GETPRODUCTDETAIL, params,
				new SimpleFzHttpListener(SkuActivity.this)
				{
					@Override
					public void onSuccess(Object result)
					{
						super.onSuccess(result);
						// The listener was given ProductDetail.class, so the result is cast to
						// that type before being shown.
						mDetail = ((ProductDetail) result);
						data2View();
					}

					@Override
					public void onFailure(Throwable throwable, int errorNo,
							String strMsg)
					{
						super.onFailure(throwable, errorNo, strMsg);
					}
				}, ProductDetail.class);

	}

	/**
	 * 获取子商品 根据商品属性列表与子商品的属性列表进行对比,获取相应的子商品
	 * 
	 * @return
	 */
	private Product getSubProduct()
	{
		// A sub product matches when each of its attributes has the same value ID in mParams, and
		// the first match in list order is returned; e.g. a sub product with attribute 7 valued 21
		// matches only if mParams maps 7 to 21. A sub product with a null attribute list is never
		// returned.
		List<Product> subProductList = mDetail.getSubProducts();
		for (Product product : subProductList)
		{
			boolean matched = true;// 假设一致
			List<AttributeDetail> attributes = product.getAttributes();
			if (attributes != null)
			{
				for (AttributeDetail attributeDetail : attributes)
				{
					try
					{
						// If this attribute has no selection, get returns null and unboxing it
						// throws; the catch counts that as a mismatch.
						int attrValue = mParams.get(attributeDetail
								.getAttributeId());
						if (!(attrValue == attributeDetail.getValuesId()))
						{
							matched = false;
							break;
						}
					} catch (Exception e)
					{
						matched = false;
						break;
					}
				}
				if (matched)
				{
					return product;
				}
			}
		}
		return null;
	}

	/**
	 * 获取默认的sku图片 一般为0号位
	 * 
	 * @return
	 */
	private String getDefaultSkuImage()
	{
		String imageUrl = null;
		if (mDetail == null)
		{
			imageUrl = "";
		} else
		{
			List<ProductsPictureDetail> picDetailList = mDetail
					.getProductsPictureDetail();
			// Only the first picture is examined: if it is the master picture its 120x120 URL is
			// returned, otherwise the result stays null, as it also does for an empty list.
			Iterator<ProductsPictureDetail> iterator = picDetailList
					.iterator();
			if (iterator.hasNext())
			{
				ProductsPictureDetail item = iterator.next();
				if (item.getIsMaster() == 1)// 主图
				{
					imageUrl = item.getImageUrl120x120();
				}
			}
		}
		return imageUrl;
	}

	/**
	 * 设置加入购物车Btn的状态
	 * 
	 * @param enable
	 */
	private void setGoodAddBtnState(boolean enable)
	{
		// Both states use the same icon and text size; only the text and the enabled flag differ.
		if (enable)
		{
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_jiaru);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mGoodAdd.setCompoundDrawables(drawable, null, null, null);
			mGoodAdd.setText(R.string.good_add_cart);
			mGoodAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mGoodAdd.setEnabled(true);
		} else
		{
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_jiaru);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mGoodAdd.setEnabled(false);
			mGoodAdd.setText(R.string.sold_out);
			mGoodAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mGoodAdd.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * 更新界面,主要是sku图片和Btn的状态(加入购物车)
	 */
	private void updateUI()
	{
		// While fewer attributes are selected than the product has, no sub product is resolved and
		// the button follows the product-wide stock.
		if (mDetail.getProAttributes() == null
				|| mParams.size() < mDetail.getProAttributes().size())
		{
			mSubProduct = null;
			setGoodAddBtnState(getStock() > 0);
		} else
		{
			mSubProduct = getSubProduct();

			if (mSubProduct != null)
			{
				// Caps the count editor at the resolved sub product's stock.
				mCountEdit.setMaxCount(getStock());
				// This product-level price is overwritten by setProductPrice at the end of this
				// method.
				tvGoodPrice.setText("¥ "
						+ MathUtils
								.twolittercountString(mDetail
										.getRealPrice()));
				int offcount = mCountEdit.getCount();
				// Enabled only when the sub product's Upselling is 1 and its stock covers the
				// current count; e.g. stock 2 with a count of 3 disables it.
				if (!(mSubProduct.getUpselling() == 1 && mSubProduct.getStock() >= offcount))
				{
					setGoodAddBtnState(false);
				} else
				{
					setGoodAddBtnState(true);
				}

			} else
			{
				setGoodAddBtnState(false);
			}
		}

		String skuImg = null;
		if (mSubProduct != null)
		{
			skuImg = mSubProduct.getImageUrl120x120();
			tvGoodTitle.setText(mSubProduct.getProductName());
		} else
		{
			if (mDetail != null
					&& mDetail.getProductsPictureDetail() != null)
			{
				// 使用商品图片列表的首张主图作为默认图标
				skuImg = getDefaultSkuImage();
				tvGoodTitle.setText(mDetail.getProductName());
			}
		}
		// A null or empty URL leaves the current image as it was.
		if (!TextUtils.isEmpty(skuImg))
		{
			this.getBitmapLoader().display(ivProduct, skuImg);
		}

		setProductPrice();
	}

	@ViewInject(id = R.id.good_title)
	private TextView tvGoodTitle;

	@ViewInject(id = R.id.good_price)
	private TextView tvGoodPrice;

	@ViewInject(id = R.id.good_oldprice)
	private TextView tvGoodOldPrice;

	@ViewInject(id = R.id.good_img)
	private ImageView ivProduct;

	private void setProductPrice()
	{
		if (mSubProduct != null)
		{
			tvGoodOldPrice.setVisibility(View.INVISIBLE);
			tvGoodPrice.setText("¥ "
					+ MathUtils
							.twolittercountString(mSubProduct
									.getRealPrice()));
			// Promotion modes 2 and 3 reveal the struck-through sale price; mode 1 or any other
			// value keeps it hidden.
			switch (mSubProduct.getPromotionMode())
			{
			case 1:
				break;
			case 2:
			case 3:
				tvGoodOldPrice.setVisibility(View.VISIBLE);
				tvGoodOldPrice.setText("¥ "
						+ MathUtils
								.twolittercountString(mSubProduct
										.getSalePrice()));
				break;
			}

		} else if (mDetail != null)
		{
			tvGoodOldPrice.setVisibility(View.INVISIBLE);
			// With a single price the old-price view holds the sale price; with a range, both
			// views show the same low-high range.
			if (mDetail.getLowPrice() == mDetail.getHighPrice())
			{
				tvGoodPrice.setText("¥ "
						+ MathUtils
								.twolittercountString(mDetail
										.getRealPrice()));
				tvGoodOldPrice.setText("¥ "
						+ MathUtils
								.twolittercountString(mDetail
										.getSalePrice()));
			} else
			{
				tvGoodPrice.setText("¥ "
						+ MathUtils
								.twolittercountString(mDetail
										.getLowPrice())
						+ "-"
						+ MathUtils
								.twolittercountString(mDetail
										.getHighPrice()));
				tvGoodOldPrice.setText("¥ "
						+ MathUtils
								.twolittercountString(mDetail
										.getLowPrice())
						+ "-"
						+ MathUtils
								.twolittercountString(mDetail
										.getHighPrice()));
			}
			// The old price stays hidden unless the promotion mode is 2 or 3.
			switch (mDetail.getPromotionMode())
			{
			case 1:
				break;
			case 2:
			case 3:
				tvGoodOldPrice.setVisibility(View.VISIBLE);
				break;
			}

		}
	}

	/**
	 * 获取选择的参数
	 * 
	 */
	private void updateSelectedParams()
	{
		// Records the checked value of each attribute; if several were checked in one attribute,
		// the last in list order wins, and an attribute with none checked keeps any earlier entry.
		List<ProAttributeDetail> proAttrList = mDetail
				.getProAttributes();
		if (proAttrList != null)
		{
			for (ProAttributeDetail proAttributeDetail : proAttrList)
			{
				List<AttrValue> attrValueList = proAttributeDetail
						.getValues();
				for (AttrValue attrValue : attrValueList)
				{
					if (attrValue.isIsChecked())
					{
						mParams.put(
								proAttributeDetail.getAttributeId(),
								attrValue.getValuesId());
					}
				}
			}
		}
	}

	/**
	 * mParams is filled before updateUI so that a fully preselected combination resolves to its
	 * sub product on first display.
	 */
	private void data2View()
	{
		if (mDetail != null)
		{
			// 首先从商品详情中获取当前选中的规格
			updateSelectedParams();
			// 更新UI
			mAdapter.replaceAll(mDetail.getProAttributes());
			updateUI();
		}
	}

	private int getStock()
	{
		// Returns 0 when no detail has loaded.
		int stock = 0;
		// A resolved sub product's stock takes precedence over the product-wide stock.
		if (mSubProduct != null)
		{
			stock = mSubProduct.getStock();
		} else
		{
			if (mDetail != null)
			{
				stock = mDetail.getStock();
			}
		}
		return stock;
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		case R.id.good_add:
			add2Cart();
			break;
		case R.id.good_cart:
			startActivity(StoreCartActivity.class, false);
			break;
		case R.id.good_buy:
			commitOrder();
			break;

		}
	}

	// 立即购买,去提交订单页面
	private void commitOrder()
	{
		// The checks run in this order: detail loaded, every attribute selected, user logged in,
		// combination exists; only then is the order page opened.
		if (mDetail == null)
		{
			ToastUtils.showLongToast("正在获取商品规格，请稍后");
			return;
		}
		if (mParams.size() < mDetail.getProAttributes().size())
		{
			ToastUtils.showLongToast(R.string.tips_select_sku);
			return;
		}

		// 这里应该先判断用户是否登录,否则直接进去就为空了
		if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID()))
		{
			ToastUtils.showLongToast(R.string.tips_login);
			startActivity(LoginActivity.class, false);
			return;
		}
		// Every attribute chosen, yet no sub product has this combination.
		if (mSubProduct == null)
		{
			ToastUtils.showLongToast(R.string.tips_nostock);
			return;
		}
		Intent intent = new Intent(this, OrderSubmitActivity.class);
		// PATH is the product ID and the count joined by a dash; e.g. product 88 with a count of 2
		// gives "88-2".
		intent.putExtra("PATH", mSubProduct.getProductId() + "-"
				+ mCountEdit.getCount());
		startActivity(intent);
	}

	// 加入购物车
	private void add2Cart()
	{
		if (mDetail == null)
		{
			ToastUtils.showLongToast("正在获取商品规格，请稍后");
			return;
		}
		if (mParams.size() < mDetail.getProAttributes().size())
		{
			ToastUtils.showLongToast(R.string.tips_select_sku);
			return;
		}

		// 判断是否超出库存
		int count = CartDbManager.getInstance().getShopCount(
				mSubProduct.getProductId());
		// Counts what is already in the cart plus the count chosen. Example: with 4 in the cart and
		// stock 5, a count of 2 is refused.
		count += mCountEdit.getCount();
		if (count > getStock())
		{
			ToastUtils.showLongToast(R.string.tips_nostock);
		} else
		{
			// Adds only the newly chosen count; the database keeps the running total for the
			// product.
			CartDbManager.getInstance().add2Cart(
					mSubProduct.getProductId(), mCountEdit.getCount());
		}
	}

	/**
	 * 跟新购物车显示
	 */
	private void updateCart()
	{
		int count = CartDbManager.getInstance().getCartCounts();
		// A zero count hides the badge instead of showing 0.
		if (count != 0)
		{
			badgeView.setText(String.valueOf(count));
			badgeView.show();
		} else
		{
			badgeView.hide();
		}
	}

}
