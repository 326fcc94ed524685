/*
 * Lets the user pick a point on a Baidu map, either to return its coordinates and address to the
 * caller or, for TYPE 1 or 2, to save it as a shipping address on the server. The start point
 * comes from the intent: an ADDRESS object, MapX/MapY, a text address searched as a POI, or the
 * device location. Every recentre goes through setMapCenter, which moves the map, reverse-geocodes
 * the point into bean and loads nearby store markers. The shared bean holds the current point and
 * address that setValue later reads, and the static mPoiList passes search results to
 * ShowMapSearchItemActivity.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Address;
import com.fz.frxs.bean.AddressBean;
import com.fz.frxs.bean.Store;
import com.fz.frxs.bean.UserInfo;
import com.fz.frxs.utils.Config;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzPopupWindow;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.MD5;
import com.fz.utils.StringUtils;
import com.fz.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 门店选择地址 */
public class SelectShopToMapActivity extends FrxsActivity implements
		OnGetGeoCoderResultListener {
	@ViewInject(id = R.id.bmapView)
	private MapView mMapView;
	@ViewInject(id = R.id.title_right_text)
	private TextView title_right_button;
	@ViewInject(id = R.id.title_search)
	private EditText title_search;
	@ViewInject(id = R.id.search_delete)
	private ImageView mLocation;
	/**
	 * Current selection: latitude and longitude from the last recentre, plus the address text from
	 * reverse geocoding; replaced wholesale by location results and in initData.
	 */
	AddressBean bean;
	private ListView mListView;
	private QuickAdapter<PoiInfo> mAdapter;
	private FzPopupWindow mWindow;
	private BaiduMap mBaiduMap;
	public LocationClient mLocationClient = null;
	FzProgressDialog dialog;
	GeoCoder mSearch = null;
	PoiSearch mPoiSearch;
	/**
	 * Static, so ShowMapSearchItemActivity can read the latest POI results; only a non-null search
	 * result writes it.
	 */
	public static List<PoiInfo> mPoiList;
	private String mNowAddress = "";
	/**
	 * MapX holds longitude and MapY holds latitude, so they are passed to setMapCenter as (MapY,
	 * MapX).
	 */
	private double MapX = 0.0;
	private double MapY = 0.0;
	/**
	 * 1 and 2 make "完成" commit the address to the server; any other value, the default 3 included,
	 * returns the point to the caller.
	 */
	private int type = 3;
	private Address address;
	/**
	 * Lets only the first failed POI search fall back to device location; the ISFIRST extra can
	 * turn this off from the start.
	 */
	private boolean isFirst = true;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_shop_map);
		type = this.getIntent().getIntExtra("TYPE", 3);
		isFirst = this.getIntent().getBooleanExtra("ISFIRST", true);
		mNowAddress = this.getIntent().getStringExtra("NowAddress");
		MapX = this.getIntent().getDoubleExtra("MapX", 0.0);
		MapY = this.getIntent().getDoubleExtra("MapY", 0.0);
		// A passed Address overrides the MapX/MapY extras, so editing an existing address starts
		// at its stored coordinates.
		address = (Address) this.getIntent().getSerializableExtra("ADDRESS");
		if (address != null) {
			MapX = address.getMapX();
			MapY = address.getMapY();
		}
		// Normalised to "" because it is later used as a search keyword and sent as the address
		// field.
		if (mNowAddress == null) {
			mNowAddress = "";
		}
		bean = new AddressBean();

	}

	@Override
	protected void initView() {
		super.initView();
		dialog = new FzProgressDialog(this);

		title_right_button.setText("完成");
		title_right_button.setVisibility(View.VISIBLE);

		title_search.setHint("搜索地址");
		title_search.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mLocation.setImageResource(R.drawable.icon_searchadd);
		mLocation.setVisibility(View.VISIBLE);

		View view = LayoutInflater.from(this).inflate(
				R.layout.view_address_result, null);
		mListView = (ListView) view.findViewById(R.id.address_list);
		mAdapter = new QuickAdapter<PoiInfo>(this,
				R.layout.item_select_address) {
			@Override
			protected void convert(BaseAdapterHelper helper, PoiInfo item) {
				helper.setText(R.id.now_address, item.name);
			}
		};
		mListView.setAdapter(mAdapter);
		mWindow = new FzPopupWindow(this, view);

		// Picking a search result stores its point in bean and recentres on it, which also
		// reverse-geocodes it and reloads stores.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bean.setLatitude(mAdapter.getItem(position).location.latitude);
				bean.setLongitude(mAdapter.getItem(position).location.longitude);
				setMapCenter(mAdapter.getItem(position).location.latitude,
						mAdapter.getItem(position).location.longitude);
				mWindow.dismiss();
			}
		});
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		title_right_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setValue();
			}
		});
		title_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only search, go and unspecified actions (the last includes a plain Enter key)
				// start a search; others return false and fall through to the default handling.
				if (actionId != EditorInfo.IME_ACTION_SEARCH
						&& actionId != EditorInfo.IME_ACTION_UNSPECIFIED
						&& actionId != EditorInfo.IME_ACTION_GO) {
					return false;
				}
				if (TextUtils.isEmpty(title_search.getText().toString().trim())) {
					ToastUtils.showLongToast("搜索内容不能为空！");
					// Returning true consumes the action so the keyboard does not act on the empty
					// query.
					return true;
				}
				dialog.setShowMessage("搜索中...").showProgress();
				String city = "";
				if (bean != null) {
					if (!TextUtils.isEmpty(bean.getCity())) {
						city = bean.getCity();
					}
				}
				if (TextUtils.isEmpty(city)) {
				}
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city("长沙")
						.keyword(
								title_search.getText().toString()));
				return true;
			}

		});
		mLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getLocation();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		initMap();
		// TYPE 1/2 with no latitude looks up mNowAddress as a POI; otherwise it centres on the
		// given point. Other types centre on MapX/MapY when both are set, else on the device
		// location.
		if (type == 1 || type == 2) {
			if (MapY == 0.0) {
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city("长沙")
						.keyword(mNowAddress).pageNum(1));
			} else {
				setMapCenter(MapY, MapX);
			}
		}else if(MapX!=0.0&&MapY!=0.0){
			bean.setLatitude(MapY);
			bean.setLongitude(MapX);
			setMapCenter(MapY,MapX);
		} 
		else {
			getLocation();
		}
		// Runs after the type branch whatever it did: a blank address falls back to coordinates or
		// location, and a non-blank one is searched unless both coordinates are set.
		if (StringUtils.isEmpty(mNowAddress)) {
			if (MapX == 0.0 || MapY == 0.0) {
				getLocation();
			} else {
				bean = new AddressBean();
				bean.setLatitude(MapY);
				bean.setLongitude(MapX);
				setMapCenter(MapY, MapX);
			}
		} else {
			if (MapX == 0.0 || MapY == 0.0) {
				mPoiSearch.searchInCity((new PoiCitySearchOption()).city("长沙")
						.keyword(mNowAddress).pageNum(1));
			} else {
				bean = new AddressBean();
				bean.setLatitude(MapY);
				bean.setLongitude(MapX);
				setMapCenter(MapY, MapX);
			}
		}

	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		// Results arrive asynchronously; the progress dialog is closed first so it goes away on
		// both success and failure.
		public void onGetPoiResult(PoiResult result) {
			// 获取POI检索结果
			dialog.dismissProgress();
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
					|| result.getAllPoi() == null) {
				ToastUtils.showLongToast("未找到结果");
				// After one fallback to device location, later empty searches only show the toast.
				if (isFirst) {
					getLocation();
					isFirst = false;
				}
				return;
			} else {
				List<PoiInfo> list = result.getAllPoi();
				// Shown in the popup list; the user's pick there, not the first hit, decides the
				// point.
				mPoiList = list;
				if (list != null) {
					mAdapter.replaceAll(list);
					mWindow.show();
				}
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}
	};

	private void initMap() {
		mBaiduMap = mMapView.getMap();
		// 设置地图类型
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 移除地图自带的子控件
		mMapView.removeViewAt(2);
		mMapView.removeViewAt(1);
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					public void onMapStatusChangeStart(MapStatus status) {
					}

					// When a pan or zoom ends, the new centre becomes the selection, so dragging
					// the map chooses the address.
					public void onMapStatusChangeFinish(MapStatus status) {
						bean.setLatitude(status.target.latitude);
						bean.setLongitude(status.target.longitude);
						setMapCenter(status.target.latitude,
								status.target.longitude);
					}

					public void onMapStatusChange(MapStatus status) {
					}
				});
	}

	/**
	 * Moves the map to the point at zoom 16, then starts the reverse geocode that fills bean's
	 * address and the store request that reads bean's coordinates, so bean should already hold
	 * this point.
	 */
	private void setMapCenter(double Latitude, double Longitude) {
		LatLng point = new LatLng(Latitude, Longitude);
		// 设定中心点坐标
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(16)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 获取具体地址
		mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(point));
		getAllShop();
	}

	Handler handler = new Handler() {
		// Receives location results through the handler registered in getLocation; what 0 carries
		// the located AddressBean, which replaces bean and recentres the map.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 0:// 定位成功后执行
				bean = (AddressBean) msg.obj;
				if (bean != null) {
					setMapCenter(bean.getLatitude(), bean.getLongitude());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the "正在定位" dialog, points the application's location callback at this activity's
	 * handler, then asks the shared client for a fix, starting it if it is not running yet.
	 */
	public void getLocation() {
		dialog.setTitle("正在定位");
		if (dialog.getContext() != null) {
			dialog.show();
		}
		mLocationClient = MyApplication.getInstance().mLocationClient;
		MyApplication.getInstance().setmLocationCallbackHandler(handler);
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * Posts the current bean coordinates to getshoplistin and puts a landmark marker on the map
	 * for each store returned.
	 */
	private void getAllShop() {
		AjaxParams params = new AjaxParams();
		params.put("MapX", String.valueOf(bean.getLongitude()));
		params.put("MapY", String.valueOf(bean.getLatitude()));
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		// The sign is the MD5 of the action name followed by longitude then latitude as strings,
		// e.g. 112.9 and 28.2 give MD5("getshoplistin112.928.2").
		params.put("sign", MD5.ToMD5("getshoplistin"
				+ String.valueOf(bean.getLongitude()) + String.valueOf(bean.getLatitude())));
		FzHttpRequest.getInstance().post(Config.BASE_URL + "getshoplistin",
				params, new SimpleFzHttpListener(this) {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object data) {
						super.onSuccess(data);
						if (data != null) {
							// The listener is given Store.class, so data arrives as a list of
							// Store; each store's MapY/MapX strings are parsed to
							// latitude/longitude for its marker.
							List<Store> list = (List<Store>) data;
							BitmapDescriptor bitmap = null;
							OverlayOptions option = null;
							for (Store store : list) {
								LatLng point = new LatLng(Double.valueOf(store
										.getMapY()), Double.valueOf(store
										.getMapX()));
								bitmap = BitmapDescriptorFactory
										.fromResource(R.drawable.icon_landmark);
								option = new MarkerOptions().position(point)
										.icon(bitmap);
								if (mBaiduMap != null)
									mBaiduMap.addOverlay(option);
							}
						}
					}
				}, Store.class);
	}

	/**
	 * Does nothing if bean is null. Otherwise TYPE 1/2 saves to the server, and any other type
	 * returns MAPX (longitude), MAPY (latitude) and ADDRESS (the reverse-geocoded text, null if
	 * that lookup returned nothing) to the caller.
	 */
	protected void setValue() {
		if (bean != null) {
			if (type == 1 || type == 2) {
				commitData();
			} else {
				Intent data = new Intent();
				data.putExtra("MAPX", bean.getLongitude());
				data.putExtra("MAPY", bean.getLatitude());
				data.putExtra("ADDRESS", bean.getAddrStr());
				this.setResult(RESULT_OK, data);
				this.finish();
			}
		}
	}

	/**
	 * Without an Address it adds a new shipping address, and with one it updates that address by
	 * its shipping id. Both send the user's mobile as recipient and phones, mNowAddress as text,
	 * and bean's coordinates.
	 */
	private void commitData() {
		MyApplication application = MyApplication.getInstance();
		UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		AjaxParams params = new AjaxParams();
		if (address == null) {
			// 新增
			params.put("userid", userInfo.getUserId());
			params.put("shipto", userInfo.getMobilePIN());
			params.put("address", String.valueOf(mNowAddress));
			params.put("telphone", userInfo.getMobilePIN());
			params.put("cellphone", userInfo.getMobilePIN());
			params.put("zipcode", "");
			params.put("isdefault", "false");
			params.put("mapx", String.valueOf(bean.getLongitude()));
			params.put("mapy", String.valueOf(bean.getLatitude()));
			// The add request is signed with the MD5 of "addshippingaddress" plus the current user
			// id.
			params.put("sign", MD5.ToMD5("addshippingaddress"
					+ application.getCurrentUserID()));
			FzHttpRequest.getInstance().post(
					Config.BASE_ORDER + "addshippingaddress", params,
					new FzHttpListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long count, long current) {
						}

						@Override
						public void onSuccess(Object result) {
							try {
								JSONObject jsonObject = new JSONObject(String
										.valueOf(result));
								if (jsonObject != null) {
									// A flag of "0" means success: the server message is shown and
									// the activity closes. Any other flag shows the message and
									// keeps the screen open.
									if (jsonObject.getString("flag").equals("0")) {
										ToastUtils.showLongToast(jsonObject
												.getString("msg"));
										SelectShopToMapActivity.this.finish();
									} else {
										ToastUtils.showLongToast(jsonObject
												.getString("msg"));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, int errorCode,
								String message) {
							ToastUtils.showLongToast(message);
						}
					}, null);
		} else {
			// 修改
			params.put("userid", userInfo.getUserId());
			params.put("shipto", userInfo.getMobilePIN());
			params.put("address", String.valueOf(mNowAddress));
			params.put("telphone", userInfo.getMobilePIN());
			params.put("cellphone", userInfo.getMobilePIN());
			params.put("zipcode", "");
			params.put("isdefault", "false");
			params.put("mapx", String.valueOf(bean.getLongitude()));
			params.put("mapy", String.valueOf(bean.getLatitude()));
			params.put("shippingid", String.valueOf(address.getShippingId()));
			// The update request is signed with the MD5 of "updateshippingaddress" plus the
			// shipping id, not the user id.
			params.put("sign",
					MD5.ToMD5("updateshippingaddress" + address.getShippingId()));
			FzHttpRequest.getInstance().getPostString(Config.UPDATESHIPPINGADDRESS, params, new SimpleFzHttpListener(this){

				@Override
				public void onSuccess(Object data) {
					super.onSuccess(data);
					try {
						JSONObject jsonObject = new JSONObject(data.toString());
						String status = jsonObject.getString("flag");
						String msg = jsonObject.getString("msg");
						if (status.equals("0")) {
							ToastUtils.showLongToast(msg);
							SelectShopToMapActivity.this.finish();
						} else {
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
					ToastUtils.showLongToast(strMsg);
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// 释放检索
		mSearch.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed lookup only shows a toast; the address is still overwritten below, with null
		// when there is no result.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
		}
		bean.setAddrStr(result == null ? null : result.getAddress());
	}

}
