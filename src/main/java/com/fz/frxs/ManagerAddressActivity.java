/*
 * Lists the current user's shipping addresses and lets the user delete one or open the add-address
 * screen. Each time the activity resumes, getAddressData posts the user ID with an MD5 sign and
 * replaces the adapter contents with the returned Address list, so an address added on
 * AddAddressActivity shows up on return. Tapping a row opens a confirmation dialog. Confirming
 * calls deleteAddress, which posts that row's shipping ID and removes the row locally only when
 * the server answers flag "0". Both requests use the adapter built in initView, so initView must
 * have set mAdapter before onResume loads data.
 */
package com.fz.frxs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Address;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.util.List;

public class ManagerAddressActivity extends FrxsActivity {
    @ViewInject(id = R.id.title_title)
    private TextView mTitle;
    @ViewInject(id = R.id.listView)
    private ListView mListView;
    @ViewInject(id = R.id.add_address_layout)
    private LinearLayout add_address_layout;
    /**
     * Backs the visible rows; deleteAddress reads and removes items by the list position the click
     * listener passes in.
     */
    private QuickAdapter<Address> mAdapter;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_address);
    }

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText(getTitle());
        add_address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddAddressActivity.class, false);
            }
        });
        mAdapter = new QuickAdapter<Address>(this, R.layout.item_address) {
            @Override
            protected void convert(BaseAdapterHelper helper, Address bean) {
                helper.setText(R.id.shop_name, bean.getAddress());
                // Every row shows the delete icon in the selected slot, whatever the bean holds,
                // matching the delete-on-tap behaviour set below.
                helper.setVisible(R.id.selected, true);
                helper.setImageResource(R.id.selected, R.drawable.icon_delete);

            }

        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is final so the dialog callback can use it later; deletion starts only
                // on confirm, and cancel does nothing.
                new FzDialog(ManagerAddressActivity.this, "删除该地址？", new FzDialog.OnButtonClickListener() {

                    @Override
                    public void onCommitClick(String et_context) {
                        deleteAddress(position);
                    }

                    @Override
                    public void onCancleClick() {

                    }
                }).show();

            }
        });
    }

    private void deleteAddress(final int position) {
        AjaxParams params = new AjaxParams();
        params.put("UserID", MyApplication.getInstance().getCurrentUserID());
        params.put("shippingid", String.valueOf(mAdapter.getItem(position).getShippingId()));
        // The sign is the MD5 of the literal "deleteshippingaddress" followed by the shipping ID,
        // e.g. ID 42 signs "deleteshippingaddress42".
        params.put("sign", MD5.ToMD5("deleteshippingaddress" + String.valueOf(mAdapter.getItem(position).getShippingId())));
        FzHttpRequest.getInstance().getPostString(Config.DELETESHIPPINGADDRESS, params, new SimpleFzHttpListener(this) {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                JSONObject jsonObject = JSON.parseObject(t.toString());
                String status = jsonObject.getString("flag");
                String msg = jsonObject.getString("msg");
                // Flag "0" means success: the server message is toasted and the row is removed
                // without reloading the list; any other flag only toasts the message.
                if (status.equals("0")) {
                    ToastUtils.showLongToast(msg);
                    mAdapter.remove(position);
                } else {
                    ToastUtils.showLongToast(msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only at creation, keeps the list current after returning
        // from AddAddressActivity.
        getAddressData();
    }

    private void getAddressData() {
        AjaxParams params = new AjaxParams();
        params.put("userid", MyApplication.getInstance().getCurrentUserID());
        // The sign is the MD5 of "getshippingaddress" plus the user ID; passing Address.class
        // below goes with the callback casting the result to List<Address>.
        params.put("sign", MD5.ToMD5("getshippingaddress" + MyApplication.getInstance().getCurrentUserID()));
        FzHttpRequest.getInstance().post(Config.BASE_SHOP_URL + "getshippingaddress", params, new SimpleFzHttpListener(this) {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // A null result clears the adapter, so rows from an earlier load do not stay on
                // screen.
                if (t != null) {
                    List<Address> list = (List<Address>) t;
                    mAdapter.replaceAll(list);
                } else {
                    mAdapter.clear();
                }
            }
        }, Address.class);
    }
}
