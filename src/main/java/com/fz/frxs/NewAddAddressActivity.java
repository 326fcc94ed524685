/*
 * Collects and saves a new shipping address, then either returns to the caller or opens order
 * submission, depending on the "TYPE" intent extra stored in mType. The "TYPE" value decides which
 * fields are prefilled and whether the community can be changed. Each time the screen resumes,
 * CheckIsDefault asks the server for the default-address state and sets both the checkbox and
 * mIsDefault. The checkbox listener keeps mIsDefault in step with later taps. Saving checks four
 * fields, copies them into the m* fields and posts them in commitData, whose success path hands
 * the returned address to selectJump.
 */
package com.fz.frxs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.FzHttpReq;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.bean.ShipAddress;
import com.fz.frxs.bean.UserInfo;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.utils.CheckStrUtils;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleCallBack;
import com.fz.utils.MD5;
import com.fz.utils.StringUtils;
import com.fz.utils.ToastUtils;

public class NewAddAddressActivity extends FrxsActivity {
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	@ViewInject(id = R.id.iv_change_address)
	private ImageView mChangeAdr;
	@ViewInject(id = R.id.tv_change_text)
	private TextView mChangeStr;
	@ViewInject(id = R.id.et_consignee)
	private EditText etConsignee;
	@ViewInject(id = R.id.et_community)
	private TextView etCommunity;
	@ViewInject(id = R.id.et_address)
	private EditText etAddress;
	@ViewInject(id = R.id.et_phone)
	private EditText etPhone;
	@ViewInject(id = R.id.cb_default_adr)
	private CheckBox mSetDefault;
	@ViewInject(id = R.id.tv_address_save)
	private LinearLayout mSave;
	@ViewInject(id = R.id.ll_select_community)
	private LinearLayout selectCommunity;

	private String mConsignee;
	private String mCommunity;
	private String mAddress;
	private String mPhone;

