/*
 * Edits an existing shipping address and returns a result to the screen that opened it. fzOnCreate
 * reads the address, the circle title and id, and an entry type from the intent. initView fills
 * the form from those values, and the entry type decides whether the community row can be changed.
 * Picking a community starts a picker with request 360, and its result replaces the circle id and
 * name. Saving checks the four fields in order, copies their trimmed text into fields, posts the
 * update, and on a success flag sets ADDRESS_RESULT and finishes.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.FzHttpReq;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.bean.ShipAddress;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleCallBack;
import com.fz.utils.MD5;
import com.fz.utils.StringUtils;
import com.fz.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址--添加/修改
 *
 */
public class EditAddressActivity extends FrxsActivity {
	@ViewInject(id = R.id.et_consignee)
	private EditText etConsignee; // 收货人
	@ViewInject(id = R.id.et_community)
	private TextView etCommunity; // 所属社区
	@ViewInject(id = R.id.et_address)
	private EditText etAddress; // 详细地址
	@ViewInject(id = R.id.et_phone)
	private EditText etPhone; // 联系电话
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	@ViewInject(id = R.id.iv_change_address)
	private ImageView mChangeAdr;
	@ViewInject(id = R.id.tv_change_text)
	private TextView mChangeStr;
	@ViewInject(id = R.id.ll_select_community)
	private LinearLayout selectCommunity;

	@ViewInject(id = R.id.tv_address_save)
	private LinearLayout mSave;
	private String mConsignee;
	private String mCommunity;
	private String mAddress;
	private String mPhone;
	/**
	 * Sent as BusinessCircleID. It starts from the CICLETITLEID extra and is replaced when the
	 * circle picker returns.
	 */
	private String cicleTitleId;
	/**
	 * Mirrors the checkbox, 1 when checked and 0 when not, and is sent as the IsDefault string.
	 */
	private int mIsDefault = 0; // 是否选择默认地址
	@ViewInject(id = R.id.cb_default_adr)
	private CheckBox mSetDefault;

	private String cicleTitle;
	/**
	 * Is -1 when the TYPE extra is missing. With -1 initView fills nothing and selectJump never
	 * finishes the activity.
	 */
	private int mType;
	private FzHttpReq mReq;
	/**
	 * Each successful save appends the address the server returns.
	 */
	private List<ShipAddress> addresses = new ArrayList<ShipAddress>();

