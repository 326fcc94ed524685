/*
 * Builds the order confirmation screen from the cart string passed in as PATH. On start it asks
 * the server to price the cart and also fetches the user's saved addresses to pick one for the
 * current business circle. The address, delivery time, coupon and remark pickers return their
 * choices through onActivityResult (request codes 3, 1, 2 and 10), or through onNewIntent when
 * they relaunch this activity. Each choice updates a field that commitOrder later sends.
 * Submitting needs an address and, when timeLimit is false, a chosen delivery time. On success the
 * local cart is cleared and the user goes either to payment or to the success screen.
 */
package com.fz.frxs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.FzHttpReq;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Address;
import com.fz.frxs.bean.Order;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.bean.SelectAddress;
import com.fz.frxs.bean.ShipAddress;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.AutoGravityTextView;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleCallBack;
import com.fz.utils.LogUtils;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

import java.util.List;

/**
 * 提交订单
 */
public class OrderSubmitActivity extends FrxsActivity {


    /**
     * Static handle to the live screen, set in fzOnCreate and cleared in onDestroy, so it is null
     * whenever no instance is alive.
     */
    public static OrderSubmitActivity instance;
    /**
     * 是否在线支付
     */
    private boolean isOnline = false;
    /* 是否已选择地址 */
    private boolean hasAddress = false;
    /* 优惠券抵扣金额 */
    private double FreeTicket = 0;
    @ViewInject(id = R.id.cb_online_payment)
    private CheckBox cbOnlinePay;
    @ViewInject(id = R.id.cb_offline_payment)
    private CheckBox cbOfflinePay;
    /**
     * 加载图片
     */
    @ViewInject(id = R.id.img1)
    private ImageView img1;
    @ViewInject(id = R.id.img2)
    private ImageView img2;
    @ViewInject(id = R.id.img3)
    private ImageView img3;
    /**
     * 小三角
     */
    @ViewInject(id = R.id.img4)
    private ImageView img4;
    /**
     * 商品描述
     */
    @ViewInject(id = R.id.order_count)
    private TextView mOrderCount;
    /**
     * 商品详情容器
     */
    @ViewInject(id = R.id.order_goods)
    private LinearLayout mGoodsLL;

