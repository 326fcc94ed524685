/*
 * Shows a product list for one shop category that can be searched and sorted, and lets the user
 * add items to the local cart. Every filter lives in a field: category, sort code, keyword, price
 * range, brand and barcode. Any change rewrites one of them and calls refreshData, which rebuilds
 * the request and restarts loading from the first page through SimpleListViewCallBack. Two PopMenu
 * drop-downs pick the subcategory and the sort code, the title field supplies the keyword, and
 * each row's buy button writes to CartDbManager. A broadcast receiver, registered in fzOnCreate
 * and removed in onDestroy, keeps the cart badge in step with the cart count.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.baseview.BadgeView;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Brand;
import com.fz.frxs.bean.Category;
import com.fz.frxs.bean.ChlidCategory;
import com.fz.frxs.bean.Product;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.EmptyView;
import com.fz.frxs.view.PopMenu;
import com.fz.listener.SimpleListViewCallBack;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 商品分类
 */
public class CategoryGoodsActivity extends FrxsActivity {

    /**
     * Parent category from the "CATEGORY" extra. It supplies the subcategory menu labels and ids,
     * and when it is null no category menu is built.
     */
    private Category mData;
    @ViewInject(id = R.id.pop_1)
    private LinearLayout mPop1;
    @ViewInject(id = R.id.pop_2)
    private LinearLayout mPop2;

    @ViewInject(id = R.id.pop_category)
    private TextView mCategory;
    @ViewInject(id = R.id.pop_xiaoliang)
    private TextView mXiaoLiang;

    private PopMenu mPopmenu1;
    private PopMenu mPopmenu2;

    @ViewInject(id = R.id.mygridview)
    private PullToRefreshListView mDisplay;
    private QuickAdapter<Product> mAdapter;
    /**
     * Labels for the category menu. Index 0 is the whole-category entry, so index n maps to child
     * n-1.
     */
    List<String> data;
    List<String> data2;
    @ViewInject(id = R.id.title_search)
    private EditText mEditSearch;