	/**
	 * The address being edited. initView and editAddress dereference it, and its ShippingId names
	 * the record to update.
	 */
	private ShipAddress shipAddress;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addaddresses);
		mReq = new FzHttpReq();
		if (getIntent() != null) {
			shipAddress = (ShipAddress) getIntent().getSerializableExtra(
					"ADDRESS");
			cicleTitle = getIntent().getStringExtra("CICLETITLE");
			cicleTitleId = getIntent().getStringExtra("CICLETITLEID");
			mType = getIntent().getIntExtra("TYPE", -1);
		}
	}

	@Override
	protected void initEvent() {
		selectCommunity.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mSetDefault
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Keeps mIsDefault in step with the checkbox for user taps and for the
						// setChecked calls in initView.
						if (isChecked) {
							mIsDefault = 1;
						} else {
							mIsDefault = 0;
						}
					}
				});
	}

	@Override
	protected void initView() {
		super.initView();
		mTitle.setText(R.string.edit_address);
		mChangeStr.setText(R.string.modify_address);
		// Both known types fill the form from shipAddress and the passed circle title.
		// FROM_ORDER_SUBMIT also hides the change icon and disables the community row so the
		// circle cannot change. Any other type leaves the form empty.
		switch (mType) {
		case GlobelDefines.FROM_ORDER_SUBMIT:
			mChangeAdr.setVisibility(View.GONE);
			etConsignee.setText(shipAddress.getShipTo());
			// Puts the cursor after the prefilled name.
			etConsignee.setSelection(etConsignee.getText().length());
			selectCommunity.setEnabled(false);
			etAddress.setText(shipAddress.getAddress());
			etPhone.setText(shipAddress.getCellPhone());
			etCommunity.setText(cicleTitle);
			if (shipAddress.isIsDefault()) {
				// mIsDefault is also set directly, because setChecked with an unchanged state does
				// not fire the listener.
				mSetDefault.setChecked(true);
				mIsDefault = 1;
			} else {
				mSetDefault.setChecked(false);
				mIsDefault = 0;
			}
			break;
		// 编辑地址
		case GlobelDefines.FROM_MINE:
			mChangeAdr.setVisibility(View.VISIBLE);
			etConsignee.setText(shipAddress.getShipTo());
			etConsignee.setSelection(etConsignee.getText().length());
			etAddress.setText(shipAddress.getAddress());
			etPhone.setText(shipAddress.getCellPhone());
			etCommunity.setText(cicleTitle);
			if (shipAddress.isIsDefault()) {
				mSetDefault.setChecked(true);
				mIsDefault = 1;
			} else {
				mSetDefault.setChecked(false);
				mIsDefault = 0;
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_community:
			Intent intent = new Intent(this, BizCircleActivity.class);
			intent.putExtra("FLAG", GlobelDefines.FROM_SELECT_CIRCLE);
			// Request code 360 must match the check in onActivityResult.
			this.startActivityForResult(intent, 360);
			break;
		case R.id.tv_address_save:
			// Fields are checked in order: consignee, community, address, phone. The first empty
			// one shows its toast and stops the save. Text with only spaces counts as empty
			// because of trim.
			if (StringUtils.isEmpty(etConsignee.getText().toString().trim())) {
				ToastUtils.showLongToast(R.string.no_consignee);
			} else if (StringUtils.isEmpty(etCommunity.getText().toString()
					.trim())) {
				ToastUtils.showLongToast(R.string.no_community);
			} else if (StringUtils.isEmpty(etAddress.getText().toString()
					.trim())) {
				ToastUtils.showLongToast(R.string.no_address);
			} else if (StringUtils
					.isEmpty(etPhone.getText().toString().trim())) {
				ToastUtils.showLongToast(R.string.no_phone);
			} else {
				// Stored in fields because editAddress reads these values rather than the views.
				mConsignee = etConsignee.getText().toString().trim();
				mCommunity = etCommunity.getText().toString().trim();
				mAddress = etAddress.getText().toString().trim();
				mPhone = etPhone.getText().toString().trim();
				editAddress();
			}

			break;
		}
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the picker replies with FROM_SELECT_CIRCLE to request 360. Any other
		// result leaves the current circle unchanged.
		if(resultCode == GlobelDefines.FROM_SELECT_CIRCLE && requestCode == 360){
			BusinessCircle clickItem = (BusinessCircle) data.getSerializableExtra("biz_circle");
			// The numeric circle id is kept as a string for the request parameter.
			cicleTitleId = String.valueOf(clickItem.getBusinessCircleID());
			etCommunity.setText(clickItem.getCircleName());
		}
	}

	private void editAddress() {
		AjaxParams params = new AjaxParams();
		params.put("UserID", MyApplication.getInstance().getCurrentUserID());
		// Sign is the MD5 of "UpdateAddress" joined to the user id, so user "42" signs the text
		// "UpdateAddress42".
		params.put("Sign", MD5.ToMD5("UpdateAddress"+ MyApplication.getInstance().getCurrentUserID()));
		params.put("BusinessCircleID", cicleTitleId);
		params.put("ShippingId", shipAddress.getShippingId());
		params.put("ShipTo", mConsignee);
		params.put("Cellphone", mPhone);
		params.put("Address", mAddress);
		params.put("IsDefault", String.valueOf(mIsDefault));
		mReq.post(Config.UPDATEADDRESS, params,
				new SimpleCallBack<ShipAddress>(this, true) {
					@Override
					public void onSuccess(FzHttpResponse<ShipAddress> response) {
						super.onSuccess(response);
						// Flag "0" means success: the returned address is kept, the server message
						// is shown and selectJump runs. Any other flag only shows the message, so
						// the form stays open for correction.
						if (response.getFlag().equals("0")) {
							ShipAddress address = response.getData();
							addresses.add(address);
							ToastUtils.showLongToast(response.getMsg());
							selectJump();
						} else {
							ToastUtils.showLongToast(response.getMsg());
						}

					}
				});

	}

	/**
	 * Finishes with ADDRESS_RESULT only for the two known entry types. Otherwise the screen stays
	 * open after saving.
	 */
	protected void selectJump() {
		if (mType == GlobelDefines.FROM_MINE
				|| mType == GlobelDefines.FROM_ORDER_SUBMIT) {
			setResult(GlobelDefines.ADDRESS_RESULT);
			finish();
		}

	}
}
