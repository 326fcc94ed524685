/*
 * Lists the user's shipping addresses grouped under business-circle headers, and lets the user
 * pick one, open one for editing, or mark several and delete them on the server. getAddressData
 * posts the request, and its callback flattens the reply through initSelectAddressItem into
 * selectAddressItems, the flat list the adapter shows. The title button flips isDeletes, which
 * changes what a row tap does and what the add bar does. A confirmed delete prunes
 * selectAddressItems locally with removeDeletedAddresses. Child screens started with request code
 * 360 trigger a full reload when they return ADDRESS_RESULT.
 */
package com.fz.frxs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.FzHttpReq;
import com.fz.frxs.adapter.SelectAddressAdapter;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.SectionListItem;
import com.fz.frxs.bean.SelectAddress;
import com.fz.frxs.bean.ShipAddress;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleCallBack;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 */
public class SelectAddressActivity extends FrxsActivity {

	@ViewInject(id = R.id.listView)
	private ListView mListView;
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	@ViewInject(id = R.id.tv_change_text)
	private TextView mChangeText;
	@ViewInject(id = R.id.add_address_layout)
	private LinearLayout add_address_layout;
	private SelectAddressAdapter adapter;
	/**
	 * Flat list shared with the adapter, holding section headers and address rows in display
	 * order; it is cleared and refilled in place so the adapter keeps the same reference.
	 */
	private List<SectionListItem> selectAddressItems = new ArrayList<SectionListItem>();
	/**
	 * True while in multi-select delete mode; only the title-bar button flips it.
	 */
	private boolean isDeletes = false;
	@ViewInject(id = R.id.title_right_text)
	private ImageView deleteAddress;
	private FzHttpReq mReq;
	private List<SelectAddress> selectAddresses = new ArrayList<SelectAddress>();
	/**
	 * -1 when the launching intent has no "TYPE" extra; row taps only act for FROM_MINE and
	 * FROM_ORDER_SUBMIT.
	 */
	private int mType;// 从哪个界面跳转而来
	/**
	 * Sent as BusinessCircleID only in FROM_ORDER_SUBMIT mode, which limits the list to that
	 * circle.
	 */
	private String businesscircleId;
	public static SelectAddressActivity instance;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_address);
		instance = this;
		if (getIntent() != null) {
			mType = getIntent().getIntExtra("TYPE", -1);
			businesscircleId = getIntent().getStringExtra("BUSINESSCIRCLEID");
		}
		mReq = new FzHttpReq();
	}

	@Override
	protected void initView() {
		super.initView();
		deleteAddress.setImageResource(R.drawable.icon_bulk_delete);
		mChangeText.setText(R.string.new_add_address);
		mTitle.setText(R.string.title_address);
		// Hiding the delete button means delete mode cannot be entered while picking an address
		// for an order.
		if (mType == GlobelDefines.FROM_ORDER_SUBMIT) {// 从购物界面跳转 选择收货地址
			deleteAddress.setVisibility(View.GONE);
		}
		adapter = new SelectAddressAdapter(this, selectAddressItems);
		mListView.setAdapter(adapter);
	}

	/**
	 * 构建ListView所需类型集合
	 * 
	 * @param addressItems
	 */
	private void initSelectAddressItem(List<SelectAddress> addressItems) {
		// Clearing first lets repeated reloads rebuild the list from scratch instead of appending
		// duplicates.
		selectAddressItems.clear();
		for (int i = 0; i < addressItems.size(); i++) {
			SelectAddress currentAddress = addressItems.get(i);
			String currentCicle = currentAddress.getCircleName();
			String cicleId = currentAddress.getBusinessCircleID();
			String previewCicle = "";
			// The first group is compared against a single space, so it gets a header unless its
			// circle name is exactly " ". Later groups get a header only when their name differs
			// from the previous group's. Example: groups A, A, B with one address each become [A
			// header, a1, a2, B header, b1].
			if ((i - 1) >= 0) {
				SelectAddress previewAddresss = addressItems.get(i - 1);
				previewCicle = previewAddresss.getCircleName();
			} else {
				previewCicle = " ";
			}

			if (!currentCicle.equals(previewCicle)) {
				SectionListItem firstAddressItem = new SectionListItem(null, SelectAddress.SECTION,
						currentCicle, cicleId);
				selectAddressItems.add(firstAddressItem);
			}

			List<ShipAddress> addressList = currentAddress.getShipAddress();
			for (ShipAddress shipAddress : addressList) {
				// Each row carries its circle name and id, so a tap can pass them on without
				// finding its header.
				SectionListItem item = new SectionListItem(shipAddress, SelectAddress.ITEM,
						currentCicle, cicleId);
				selectAddressItems.add(item);
			}
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SectionListItem listItem = (SectionListItem) adapter
						.getItem(position);
				// For a header row getItem() is null; the cast still succeeds, and the value is
				// only used in the non-section branch.
				ShipAddress address = (ShipAddress) listItem.getItem();
				String ciclicId = listItem.getSectionId();

				String circleName = listItem.getSection();
				String circleId = listItem.getSectionId();

				int itemType = listItem.type;

				// 当选择的不是section就执行这些
				if (itemType != SelectAddress.SECTION) {
					if (isDeletes) {
						// In delete mode a tap only toggles the row's mark; nothing is sent until
						// the add bar is pressed.
						listItem.setNeedDelete(!listItem.isNeedDelete());
						adapter.notifyDataSetChanged();
					} else {
						if (mType == GlobelDefines.FROM_MINE) {// 从我的跳转而来
							Intent intent = new Intent(
									SelectAddressActivity.this,
									EditAddressActivity.class);
							intent.putExtra("ADDRESS", address);// 传入地址实体
							intent.putExtra("CICLETITLE", circleName);
							intent.putExtra("CICLETITLEID", circleId);
							intent.putExtra("TYPE", mType);
							// Request code 360 is the one onActivityResult checks before reloading
							// the list.
							startActivityForResult(intent, 360);
						} else if (mType == GlobelDefines.FROM_ORDER_SUBMIT) {// 从购物界面跳转
							Intent intent = new Intent();
							intent.putExtra("ADDRESS", address);
							intent.putExtra("CICLETITLEID", ciclicId);
							// The caller receives the address and its circle id, and this screen
							// closes.
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			}
		});

		deleteAddress.setOnClickListener(this);
		add_address_layout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		getAddressData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_text:
			isDeletes = !isDeletes;
			if (isDeletes) {
				mChangeText.setText(R.string.delete_choise_address);
				Drawable left = getResources().getDrawable(
						R.drawable.icon_delete_address);
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				mChangeText.setCompoundDrawables(left, null, null, null);
				mChangeText.setCompoundDrawablePadding(20);
			} else {
				mChangeText.setText(R.string.new_add_address);
				Drawable left = getResources().getDrawable(
						R.drawable.icon_add_address);
				left.setBounds(0, 0, left.getMinimumWidth(),
						left.getMinimumHeight());
				mChangeText.setCompoundDrawables(left, null, null, null);
				mChangeText.setCompoundDrawablePadding(20);
				// Leaving delete mode clears every mark, so re-entering starts with nothing
				// selected.
				for (SectionListItem item : selectAddressItems) {
					item.setNeedDelete(false);
				}
			}
			// The adapter needs the mode to draw each row's selection state.
			adapter.setDeleteMode(isDeletes);
			adapter.notifyDataSetChanged();
			break;
		case R.id.add_address_layout:
			// The same bar adds an address normally and submits the marked deletions in delete
			// mode.
			if (!isDeletes) {
				// 添加地址
				Intent intent = new Intent(SelectAddressActivity.this,
						NewAddAddressActivity.class);
				intent.putExtra("TYPE", mType);
				startActivityForResult(intent, 360);
			} else {
				// 调用接口删除地址
				deleteAddresses();
			}
			break;
		default:
			break;
		}

	}

	private void removeDeletedAddresses() {
		// Walks backward so removals don't shift indexes still to be visited, stopping at index 1
		// above the first header. When the removed row was alone under its header (the previous
		// row is a header and the next is a header or the end), the header goes too and i drops
		// once more to skip it. Example: [A header, a1, B header, b1] with b1 marked: at i=3 both
		// b1 and the B header are removed, i becomes 2 and then 1, and a1 is checked next.
		for (int i = selectAddressItems.size() - 1; i > 0; i--) {
			SectionListItem item = selectAddressItems.get(i);
			if (item.isNeedDelete()) {
				SectionListItem preItem = selectAddressItems.get(i - 1);
				SectionListItem nextItem = null;
				if (selectAddressItems.size() > i + 1) {
					nextItem = selectAddressItems.get(i + 1);
				}
				selectAddressItems.remove(item);
				if (preItem.getType() == SelectAddress.SECTION) {
					if (nextItem == null || nextItem.getType() == SelectAddress.SECTION) {
						selectAddressItems.remove(preItem);
						i--;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void deleteAddresses() {
		StringBuffer shippingIdsBuffer = new StringBuffer();
		// Ids are gathered back to front, each followed by a comma, and the trailing comma is cut
		// off below. Example: marked rows with shipping ids 5 then 9 in display order give "9,5,"
		// and then "9,5". With nothing marked the string stays empty and no request is sent.
		for (int i = selectAddressItems.size() - 1; i > 0; i--) {
			SectionListItem item = selectAddressItems.get(i);
			if (item.isNeedDelete()) {// 需要删除
				ShipAddress address = (ShipAddress) item.getItem();
				shippingIdsBuffer.append(address.getShippingId())
						.append(",");
			}
		}
		String shippingIds = shippingIdsBuffer.toString();
		
		if(!TextUtils.isEmpty(shippingIds)){
			String shipIdStr = shippingIds.substring(0, shippingIds.length()-1);
			deleteShippingAddress(shipIdStr);
		}
	}

	/**
	 * 获取地址
	 */
	private void getAddressData() {
		AjaxParams params = new AjaxParams();
		params.put("UserID", MyApplication.getInstance().getCurrentUserID());
		// Sign is the MD5 of "GetAddressList" followed by the user id; deleteShippingAddress signs
		// the same way with "DeleteAddress".
		params.put("Sign", MD5.ToMD5("GetAddressList"
				+ MyApplication.getInstance().getCurrentUserID()));
		// 如果是在购物车选择地址，则只加载该商业圈下的收货地址
		if(mType == GlobelDefines.FROM_ORDER_SUBMIT){
			params.put("BusinessCircleID", businesscircleId);
		}
		mReq.post(Config.GETADDRESSLIST, params,
				new SimpleCallBack<SelectAddress>(this, true) {
					@Override
					public void onSuccess(
							FzHttpResponse<SelectAddress> response) {
						super.onSuccess(response);
						// Both lists are emptied before the flag is checked, so a failed reply
						// leaves an empty list along with the server's message.
						selectAddresses.clear();
						selectAddressItems.clear();
						adapter.notifyDataSetChanged();
						// Flag "0" is the success value here and in deleteShippingAddress.
						if (response.getFlag().equals("0")) {
							List<SelectAddress> list = response.getDatalist();
							if (list != null && list.size() > 0) {
								selectAddresses.addAll(list);
								initSelectAddressItem(selectAddresses);
								adapter.notifyDataSetChanged();
							}

						} else {
							ToastUtils.showLongToast(response.getMsg());
						}
					}

				});
	}

	/**
	 * 删除地址
	 * 
	 * @param shippingid
	 */
	private void deleteShippingAddress(String shippingid) {
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("sign", MD5.ToMD5("DeleteAddress"
				+ MyApplication.getInstance().getCurrentUserID()));
		params.put("ShippingIdStr", shippingid);
		mReq.post(Config.DELETEADDRESS, params,
				new SimpleCallBack<String>(this, true) {
					@Override
					public void onSuccess(FzHttpResponse<String> response) {
						super.onSuccess(response);
						// This reply is read from the raw response string, taking flag and msg
						// straight from the JSON.
						JSONObject jsonObject = JSON.parseObject(response
								.getResponseString());
						String status = jsonObject.getString("flag");
						String msg = jsonObject.getString("msg");
						if (status.equals("0")) {
							ToastUtils.showLongToast(msg);
							// On success only the local list is pruned; the addresses are not
							// fetched again.
							removeDeletedAddresses();
						} else {
							ToastUtils.showLongToast(msg);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only screens launched with 360 that return ADDRESS_RESULT cause a reload, and initData
		// fetches the list from the server again.
		if (resultCode == GlobelDefines.ADDRESS_RESULT && requestCode == 360) {
			initData();
		}
	}
}
