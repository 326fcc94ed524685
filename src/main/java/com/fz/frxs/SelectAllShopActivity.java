/*
 * Shows the stores around a position given in the Intent and lets the user make one of them the
 * current shop. initData posts the coordinates to getshoplistin and puts the returned Store list
 * into the adapter built in initView. Tapping an open store records it in MyApplication and closes
 * the page, while a closed store only gets a toast.
 */
package com.fz.frxs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Store;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.DateTimeUtils;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 更多门店：SelectShopActivity 的位置（MAPX、MAPY、ADDRESS）附近的门店及其距离，选中一家即设为当前门店并关闭。
 */
public class SelectAllShopActivity extends FrxsActivity {
    @ViewInject(id = R.id.title)
    private TextView mTitle;
    @ViewInject(id = R.id.select_location)
    private TextView mLocation;
    @ViewInject(id = R.id.select_shop_location)
    private TextView mLocationText;
    @ViewInject(id = R.id.select_rightimg)
    private ImageView mImg;
    @ViewInject(id = R.id.listView)
    private ListView mListView;
    @ViewInject(id = R.id.title_right_text)
    private TextView title_right_text;

    private QuickAdapter<Store> mAdapter;
    private double MapX;
    private double MapY;
    private String address;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_shop);
        // Missing extras give 0, which initData then sends as "0.0".
        MapX = getIntent().getDoubleExtra("MAPX", 0);
        MapY = getIntent().getDoubleExtra("MAPY", 0);
        address = getIntent().getStringExtra("ADDRESS");
    }

    @Override
    protected void initView() {
        mTitle.setText("更多门店");
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        title_right_text.setVisibility(View.GONE);
        mImg.setVisibility(View.GONE);
        mLocation.setText("定位当前位置");
        mLocationText.setText(address);
        mAdapter = new QuickAdapter<Store>(this, R.layout.item_select_shop) {
            @Override
            protected void convert(BaseAdapterHelper helper, Store bean) {
                helper.setText(R.id.shop_name, bean.getStoreName());
                helper.setText(R.id.shop_distance, bean.getDistance());
                // Marks the store whose user id, as text, equals the current shop id; e.g. a store
                // with id 12 is marked when the current shop id is "12".
                helper.setVisible(R.id.selected,
                        MyApplication.getInstance().getCurrentShopID().equals(String.valueOf(bean.getUserId())));
                // INVISIBLE keeps the tip's space, so open and closed rows have the same height.
                helper.getView(R.id.shop_tips).setVisibility(isOpen(bean) ? View.INVISIBLE : View.VISIBLE);
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Store store = mAdapter.getItem(position);
                // A closed store can be seen but not chosen, and the current shop stays as it was.
                if (!isOpen(store)) {
                    ToastUtils.showLongToast("当前商店不在营业时间内");
                    return;
                }
                // Only in-memory state changes here: nothing is saved to preferences and no
                // ACTION_SETSHOP broadcast is sent.
                MyApplication application = MyApplication.getInstance();
                application.setCurrentShopID(String.valueOf(store.getUserId()));
                application.setCurrentShopName(store.getStoreName());
                application.setCurrentAddress(address);
                ToastUtils.showLongToast("您选择了 " + store.getStoreName());
                finish();
            }
        });
    }

    /**
     * Equal begin and end strings count as open at any hour; otherwise DateTimeUtils.isShift
     * decides, given the current time and the begin–end pair.
     */
    private boolean isOpen(Store store) {
        String begin = store.getBeginWorkTime();
        String end = store.getEndWorkTime();
        return begin.equals(end)
                || DateTimeUtils.isShift(Calendar.getInstance().getTimeInMillis(), new String[] { begin, end });
    }

    @Override
    protected void initData() {
        AjaxParams params = new AjaxParams();
        params.put("MapX", String.valueOf(MapX));
        params.put("MapY", String.valueOf(MapY));
        params.put("userid", MyApplication.getInstance().getCurrentUserID());
        // The sign is built from the same String.valueOf text as the MapX and MapY parameters, so
        // both must be formatted alike.
        params.put("sign", MD5.ToMD5("getshoplistin" + String.valueOf(MapX) + String.valueOf(MapY)));
        FzHttpRequest.getInstance().post(Config.BASE_URL + "getshoplistin", params, new SimpleFzHttpListener(this) {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // replaceAll swaps in the whole list, and mAdapter must already have been built by
                // initView.
                mAdapter.replaceAll((List<Store>) t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Error number 888 gets the nearby-empty message; any other failure gets the
                // generic one.
                ToastUtils.showLongToast(errorNo == 888 ? "附近暂无门店" : "获取门店失败");
            }
        }, Store.class);
    }
}
