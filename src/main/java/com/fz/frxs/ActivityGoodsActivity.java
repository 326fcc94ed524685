/*
 * Shows a pull-to-refresh list of products for either an activity page or an advertisement, chosen
 * by the "ActivityType" intent extra, and lets the user open a product, add it to the cart or go
 * to SKU selection. fzOnCreate reads the page ID, title and type and registers a cart-change
 * receiver. initView builds the cart badge, initEvent wires the clicks and fills the badge, and
 * initData creates the row adapter and starts the first load through refreshData. updateCart keeps
 * the badge current: it runs once at startup and again on every cart-change broadcast until
 * onDestroy unregisters the receiver.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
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
import com.fz.frxs.bean.Product;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleListViewCallBack;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

/**
 * 活动/广告商品列表
 * 
 */
public class ActivityGoodsActivity extends FrxsActivity {

    // 商品列表 类型 - 广告
    public static final int TYPE_ADVERTISEMENT = 1;
    // 商品列表 类型 - 活动
    public static final int TYPE_ACTIVITYS = 2;

    @ViewInject(id = R.id.mygridview)
    private PullToRefreshListView mActsProductListView;
    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;

    // TOP
    @ViewInject(id = R.id.pop_category)
    private TextView mCategory;
    @ViewInject(id = R.id.pop_xiaoliang)
    private TextView mXiaoLiang;
    // 购物车
    @ViewInject(id = R.id.category_cartfl)
    private FrameLayout mCartFl;
    @ViewInject(id = R.id.categorygoods_cart)
    private ImageView mCart;
    // Title
    @ViewInject(id = R.id.title_title)
    private TextView mTitle;

    @ViewInject(id = R.id.pop_1)
    private LinearLayout mPop1;
    @ViewInject(id = R.id.pop_2)
    private LinearLayout mPop2;

    private QuickAdapter<Product> mAdapter;
    private SimpleListViewCallBack<Product> callback;
    private BadgeView badgeView;

    /**
     * Defaults to the activity list, and fzOnCreate overwrites it from the intent with the same
     * default, so an intent without "ActivityType" loads activity products.
     */
    private int activitysType = TYPE_ACTIVITYS;