    @ViewInject(id = R.id.title_right_text)
    private TextView mFilter;
    @ViewInject(id = R.id.search_delete)
    private ImageView mDelete;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;
    private String pageindex;
    private String pagesize;
    /**
     * Query filters that refreshData sends as they stand. The keyword is set only by doSearch, and
     * it is cleared when the search box empties or a category is picked.
     */
    private String keyword = "";
    /**
     * brandid, beginprice and endprice are public and start empty. Nothing in this class assigns
     * them, so refreshData sends whatever value they hold at that moment.
     */
    public String brandid = "";
    private String categoryid = "";
    public String beginprice = "";
    public String endprice = "";
    /**
     * Sort code sent with the request; the sort menu only ever writes "0", "3" or "4".
     */
    private String SortBy = "0";
    private String barcode = "";
    /**
     * The current loader, replaced on every refreshData. The empty view's retry tap calls
     * firstLoading on whichever instance this field holds at tap time.
     */
    private SimpleListViewCallBack<Product> callback;
    @ViewInject(id = R.id.category_cartfl)
    private FrameLayout mCartFl;
    @ViewInject(id = R.id.categorygoods_cart)
    private ImageView mCart;
    private MyRecivier recivier;
    private BadgeView badgeView;
    private List<Brand> mBrands;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_categorygoods);
        // The "DATA" extra is read as an int and turned into text, so a missing extra gives "0" as
        // the starting category id.
        categoryid = getIntent().getIntExtra("DATA", 0) + "";
        mData = (Category) getIntent().getSerializableExtra("CATEGORY");

        // Registered here and unregistered in onDestroy, so the badge follows cart changes only
        // while the activity exists.
        recivier = new MyRecivier();
        registerReceiver(recivier, new IntentFilter("com.fz.frxs.cartchange"));
    }

    @Override
    protected void initView() {
        // The badge must exist before initEvent calls updateCart, so initView has to run before
        // initEvent.
        badgeView = new BadgeView(this, mCart);
        badgeView.setTextSize(10);
        badgeView.setBadgePosition(2);
        // initPop reads mData, which fzOnCreate sets, so it relies on fzOnCreate having run first.
        initPop();
    }

    @Override
    protected void initEvent() {
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard search action starts a search. Returning true consumes that
                // action, while other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    flag = true;
                }
                return flag;
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, by typing or with the delete icon, drops the keyword and
                // reloads the list unfiltered. Non-empty text only shows the delete icon and waits
                // for an explicit search.
                if (mEditSearch.getText().toString().trim().length() > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                    keyword = "";
                    refreshData();
                }
            }
        });
        mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategoryGoodsActivity.this, GoodDetailActivity.class);
                // The position is shifted by one because the list's position 0 is not an adapter
                // row; tapping position 3 opens the product at adapter index 2.
                intent.putExtra("DATA", mAdapter.getItem(position - 1).getID());
                startActivity(intent);
            }
        });
        mPop1.setOnClickListener(this);
        mPop2.setOnClickListener(this);
        mFilter.setOnClickListener(this);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditSearch.setText("");
            }
        });
        mCartFl.setOnClickListener(this);
        // Sets the badge once at start; after that only the broadcast receiver updates it.
        updateCart();
    }

    @Override
    protected void initData() {
        super.initData();

        // Binds one recycled row per product. Each branch sets the button state, text size and
        // icon explicitly, so a reused row does not keep the previous product's look.
        mAdapter = new QuickAdapter<Product>(this, R.layout.item_good2) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Product item) {
                if (TextUtils.isEmpty(item.getImageUrl120x120())) {
                    helper.setImageResource(R.id.good_img, R.drawable.icon_default);
                } else {
                    helper.setImageUrl(R.id.good_img, item.getImageUrl120x120());
                }
                TextView goodBuyBtn = helper.getView(R.id.good_buy);
                // A stock of zero or less disables the button and removes its icon. Otherwise the
                // icon gets bounds from its minimum size, which setCompoundDrawables needs before
                // it can draw it.
                if (item.getStock() <= 0) {
                    goodBuyBtn.setEnabled(false);
                    goodBuyBtn.setText(R.string.sold_out);
                    goodBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    goodBuyBtn.setCompoundDrawables(null, null, null, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_jiaru);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    goodBuyBtn.setCompoundDrawables(drawable, null, null, null);
                    goodBuyBtn.setText(R.string.good_add_cart);
                    goodBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    goodBuyBtn.setEnabled(true);
                }

                helper.setText(R.id.good_title, item.getProductName());
                helper.setText(R.id.good_price, "¥ " + MathUtils.twolittercountString(item.getRealPrice()));

                TextView mMarketPrice = helper.getView(R.id.good_oldprice);
                // Hidden and struck through by default; only promotion modes 2 and 3 show it,
                // filled with the sale price.
                mMarketPrice.setVisibility(View.INVISIBLE);
                mMarketPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // Mode 0 hides the tag, and modes 1 and 2 show fixed text. Mode 3 shows the
                // discount value followed by a suffix. Other values leave the tag untouched and
                // the old price hidden.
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
                        mMarketPrice.setText("¥ " + MathUtils.twolittercountString(item.getSalePrice()));
                        break;
                    case 3:
                        helper.setVisible(R.id.good_discount, true);
                        helper.setText(R.id.good_discount, MathUtils.div(item.getDiscount(), 1.0) + "折");
                        mMarketPrice.setVisibility(View.VISIBLE);
                        mMarketPrice.setText("¥ " + MathUtils.twolittercountString(item.getSalePrice()));
                        break;
                }
                helper.setOnClickListener(R.id.good_buy, new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Products without SKUs go straight into the cart one unit at a time,
                         // checked against stock. With stock 5 and 5 already in the cart, count
                         // becomes 6, which exceeds 5, so a toast is shown and nothing is added.
                         // Products with SKUs open SkuActivity, passing the ID as a string.
                         if (!item.isIsSkus()) {
                             int count = CartDbManager.getInstance().getShopCount(item.getProductId());
                             count++;
                             if (count > item.getStock()) {
                                 ToastUtils.showLongToast(R.string.tips_nostock);
                             } else {
                                 CartDbManager.getInstance().add2Cart(item.getProductId(), 1);
                             }
                         } else {
                             Intent intent = new Intent(CategoryGoodsActivity.this, SkuActivity.class);
                             intent.putExtra("ID", String.valueOf(item.getID()));
                             startActivity(intent);
                         }
                     }
                 }
                );


            }
        };
        mDisplay.setAdapter(mAdapter);

        refreshData();
    }


    /**
     * Builds both menus. The category menu exists only when mData is present, which is why onClick
     * checks mPopmenu1 for null.
     */
    private void initPop() {
        if (mData != null) {
            data = new ArrayList<String>();
            data.add("全部商品");
            List<ChlidCategory> chlidShopCategory = mData.getChlidShopCategory();
            for (ChlidCategory chlidCategory : chlidShopCategory) {
                data.add(chlidCategory.getShopCategoryName());
            }
            mPopmenu1 = new PopMenu(this, data);
            mPopmenu1.setOnSelctListenr(new PopMenu.OnSelectorListener() {
                @Override
                public void onSelect(int position) {
                    // Position 0 means the parent category itself; position 2 picks the child at
                    // get(1).
                    if (position == 0) {
                        categoryid = mData.getShopCategoryId() + "";
                    } else {
                        categoryid = mData.getChlidShopCategory().get(position - 1).getShopCategoryId() + "";
                    }
                    mCategory.setText(data.get(position));
                    // Picking a category also clears the search, so the new list is not filtered
                    // by the old keyword.
                    mEditSearch.setText("");
                    keyword = "";
                    refreshData();
                }
            });
        }
        data2 = new ArrayList<String>();
        data2.add("默认");
        data2.add("销量升序");
        data2.add("销量降序");

        mPopmenu2 = new PopMenu(this, data2);
        mPopmenu2.setOnSelctListenr(new PopMenu.OnSelectorListener() {
            @Override
            public void onSelect(int position) {
                // Maps the menu position to the sort code: position 0 gives "0", position 1 gives
                // "3", and any other position gives "4".
                if (position == 0) {
                    SortBy = String.valueOf(0);
                } else if (position == 1) {
                    SortBy = String.valueOf(3);
                } else {
                    SortBy = String.valueOf(4);
                }
                mXiaoLiang.setText(data2.get(position));
                refreshData();
            }
        });
    }

    /**
     * Always restarts from the first page with all current filter fields, discarding the previous
     * loader and its paging state.
     */
    private void refreshData() {
        AjaxParams params = new AjaxParams();
        params.put("shopid", MyApplication.getInstance().getCurrentShopID());
        params.put("ShopCategoryID", categoryid);
        params.put("beginprice", beginprice);
        params.put("endprice", endprice);
        params.put("SortBy", SortBy);
        params.put("brandid", brandid);
        params.put("keyword", keyword);
        params.put("barcode", barcode);

        // The sign is an MD5 of the method name joined with the current shop id. It changes only
        // with the shop, not with any filter.
        params.put("sign", MD5.ToMD5("GetProductList" + MyApplication.getInstance().getCurrentShopID()));

        // Extends the base result handling. Modes 1 and 2 set the matching empty-view mode, and
        // mode 2 also makes a tap on the empty view retry the first load. Mode 3 hides the empty
        // view if it is showing.
        callback = new SimpleListViewCallBack<Product>(this, Config.GETPRODUCTLIST, mAdapter, mDisplay) {
            @Override
            public void loadResult(int resultMode) {
                super.loadResult(resultMode);
                switch (resultMode) {
                    case 1:
                        mEmptyView.setMode(1);
                        break;
                    case 2:
                        mEmptyView.setMode(2);
                        mEmptyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.firstLoading();
                            }
                        });
                        break;
                    case 3:
                        if (mEmptyView.getVisibility() == View.VISIBLE) {
                            mEmptyView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
        callback.setParams(params);
        callback.firstLoading();
    }

    public void doSearch() {
        // A blank or whitespace-only entry shows a toast and leaves the current keyword and list
        // unchanged. Otherwise the trimmed text becomes the keyword.
        if (TextUtils.isEmpty(mEditSearch.getText().toString().trim())) {
            ToastUtils.showLongToast("请输入搜索关键字");
        } else {
            keyword = mEditSearch.getText().toString().trim();
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_cartfl:
                // The second argument is passed to FrxsActivity's startActivity helper, whose
                // effect is not visible here.
                startActivity(StoreCartActivity.class, false);
                break;
            case R.id.pop_1:
                if (mPopmenu1 != null) {
                    mPopmenu1.showAsDropDown(v);
                }
                break;
            case R.id.pop_2:
                if (mPopmenu2 != null) {
                    mPopmenu2.showAsDropDown(v);
                }
                break;
            // The title's right-hand text acts as a search button and runs the same path as the
            // keyboard search action.
            case R.id.title_right_text:
                doSearch();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in fzOnCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(recivier);
    }

    /**
     * Handles the "com.fz.frxs.cartchange" broadcast and ignores the intent's contents, re-reading
     * the count from the cart database instead.
     */
    class MyRecivier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCart();
        }
    }

    private void updateCart() {
        // A count of 3 shows "3" on the badge; a count of 0 hides the badge rather than showing
        // zero.
        int count = CartDbManager.getInstance().getCartCounts();
        if (count != 0) {
            badgeView.setText(String.valueOf(count));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

}
