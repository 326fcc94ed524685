/*
 * Lets the user create or edit a shipping address. Creating starts a location request whose result
 * arrives through handler and fills the detail field. Editing pre-fills the field from the passed
 * Address. The map button opens the map picker with the current text and coordinates. The Done
 * button posts either an update, when an ADDRESS extra is present, or an add with the located
 * coordinates. After a successful add from the order flow, the new address is handed to the order
 * screen and the address list is closed. The static instance lets other screens reach this
 * activity and is cleared in onDestroy.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.FzHttpReq;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Address;
import com.fz.frxs.bean.AddressBean;
import com.fz.frxs.bean.Area;
import com.fz.frxs.bean.UserInfo;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.PopMenu;
import com.fz.listener.SimpleCallBack;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.MD5;
import com.fz.utils.StringUtils;
import com.fz.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends FrxsActivity {

	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	@ViewInject(id = R.id.title_right_button)
	private Button title_right_button;
	@ViewInject(id = R.id.pop_1)
	private LinearLayout mPop1;
	@ViewInject(id = R.id.pop_2)
	private LinearLayout mPop2;
	@ViewInject(id = R.id.pop_3)
	private LinearLayout mPop3;
	@ViewInject(id = R.id.pop_Province)
	private TextView mProvince;
	@ViewInject(id = R.id.pop_City)
	private TextView mCity;
	@ViewInject(id = R.id.pop_District)
	private TextView mDistrict;
	@ViewInject(id = R.id.address_btn)
	private Button address_btn;
	@ViewInject(id = R.id.address)
	private EditText mAddress;
	private FzProgressDialog mDialog;
	
	private PopMenu mPopmenu1;
	private PopMenu mPopmenu2;
	private PopMenu mPopmenu3;
	// 加载的地区数据
	private List<Area> mProvinceData;
	private List<Area> mCityData;
	private List<Area> mDistrictData;

	private boolean isFirstOpen = true;
	private FzHttpReq mReq;
	private AddressBean nowAddressBean;
	public LocationClient mLocationClient = null;
	public Address address;                        //address有值说明是编辑
	private boolean isFromOrder=false;
	private int Type=1;
	public AddressBean bean;
	/**
	 * Set in fzOnCreate and cleared in onDestroy, so other screens see it as null once this
	 * activity is destroyed.
	 */
	public static AddAddressActivity instance;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addaddress);
		instance=this;
		mDialog = new FzProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mReq = new FzHttpReq();
		// Type 2 means edit and defaults to 1; the title and location choice depend on it, while
		// commitData instead branches on whether address is non-null.
		Type=getIntent().getIntExtra("Type", 1);
		address=(Address) getIntent().getSerializableExtra("ADDRESS");
		isFromOrder=getIntent().getBooleanExtra("FROMORDER", false);  //判断是否来自订单页面
	}

	@Override
	protected void initEvent() {
		title_right_button.setOnClickListener(this);
		mPop1.setOnClickListener(this);
		mPop2.setOnClickListener(this);
		mPop3.setOnClickListener(this);
		address_btn.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		super.initView();
		// The edit branch reads address directly, so a caller passing Type 2 must also pass the
		// ADDRESS extra.
		if(Type==2){
			mTitle.setText("修改地址");			
			mAddress.setText(address.getAddress());
		}else{
			mTitle.setText("新增地址");
			getLocation();
		}		
		title_right_button.setText("完成");	
	}

	private void getLocation() {
		mDialog.setShowMessage("正在定位...");
		mDialog.show();
		// The handler is registered with MyApplication before the request, so the result is
		// delivered to this screen.
		mLocationClient = MyApplication.getInstance().mLocationClient; 
		MyApplication.getInstance().setmLocationCallbackHandler(handler);
	    // An already running client is asked for a fresh fix; otherwise starting it triggers the
	    // first fix.
	    if (mLocationClient!= null && mLocationClient.isStarted()) {
	    	mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
			
		}
	}
	
	
	/**
	 * The progress dialog closes on every message. Only what 0 is handled: it carries an
	 * AddressBean, and a missing bean or empty address string counts as a failed fix.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			mDialog.dismiss();
			switch (msg.what) {
			case 0:
				bean=(AddressBean) msg.obj;		
				if(bean!=null && !TextUtils.isEmpty(bean.getAddrStr())){
					mAddress.setText(bean.getAddrStr());
				}else{
					ToastUtils.showLongToast("抱歉，定位失败");
				}
				break;
			}
		};

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_1:
			// Each drop-down opens only once its area list has been loaded.
			if(mProvinceData!=null){
				mPopmenu1.showAsDropDown(v);
			}
			break;
		case R.id.pop_2:
			if(mCityData!=null){
				mPopmenu2.showAsDropDown(v);
			}
			break;
		case R.id.pop_3:
			if(mDistrictData!=null){
				mPopmenu3.showAsDropDown(v);
			}
			break;
		case R.id.address_btn:
			SelectAddressToMap();
			
			break;
		case R.id.title_right_button:
			// Trimmed check, so a whitespace-only address is rejected here before commitData runs.
			if(StringUtils.isEmpty(mAddress.getText().toString().trim())){
				ToastUtils.showLongToast("您没有填写详细地址");
				return;
			}
			commitData();
			break;
		}
	}
	
	protected void SelectAddressToMap() {
		Intent intent=new Intent(AddAddressActivity.this, SelectShopToMapActivity.class);	
		intent.putExtra("NowAddress", mAddress.getText().toString().trim());
		// Extras "Type" and "TYPE" are separate keys because Intent extras are case-sensitive.
		// Editing passes the existing address; adding passes the located coordinates when a fix
		// exists.
		if(address!=null){
			intent.putExtra("ADDRESS", address);
			intent.putExtra("Type", "EditAddress");
			intent.putExtra("TYPE", 1);
			intent.putExtra("ISFIRST", false);
			
			startActivity(intent);			
		}else{
			intent.putExtra("Type", "AddAddress");
			intent.putExtra("TYPE", 2);
			if(bean!=null){
				intent.putExtra("MapX", bean.getLongitude());
				intent.putExtra("MapY", bean.getLatitude());
			}
			intent.putExtra("ISFIRST", false);
			
			startActivity(intent);
		}
	}
	
	//修改，或者新增地址
	private void commitData() {
		// Untrimmed check; from the Done button the trimmed check has already passed.
		if(StringUtils.isEmpty(mAddress.getText())){
			ToastUtils.showLongToast("您没有填写详细地址");
			return;
		}
		UserInfo userInfo=MyApplication.getInstance().getUserInfo();
		AjaxParams params=new AjaxParams();
		// Recipient, telephone and cellphone all come from the logged-in user's MobilePIN. Zip
		// code is sent empty and the address is never marked default here.
		params.put("userid",userInfo.getUserId());
		params.put("shipto",userInfo.getMobilePIN());
		params.put("address",String.valueOf(mAddress.getText().toString().trim()));
		params.put("telphone",userInfo.getMobilePIN());
		params.put("cellphone",userInfo.getMobilePIN());
		params.put("zipcode","");
		params.put("isdefault", "false");
		// A present address means editing, so the stored map coordinates are sent back unchanged.
		if(address!=null){
			params.put("mapx",String.valueOf(address.getMapX()));
			params.put("mapy",String.valueOf(address.getMapY()));
			params.put("shippingid", String.valueOf(address.getShippingId()));
			// The sign is the MD5 of "updateshippingaddress" followed by the shipping ID.
			params.put("sign", MD5.ToMD5("updateshippingaddress"+address.getShippingId()));
			mReq.post(Config.UPDATESHIPPINGADDRESS, params,
					new SimpleCallBack<String>(this, true) {
				@Override
				public void onSuccess(FzHttpResponse<String> response) {
					super.onSuccess(response);
					String status,msg;
					JSONObject jsonObject;
					try {
						// The update reply is read as raw JSON; a missing "flag" or "msg" key
						// throws and falls through to the failure toast.
						jsonObject = new JSONObject(response.getResponseString());
						status=jsonObject.getString("flag");
						msg=jsonObject.getString("msg");
						// Flag "0" means success: the server message is shown and the screen
						// closes; any other flag only shows the message.
						if(status.equals("0")){				
							ToastUtils.showLongToast(msg);
							finish();					
						}else{						
							ToastUtils.showLongToast(msg);							
						}
					} catch (JSONException e) {					
						e.printStackTrace();
						ToastUtils.showLongToast("修改地址失败");				
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					ToastUtils.showLongToast("修改地址失败");
				}
			});
		}else{
			// Without a location fix both coordinates are sent as empty strings.
			params.put("mapx",bean==null?"":String.valueOf(bean.getLongitude()));
			params.put("mapy",bean==null?"":String.valueOf(bean.getLatitude()));
			// The sign is the MD5 of "addshippingaddress" followed by the user ID.
			params.put("sign", MD5.ToMD5("addshippingaddress"+userInfo.getUserId()));
			mReq.post(Config.BASE_ORDER+"addshippingaddress", params, new SimpleCallBack<Address>(this,true){
				@Override
				public void onSuccess(FzHttpResponse<Address> response) {
					super.onSuccess(response);
					if(response.getFlag().equals("0")){
						Address address=response.getData();
						//如果address!=null  修改前页面的地址值
						if(address!=null){
							// From the order flow the new address goes straight to the open order
							// screen, and the address list is closed so the user returns to that
							// order.
							if(isFromOrder){								
								if(OrderSubmitActivity.instance!=null){
									OrderSubmitActivity.instance.setAddress(address);
								}	
								if(SelectAddressActivity.instance!=null){
									SelectAddressActivity.instance.finish();
								}
							}
						}
						// Any reply with flag "0" closes this screen, even when no address data
						// came back.
						finish();
					}else{
						ToastUtils.showLongToast(response.getMsg());
					}
				}
			});
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops other screens from reaching a destroyed activity.
		instance=null;
	}

}
