/*
 * Lets the user choose a store near a location, then records that store in the application
 * singleton and finishes. At start, initData requests a location fix, and the shared location
 * client posts an AddressBean back through the handler. The handler stores longitude and latitude
 * in MapX and MapY and calls getShop, which fills the list with nearby stores. A drop-down popup
 * on the title switches between the current fix and a saved shipping address picked in
 * SelectAddressActivity. A map picker can also refine the point, and both of these return through
 * onActivityResult, which replaces the coordinates and reloads the list.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.AddressBean;
import com.fz.frxs.bean.ShipAddress;
import com.fz.frxs.bean.Store;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.DateTimeUtils;
import com.fz.utils.DensityUtils;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;

public class SelectShopActivity extends FrxsActivity {
	/**
	 * Set in fzOnCreate and cleared in onDestroy, so it is non-null only while this activity
	 * exists.
	 */
	public static SelectShopActivity instance;
	@ViewInject(id = R.id.title)
	private TextView mTitle;
	@ViewInject(id = R.id.select_location)
	private TextView mLocation;
	@ViewInject(id = R.id.select_shop_location)
	private TextView mLocationText;
	@ViewInject(id = R.id.select_shop_location_layout)
	private LinearLayout select_shop_location_layout;

	@ViewInject(id = R.id.select_rightimg)
	private ImageView mImg;
	@ViewInject(id = R.id.listView)
	private ListView mListView;
	@ViewInject(id = R.id.title_right_text)
	private TextView title_right_text;

	private TextView mSelectByAddress;
	private TextView mSelectByNowAddress;

	private View mPopView;
	private LinearLayout mPopContent;
	private PopupWindow mWindow;

	private String mCurrentAddress;

	private QuickAdapter<Store> mAdapter;
	/**
	 * These two values also serve as request codes for startActivityForResult, and
	 * onActivityResult compares requestCode against them.
	 */
	private int STATE_SELECTBYADDRESS = 2;
	private int STATE_SELECTBYNOWADDRESS = 3;
	/**
	 * Starts in current-position mode, which matches the location request made in initData.
	 */
	private int state = STATE_SELECTBYNOWADDRESS;
	/**
	 * MapX holds longitude and MapY latitude. Both stay zero until a fix or a picked address
	 * arrives, and both are sent to the server and to the map and all-stores screens.
	 */
	private double MapX = 0;
	private double MapY = 0;

	public LocationClient mLocationClient = null;
	public AddressBean bean;
	// PoiSearch搜索接口
	PoiSearch mPoiSearch;
	FzProgressDialog dialog;

	/**
	 * The application's location callback is pointed at this handler in getLocation. The progress
	 * dialog is dismissed for every message, but only what == 0 is acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 0:
				bean = (AddressBean) msg.obj;
				if (bean != null) {
					MapX = bean.getLongitude();
					MapY = bean.getLatitude();
					mLocationText.setText(bean.getAddrStr());
					// getShop runs only after the coordinates are stored, so the request carries
					// the new fix.
					getShop();
				} else {
					ToastUtils.showLongToast("抱歉，定位失败");
				}
				break;
			}
		}
	};

	List<PoiInfo> mPoiList;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		// The dialog must exist before initData calls getLocation, which shows it.
		setContentView(R.layout.activity_select_shop);
		instance = this;
		dialog = new FzProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initView() {
		super.initView();
		mTitle.setText(R.string.select_shop_text);
		mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_spinner_down, 0);
		mAdapter = new QuickAdapter<Store>(this, R.layout.item_select_shop) {
			@Override
			protected void convert(BaseAdapterHelper helper, Store bean) {
				helper.getView(R.id.shop_distance).setVisibility(View.GONE);
				helper.setText(R.id.shop_name, bean.getStoreName());
				// A check mark appears on the row whose user id, as a string, equals the current
				// shop id held by the application.
				if (MyApplication.getInstance().getCurrentShopID().equals(String.valueOf(bean.getUserId()))) {
					helper.getView(R.id.selected).setVisibility(View.VISIBLE);
				} else {
					helper.getView(R.id.selected).setVisibility(View.GONE);
				}
				String beginTime = bean.getBeginWorkTime();
				String endTime = bean.getEndWorkTime();
				helper.getView(R.id.shop_tips).setVisibility(View.INVISIBLE);
				// When begin and end times are equal the check is skipped, so such a store is
				// never labelled closed. The tip is reset to INVISIBLE first because list rows are
				// recycled.
				if (!beginTime.equals(endTime)) {
					if (!DateTimeUtils.isShift(Calendar.getInstance().getTimeInMillis(), new String[] { beginTime, endTime })) {
						helper.getView(R.id.shop_tips).setVisibility(View.VISIBLE);
						helper.setText(R.id.shop_tips, "(歇业)");
					}
				}
			}
		};
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Store beanStore = mAdapter.getItem(position);
				String beginTime = beanStore.getBeginWorkTime();
				String endTime = beanStore.getEndWorkTime();
				// Uses the same open-hours rule as the row labels, so a row shown as closed cannot
				// be chosen.
				if (!beginTime.equals(endTime) && !DateTimeUtils.isShift(Calendar.getInstance().getTimeInMillis(), new String[] { beginTime, endTime })) {
					ToastUtils.showLongToast("当前商店不在营业时间内");
				} else {
					MyApplication application = MyApplication.getInstance();
					application.setCurrentShopID(String.valueOf(beanStore.getUserId()));
					application.setCurrentShopName(String.valueOf(beanStore.getStoreName()));
					// Saves the location text with its province, city and county prefixes removed
					// by cutString.
					application.setCurrentAddress(cutString(mLocationText.getText().toString().trim()));
					ToastUtils.showLongToast("您选择了 " + beanStore.getStoreName());
					// Only address mode sets the address-type flag; current-position mode leaves
					// the stored value as it was.
					if (state == STATE_SELECTBYADDRESS) {
						application.setCurrentAddressType("true");
					}
					finish();
				}
			}
		});

		title_right_text.setText("更多门店");
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectShopActivity.this, SelectAllShopActivity.class);
				intent.putExtra("MAPX", MapX);
				intent.putExtra("MAPY", MapY);
				// This activity finishes right after launching, so the all-stores screen replaces
				// it rather than returning here.
				intent.putExtra("TYPE", 3);
				intent.putExtra("ISFIRST", false);
				intent.putExtra("ADDRESS", mLocationText.getText().toString().trim());
				startActivity(intent);
				finish();
			}
		});


		mPopView = LayoutInflater.from(this).inflate(R.layout.view_selectbyaddress, null);
		mPopContent = (LinearLayout) mPopView.findViewById(R.id.content);
		mSelectByNowAddress = (TextView) mPopView.findViewById(R.id.selectbynowaddress);
		mSelectByAddress = (TextView) mPopView.findViewById(R.id.selectbyrecaddress);
		
		// The shipping-address option is disabled when no user is logged in, and its click handler
		// checks this again.
		if(TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())){
			mSelectByAddress.setEnabled(false);
		}else{
			mSelectByAddress.setEnabled(true);
		}

		// A focusable full-screen popup; tapping outside its content hits mPopView, whose click
		// listener dismisses it.
		mWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mWindow.setAnimationStyle(R.style.ZoomAnimation);
		mWindow.setOutsideTouchable(true);
	}

	@Override
	protected void initEvent() {
		select_shop_location_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectShopActivity.this, SelectShopToMapActivity.class);
				intent.putExtra("MapX", MapX);
				intent.putExtra("MapY", MapY);
				// Uses request code 3, so the result is handled as position mode and labelled
				// "定位当前位置".
				startActivityForResult(intent, STATE_SELECTBYNOWADDRESS);
			}
		});
		mTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow icon flips up while the popup shows, and the dismiss listener restores
				// it.
				mWindow.showAsDropDown(v, 0, DensityUtils.dip2px(SelectShopActivity.this, 1));
				mPopContent.startAnimation(AnimationUtils.loadAnimation(SelectShopActivity.this, R.anim.pop_zoomin2));
				mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_spinner_up, 0);
			}
		});
		this.mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_spinner_down, 0);
			}
		});
		mSelectByNowAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getLocation();
				state = STATE_SELECTBYNOWADDRESS;
				switState();
				mWindow.dismiss();
			}
		});
		mSelectByAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())){
					ToastUtils.showLongToast("请先登录后再试");
				}else{
					// switState launches the address picker; the popup is dismissed in both
					// branches.
					state = STATE_SELECTBYADDRESS;
					switState();
				}
				mWindow.dismiss();
			}
		});
		mPopView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or missing data leaves the coordinates and the list unchanged.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				MapX = data.getDoubleExtra("MAPX", 0);
				MapY = data.getDoubleExtra("MAPY", 0);
				String address = data.getStringExtra("ADDRESS");
				// For the address picker, the "ADDRESS" extra holds a ShipAddress rather than a
				// string, so its coordinates and full address overwrite the values read above.
				if (requestCode == STATE_SELECTBYADDRESS) {
					ShipAddress shipAddress = (ShipAddress) data.getSerializableExtra("ADDRESS");
					MapX = shipAddress.getMapX();
					MapY = shipAddress.getMapY();
					address = shipAddress.getFullAddress();
				}
				mLocationText.setText(address);
				if (requestCode == STATE_SELECTBYADDRESS) {
					mLocation.setText("收货地址");
				} else {
					mLocation.setText("定位当前位置");
				}
				// Clearing before getShop keeps old stores from showing while the new request
				// runs.
				mAdapter.clear();
				getShop();
			}
		}
	}

	// 去掉省、市、县前缀，剩余为空时保留原地址
	private String cutString(String address) {
		String changeaddress = address;
		try {
			// indexOf returns -1 when a marker is absent, and -1 + 1 = 0, so substring(0) leaves
			// the text unchanged. For example, "A省B市C区" becomes "B市C区" after 省 and "C区" after 市,
			// then stays the same because there is no 县.
			address = address.substring(address.indexOf("省") + 1);
			address = address.substring(address.indexOf("市") + 1);
			address = address.substring(address.indexOf("县") + 1);
		} catch (Exception e) {

		}
		if (!TextUtils.isEmpty(address)) {
			changeaddress = address;
		}
		return changeaddress;
	}

	public void getLocation() {
		dialog.setShowMessage("正在定位");
		dialog.show();
		mLocationClient = MyApplication.getInstance().mLocationClient;
		// The handler is registered before the request, so the result reaches this activity.
		MyApplication.getInstance().setmLocationCallbackHandler(handler);
		// A running client is asked for a fresh fix; otherwise starting the client produces the
		// first fix.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// The store list fills only after the handler receives this fix.
		getLocation();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference so the destroyed activity is no longer reachable through it.
		instance = null;
	}

	/**
	 * Position mode re-enables the map picker, shows the arrow, clears the list and requests a
	 * location. Address mode disables the map picker, hides the arrow and opens
	 * SelectAddressActivity with request code 2.
	 */
	private void switState() {
		if (state == STATE_SELECTBYNOWADDRESS) {
			mLocationText.setText("正在定位");
			mLocation.setText("定位当前位置");
			select_shop_location_layout.setEnabled(true);
			mImg.setVisibility(View.VISIBLE);
			mAdapter.clear();
			getLocation();
		} else if (state == STATE_SELECTBYADDRESS) {
			select_shop_location_layout.setEnabled(false);
			mImg.setVisibility(View.GONE);
			mLocation.setText("收货地址");
			Intent intent = new Intent(this, SelectAddressActivity.class);
			intent.putExtra("FORMMINE", false);
			intent.putExtra("ISSELECTSHOP", true);
			intent.putExtra("TYPE", 101);
			startActivityForResult(intent, STATE_SELECTBYADDRESS);
			mAdapter.clear();
		}
	}

	protected void getShop() {
		AjaxParams params = new AjaxParams();
		params.put("MapX", String.valueOf(MapX));
		params.put("MapY", String.valueOf(MapY));
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		// The signature is the MD5 of the action name followed by both coordinates as Java prints
		// them. For example, MapX 112.9 and MapY 28.2 sign "getshoplistin112.928.2". The userid is
		// not part of it.
		params.put("sign", MD5.ToMD5("getshoplistin" + String.valueOf(MapX) + String.valueOf(MapY)));
		FzHttpRequest.getInstance().post("http://api.store.example/detail.ashx?action=getshoplistin", params, new SimpleFzHttpListener(SelectShopActivity.this) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// A null result empties the list; otherwise replaceAll swaps in the returned
				// stores.
				if (t != null) {
					List<Store> list = (List<Store>) t;
					mAdapter.replaceAll(list);
				} else {
					mAdapter.clear();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only error number 888 clears the list; any other failure keeps the rows already
				// shown.
				if (errorNo == 888) {
					mAdapter.clear();
				}
			}
			
		}, Store.class);
	}
}