    //配送方式
    private String ordertype = "1";
    /**
     * Delivery time from the time picker in the form the server takes. It is sent only when
     * ordertype is not "1" and stays empty until a scheduled time is chosen.
     */
    private String deliverytime = "";
    /**
     * 实付金额
     */
    @ViewInject(id = R.id.order_realcost)
    private TextView mRealCost;
    /**
     * 合计费用
     */
    @ViewInject(id = R.id.order_total)
    private TextView mOrderToal;
    /**
     * 运费
     */
    @ViewInject(id = R.id.order_freight)
    private TextView mFreight;
    /**
     * 促销优惠
     */
    @ViewInject(id = R.id.order_promote)
    private TextView mPromote;
    /**
     * 优惠券 使用金额
     */
    @ViewInject(id = R.id.order_promoteticket)
    private TextView mTicket;
    //可使用优惠券
    /**
     * 优惠券选择
     */
    @ViewInject(id = R.id.order_discount)
    private TextView mOrderDisCount;
    /**
     * 优惠券选择容器
     */
    @ViewInject(id = R.id.order_discountll)
    private LinearLayout mOrderDiscountll;
    /**
     * Coupon id returned by the coupon picker and sent as Couponid on submit. It is empty while no
     * coupon has been chosen.
     */
    private String couponid = "";
    //备注
    @ViewInject(id = R.id.order_msg)
    private AutoGravityTextView mMsg;
    @ViewInject(id = R.id.order_msgll)
    private LinearLayout mOrderMsgll;
    /**
     * Order note edited in OrderMsgActivity. It is handed back in as the starting text and sent as
     * Remark on submit.
     */
    private String remark = "";
    /**
     * 优惠券 容器
     */
    @ViewInject(id = R.id.order_promoteticketll)
    private LinearLayout mTicketll;
    /**
     * 优惠卷金额
     */
    private double denomination = 0.00;
    //实付金额
    private double realcost = 0.00;
    //支付方式
    @ViewInject(id = R.id.rl_offline_payment)
    private RelativeLayout mOfflinePay;
    @ViewInject(id = R.id.rl_online_payment)
    private RelativeLayout mOnlinePay;
    /*时间限制*/
    private boolean timeLimit = false;
    // 是否已选择送达时间
    private boolean hasTime = false;
    /**
     * Date and time labels from the last scheduled-delivery choice. They are shown joined by a
     * space and passed back to OrderTypeActivity as CURRENTDATE and CURRENTTIME, and they stay
     * null until a time is first chosen.
     */
    private String currentdate;
    private String currenttime;
    //送达时间容器
    @ViewInject(id = R.id.order_typell)
    private LinearLayout mOrderTypell;
    //1小时达 或 日期+时间
    @ViewInject(id = R.id.order_type)
    private TextView mOrderType;
    @ViewInject(id = R.id.title_title)
    private TextView mTitle;
    // 无地址时显示的容器
    @ViewInject(id = R.id.empty_address_layout)
    private RelativeLayout mEmptyAddressll;
    // 地址显示容器
    @ViewInject(id = R.id.address_layout)
    private LinearLayout mAddressContentll;
    //地址栏容器：姓名，电话，地址
    @ViewInject(id = R.id.order_addressll)
    private LinearLayout mAddressLL;
    @ViewInject(id = R.id.order_name)
    private TextView tvName;
    @ViewInject(id = R.id.order_phone)
    private TextView tvPhone;
    @ViewInject(id = R.id.order_address)
    private TextView mAddress;
    /**
     * One HTTP client serves the confirm, address-list and submit requests. It is created in
     * fzOnCreate with a timeout of 50000.
     */
    private FzHttpReq mReq;
    /*购物车信息*/
    private String path;
    /*选择的收货地址*/
    private ShipAddress shipAddress;
    /**
     * Priced cart from the CONFIRM reply. It stays null until that reply arrives, and the goods
     * and coupon clicks and commitOrder read it.
     */
    private Order mOrder;
    /**
     * Server reply to a successful submit; it is forwarded to the success screen.
     */
    private OrderDetail mOrderDetail;
    /**
     * Current business circle and shop, read from the application at creation. They scope the
     * confirm, address-list and submit requests.
     */
    private String bizCircleId;
    private String supplierID;
    /**
     * 提交订单
     */
    @ViewInject(id = R.id.order_submit)
    private TextView mOrderSubmit;

