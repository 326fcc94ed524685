/*
 * Shows one order's details and offers a single action button whose meaning depends on the order
 * status. initView looks up the views; setData then either hides the empty view and calls refresh,
 * or switches the empty view to mode 2 with a tap that calls initData on the hosting
 * OrderDetailActivity. refresh fills the text fields and turns the button into cancel (status 1)
 * or confirm receipt (status 2). A tap opens createDialog with an option code, and confirming runs
 * cancleOrder or commitOrder, which post to the server and reload through
 * OrderDetailActivity.mInstance on flag "0". setData must run after initView, since it uses the
 * views found there.
 */
package com.fz.frxs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.frxs.OrderDetailActivity;
import com.fz.frxs.R;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.utils.DateTimeUtils;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

public class OrderInfoFragment extends BaseFragment {

    private TextView orderNumber, orderCreateTime, orderSendLocal, supplierNumber, supplierLinkPhone, supplierAddress,
            orderState;
    /**
     * Null until setData; refresh, cancleOrder and commitOrder all dereference it, so they rely on
     * setData having received non-null data.
     */
    private OrderDetail mData;
    private FzHttpRequest mRequest;
    private Button mCommit;
    /**
     * Unlike the other views it is not looked up in initView; only the ViewInject annotation gives
     * it a value.
     */
    @ViewInject(id = R.id.orderinfo_msg)
    private TextView mOrderinfoMsg;
    private TextView mOrdertime;
    private LinearLayout mOrder_typell;
    private LinearLayout mOrder_timell;
    private EmptyView mEmptyview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = FzHttpRequest.getInstance();

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_info, null);
    }

    @Override
    protected void initView(View view) {
        orderNumber = (TextView) view.findViewById(R.id.order_number);
        orderCreateTime = (TextView) view.findViewById(R.id.order_create_time);
        orderSendLocal = (TextView) view.findViewById(R.id.order_send_local);
        supplierNumber = (TextView) view.findViewById(R.id.supplier_number);
        supplierLinkPhone = (TextView) view.findViewById(R.id.supplier_link_phone);
        supplierAddress = (TextView) view.findViewById(R.id.supplier_address);
        orderState = (TextView) view.findViewById(R.id.order_state);
        mOrdertime = (TextView) view.findViewById(R.id.order_time);
        mOrder_typell = (LinearLayout) view.findViewById(R.id.order_typell);
        mOrder_timell = (LinearLayout) view.findViewById(R.id.order_timell);
        mCommit = (Button) view.findViewById(R.id.orderifo_btn);
        mEmptyview = (EmptyView) view.findViewById(R.id.emptyview);
    }

    public void setData(OrderDetail data) {
        this.mData = data;
        if (mData != null) {
            mEmptyview.setVisibility(View.GONE);
            refresh();
        } else {
            // The retry listener casts the host to OrderDetailActivity, so this path works only
            // when the fragment lives inside that activity.
            mEmptyview.setMode(2);
            mEmptyview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OrderDetailActivity) getActivity()).initData();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void refresh() {

        String ordernum = mData.getOrderId();
        String orderTime = mData.getOrderDate();
        // Reformats the server date into the pattern shown, to minute precision.
        orderTime = DateTimeUtils.getFormatDateStr("yyyy-MM-dd HH:mm", orderTime);
        String orderAddress = mData.getShippingRegion() + " " + mData.getAddress();
        // Region and address are joined with a space, then every comma becomes a space, e.g. "A,B"
        // and "C" give "A B C".
        orderAddress = orderAddress.replaceAll(",", " ");
        String storeName = mData.getStoreProfile().getStoreName();
        // Prefers the landline and falls back to the cellphone only when the landline is null or
        // empty; if both are empty, the field below shows 暂无.
        String storLinkPhone = TextUtils.isEmpty(mData.getStoreProfile().getTelePhone()) ? mData.getStoreProfile()
                .getCellphone() : mData.getStoreProfile().getTelePhone();
        String storeAddress = mData.getStoreProfile().getDetailAddress();
        String ordertype = mData.getOrderType();
        mOrderinfoMsg.setText(TextUtils.isEmpty(mData.getRemark()) ? "无" : mData.getRemark());
        // Type "2" shows the type and delivery-time rows with the formatted delivery time, and any
        // other type hides both; equals is called on ordertype, so it must not be null.
        if (ordertype.equals("2")) {// 预约单
            mOrder_typell.setVisibility(View.VISIBLE);
            mOrder_timell.setVisibility(View.VISIBLE);
            String deliveryTime = mData.getDeliveryTime();
            deliveryTime = DateTimeUtils.getFormatDateStr("yyyy-MM-dd HH:mm", deliveryTime);
            mOrdertime.setText(deliveryTime);
        } else {
            mOrder_typell.setVisibility(View.GONE);
            mOrder_timell.setVisibility(View.GONE);
        }
        orderNumber.setText(ordernum);
        orderCreateTime.setText(orderTime);
        orderSendLocal.setText(orderAddress);
        supplierNumber.setText(storeName);
        supplierLinkPhone.setText(TextUtils.isEmpty(storLinkPhone) ? "暂无" : storLinkPhone);
        supplierAddress.setText(storeAddress);
        orderState.setText(mData.getOrderStatusName());
        int orderStatus = mData.getOrderStatus();
        switch (orderStatus) {
        case 1:
            // For status 1 the button is made visible only when the complaint state is 0, while
            // its text and the cancel listener (option 3) are set either way.
            if (mData.getComplainState() == 0) {
                mCommit.setVisibility(View.VISIBLE);
            }
            mCommit.setText("撤销订单");
            mCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialog(3);
                }
            });
            break;
        case 2:
            mCommit.setVisibility(View.VISIBLE);
            mCommit.setText("确认收货");
            mCommit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    createDialog(4);
                }
            });
            break;
        // Statuses 3 and 4 hide the button; any other status leaves its visibility as the layout
        // or an earlier refresh set it.
        case 3:
        case 4:
            mCommit.setVisibility(View.GONE);
            break;

        default:
            break;
        }
    }

    public void cancleOrder() {
        AjaxParams params = new AjaxParams();
        params.put("userid", MyApplication.getInstance().getCurrentUserID());
        params.put("orderid", mData.getOrderId());
        // The sign is the MD5 of "cancleorder" plus the order ID, e.g. order 1001 signs
        // "cancleorder1001".
        params.put("sign", MD5.ToMD5("cancleorder" + mData.getOrderId()));
        mRequest.getPostString(Config.CANCLEORDER, params, new SimpleFzHttpListener(getActivity()) {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                JSONObject jsonObject = JSON.parseObject(t.toString());
                String status = jsonObject.getString("flag");
                String msg = jsonObject.getString("msg");
                if (status.equals("0")) {
                    ToastUtils.showLongToast(msg);
                    // On success the detail is reloaded through the activity's static instance,
                    // not through getActivity().
                    OrderDetailActivity.mInstance.initData();
                } else {
                    ToastUtils.showLongToast(msg);
                }
            }
        });
    }

    public void commitOrder() {
        AjaxParams params = new AjaxParams();
        params.put("userid", MyApplication.getInstance().getCurrentUserID());
        params.put("orderid", mData.getOrderId());
        // Same request and response handling as cancleOrder, with the "finishorder" prefix in the
        // sign and the FINISHORDER endpoint.
        params.put("sign", MD5.ToMD5("finishorder" + mData.getOrderId()));
        mRequest.getPostString(Config.FINISHORDER, params, new SimpleFzHttpListener(getActivity()) {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                JSONObject jsonObject = JSON.parseObject(t.toString());
                String status = jsonObject.getString("flag");
                String msg = jsonObject.getString("msg");
                if (status.equals("0")) {
                    ToastUtils.showLongToast(msg);
                    OrderDetailActivity.mInstance.initData();
                } else {
                    ToastUtils.showLongToast(msg);
                }
            }
        });
    }

    /**
     * Option codes: 3 cancels the order and 4 confirms receipt; 2 only sets a complaint message
     * and, like any other code, does nothing on confirm.
     */
    public void createDialog(final int optiontype) {
        // The dialog starts with an empty message that the switch below replaces, so an unknown
        // code shows an empty prompt.
        FzDialog dialog = new FzDialog(getActivity(), "", new FzDialog.OnButtonClickListener() {
            @Override
            public void onCommitClick(String et_context) {
                switch (optiontype) {
                case 3:
                    cancleOrder();
                    break;
                case 4:
                    commitOrder();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onCancleClick() {

            }
        });
        switch (optiontype) {
        case 2:
            dialog.setMessage("是否投诉门店？");
            break;
        case 3:
            dialog.setMessage("是否撤销该订单？");
            break;
        case 4:
            dialog.setMessage("是否确认收货？");
            break;
        default:
            break;
        }
        dialog.show();
    }
}
