/*
 * Searches the current shop's products by keyword and shows either a panel of past keywords or the
 * result list. A search can start from the keyboard action, the search text or a history entry. It
 * builds signed request parameters, passes them with the shared adapter to a new
 * SimpleListViewCallBack, and records the keyword at the front of a comma-separated history in
 * SharedPreferences. Each result row either adds the product to the cart, checked against stock
 * through CartDbManager, or opens SkuActivity for products with SKUs. A receiver registered in
 * fzOnCreate and unregistered in onDestroy refreshes the cart badge on every cartchange broadcast.
 */
package com.fz.frxs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.baseview.BadgeView;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Product;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleListViewCallBack;
import com.fz.pop.FzDialog;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.SharedPreferencesHelper;
import com.fz.utils.ToastUtils;

public class GoodsSearchActivity extends FrxsActivity {

	@ViewInject(id = R.id.title_search)
	private EditText mEditSearch;

	@ViewInject(id = R.id.title_right_text)
	private TextView mSearch;

	@ViewInject(id = R.id.search_delete)
	private ImageView mDelete;

	@ViewInject(id = R.id.mygridview)
	private PullToRefreshListView mGoodsResultsLv;

	@ViewInject(id = R.id.categorygoods_cart)
	private ImageView mCart;

	@ViewInject(id = R.id.category_cartfl)
	private FrameLayout mCartFl;

	private QuickAdapter<Product> mAdapter;

	private BadgeView badgeView;

	/**
	 * Nothing in this class changes these filters, so every request carries an empty category,
	 * price range and barcode, with SortBy 0.
	 */
	private String categoryid = "", beginprice = "", endprice = "";

	private String SortBy = "0",barcode="";

	private SimpleListViewCallBack<Product> callback;