    @ViewInject(id = R.id.emptyview)
    private EmptyView mEmptyView;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_submit);
        Bundle bundle = getIntent().getExtras();
        bizCircleId = MyApplication.getInstance().getCurrentBizCircleId();
        supplierID = MyApplication.getInstance().getCurrentShopID();
        // Extras are read only when some exist. Without them path stays null and timeLimit stays
        // false, which selects scheduled delivery below.
        if (bundle != null) {
            //取出bundle中的数据
            path = getIntent().getStringExtra("PATH");
            timeLimit = getIntent().getBooleanExtra("TIME", false);
        }
        // Without timeLimit the order starts as scheduled delivery (type "2") and the label asks
        // in red for a time. With timeLimit it starts as one-hour delivery (type "1"), which needs
        // no time before submitting.
        if (!timeLimit) {
            mOrderType.setText("请选择送达时间");
            mOrderType.setTextColor(Color.RED);
            ordertype = "2";
        } else {
            ordertype = "1";
        }
        mReq = new FzHttpReq();
        mReq.configTimeout(50000);
        instance = this;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A delivery-time extra is treated as a scheduled choice: ORDERTYPE "2" is added before
        // the request-1 branch is reused, so the labels, deliverytime and hasTime are set exactly
        // as they would be from a picker result.
        super.onNewIntent(intent);
        // OrderTimeActivity's time and CoupunAvailableFragment's coupon come in as the results they stand for
        if (intent.hasExtra("DELIVERYTIME"))
            onActivityResult(1, RESULT_OK, intent.putExtra("ORDERTYPE", "2"));
        if (intent.hasExtra("COUPONID"))
            onActivityResult(2, RESULT_OK, intent);
        if (intent.hasExtra("ADDRESS"))
            shipAddress = (ShipAddress) intent.getSerializableExtra("ADDRESS");
        // Redraws the address block even when no ADDRESS extra came, so the screen always matches
        // shipAddress.
        init2View();
    }

    /**
     * Shows the address card when shipAddress is set, otherwise blanks the text fields. It keeps
     * hasAddress in step with shipAddress, and onClick checks hasAddress before submitting. Line
     * breaks are stripped from the full address so it shows as one line.
     */
    private void init2View() {

        if (shipAddress != null) {
            mEmptyAddressll.setVisibility(View.GONE);
            mAddressContentll.setVisibility(View.VISIBLE);
            mAddress.setText(shipAddress.getFullAddress().replace("\n", ""));
            tvName.setText(shipAddress.getShipTo());
            tvPhone.setText("\t\t-\t\t" + shipAddress.getCellPhone());
            hasAddress = true;
        } else {
            mAddress.setText("");
            tvName.setText("");
            tvPhone.setText("");
            hasAddress = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static handle before the base teardown so no stale screen stays reachable
        // through instance.
        instance = null;
        super.onDestroy();
    }


    @Override
    protected void initView() {
        super.initView();
        mTitle.setText(getTitle());
        // Offline payment is the starting choice. isOnline mirrors whichever box is checked, and
        // commitOrder reads it to pick the payment type and the next screen.
        cbOfflinePay.setChecked(true);
        isOnline = false;
    }

    @Override
    protected void initData() {
        super.initData();
        /**
         * 加载默认收货地址
         */
        getAddressData();
        // The confirm request signs with the MD5 of "Confirm" plus the user id and sends the cart
        // string as CartInfo. The address request started just above runs at the same time, so the
        // two replies can arrive in either order.
        AjaxParams params = new AjaxParams();
        params.put("Sign", MD5.ToMD5("Confirm" + MyApplication.getInstance().getCurrentUserID()));
        params.put("UserID", MyApplication.getInstance().getCurrentUserID());
        params.put("SupplierID", supplierID);
        params.put("BusinessCircleID", bizCircleId);
        params.put("CartInfo", path);
        mReq.post(Config.CONFIRM, params, new SimpleCallBack<Order>(this, true) {
            @Override
            public void onSuccess(FzHttpResponse<Order> response) {
                super.onSuccess(response);
                // Flag "0" means success; any other flag puts the server message into the empty
                // view.
                if (response.getFlag().equals("0")) {
                    mOrder = response.getData();
                    data2View();
                } else
                    mEmptyView.setText(response.getMsg());
            }

            @Override
            public void onFailure(
                    Throwable t,
                    int errorNo,
                    String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On a network failure the empty view goes to mode 2 and becomes clickable. A
                // click sets mode 0 and reruns initData, which also fetches the addresses again.
                mEmptyView.setMode(2);
                mEmptyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(
                            View v) {
                        mEmptyView.setMode(0);
                        initData();
                    }
                });
            }
        });
    }

    /**
     * 将获取到的数据显示到View上
     */
    private void data2View() {
        // A null order puts the empty view into mode 1 instead of filling in the prices.
        if (mOrder != null) {
            if (mOrder.getProductList() != null && mOrder.getProductList().size() != 0) {
                int size = mOrder.getProductList().size();
                // At most three thumbnails are shown, and img4 is visible only for three or more
                // items. For example, 5 items fill img1 to img3 and show img4, while 2 items fill
                // img1 and img2 and hide img4.
                if (size >= 3) {
                    getBitmapLoader().display(img1, mOrder.getProductList().get(0).getImageUrl120x120());
                    getBitmapLoader().display(
                            img2,
                            mOrder.getProductList().get(1).getImageUrl120x120()
                    );
                    getBitmapLoader().display(
                            img3,
                            mOrder.getProductList().get(2).getImageUrl120x120()
                    );
                    img4.setVisibility(View.VISIBLE);
                } else if (size >= 2) {
                    getBitmapLoader().display(img1, mOrder.getProductList().get(0).getImageUrl120x120());
                    getBitmapLoader().display(
                            img2,
                            mOrder.getProductList().get(1).getImageUrl120x120()
                    );
                    img4.setVisibility(View.INVISIBLE);
                } else {
                    getBitmapLoader().display(img1, mOrder.getProductList().get(0).getImageUrl120x120());
                    img4.setVisibility(View.INVISIBLE);
                }
                mOrderCount.setText("共" + mOrder.getTotalQty() + "件商品");
            }
            mOrderToal.setText("¥ " + MathUtils.twolittercountString(mOrder.getTotalAmount()));
            mFreight.setText("+ ¥ " + MathUtils.twolittercountString(mOrder.getFreight()));
            mPromote.setText("- ¥ " + MathUtils.twolittercountString(mOrder.getFreeMoney()));
            // 实付 = 合计 + 运费 - 促销优惠 - 优惠券
            realcost = MathUtils.add(mOrder.getTotalAmount(), mOrder.getFreight());
            realcost = MathUtils.sub(realcost, mOrder.getFreeMoney());
            realcost = MathUtils.sub(realcost, FreeTicket);
            mRealCost.setText("¥ " + MathUtils.twolittercountString(realcost));
            // The empty view is hidden only after the prices are filled in, so it covers the
            // screen while the confirm request is pending.
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setMode(1);
        }
    }

    /**
     * Every clickable area routes to this activity's onClick, which branches on the view id.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        //地址
        mAddressLL.setOnClickListener(this);
        //商品
        mGoodsLL.setOnClickListener(this);
        /*提交*/
        mOrderSubmit.setOnClickListener(this);
        mOrderTypell.setOnClickListener(this);
        mOrderDiscountll.setOnClickListener(this);
        mOrderMsgll.setOnClickListener(this);
        //支付方式
        mOnlinePay.setOnClickListener(this);
        mOfflinePay.setOnClickListener(this);
    }

    @Override
    public void onClick(
            View v) {
        switch (v.getId()) {
            case R.id.order_addressll:
                Intent addressIntent = new Intent(this, SelectAddressActivity.class);
                addressIntent.putExtra("BUSINESSCIRCLEID", bizCircleId);
                addressIntent.putExtra("TYPE", GlobelDefines.FROM_ORDER_SUBMIT);
                // Request code 3. The chosen ShipAddress comes back under ADDRESS and is handled
                // in onActivityResult.
                startActivityForResult(addressIntent, 3);
                break;
            case R.id.order_goods:
                Intent intentShopDetail = new Intent(this, GoodListActivity.class);
                // Reads mOrder, so it relies on the confirm reply having arrived first.
                intentShopDetail.putExtra("COUNT", mOrder.getTotalQty());
                startActivity(intentShopDetail);
                break;
            case R.id.order_typell:
                Intent intent = new Intent(this, OrderTypeActivity.class);
                // Passes the current type, the last chosen date and time, and timeLimit to the
                // picker. The result comes back under request code 1.
                intent.putExtra("ORDERSTATE", ordertype);
                intent.putExtra("CURRENTDATE", currentdate);
                intent.putExtra("CURRENTTIME", currenttime);
                intent.putExtra("TIME", timeLimit);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_online_payment:
                // The two payment rows act as a pair: each sets isOnline and checks its own box
                // while unchecking the other.
                isOnline = true;
                cbOnlinePay.setChecked(true);
                cbOfflinePay.setChecked(false);
                break;
            case R.id.rl_offline_payment:
                isOnline = false;
                cbOnlinePay.setChecked(false);
                cbOfflinePay.setChecked(true);
                break;
            case R.id.order_discountll:
                Intent couponVailableIntent = new Intent(this, CouponAvailableActivity.class);
                couponVailableIntent.putExtra("CARTINFO", path);
                // Request code 2. The cart string and the current order total go to the coupon
                // picker.
                couponVailableIntent.putExtra("ORDERTOTAL", mOrder.getTotalAmount());
                startActivityForResult(couponVailableIntent, 2);
                break;
            case R.id.order_msgll:
                Intent OrderMsgIntent = new Intent(this, OrderMsgActivity.class);
                OrderMsgIntent.putExtra("REMARK", remark);
                // Request code 10. The current remark is sent in so the note editor starts from
                // it.
                startActivityForResult(OrderMsgIntent, 10);
                break;
            case R.id.order_submit:
                // An address is always required. A chosen time is required only without timeLimit.
                // For example, with timeLimit false and hasTime false the user gets a toast and
                // nothing is sent.
                if (hasAddress) {
                    if (!timeLimit) {
                        if (hasTime) {
                            commitOrder();
                        } else
                            ToastUtils.showLongToast("请选择送达时间");
                    } else {
                        commitOrder();
                    }
                } else {
                    ToastUtils.showLongToast("您还没有填写送货地址");
                }
                break;
        }
    }

    /**
     * 提交订单
     */
    private void commitOrder() {
        AjaxParams params = new AjaxParams();
        // The submit request signs with the MD5 of "OnSubmitCheck" plus the user id, following the
        // same pattern as the confirm and address requests.
        params.put("Sign", MD5.ToMD5("OnSubmitCheck" + MyApplication.getInstance().getCurrentUserID()));
        params.put("UserID", MyApplication.getInstance().getCurrentUserID());
        params.put("SupplierID", supplierID);
        params.put("BusinessCircleID", bizCircleId);
        params.put("CartInfo", path);
        // shipAddress is non-null here: commitOrder runs only when hasAddress is true, and every
        // place that assigns shipAddress then calls init2View, which sets hasAddress from it.
        params.put("Address", shipAddress.getShippingId());
        params.put("Ordertype", ordertype);
        /*1小时达订单不传送达时间*/
        params.put("Deliverytime", ordertype.equals("1") ?
                "" : deliverytime);
        params.put("Couponid", couponid);
        params.put("Remark", remark);
        params.put("SysType", "0");
        // TotalAmount falls back to "0" while the confirm reply is missing. Payment is "1" for
        // online and "0" for offline.
        params.put("TotalAmount", mOrder != null ? String.valueOf(mOrder.getTotalAmount()) : "0");
        params.put("Payment", isOnline ? "1" : "0");
        mReq.post(Config.ONSUBMITCHECK, params, new SimpleCallBack<OrderDetail>(this, true) {
            @Override
            public void onSuccess(FzHttpResponse<OrderDetail> response) {
                super.onSuccess(response);
                // Only flag "0" with a non-null OrderDetail continues; any other reply leaves the
                // screen unchanged.
                if (response.getFlag().equals("0")) {
                    LogUtils.i("提交成功", response.getFlag() + "");
                    mOrderDetail = response.getData();
                    if (mOrderDetail != null) {
                        //清空购物车数据
                        CartDbManager.getInstance().deleteAll();
                        if (isOnline) {
                            Intent intent1 = new Intent(OrderSubmitActivity.
                                    this,
                                    SelectPaymentActivity.class);
                            // The payment screen gets the order id as a string, realcost with
                            // FreeTicket subtracted as the amount, and the freight.
                            intent1.putExtra("order_id", mOrderDetail.getOrderId() + "");
                            intent1.putExtra("order_amount", MathUtils.sub(realcost, FreeTicket));
                            intent1.putExtra("order_freight", mOrder.getFreight());
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(OrderSubmitActivity.
                                    this,
                                    OrderSuccessActivity.class);
                            // The success screen gets the created order and timeLimit, which it
                            // uses to decide whether to show the delivery timer.
                            intent1.putExtra("ORDER", mOrderDetail);
                            intent1.putExtra("TIME", timeLimit);
                            startActivity(intent1);
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result is ignored, so cancelling a picker keeps the earlier choices.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            //配送方式
            case 1:
                if (data != null) {
                    // Type "1" only relabels the slot as one-hour delivery. Any other type reads
                    // the server time and the two display labels and marks a time as chosen.
                    ordertype = data.getStringExtra("ORDERTYPE");
                    if (ordertype.equals("1")) {
                        mOrderType.setText("1小时达");
                        mOrderType.setTextColor(Color.BLACK);
                    } else {
                        deliverytime = data.getStringExtra("DELIVERYTIME");
                        currentdate = data.getStringExtra("CURRENTDATE");
                        currenttime = data.getStringExtra("CURRENTTIME");
                        mOrderType.setText(currentdate + " " + currenttime);
                        mOrderType.setTextColor(Color.BLACK);
                        hasTime = true;
                    }
                }
                break;
            /*优惠卷*/
            case 2:
                if (data != null) {
                    // The shown payable is realcost minus the coupon, floored on screen at 0.00.
                    // For example, realcost 52.00 with a 60.00 coupon gives -8.00, which is
                    // displayed as "¥ 0.00". FreeTicket keeps the denomination for later price
                    // calculations.
                    couponid = data.getStringExtra("COUPONID");
                    denomination = data.getDoubleExtra("DENOMINATION", 2.00);
                    FreeTicket = denomination;
                    mOrderDisCount.setText("已使用");
                    //最终支付
                    double realpay = MathUtils.sub(realcost, denomination);
                    mRealCost.setText("¥ " + MathUtils.twolittercountString(realpay));
                    mTicketll.setVisibility(View.VISIBLE);
                    mTicket.setText("- ¥ " +
                            MathUtils.
                                    twolittercountString(denomination));
                    if (realpay < 0)
                        mRealCost.setText("¥ 0.00");
                }
                break;
            /*地址*/
            case 3:
                if (data != null) {
                    // Replaces the selected address and redraws the card, which also updates
                    // hasAddress.
                    shipAddress = (ShipAddress) data.getSerializableExtra("ADDRESS");
                    init2View();
                }
                break;
            case 10:
                if (data != null) {
                    // The note is right-aligned once it is non-empty; an empty note leaves the
                    // current gravity as it is.
                    remark = data.getStringExtra("REMARK");
                    mMsg.setText(remark);
                    if (!TextUtils.isEmpty(remark)) {
                        mMsg.setGravity(Gravity.RIGHT);
                    }
                }
                break;
        }

    }

    public Order getOrder() {
        return mOrder;
    }

    /**
     * Replaces the order without redrawing, so the shown prices stay as they were until data2View
     * runs again.
     */
    public void setOrder(Order order) {
        mOrder = order;
    }

    /**
     * Lets outside code set the address; it redraws the card and updates hasAddress just like a
     * picker result.
     */
    public void setAddress(Address address) {
        shipAddress = address;
        init2View();
    }

    /**
     * Returns the address flagged as default, otherwise the first one, and returns null for a null
     * or empty list. For example, [A, B(default)] gives B and [A, B] gives A.
     */
    private ShipAddress getAddress(List<ShipAddress> shipAddress) {
        if (shipAddress != null && shipAddress.size() > 0) {
            for (ShipAddress addressUit : shipAddress) {
                if (addressUit.isIsDefault()) {
                    return addressUit;
                }
            }
            return shipAddress.get(0);
        }
        return null;
    }

    /**
     * 获取默认地址
     */
    private void getAddressData() {
        // Address lists come grouped by business circle. The first group whose BusinessCircleID
        // equals the current circle is used, and getAddress picks from it. A failed flag or no
        // matching group leaves shipAddress unchanged.
        AjaxParams params = new AjaxParams();
        params.put("UserID", MyApplication.getInstance().getCurrentUserID());
        params.put("Sign", MD5.ToMD5("GetAddressList" + MyApplication.getInstance().getCurrentUserID()));
        params.put("BusinessCircleID", bizCircleId);
        mReq.post(Config.GETADDRESSLIST, params, new SimpleCallBack<SelectAddress>(this, true) {
            @Override
            public void onSuccess(FzHttpResponse<SelectAddress> response) {
                super.onSuccess(response);
                if (response.getFlag().equals("0")) {
                    List<SelectAddress> addressList = response.getDatalist();
                    if (addressList != null && addressList.size() > 0) {
                        for (SelectAddress selectAddress : addressList) {
                            if (selectAddress.getBusinessCircleID().equals(bizCircleId)) {
                                shipAddress = getAddress(selectAddress.getShipAddress());
                                init2View();
                                break;
                            }
                        }
                    }
                }
            }
        });
    }
}