	/**
	 * Always 0 or 1 and sent as the "IsDefault" string; both the checkbox listener and the
	 * CheckIsDefault response write it, so whichever runs last wins.
	 */
	private int mIsDefault = 0;
	private BusinessCircle clickItem;
	private FzHttpReq mReq;
	/**
	 * Left at -1 when the extra is absent, which sends initView to its default branch and makes
	 * selectJump do nothing.
	 */
	private int mType;
	/**
	 * Starts as the application's current circle and is replaced by the circle picked in
	 * BizCircleActivity; both the add and the default-check requests send it.
	 */
	private String bizCircleId;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addaddresses);
		mReq = new FzHttpReq();
		// The null check only skips reading the extra; mType then keeps its field default of 0.
		if (getIntent() != null) {
			mType = getIntent().getIntExtra("TYPE", -1);
		}
	}

	@Override
	protected void initEvent() {
		selectCommunity.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mSetDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mIsDefault = 1;
				} else {
					mIsDefault = 0;
				}

			}
		});
	}

	@Override
	protected void initData() {
		// This value is what CheckIsDefault and commitData send unless the user later picks
		// another circle.
		bizCircleId = MyApplication.getInstance().getCurrentBizCircleId();
	}

	@Override
	protected void initView() {
		super.initView();
		mTitle.setText(R.string.new_add_address);
		mTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mChangeStr.setText(R.string.save_use);
		switch (mType) {
		case GlobelDefines.FROM_ORDER_SUBMIT:
			mChangeAdr.setVisibility(View.GONE);
			// From order submission the community row cannot be clicked, so the saved address
			// always uses the current shop's circle.
			selectCommunity.setEnabled(false);
			etCommunity.setText(MyApplication.getInstance()
					.getCurrentShopName());
			etPhone.setText(MyApplication.getInstance().getUserInfo()
					.getUsername());

			break;
		case GlobelDefines.FROM_MINE:
			mChangeAdr.setVisibility(View.VISIBLE);
			etCommunity.setText(MyApplication.getInstance()
					.getCurrentShopName());
			etPhone.setText(MyApplication.getInstance().getUserInfo()
					.getUsername());

			break;
		default:
			mChangeAdr.setVisibility(View.VISIBLE);
			break;
		}
		// A missing user or username only sets a hint; otherwise the username fills an empty phone
		// field, so a phone already prefilled by the switch is kept.
		UserInfo userinfo = MyApplication.getInstance().getUserInfo();
		if (userinfo == null || TextUtils.isEmpty(userinfo.getUsername())) {
			etPhone.setHint(R.string.intput_phone);
		} else {
			if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
				etPhone.setText(userinfo.getUsername());
			}
			// The captured values are provisional; onClick reads every field again before saving.
			mPhone = etPhone.getText().toString().trim();
		}
		mAddress = etAddress.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.ll_select_community:
			Intent bizIntent = new Intent(NewAddAddressActivity.this,
					BizCircleActivity.class);
			bizIntent.putExtra("FLAG", GlobelDefines.FROM_SELECT_CIRCLE);
			// Request code 360 must match the check in onActivityResult, or the picked circle is
			// ignored.
			startActivityForResult(bizIntent, 360);
			break;
		case R.id.tv_address_save:
			// Checks run in field order and the first failure shows its toast and returns, so no
			// request is sent until all four pass.
			String input = etConsignee.getText().toString().trim();
			// The consignee must be non-empty and also pass the Chinese-and-letter check; an empty
			// name gets the no-consignee toast, not the character one.
			boolean isChineseAndLetter = CheckStrUtils.getInstance().checkChineseAndLetter(
					input);
			if (StringUtils.isEmpty(input)) {
				ToastUtils.showLongToast(R.string.no_consignee);
				return;
			} else if (!isChineseAndLetter) {
				ToastUtils.showLongToast(R.string.allow_chinese);
				return;
			}
			input = etCommunity.getText().toString().trim();
			if (StringUtils.isEmpty(input)) {
				ToastUtils.showLongToast(R.string.no_community);
				return;
			}
			input = etAddress.getText().toString().trim();
			if (StringUtils.isEmpty(input)) {
				ToastUtils.showLongToast(R.string.no_address);
				return;
			}
			input = etPhone.getText().toString().trim();
			if (StringUtils.isEmpty(input)) {
				ToastUtils.showLongToast(R.string.no_phone);
				return;
			}

			// Fields are read again after validation so the values posted are exactly the trimmed
			// ones that passed.
			mConsignee = etConsignee.getText().toString().trim();
			mCommunity = etCommunity.getText().toString().trim();
			mAddress = etAddress.getText().toString().trim();
			mPhone = etPhone.getText().toString().trim();
			commitData();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs again on returning from BizCircleActivity, so the server's answer overwrites
		// any checkbox change the user made earlier.
		CheckIsDefault();
		Log.i(getPackageName(), "onResume");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; any other result, including a cancelled picker, leaves the
		// community and bizCircleId unchanged.
		if (resultCode == GlobelDefines.FROM_SELECT_CIRCLE && requestCode == 360) {
			clickItem = (BusinessCircle) data
					.getSerializableExtra("biz_circle");
			etCommunity.setText(clickItem.getCircleName());
			bizCircleId = String.valueOf(clickItem.getBusinessCircleID());
		}
	}

	private void commitData() {
		AjaxParams param = new AjaxParams();
		param.put("userid", MyApplication.getInstance().getCurrentUserID());
		// The sign is the MD5 of the action name followed by the user ID, e.g. user ID 42 signs
		// "AddAddress42".
		param.put("sign", MD5.ToMD5("AddAddress"
				+ MyApplication.getInstance().getCurrentUserID()));
		param.put("BusinessCircleID", bizCircleId);
		param.put("shipto", mConsignee);
		param.put("Cellphone", mPhone);
		param.put("Address", mAddress);
		param.put("IsDefault", String.valueOf(mIsDefault));
		mReq.post(Config.ADDADDRESS, param,
				new SimpleCallBack<ShipAddress>(this, true) {

					@Override
					public void onSuccess(FzHttpResponse<ShipAddress> response) {
						super.onSuccess(response);
						// Flag "0" is the only success path; the server message is shown either
						// way, and a null address stops before any navigation.
						if (response.getFlag().equals("0")) {
							ToastUtils.showLongToast(response.getMsg());
							ShipAddress sAddress = response.getData();
							if (sAddress == null || sAddress.equals("")) {
								return;
							}
							selectJump(sAddress);
						} else {
							ToastUtils.showLongToast(response.getMsg());
						}

					}

				});
	}

	/**
	 * FROM_MINE returns ADDRESS_RESULT to the caller, while FROM_ORDER_SUBMIT opens a new
	 * OrderSubmitActivity with the address under "ADDRESS". Any other type leaves this screen
	 * open.
	 */
	protected void selectJump(ShipAddress sAddress) {
		if (mType == GlobelDefines.FROM_MINE) {
			setResult(GlobelDefines.ADDRESS_RESULT);
			finish();
		} else if (mType == GlobelDefines.FROM_ORDER_SUBMIT) {
			Intent intent = new Intent(NewAddAddressActivity.this,
					OrderSubmitActivity.class);
			intent.putExtra("ADDRESS", sAddress);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The raw response string is parsed instead of typed data. Flag "0" unchecks the box and any
	 * other flag checks it; setChecked also fires the listener, which sets the same value.
	 */
	private void CheckIsDefault() {
		AjaxParams param = new AjaxParams();
		param.put("userid", MyApplication.getInstance().getCurrentUserID());
		param.put("sign", MD5.ToMD5("IsDefaultAddress"
				+ MyApplication.getInstance().getCurrentUserID()));
		param.put("BusinessCircleID", bizCircleId);
		mReq.post(Config.ISDEFAULTADDRESS, param,
				new SimpleCallBack<String>(this, true) {

					@Override
					public void onSuccess(FzHttpResponse<String> response) {
						super.onSuccess(response);
						JSONObject object = JSON.parseObject(response
								.getResponseString());
						String flags = object.getString("flag");
						object.getString("msg");
						if (flags.equals("0")) {
							mSetDefault.setChecked(false);
							mIsDefault = 0;
						} else {
							mSetDefault.setChecked(true);
							mIsDefault = 1;
						}
					}

				});

	}

}