	private LinearLayout llSearchHistory;
	private ListView searchHistLv;
	private Button clearHistBtn;
	private ArrayAdapter<String> mSearchHistoryAdapter;
	private MyRecivier recivier;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_goodssearch);
		recivier=new MyRecivier();
		// Registered here and unregistered in onDestroy, so the badge follows cart-change
		// broadcasts for the whole life of the activity.
		registerReceiver(recivier, new IntentFilter("com.fz.frxs.cartchange"));
	}

	@Override
	protected void initView() {
		super.initView();
		llSearchHistory = (LinearLayout) findViewById(R.id.search_history_layout);
		searchHistLv = (ListView) findViewById(R.id.search_hist_lv);
		clearHistBtn = (Button) findViewById(R.id.clear_history_btn);
		// updateCart uses this badge, so it must exist before initEvent calls updateCart.
		badgeView = new BadgeView(GoodsSearchActivity.this, mCart);
		badgeView.setTextSize(10);
		badgeView.setBadgePosition(2);
	}

	@Override
	protected void initEvent() {
		clearHistBtn.setOnClickListener(this);
		mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						boolean handle= false;
						// IME_NULL covers the enter key of a hardware keyboard; returning true
						// consumes the action so the editor does nothing more with it.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_NULL
								|| actionId == EditorInfo.IME_ACTION_GO) {
							doSearch();
							handle= true;
						}
						return handle;
					}
				});

		mGoodsResultsLv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(GoodsSearchActivity.this,
								GoodDetailActivity.class);
						// The click position counts one leading row ahead of the adapter's items,
						// so position 1 maps to product 0.
						intent.putExtra("DATA", mAdapter.getItem(position - 1)
								.getID());
						startActivity(intent);
					}

				});

		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the trimmed text is non-empty, so a box holding
				// only spaces keeps it hidden.
				if (mEditSearch.getText().toString().trim().length() > 0) {
					mDelete.setVisibility(View.VISIBLE);
				} else
					mDelete.setVisibility(View.GONE);
			}
		});

		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});

		mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditSearch.setText("");
			}
		});

		// Sets the badge once at start; later updates come from the receiver.
		updateCart();
		mCartFl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(StoreCartActivity.class, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The activity itself listens to the clear-history button, and the dialog clears the
		// history only on confirm.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.clear_history_btn:
			new FzDialog(GoodsSearchActivity.this, "是否清空历史搜索?",
					new FzDialog.OnButtonClickListener() {

						@Override
						public void onCommitClick(String content) {
							clearSearchHistory();
						}

						@Override
						public void onCancleClick() {
						}
					}).show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// Created without data and passed to each SimpleListViewCallBack built in refreshData.
		mAdapter = new QuickAdapter<Product>(GoodsSearchActivity.this,
				R.layout.item_good2) {
			@Override
			protected void convert(BaseAdapterHelper helper, final Product item) {
				if (TextUtils.isEmpty(item.getImageUrl120x120())) {
					helper.setImageResource(R.id.good_img,
							R.drawable.icon_default);
				} else {
					helper.setImageUrl(R.id.good_img, item.getImageUrl120x120());
				}

				TextView goodBuyBtn = helper.getView(R.id.good_buy);
				// Both branches set enabled state, text, size and icon, since a recycled row may
				// have shown the other case last.
				if (item.getStock() <= 0) {// 无库存
					goodBuyBtn.setEnabled(false);
					goodBuyBtn.setText(R.string.sold_out);
					goodBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
					goodBuyBtn.setCompoundDrawables(null, null, null, null);
				} else {
					Drawable drawable = getResources().getDrawable(
							R.drawable.icon_jiaru);
					// setCompoundDrawables needs bounds on the drawable, so the icon is sized to
					// its minimum dimensions first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					goodBuyBtn.setCompoundDrawables(drawable, null, null, null);
					goodBuyBtn.setText(R.string.good_add_cart);
					goodBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
					goodBuyBtn.setEnabled(true);
				}

				helper.setText(R.id.good_title, item.getProductName());
				helper.setText(R.id.good_price,
						"¥ "
								+ MathUtils.twolittercountString(item
										.getRealPrice()));

				TextView mMarketPrice = helper.getView(R.id.good_oldprice);
				// INVISIBLE keeps the old-price space in the layout; only modes 2 and 3 make it
				// visible, with the sale price struck through.
				mMarketPrice.setVisibility(View.INVISIBLE);
				mMarketPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);

				switch (item.getPromotionMode()) {
				case 0:
					helper.setVisible(R.id.good_discount, false);
					break;
				case 1:
					helper.setVisible(R.id.good_discount, true);
					helper.setText(R.id.good_discount, "买赠");
					break;
				case 2:
					helper.setVisible(R.id.good_discount, true);
					helper.setText(R.id.good_discount, "直降");
					mMarketPrice.setVisibility(View.VISIBLE);
					mMarketPrice.setText("¥ "
							+ MathUtils.twolittercountString(item
									.getSalePrice()));
					break;
				case 3:
					helper.setVisible(R.id.good_discount, true);
					// The tag is the item's discount passed through MathUtils.div with 1.0,
					// followed by 折.
					helper.setText(
							R.id.good_discount,
							MathUtils.div(item.getDiscount(), 1.0) + "折");
					mMarketPrice.setVisibility(View.VISIBLE);
					mMarketPrice.setText("¥ "
							+ MathUtils.twolittercountString(item
									.getSalePrice()));
					break;
				default:
					break;
				}

				helper.setOnClickListener(R.id.good_buy,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Products without SKUs are added one at a time. With stock 3 and
								// 3 already in the cart, count becomes 4, exceeds stock, and only
								// a no-stock toast appears. Products with SKUs open SkuActivity
								// with their ID as a string instead.
								if (!item.isIsSkus()) {
									int count = CartDbManager.getInstance().getShopCount(item.getProductId());
									count++;
									if(count > item.getStock()){
										ToastUtils.showLongToast(R.string.tips_nostock);
									}else{
										CartDbManager.getInstance().add2Cart(item.getProductId(), 1);
									}
								} else {
									Intent intent = new Intent(
											GoodsSearchActivity.this,
											SkuActivity.class);
									intent.putExtra("ID",
											String.valueOf(item.getID()));
									startActivity(intent);
								}
							}
						});
			}
		};

		mGoodsResultsLv.setAdapter(mAdapter);
		initSearchHistory();
	}

	private void refreshData(String keyword) {
		AjaxParams params = new AjaxParams();
		params.put("shopid", MyApplication.getInstance().getCurrentShopID());
		params.put("ShopCategoryID", categoryid);
		params.put("beginprice", beginprice);
		params.put("endprice", endprice);
		params.put("SortBy", SortBy);
		params.put("keyword", keyword);
		params.put("barcode", barcode);

		// The sign covers only the method name and shop id, e.g. shop id 12 signs
		// GetProductList12; keyword and filters are not part of it.
		params.put(
				"sign",
				MD5.ToMD5("GetProductList"
						+ MyApplication.getInstance().getCurrentShopID()));

		// Each search builds a fresh callback over the same adapter and list, and firstLoading
		// starts the request.
		callback = new SimpleListViewCallBack<Product>(
				GoodsSearchActivity.this, Config.GETPRODUCTLIST, mAdapter,
				mGoodsResultsLv) {

			@Override
			public void loadResult(int resultMode) {
				super.loadResult(resultMode);
				// Result modes 1 and 3 both hide the history panel and show results; other modes
				// leave visibility as it was.
				switch (resultMode) {
				case 1:
					llSearchHistory.setVisibility(View.GONE);
					mGoodsResultsLv.setVisibility(View.VISIBLE);
					break;
				case 3:
					if (llSearchHistory.getVisibility() == View.VISIBLE) {// 首次搜索
						llSearchHistory.setVisibility(View.GONE);
					}
					mGoodsResultsLv.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};

		callback.setParams(params);
		callback.firstLoading();
	}

	private void doSearch() {
		// Only a non-blank trimmed keyword is searched and saved, so blank input never enters the
		// history.
		if (TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
			ToastUtils.showLongToast("请输入搜索关键字");
		} else {
			String keyword = mEditSearch.getText().toString().trim();
			refreshData(keyword);
			saveSearchHistory(keyword);
		}
	}

	private void saveSearchHistory(String text) {
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(
				this, "SearchPrefsFile");
		// Entries are stored newest first, each followed by a comma, e.g. tea,milk,.
		String longhistory = prefs.getString("key_history", "");
		if (!TextUtils.isEmpty(longhistory)) {
			// A leading comma lets the first entry match ,text, as well. With tea,milk, and text
			// milk this gives ,tea,milk, then ,tea, then tea, and milk is re-added in front as
			// milk,tea,. The contains test can also match the end of a longer entry such as
			// soymilk, and then the replace changes nothing.
			if (longhistory.contains(text + ",")) {
				// 如果已经存在，则移除
				longhistory = ("," + longhistory).replace("," + text + ",", ",").substring(1);
			}
		}
		// The new keyword always goes first; the list is not trimmed here but at the next
		// initSearchHistory.
		StringBuilder sb = new StringBuilder(longhistory);
		sb.insert(0, text + ",");
		prefs.putValue("key_history", sb.toString());
	}

	private void clearSearchHistory() {
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(
				this, "SearchPrefsFile");
		prefs.putValue("key_history", "");
		// Removing the adapter empties the history list at once, besides hiding the panel.
		searchHistLv.setAdapter(null);
		llSearchHistory.setVisibility(View.GONE);
	}

	private void initSearchHistory() {
		// The results list stays hidden while the history panel is visible; loadResult hides the
		// panel once results arrive.
		if (llSearchHistory.getVisibility() == View.VISIBLE) {// 首次搜索
			mGoodsResultsLv.setVisibility(View.GONE);
		} else {
			mGoodsResultsLv.setVisibility(View.VISIBLE);
		}
		SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(
				this, "SearchPrefsFile");
		// split drops trailing empty strings, so tea,milk, gives two entries, while an empty
		// history gives a single empty string, handled below.
		String[] historys = prefs.getString("key_history", "").split(",");
		mSearchHistoryAdapter = new ArrayAdapter<String>(this,
				R.layout.item_search_history, R.id.tv_search_history, historys);
		// More than ten entries are cut to the newest ten, written back to preferences and shown
		// instead.
		if (historys.length > 10) {
			String[] newStrings = new String[10];
			System.arraycopy(historys, 0, newStrings, 0, 10);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < newStrings.length; i++) {
				sb.append(newStrings[i] + ",");
			}
			prefs.putValue("key_history", sb.toString());
			mSearchHistoryAdapter = new ArrayAdapter<String>(this,
					R.layout.item_search_history, R.id.tv_search_history,
					newStrings);
		} else if (historys.length == 1 && TextUtils.isEmpty(historys[0])) {
			llSearchHistory.setVisibility(View.GONE);
		}
		searchHistLv.setAdapter(mSearchHistoryAdapter);

		searchHistLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking an entry fills the box, searches it and moves it to the front of the
				// stored history.
				String text = mSearchHistoryAdapter.getItem(position);
				mEditSearch.setText(text);
				refreshData(text);
				saveSearchHistory(text);
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(recivier);
	}

	private void updateCart() {
		int num = CartDbManager.getInstance().getCartCounts();
		// A count of zero hides the badge instead of showing 0.
		if (num != 0) {
			badgeView.setText(String.valueOf(num));
			badgeView.show();
		} else {
			badgeView.hide();
		}
	}
	
	
	/**
	 * Any broadcast matching the filter registered in fzOnCreate refreshes the badge count.
	 */
	class MyRecivier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateCart();
		}
	}
}
