/*
 * Shows the current user's orders as a paged pull-to-refresh list. The list can be narrowed by a
 * status chosen from a popup grid under the title and by a search keyword. The status code and
 * keyword are held in fields, and initData packs them with the user id into request parameters,
 * hands them to the list view and starts loading. Every filter change resets the list to page 1
 * before calling initData. Each row shows the order's item sub-list, a unit total, the paid amount
 * and action buttons picked by order status, and row actions go through OrderUtils, which reports
 * back via onSuccess.
 */
package com.fz.frxs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.NoScrollGridView;
import com.fz.frxs.view.NoScrollListView;
import com.fz.pulltorefresh.library.FzPullToRefreshListView;
import com.fz.utils.DensityUtils;
import com.fz.utils.MD5;
import com.fz.utils.MathUtils;
import com.fz.utils.ToastUtils;

/**
 * Acts as the OrderOptionListener passed to every OrderUtils dialog, so a finished CANCLEORDER,
 * COMMITORDER or DELETEORDER action comes back to onSuccess here.
 */
public class OrdersActivity extends FrxsActivity implements OrderUtils.OrderOptionListener {

    @ViewInject(id = R.id.title_title)
    private TextView mTitle;

    @ViewInject(id = R.id.listview)
    private FzPullToRefreshListView mOrderListView;

    @ViewInject(id = R.id.orders_search)
    private EditText mEdit;

    @ViewInject(id = R.id.search_delete)
    private ImageView mDelete;

    @ViewInject(id = R.id.orders_searchbtn)
    private TextView mSearch;

    /**
     * Parts of the status popup: mPopView is its inflated root, mPopContent the panel that gets
     * the zoom-in animation, and mPopGrid the grid of status labels.
     */
    private LinearLayout mPopContent;
    private NoScrollGridView mPopGrid;
    private PopupWindow mWindow;
    private View mPopView;

    private QuickAdapter<OrderDetail> mAdapter;
    /**
     * Status labels from R.array.order_type; a label's index is the grid position that onItemClick
     * maps to a status code.
     */
    private String[] mOrderTypes;

    /**
     * Search text sent as the keyword parameter; it is empty whenever no search is active.
     */
    private String keyword = "";

    /**
     * Grid position of the currently highlighted status label, used to unselect it when another
     * label is picked; starts at 0, the first label.
     */
    private int mCurrentType = 0;