    /**
     * Holds the intent's integer ID as text, so a missing extra becomes "0"; refreshData sends it
     * as ActivityPageID or as AdvertisementID depending on activitysType.
     */
    private String ActivityPageID = "";// 活动页或广告 ID
    private String ActivityPageName = "";// 标题

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_activitygoods);

        // 1、广告类型
        // 2、活动
        ActivityPageID = getIntent().getIntExtra("ActivityPageID", 0) + "";
        ActivityPageName = getIntent().getStringExtra("ActivityPageName");
        // 不传值 默认 活动
        activitysType = getIntent().getIntExtra("ActivityType", TYPE_ACTIVITYS);

        recivier = new MyRecivier();
        // Paired with unregisterReceiver in onDestroy; the receiver does nothing but refresh the
        // cart badge.
        registerReceiver(recivier, new IntentFilter("com.fz.frxs.cartchange"));

    }

    @Override
    protected void initView() {

        // updateCart reads this badge, so it must exist before initEvent or a cart broadcast calls
        // updateCart.
        badgeView = new BadgeView(this, mCart);
        badgeView.setTextSize(10);
        badgeView.setBadgePosition(2);

        mTitle.setText(ActivityPageName);
    }

    @Override
    protected void initEvent() {
        mActsProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the product's getID(), while the cart operations below
                // key on getProductId().
                Product item = (Product) parent.getAdapter().getItem(position);
                Intent intent = new Intent(ActivityGoodsActivity.this, GoodDetailActivity.class);
                intent.putExtra("DATA", item.getID());
                startActivity(intent);

            }
        });

        mCartFl.setOnClickListener(this);

        // 获取购物车数量
        updateCart();

    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new QuickAdapter<Product>(this, R.layout.item_good2) {

            @Override
            protected void convert(BaseAdapterHelper helper, final Product item) {

                if (TextUtils.isEmpty(item.getImageUrl120x120())) {
                    helper.setImageResource(R.id.good_img, R.drawable.icon_default);
                } else {
                    helper.setImageUrl(R.id.good_img, item.getImageUrl120x120());
                }

                // 库存判断
                TextView goodBuyBtn = helper.getView(R.id.good_buy);
                // Both branches set the enabled state, text, text size and icon, so whatever the
                // button view showed for an earlier product is fully overwritten.
                if (item.getStock() <= 0) {
                    goodBuyBtn.setEnabled(false);
                    goodBuyBtn.setText(R.string.sold_out);
                    goodBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    goodBuyBtn.setCompoundDrawables(null, null, null, null);

                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_jiaru);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    goodBuyBtn.setCompoundDrawables(drawable, null, null, null); // 设置左图标
                    goodBuyBtn.setText(R.string.good_add_cart);
                    goodBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    goodBuyBtn.setEnabled(true);
                }

                helper.setText(R.id.good_title, item.getProductName());
                helper.setText(R.id.good_price, "\u00A5 " + MathUtils.twolittercountString(item.getRealPrice()));
                TextView mMarketPrice = helper.getView(R.id.good_oldprice);
                // The struck-through original price starts invisible but still takes its space;
                // only modes 2 and 3 reveal it, filled with getSalePrice() next to the real price.
                mMarketPrice.setVisibility(View.INVISIBLE);
                mMarketPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                // Any mode other than 0 to 3 leaves the discount label's visibility and text as
                // they were before this call.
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
                        mMarketPrice.setText("\u00A5 " + MathUtils.twolittercountString(item.getSalePrice()));
                        break;

                    case 3:
                        helper.setVisible(R.id.good_discount, true);
                        // The label is the result of MathUtils.div(discount, 1.0) with "折"
                        // appended.
                        helper.setText(R.id.good_discount, MathUtils.div(item.getDiscount(), 1.0) + "折");
                        mMarketPrice.setVisibility(View.VISIBLE);
                        mMarketPrice.setText("\u00A5 " + MathUtils.twolittercountString(item.getSalePrice()));
                        break;

                    default:
                        break;
                }

                helper.setOnClickListener(R.id.good_buy, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Products without SKUs are added straight to the cart one unit at a time;
                        // products with SKUs go to SkuActivity so the user chooses one first.
                        if (!item.isIsSkus()) {
                            // 没有 SKU 选择
                            int count = CartDbManager.getInstance().getShopCount(item.getProductId());

                            // One more unit must still fit in stock. With stock 3 and 2 already in
                            // the cart, 3 > 3 is false and one unit is added. With 3 already in
                            // the cart, 4 > 3 shows the no-stock toast and nothing is added.
                            if (count + 1 > item.getStock()) {
                                ToastUtils.showLongToast(R.string.tips_nostock);
                            } else {
                                CartDbManager.getInstance().add2Cart(item.getProductId(), 1);
                            }

                        } else {
                            // 存在 SKU 选择
                            Intent intent = new Intent(ActivityGoodsActivity.this, SkuActivity.class);
                            // The ID is passed as a String, unlike the number GoodDetailActivity
                            // receives under "DATA".
                            intent.putExtra("ID", String.valueOf(item.getID()));

                            startActivity(intent);
                        }
                    }
                });

            }
        };

        // The adapter is attached to the list before refreshData hands it to the loading callback.
        mActsProductListView.setAdapter(mAdapter);

        refreshData();
    }

    private void refreshData() {

        // Both branches build the same kind of paged callback and differ only in endpoint,
        // parameter names and sign prefix; any other activitysType leaves callback null and loads
        // nothing.
        if (activitysType == TYPE_ACTIVITYS) {
            AjaxParams params = new AjaxParams();
            params.put("shopid", MyApplication.getInstance().getCurrentShopID());
            params.put("ActivityPageID", ActivityPageID);
            // 秘钥
            params.put("sign", MD5.ToMD5("getactivitypage" + MyApplication.getInstance().getCurrentShopID()));
            callback = new SimpleListViewCallBack<Product>(ActivityGoodsActivity.this, Config.GETACTIVITYPAGE, mAdapter,
                    mActsProductListView) {
                @Override
                public void loadResult(int resultMode) {
                    super.loadResult(resultMode);
                    // The result mode drives the empty view. Modes 1 and 2 set the matching mode,
                    // and mode 2 also makes a tap on it call firstLoading again. Mode 3 hides the
                    // view if it is showing.
                    switch (resultMode) {
                        case 1:
                            mEmptyView.setMode(1);
                            break;
                        case 2:
                            mEmptyView.setMode(2);
                            mEmptyView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the field, so the tap reloads through whichever
                                    // callback is current when the tap happens.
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
            // Names under which the page index and page size are sent alongside the fixed params
            // above.
            callback.setPageParams("pageindex");
            callback.setPageSizeParams("pagesize");
            callback.firstLoading();
        } else if (activitysType == TYPE_ADVERTISEMENT) {
            AjaxParams params = new AjaxParams();
            params.put("ShopID", MyApplication.getInstance().getCurrentShopID());
            params.put("AdvertisementID", ActivityPageID);// ActivityPageID
            // 秘钥
            params.put("sign", MD5.ToMD5("GetAdvertisementProductList" + MyApplication.getInstance().getCurrentShopID()));

            callback = new SimpleListViewCallBack<Product>(ActivityGoodsActivity.this, Config.GETADSPRODUCTLIST,
                    mAdapter, mActsProductListView) {
                @Override
                public void loadResult(int resultMode) {
                    super.loadResult(resultMode);

                    // Handles result modes exactly as the activity branch does.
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
            callback.setPageParams("pageindex");
            callback.setPageSizeParams("pagesize");
            callback.firstLoading();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the cart frame, registered in initEvent, is handled; it opens StoreCartActivity.
        switch (v.getId()) {
            case R.id.category_cartfl:

                startActivity(StoreCartActivity.class, false);
                break;

            default:
                break;
        }
    }

    private MyRecivier recivier;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in fzOnCreate so no cart broadcast reaches this activity
        // after it is destroyed.
        unregisterReceiver(recivier);
    }

    private void updateCart() {

        int count = CartDbManager.getInstance().getCartCounts();
        // A count of 0 hides the badge instead of showing "0"; a count of 5 shows "5".
        if (count != 0) {
            badgeView.setText(String.valueOf(count));
            badgeView.show();

        } else {
            badgeView.hide();
        }
    }

    /**
     * Receives the "com.fz.frxs.cartchange" broadcast and refreshes the badge count from
     * CartDbManager.
     */
    class MyRecivier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateCart();
        }

    }
}
