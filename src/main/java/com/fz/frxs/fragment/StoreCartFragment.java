/*
 * Shows the local shopping cart: the rows stored through CartDbManager are encoded as a
 * "skuid-count" list and posted to the server, and the returned CartProductInfo fills the product
 * list and the price totals. The row adapter turns each Product into a layout according to its
 * promotion mode, and wires quantity edits and deletions back into the local cart database. Every
 * change re-runs initData, so the server always recomputes prices from the stored rows instead of
 * the screen adjusting them locally. The fragment keeps three pieces of state: the cart rows, the
 * last server response mData, and the open-hours flag timeLimit that is passed on to order
 * submission.
 */
package com.fz.frxs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.BaseFragment;
import com.fz.base.FzHttpReq;
import com.fz.frxs.LoginActivity;
import com.fz.frxs.OrderSubmitActivity;
import com.fz.frxs.R;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.CartProductInfo;
import com.fz.frxs.bean.Product;
import com.fz.frxs.db.CartDb;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.CartDialog;
import com.fz.frxs.view.CountEditText;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleCallBack;
import com.fz.pop.FzDialog;
import com.fz.utils.DateTimeUtils;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 *
 */
public class StoreCartFragment extends BaseFragment {
    /**
     * 获取数据请求的对象
     */
    private FzHttpReq mReq;

    /**
     * 商品总计
     */
    private TextView mCartTotal;
    /**
     * 商品优惠
     */
    private TextView mCartPrivilege;
    /**
     * 购物车商品列表
     */
    private ListView mDisplay;
    /**
     * 总价布局
     */
    private RelativeLayout mBottom;
    /**
     * 结算按钮
     */
    private TextView mConfirm;
    /**
     * 运费
     */
    private TextView mFreight;
    /**
     * 总价
     */
    private TextView mTotalprice;

    /**
     * 订单优惠
     */
    private TextView mOrderPromote;

    /**
     * 空返回view
     */
    private EmptyView mEmptyView;

    /**
     * Adapter
     */
    private QuickAdapter<Product> mAdapter;

    /**
     * Data实体类
     */
    private CartProductInfo mData;
    /**
     * 本地购物车实体类
     */
    List<CartDb> cart;

    /**
     * 是否在营业时间
     */
    private boolean timeLimit = false;

