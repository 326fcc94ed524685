/*
 * Shows the screen after an order is placed, using the OrderDetail and timeLimit passed in by the
 * submit screen. For a type "1" order placed with timeLimit, a progress timer starts counting from
 * the moment the screen opens. The buttons call the shop, return to the main screen on tab 1, open
 * the order detail, or cancel the order after a confirm dialog. Back always leads to MainActivity
 * instead of the previous screen.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.NewProgressBar;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.util.Date;

/**
 * 订单成功界面 OrderSuccessActivity  加载订单进度
 */
public class OrderSuccessActivity extends FrxsActivity {
    @ViewInject(id = R.id.title_title)
    private TextView mTitle;
    @ViewInject(id = R.id.order_revocation)
    private LinearLayout mRevocation;
    @ViewInject(id = R.id.order_phone)
    private LinearLayout mPhone;
    @ViewInject(id = R.id.order_continue)
    private LinearLayout mContinue;
    @ViewInject(id = R.id.order_detail)
    private LinearLayout mDetail;
    private OrderDetail mOrderDetail;
    @ViewInject(id = R.id.order_success_progress)
    private LinearLayout mProgressll;
    @ViewInject(id = R.id.progressbar)
    private NewProgressBar mProgressBar;
    private FzHttpRequest mRequest;
    private boolean timeLimit;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        mRequest = FzHttpRequest.getInstance();
        setContentView(R.layout.activity_order_success);
        // The ORDER extra must be present: initView and every button read mOrderDetail without a
        // null check.
        mOrderDetail = (OrderDetail) getIntent().getSerializableExtra("ORDER");
        timeLimit = getIntent().getBooleanExtra("TIME", false);
    }


    @Override
    protected void initView() {
        mTitle.setText(getTitle());
        mContinue.setOnClickListener(this);
        mDetail.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mRevocation.setOnClickListener(this);

        // The timer shows only when both conditions hold. For example, a type "2" order, or any
        // order with timeLimit false, hides the progress row.
        if (mOrderDetail.getOrderType().equals("1") && timeLimit) {
            //计时
            mProgressBar.setStartTime(new Date().getTime());
            mProgressll.setVisibility(View.VISIBLE);
        } else
            mProgressll.setVisibility(View.GONE);
    }

    @Override
    public void onClick(
            View v) {
        switch (v.getId()) {
            case R.id.order_phone:
                String phone = mOrderDetail.getTelephone();
                makeCall(phone);
                break;
            case R.id.order_continue:
                //返回首页
                Intent intent = new Intent(this, MainActivity.class);
                // TAB 1 tells MainActivity which tab to open.
                intent.putExtra("TAB", 1);
                startActivity(intent);
                break;
            case R.id.order_detail:
                Intent intent1 = new Intent(this, OrderDetailActivity.class);
                intent1.putExtra("ORDERID", mOrderDetail.getOrderId());
                startActivity(intent1);
                break;
            case R.id.order_revocation:
                cancelOrder();
                break;
            default:
                break;
        }
    }

    private void cancelOrder() {
        new FzDialog(this, "是否撤销订单？", new FzDialog.OnButtonClickListener() {
            @Override
            public void onCommitClick(String input) {
                AjaxParams params = new AjaxParams();
                params.put("userid", MyApplication.getInstance().getCurrentUserID());
                params.put("orderid", mOrderDetail.getOrderId());
                // Unlike the other requests, this sign is the MD5 of "CancelOrder" plus the order
                // id rather than the user id.
                params.put("sign", MD5.ToMD5("CancelOrder" + mOrderDetail.getOrderId()));
                mRequest.getPostString(Config.CANCLEORDER, params, new SimpleFzHttpListener(OrderSuccessActivity.this) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // The raw reply is parsed as JSON. Flag "0" leaves through onBackPressed,
                        // which goes to MainActivity, and either way the server message is
                        // toasted.
                        JSONObject jsonObject = JSON.parseObject(t.toString());
                        String status = jsonObject.getString("flag");
                        String msg = jsonObject.getString("msg");
                        if (status.equals("0")) {
                            OrderSuccessActivity.this.onBackPressed();
                            ToastUtils.showLongToast(msg);
                        } else
                            ToastUtils.showLongToast(msg);


                    }
                });
            }

            @Override
            public void onCancleClick() {

            }
        }).show();
    }

    /**
     * A null or empty phone number gets a toast instead of a call.
     */
    private void makeCall(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast("对不起，该订单所在商家没有留下联系方式~");
        } else
            OrderUtils.getInstance().makeCall(this, phone);
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity through the base class helper with true, rather than returning
        // to the submit screen.
        startActivity(MainActivity.class, true);
    }


}