    /**
     * Status code sent as orderstatus, which is not the grid position: position 2 stores 11 and
     * position 3 stores 200.
     */
    private int type = 0;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orders);
    }

    @Override
    protected void initView() {
        super.initView();
        mOrderTypes = getResources().getStringArray(R.array.order_type);

        mTitle.setText("全部订单");
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_black_down, 0);

        mPopView = LayoutInflater.from(this).inflate(R.layout.pop_ordertype, null);
        mPopContent = (LinearLayout) mPopView.findViewById(R.id.content);
        mPopGrid = (NoScrollGridView) mPopView.findViewById(R.id.gridView);
        View view = mPopView.findViewById(R.id.pop_bg);

        // Each label is drawn in item_btn's R.id.btn view, the same view onItemClick toggles as
        // selected.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_btn, R.id.btn, mOrderTypes);
        mPopGrid.setAdapter(adapter);

        // Full-screen and focusable, so the popup takes touches until dismissed; its pop_bg area
        // serves as the tap-to-close backdrop set up below.
        mWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mWindow.setAnimationStyle(R.style.ZoomAnimation);
        ColorDrawable dw = new ColorDrawable(0);
        //为弹出框设置透明背景
        mWindow.setBackgroundDrawable(dw);
        //设置点击弹出框以外的区域，弹出框消失
        mWindow.setOutsideTouchable(true);

        // Tapping the backdrop closes the popup, and the dismiss listener then restores the down
        // arrow on the title.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });

        // Binds one order per row; rows are supplied by mOrderListView once initConfig ties this
        // adapter to OrderDetail results.
        mAdapter = new QuickAdapter<OrderDetail>(this, R.layout.item_order) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OrderDetail orderDetail) {
                String shopName;
                // Falls back to a fixed shop name when the store name is empty; getStoreProfile
                // itself is dereferenced, so it must not be null.
                if (TextUtils.isEmpty(orderDetail.getStoreProfile().getStoreName())) {
                    shopName = "芙蓉兴盛";
                } else {
                    shopName = orderDetail.getStoreProfile().getStoreName();
                }

                helper.setText(R.id.order_shop, shopName);
                // 为listview设置数据
                NoScrollListView mdisplay = helper.getView(R.id.order_shoplist);
                // A new inner adapter is built on every bind, because a recycled row must show the
                // items of the order now bound to it.
                QuickAdapter<OrderDetail.OrderItemsIList> adapter = new QuickAdapter<OrderDetail.OrderItemsIList>(OrdersActivity.this, R.layout.item_ordergood, orderDetail.getOrderItemsIList()) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, OrderDetail.OrderItemsIList item) {
                        helper.setImageUrl(R.id.good_img, item.getThumbnailsUrl());
                        helper.setText(R.id.good_title, item.getItemDescription());
                        helper.setText(R.id.good_price, "¥ " + MathUtils.twolittercountString(item.getItemAdjustedPrice()));
                        helper.setText(R.id.good_count, "x" + String.valueOf(item.getQuantity()));
                    }
                };
                mdisplay.setAdapter(adapter);

                // Counts units, not lines: two items with quantities 2 and 3 give 5.
                int count = 0;
                for (OrderDetail.OrderItemsIList item : orderDetail.getOrderItemsIList()) {
                    count += item.getQuantity();
                }

                helper.setText(R.id.order_count, "共" + count + "件商品，实付：");
                // Paid amount is the total minus FreeSum minus CouponAmount, floored at zero for
                // display; for example, a total of 30 with FreeSum 5 and coupon 30 gives -5, shown
                // as 0.
                double realcost = MathUtils.sub(orderDetail.getOrderTotal(), orderDetail.getFreeSum());
                realcost = MathUtils.sub(realcost, orderDetail.getCouponAmount());
                helper.setText(R.id.order_price, "¥ " + MathUtils.twolittercountString((realcost <= 0) ? 0 : realcost));
                helper.setText(R.id.order_state, "" + orderDetail.getOrderStatusName());
                // Status decides which of the two action buttons show and what they do, with
                // order_btn as their container. Each handler captures this row's orderDetail, so
                // it acts on the order of the row that was tapped.
                switch (orderDetail.getOrderStatus()) {
                    // Only the white button, opening a CANCLEORDER dialog.
                    case 1:
                        helper.setVisible(R.id.order_btn, true);
                        helper.setVisible(R.id.order_btnblack, false);
                        helper.setVisible(R.id.order_btnwhite, true);
                        helper.setText(R.id.order_btnwhite, "撤销订单");

                        helper.setOnClickListener(R.id.order_btnwhite, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderUtils.getInstance().createDialog(OrdersActivity.this, OrderUtils.OrderOptionType.CANCLEORDER.getIntValue(), orderDetail.getOrderId(), OrdersActivity.this, null);
                            }
                        });
                        break;
                    // Black button calls the store's telephone; white button opens a COMMITORDER
                    // dialog.
                    case 2:
                        helper.setVisible(R.id.order_btn, true);
                        helper.setVisible(R.id.order_btnblack, true);
                        helper.setVisible(R.id.order_btnwhite, true);
                        helper.setText(R.id.order_btnblack, "电话催单");
                        helper.setText(R.id.order_btnwhite, "确认收货");

                        helper.setOnClickListener(R.id.order_btnblack, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String telphone = orderDetail.getStoreProfile().getTelePhone();
                                OrderUtils.getInstance().makeCall(OrdersActivity.this, telphone);
                            }
                        });

                        helper.setOnClickListener(R.id.order_btnwhite, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderUtils.getInstance().createDialog(OrdersActivity.this, OrderUtils.OrderOptionType.COMMITORDER.getIntValue(), orderDetail.getOrderId(), OrdersActivity.this, null);
                            }
                        });
                        break;
                    // An order with a complaint gets no action buttons at all; otherwise only the
                    // white DELETEORDER button shows.
                    case 3:
                        helper.setVisible(R.id.order_btnblack, false);
                        if (!orderDetail.isIsComplain()) {
                            helper.setVisible(R.id.order_btn, true);
                            helper.setVisible(R.id.order_btnwhite, true);
                            helper.setText(R.id.order_btnwhite, "删除记录");

                            helper.setOnClickListener(R.id.order_btnwhite, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OrderUtils.getInstance().createDialog(OrdersActivity.this, OrderUtils.OrderOptionType.DELETEORDER.getIntValue(), orderDetail.getOrderId(), OrdersActivity.this, null);
                                }
                            });
                        } else {
                            helper.setVisible(R.id.order_btn, false);
                            helper.setVisible(R.id.order_btnwhite, false);
                        }
                        break;
                    // Statuses 4 and 5 show the same single DELETEORDER button.
                    case 4:
                        helper.setVisible(R.id.order_btn, true);
                        helper.setVisible(R.id.order_btnblack, false);
                        helper.setVisible(R.id.order_btnwhite, true);
                        helper.setText(R.id.order_btnwhite, "删除记录");

                        helper.setOnClickListener(R.id.order_btnwhite, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderUtils.getInstance().createDialog(OrdersActivity.this, OrderUtils.OrderOptionType.DELETEORDER.getIntValue(), orderDetail.getOrderId(), OrdersActivity.this, null);
                            }
                        });
                        break;
                    case 5:
                        helper.setVisible(R.id.order_btn, true);
                        helper.setVisible(R.id.order_btnblack, false);
                        helper.setVisible(R.id.order_btnwhite, true);
                        helper.setText(R.id.order_btnwhite, "删除记录");

                        helper.setOnClickListener(R.id.order_btnwhite, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderUtils.getInstance().createDialog(OrdersActivity.this, OrderUtils.OrderOptionType.DELETEORDER.getIntValue(), orderDetail.getOrderId(), OrdersActivity.this, null);
                            }
                        });
                        break;
                    // Only the black call button shows here; the white button is hidden.
                    case 11:
                        helper.setVisible(R.id.order_btn, true);
                        helper.setVisible(R.id.order_btnblack, true);
                        helper.setText(R.id.order_btnblack, "电话催单");

                        helper.setOnClickListener(R.id.order_btnblack, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String telphone = orderDetail.getStoreProfile().getTelePhone();
                                OrderUtils.getInstance().makeCall(OrdersActivity.this, telphone);
                            }
                        });

                        helper.setVisible(R.id.order_btnwhite, false);
                        break;
                    // Same layout and call action as status 11.
                    case 15:
                        helper.setVisible(R.id.order_btn, true);
                        helper.setVisible(R.id.order_btnblack, true);
                        helper.setText(R.id.order_btnblack, "电话催单");

                        helper.setOnClickListener(R.id.order_btnblack, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String telphone = orderDetail.getStoreProfile().getTelePhone();
                                OrderUtils.getInstance().makeCall(OrdersActivity.this, telphone);
                            }
                        });

                        helper.setVisible(R.id.order_btnwhite, false);
                        break;
                }

                // Tapping anywhere on the row opens OrderDetailActivity with the order id in the
                // ORDERID extra.
                helper.setOnClickListener(R.id.order_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrdersActivity.this, OrderDetailActivity.class);
                        intent.putExtra("ORDERID", orderDetail.getOrderId());
                        startActivity(intent);
                    }
                });
            }
        };

        mOrderListView.setAdapter(mAdapter);
        // The list view fetches pages from Config.GETORDERLIST, 10 orders per page, parses them as
        // OrderDetail and feeds mAdapter; request parameters are supplied later by initData.
        mOrderListView.initConfig(this, OrderDetail.class, mAdapter);
        mOrderListView.setUrl(Config.GETORDERLIST);
        mOrderListView.setPageSize(10);
    }

    @Override
    protected void initEvent() {
        // Title clicks reach this activity's onClick, which opens the status popup.
        mTitle.setOnClickListener(this);

        mPopGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unselects the previously chosen label before marking the tapped one, so only one
                // label is highlighted.
                mPopGrid.getChildAt(mCurrentType).findViewById(R.id.btn).setSelected(false);
                view.findViewById(R.id.btn).setSelected(true);

                // Maps grid position to a status code, retitles the screen with that label and
                // reloads through setPosition; a position with no case only moves the highlight
                // before the popup closes.
                switch (position) {
                    case 0:
                        type = 0;
                        mTitle.setText(mOrderTypes[position] + "订单");
                        setPosition(position);
                        break;
                    case 1:
                        type = 1;
                        mTitle.setText(mOrderTypes[position] + "订单");
                        setPosition(position);
                        break;
                    case 2:
                        type = 11;
                        mTitle.setText(mOrderTypes[position] + "订单");
                        setPosition(position);
                        break;
                    case 3:
                        type = 200;
                        mTitle.setText(mOrderTypes[position] + "订单");
                        setPosition(position);
                        break;
                    case 4:
                        type = 3;
                        mTitle.setText(mOrderTypes[position] + "订单");
                        setPosition(position);
                        break;
                    case 5:
                        type = 4;
                        mTitle.setText(mOrderTypes[position] + "订单");
                        setPosition(position);
                        break;
                    case 6:
                        type = 5;
                        mTitle.setText(mOrderTypes[position] + "订单");
                        setPosition(position);
                        break;
                }
                mWindow.dismiss();
            }
        });

        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_black_down, 0);
            }
        });

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search action. Returning true consumes it, while an
                // empty query or any other action returns false and falls through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mEdit.getText().toString().trim())) {
                        keyword = mEdit.getText().toString().trim();
                        //清零
                        mOrderListView.setPage(1);
                        initData();
                        return true;
                    } else {
                        ToastUtils.showLongToast(R.string.hint_orderssearch);
                    }
                }
                return false;
            }
        });

        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon while text is present. Once the box becomes empty, whether
                // by typing, the clear icon or setPosition, the keyword is dropped and page 1 is
                // reloaded.
                if (mEdit.getText().toString().trim().length() > 0) {
                    mDelete.setVisibility(View.VISIBLE);
                } else {
                    mDelete.setVisibility(View.GONE);
                    //清零
                    mOrderListView.setPage(1);
                    keyword = "";
                    initData();
                }
            }
        });

        // Emptying the box fires the watcher above, which resets the keyword and reloads.
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空搜索框
                mEdit.setText("");
            }
        });

        // Same check and reload as the keyboard search action, with a toast when the trimmed text
        // is empty.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEdit.getText().toString().trim())) {
                    ToastUtils.showLongToast("请输入搜索关键字");
                    return;
                }

                mOrderListView.setPage(1);
                keyword = mEdit.getText().toString().trim();
                initData();
            }
        });
    }

    /**
     * Builds the request from the current user id, keyword and status code, then starts loading at
     * whatever page the list holds, so callers set page 1 first for a fresh result.
     */
    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("userid", MyApplication.getInstance().getCurrentUserID());
        params.put("keyword", keyword);
        params.put("orderstatus", String.valueOf(type));
        // The sign is the MD5 of the fixed text GetOrderList joined with the user id; keyword and
        // status are not part of it.
        params.put("sign", MD5.ToMD5("GetOrderList" + MyApplication.getInstance().getCurrentUserID()));

        mOrderListView.setParams(params);
        mOrderListView.startLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_title:
                // Drops the popup 1 dp below the title, zooms its panel in and flips the arrow up;
                // the dismiss listener flips it back.
                mWindow.showAsDropDown(v, 0, DensityUtils.dip2px(this, 1.0f));
                mPopContent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_zoomin2));
                mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_black_upward, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Records the chosen grid position and starts a fresh first-page load. Clearing the search box
     * also fires the text watcher, which resets the keyword and page on its own.
     */
    public void setPosition(int position) {
        mCurrentType = position;
        mOrderListView.setPage(1);
        mEdit.setText("");
        keyword = "";
        initData();
    }

    /**
     * Invoked through the listener handed to OrderUtils dialogs; reloads from page 1 so the list
     * reflects the changed order.
     */
    @Override
    public void onSuccess() {
        mOrderListView.setPage(1);
        initData();
    }


}