    /**
     * The layout is inflated with a null parent, so it is not attached here; the caller takes the
     * returned view as the fragment's root.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_cart, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The request object is created on attach so that it exists before isOpen or initData post
        // anything.
        mReq = new FzHttpReq();
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_title)).setText("购物车");
        // When the fragment is opened with FLAG set to "cartfragment", the back arrow in the title
        // bar is hidden; with no arguments or any other flag it stays visible.
        Bundle data = getArguments();
        if (data != null) {
            String flag = data.getString("FLAG");
            if (!TextUtils.isEmpty(flag) && flag.equals("cartfragment")) {
                view.findViewById(R.id.title_back).setVisibility(View.GONE);
            }
        }

        // These lookups only cache views. The list stays empty until initEvent sets its adapter
        // and initData loads data.
        mDisplay = (ListView) view.findViewById(R.id.order_message);
        mBottom = (RelativeLayout) view.findViewById(R.id.bottom);
        mConfirm = (TextView) view.findViewById(R.id.cart_confirm);
        mFreight = (TextView) view.findViewById(R.id.cart_freight);
        mTotalprice = (TextView) view.findViewById(R.id.cart_totalprice);
        mOrderPromote = (TextView) view.findViewById(R.id.order_promote);
        mCartTotal = (TextView) view.findViewById(R.id.cart_total);
        mCartPrivilege = (TextView) view.findViewById(R.id.cart_privilege);
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyview);
        // The right title text acts as the clear-cart button; its click is handled in onClick
        // through this fragment.
        view.findViewById(R.id.title_right_text).setOnClickListener(this);

    }

    /**
     * Builds the row adapter. Every listener created below looks up the matching CartDb row in the
     * shared cart list, so that list has to be loaded by initData before any row can be edited.
     */
    @Override
    protected void initEvent() {
        // 设置Adapter
        mAdapter = new QuickAdapter<Product>(getActivity(), R.layout.item_cart) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Product product) {
                //商品售罄
                TextView tvSoldOut = helper.getView(R.id.tv_sold_out);
                // A product with stock of zero or less hides both the quantity editor and the
                // count label and shows the sold-out marker instead. Both branches set every
                // visibility, so a recycled row does not keep the previous product's state.
                if (product.getStock() <= 0) {
                    helper.getView(R.id.good_countedit).setVisibility(View.INVISIBLE);
                    tvSoldOut.setVisibility(View.VISIBLE);
                    tvSoldOut.setEnabled(false);
                    helper.setVisible(R.id.good_count,false);
                } else {
                    helper.getView(R.id.good_countedit).setVisibility(View.VISIBLE);
                    tvSoldOut.setVisibility(View.INVISIBLE);
                    helper.setVisible(R.id.good_count,true);
                }
                //+0+普通商品 +1+买赠 +2+直降 +3+折扣  +4+满赠商品
                helper.setText(R.id.good_price, "¥ " + MathUtils.twolittercountString(product.getRealPrice()));
                // The promotion mode picks which block of the row is used. Modes 0 to 3 fill the
                // main product block (good_ll); mode 4 hides it and shows the product in the gift
                // block.
                switch (product.getPromotionMode()) {
                    case 0:
                        helper.setVisible(R.id.good_ll, true);
                        helper.setVisible(R.id.gift_ll, false);
                        helper.setVisible(R.id.good_promotetype, false);
                        helper.setVisible(R.id.good_promotedetail, false);
                        helper.setVisible(R.id.good_oldprice, false);
                        helper.setImageUrl(R.id.good_img, product.getImageUrl120x120());
                        helper.setText(R.id.good_titlecart, product.getProductName());
                        helper.setText(R.id.good_count, "x" + String.valueOf(product.getProductQuantity()));
                        break;
                    // Buy-with-gift: the product's own price is not struck through. The separate
                    // gift product, if any, is shown below with its sale price struck through.
                    case 1:
                        helper.setVisible(R.id.good_ll, true);
                        helper.setVisible(R.id.good_promotetype, true);
                        helper.setText(R.id.good_promotetype, "买赠");
                        helper.setVisible(R.id.good_oldprice, false);
                        helper.setVisible(R.id.gift_line, true);
                        helper.setImageUrl(R.id.good_img, product.getImageUrl120x120());
                        helper.setText(R.id.good_titlecart, product.getProductName());
                        helper.setText(R.id.good_count, "x" + String.valueOf(product.getProductQuantity()));
                        if (TextUtils.isEmpty(product.getPromotionDetail())) {
                            helper.setVisible(R.id.good_promotedetail, false);
                        } else {
                            helper.setVisible(R.id.good_promotedetail, true);
                            helper.setText(R.id.good_promotedetail, product.getPromotionDetail());
                        }
                        // When there is no gift product, the gift block's visibility is not
                        // changed in this branch.
                        if (product.getGiftProduct() != null) {
                            helper.setVisible(R.id.gift_ll, true);
                            helper.setImageUrl(R.id.good_gift, product.getGiftProduct().getImageUrl120x120());
                            helper.setText(R.id.gift_title, product.getGiftProduct().getProductName());
                            ((TextView) helper.getView(R.id.gift_price)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                    | Paint.ANTI_ALIAS_FLAG);
                            helper.setText(R.id.gift_price, "¥ " + MathUtils.twolittercountString(product.getGiftProduct().getSalePrice()));
                            helper.setText(R.id.gift_count, "x" + String.valueOf(product.getGiftProduct().getProductQuantity()));
                        }
                        break;
                    case 2:
                        helper.setVisible(R.id.good_ll, true);
                        helper.setVisible(R.id.gift_ll, false);
                        helper.setVisible(R.id.good_promotetype, true);
                        helper.setText(R.id.good_promotetype, "直降");
                        // For price-cut and discount rows the sale price is shown struck through
                        // next to the real price already set above. For example, a sale price of
                        // 10 and a real price of 8 show "¥ 8" alongside a crossed-out "¥ 10".
                        helper.setVisible(R.id.good_oldprice, true);
                        ((TextView) helper.getView(R.id.good_oldprice)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);
                        helper.setText(R.id.good_oldprice, "¥ " + MathUtils.twolittercountString(product.getSalePrice()));
                        if (TextUtils.isEmpty(product.getPromotionDetail())) {
                            helper.setVisible(R.id.good_promotedetail, false);
                        } else {
                            helper.setVisible(R.id.good_promotedetail, true);
                            helper.setText(R.id.good_promotedetail, product.getPromotionDetail());
                        }
                        helper.setImageUrl(R.id.good_img, product.getImageUrl120x120());
                        helper.setText(R.id.good_titlecart, product.getProductName());
                        helper.setText(R.id.good_count, "x" + String.valueOf(product.getProductQuantity()));
                        break;
                    case 3:
                        helper.setVisible(R.id.good_ll, true);
                        helper.setVisible(R.id.gift_ll, false);
                        helper.setVisible(R.id.good_promotetype, true);
                        helper.setText(R.id.good_promotetype, "打折");
                        helper.setVisible(R.id.good_oldprice, true);
                        ((TextView) helper.getView(R.id.good_oldprice)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);
                        helper.setText(R.id.good_oldprice, "¥ " + MathUtils.twolittercountString(product.getSalePrice()));
                        if (TextUtils.isEmpty(product.getPromotionDetail())) {
                            helper.setVisible(R.id.good_promotedetail, false);
                        } else {
                            helper.setVisible(R.id.good_promotedetail, true);
                            helper.setText(R.id.good_promotedetail, product.getPromotionDetail());
                        }
                        helper.setImageUrl(R.id.good_img, product.getImageUrl120x120());
                        helper.setText(R.id.good_titlecart, product.getProductName());
                        helper.setText(R.id.good_count, "x" + String.valueOf(product.getProductQuantity()));
                        break;
                    // Threshold gift: the item is itself the gift, so it is drawn only in the gift
                    // block with its struck-through sale price. Its promotion detail is shown
                    // under the order instead, by updateToalPrice.
                    case 4:
                        helper.setVisible(R.id.good_ll, false);
                        helper.setVisible(R.id.gift_ll, true);
                        helper.setVisible(R.id.gift_line,false);
                        helper.setVisible(R.id.good_promotetype,false);
                        helper.setVisible(R.id.good_promotedetail,false);
                        helper.setText(R.id.gift_update, "满赠");
                        helper.setImageUrl(R.id.good_gift, product.getImageUrl120x120());
                        helper.setText(R.id.gift_title, product.getProductName());
                        ((TextView) helper.getView(R.id.gift_price)).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);
                        helper.setText(R.id.gift_price, "¥ " + MathUtils.twolittercountString(product.getSalePrice()));
                        helper.setText(R.id.gift_count, "x" + String.valueOf(product.getProductQuantity()));
                        break;
                }
                // The editor is capped at the product's stock and starts from the server's
                // quantity, so stepping up cannot go past stock.
                CountEditText edit = helper.getView(R.id.good_countedit);
                edit.setMaxCount(product.getStock());
                edit.setCount(product.getProductQuantity());
                edit.setOnCountChangeListener(new CountEditText.onCountChangeListener() {

                    @Override
                    public void onCountSub(int count) {
                        // The new count is written to the first stored row whose SKU id equals the
                        // product id. If no row matches, nothing is written.
                        for (CartDb cartdb : cart) {
                            if (cartdb.getDefaultSKUID() == product.getProductId()) {
                                cartdb.setCount(count);
                                CartDbManager.getInstance().update(cartdb);
                                break;
                            }
                        }
                        // After a quantity change, initData reloads from the database and fetches
                        // prices again, instead of recalculating the totals locally.
                        initData();
                    }

                    @Override
                    public void onCountAdd(int count) {
                        for (CartDb cartdb : cart) {
                            if (cartdb.getDefaultSKUID() == product.getProductId()) {
                                cartdb.setCount(count);
                                CartDbManager.getInstance().update(cartdb);
                                break;
                            }
                        }
                        initData();
                    }
                });
                helper.setOnClickListener(R.id.good_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FzDialog(getActivity(), "是否删除此商品？", new FzDialog.OnButtonClickListener() {
                            @Override
                            public void onCommitClick(String inputtext) {
                                // The confirmation dialog runs before anything is removed.
                                // Cancelling leaves both the database and the list unchanged.
                                for (CartDb cartdb : cart) {
                                    if (cartdb.getDefaultSKUID() == product.getProductId()) {
                                        CartDbManager.getInstance().delete(cartdb);
                                        // The loop breaks right after removing the element, so the
                                        // for-each never steps its iterator past a changed list.
                                        cart.remove(cartdb);
                                        break;
                                    }
                                }
                                initData();
                            }

                            @Override
                            public void onCancleClick() {
                            }
                        }).show();
                    }
                });
                helper.setOnClickListener(R.id.good_update, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This dialog offers the same delete and set-count actions as the inline
                        // controls, with the same lookup by SKU id and the same reload afterwards.
                        CartDialog dialog = new CartDialog(getActivity());
                        dialog.setOnCountSelectorListener(new CartDialog.onCountSelectorListener() {

                            @Override
                            public void onDelete() {
                                for (CartDb cartdb : cart) {
                                    if (cartdb.getDefaultSKUID() == product.getProductId()) {
                                        CartDbManager.getInstance().delete(cartdb);
                                        cart.remove(cartdb);
                                        break;
                                    }
                                }
                                initData();
                            }

                            @Override
                            public void onCountChange(int count) {
                                for (CartDb cartdb : cart) {
                                    if (cartdb.getDefaultSKUID() == product.getProductId()) {
                                        cartdb.setCount(count);
                                        CartDbManager.getInstance().update(cartdb);
                                        break;
                                    }
                                }
                                initData();
                            }

                        });
                        // The selectable count in the dialog is capped by the product's stock,
                        // just as the inline editor is.
                        dialog.setLimit(product.getStock());
                        dialog.show();
                    }
                });
            }
        };
        // The confirm button shares onClick with the clear-cart text and is told apart by its view
        // id.
        mDisplay.setAdapter(mAdapter);
        mConfirm.setOnClickListener(this);
    }

    /**
     * 判断营业时间
     */
    private void isOpen() {
        // Asks the server for the current shop's working hours and sets timeLimit asynchronously.
        // The flag therefore reflects the last reply that completed, not necessarily this call.
        AjaxParams params = new AjaxParams();
        params.put("shopid", MyApplication.getInstance().getCurrentShopID());
        // The sign is the MD5 of the method name followed by the shop id, the same pattern
        // initData uses for the cart request.
        params.put("sign", MD5.ToMD5("GetStoreProfile" + MyApplication.getInstance().getCurrentShopID()));
        mReq.post(Config.GETSTOREPROFILE, params, new SimpleCallBack<String>(getActivity()) {
            @Override
            public void onSuccess(FzHttpResponse<String> response) {
                super.onSuccess(response);
                try {
                    JSONObject fromObject = new JSONObject(response.getResponseString());
                    JSONObject objectdata = fromObject.getJSONObject("data");
                    // getJSONObject throws when "data" or the time keys are missing. That throw
                    // goes to the catch block, which falls back to the hours cached in
                    // MyApplication.
                    if (objectdata != null) {
                        String beginTime = objectdata.getString("BeginWorkTime");
                        String endTime = objectdata.getString("EndWorkTime");
                        timeLimit = isInBusiness(beginTime, endTime);
                    }
                } catch (JSONException e) {
                    // A JSON parse error falls back to the locally cached shop hours, so timeLimit
                    // is still recomputed.
                    String beginTime = MyApplication.getInstance().getCurrentStoreBeginTime();
                    String endTime = MyApplication.getInstance().getCurrentSoreEndTime();
                    timeLimit = isInBusiness(beginTime, endTime);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure uses the same cached-hours fallback as a parse error.
                String beginTime = MyApplication.getInstance().getCurrentStoreBeginTime();
                String endTime = MyApplication.getInstance().getCurrentSoreEndTime();
                timeLimit = isInBusiness(beginTime, endTime);
            }
        });
    }

    /**
     * Returns false with no toast when either time is empty. Returns true when both are equal,
     * which is treated as open all day. Otherwise DateTimeUtils.isShift, given the current time in
     * millis and the pair of times, decides the result, and a false result also shows the
     * closed-hours toast.
     */
    private boolean isInBusiness(String beginTime, String endTime) {
        boolean openflag = false;
        //用于判断是否是全天营业。
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {
            if (!beginTime.equals(endTime)) {
                if (DateTimeUtils.isShift(Calendar.getInstance().getTimeInMillis(),
                        new String[]{beginTime, endTime})) {
                    openflag = true;

                } else {
                    openflag = false;
                    // The toast appears every time this check fails, and each initData call
                    // triggers the check again.
                    ToastUtils.showLongToast(R.string.tips_close);
                }
            } else {
                openflag = true;
            }
        }
        return openflag;
    }

    @Override
    public void initData() {
        // The hours check runs on every reload, in parallel with the cart request, and neither
        // waits for the other.
        isOpen();
        // The cart is reloaded from the database each time, replacing the list the row listeners
        // search.
        cart = CartDbManager.getInstance().findAll();
        StringBuilder usercart = new StringBuilder();
        // With an empty cart no request is sent; the price bar is hidden and the empty view is
        // given the empty-cart picture and text.
        if (cart.size() == 0) {
            mBottom.setVisibility(View.GONE);
            if (mAdapter.getItem(0) != null) {
                mAdapter.remove(0);
            }
            mEmptyView.setImageResource(R.drawable.img_shopping);
            mEmptyView.setText("哎呦，购物车空荡荡的~");
        } else if (cart.size() > 0) {
            // Each row is encoded as "skuid-count" and followed by a comma. For example, SKU 101
            // with count 2 and SKU 205 with count 1 give "101-2,205-1,".
            for (CartDb cartdb : cart) {
                usercart.append(String.valueOf(cartdb.getDefaultSKUID()) + "-" + cartdb.getCount());
                usercart.append(",");
            }
            String cartinfo = usercart.toString();
            // The trailing comma is dropped, so the example becomes "101-2,205-1". This trimmed
            // string is also what gets signed.
            if (cartinfo != null && cartinfo.endsWith(",")) {
                cartinfo = cartinfo.substring(0, cartinfo.length() - 1);
            }
            AjaxParams params = new AjaxParams();
            params.put("cartinfo", cartinfo);
            // The sign is the MD5 of "GetShoppingCartProductList" followed by the exact cartinfo
            // string sent, so any change to the encoding changes the sign as well.
            params.put("sign", MD5.ToMD5("GetShoppingCartProductList" + cartinfo));
            params.put("UserID", MyApplication.getInstance().getCurrentUserID());
            params.put("SupplierID", MyApplication.getInstance().getCurrentShopID());
            params.put("BusinessCircleID", MyApplication.getInstance().getCurrentBizCircleId());
            mReq.post(Config.GETSHOPPINGCARTPRODUCTLIST, params, new SimpleCallBack<CartProductInfo>(getActivity(), true) {
                @Override
                public void onSuccess(FzHttpResponse<CartProductInfo> response) {
                    super.onSuccess(response);
                    // A flag of "0" counts as success. Any other flag leaves the previous list and
                    // totals in place and switches the empty view to mode 1.
                    if (response.getFlag().equals("0")) {
                        mData = response.getData();
                        data2view();
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setMode(1);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // On a network failure the empty view switches to mode 2 and a tap on it
                    // resets it to mode 0 and retries the whole load.
                    mEmptyView.setMode(2);
                    mEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEmptyView.setMode(0);
                            initData();
                        }
                    });
                }
            });
        }
    }

    /**
     * Does nothing when mData is null. Otherwise it replaces every row with the server's list
     * before the totals and the bottom bar are updated.
     */
    private void data2view() {
        if (mData != null) {
            mAdapter.replaceAll(mData.getProductList());
            updateToalPrice();
            mEmptyView.setVisibility(View.GONE);
            mBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // Clearing is only offered when the loaded cart has rows; an empty cart gets a
                // toast instead.
                if (cart.size() != 0) {
                    new FzDialog(getActivity(), "是否清空购物车？", new FzDialog.OnButtonClickListener() {
                        @Override
                        public void onCommitClick(String inputtext) {
                            // The database is emptied first and then the in-memory copies.
                            // initData then finds no rows and shows the empty state.
                            CartDbManager.getInstance().deleteAll();
                            if (mData != null) {
                                mData.getProductList().clear();
                            }
                            cart.clear();
                            mAdapter.clear();
                            initData();
                        }

                        @Override
                        public void onCancleClick() {
                        }
                    }).show();
                } else {
                    ToastUtils.showLongToast("购物车里没有商品");
                }
                break;
            case R.id.cart_confirm:
                // Without a user id the user is sent to login instead of checkout.
                if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())) {
                    startActivity(LoginActivity.class, false);
                    ToastUtils.showLongToast(R.string.tips_login);
                } else {
                    // Checkout needs a loaded server list that is not empty, so it depends on at
                    // least one successful initData.
                    if (mData != null && mData.getProductList().size() != 0) {
                        StringBuilder builder = new StringBuilder();
                        // The same "skuid-count," encoding as initData, but here the trailing
                        // comma is kept in the PATH extra.
                        for (CartDb cartdb : cart) {
                            builder.append(String.valueOf(cartdb.getDefaultSKUID()) + "-" + cartdb.getCount());
                            builder.append(",");
                        }
                        Intent intent = new Intent(getActivity(), OrderSubmitActivity.class);
                        intent.putExtra("PATH", builder.toString());
                        // Passes whatever the last completed isOpen call set. It is false until
                        // one has finished with an open result.
                        intent.putExtra("TIME", timeLimit);
                        startActivity(intent);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Needs mData to be non-null; it is only called from data2view after that check. The order
     * promotion text comes only from the last product in the list, and only when that product is a
     * mode-4 gift with non-empty detail text.
     */
    private void updateToalPrice() {
        // 当促销类型为4时，获取订单促销文案，并显示。注意，文案只显示在最后一项的下方。
        if (!mData.getProductList().isEmpty() &&
                mData.getProductList().get(mData.getProductList().size() - 1).getPromotionMode()
                == 4 &&
                !TextUtils.isEmpty(mData.getProductList().get(mData.getProductList().size() - 1).getPromotionDetail())) {
            mOrderPromote.setVisibility(View.VISIBLE);
            mOrderPromote.setText(mData.getProductList().get(mData.getProductList().size() - 1).getPromotionDetail());
        } else {
            mOrderPromote.setVisibility(View.GONE);
        }

        // The total adds freight to the goods amount, passes the sum through
        // MathUtils.twolittercount, and then subtracts the discount. For example, 100 plus 8 is
        // 108, and minus 15.5 gives 92.5.
        double totalPrice = MathUtils.twolittercount(MathUtils.add(mData.getTotalAmount(), mData.getFreight()));
        totalPrice = MathUtils.sub(totalPrice, mData.getFreeMoney());
        mTotalprice.setText("¥ " + MathUtils.twolittercountString(totalPrice));
        // Freight is shown as already included in the total above, not as an extra charge.
        mFreight.setText("(含运费：¥ " + MathUtils.twolittercountString(mData.getFreight()) + ")");
        mCartTotal.setText("¥ " + MathUtils.twolittercountString(mData.getTotalAmount()));
        mCartPrivilege.setText("¥ " + MathUtils.twolittercountString(mData.getFreeMoney()));
    }
}
