/*
 * Lets the user pick a business circle: the one at the current position, a nearby or previously
 * used one, a keyword search match, or one from a full per-city list. Loading runs as a chain of
 * posts. The served cities are fetched first, then a location is requested, and its result arrives
 * in locationHandler. That handler posts the coordinates for location circles and, while no areas
 * are loaded yet, the city's areas and circles. locateCity, cityList and cityAreaList are shared
 * between these callbacks and the click handlers, and every selection stores the circle in the
 * application, opens MainActivity on tab 0 and finishes with RESULT_OK.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.FzHttpReq;
import com.fz.frxs.adapter.LocationCircleAdapter;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.AddressBean;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.bean.City;
import com.fz.frxs.bean.CityArea;
import com.fz.frxs.bean.LocationCircle;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.CustomTextView;
import com.fz.frxs.view.NoScrollListView;
import com.fz.listener.SimpleCallBack;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.CommonUtils;
import com.fz.utils.MD5;
import com.fz.utils.SystemUtils;
import com.fz.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CircleLocationActivity extends FrxsActivity
{
	private Button btnLookCircle;
	private TextView ivStartLocation;
	private EditText searchInputEt;
	private ListView lvSerachCircle;
	private View svLocationLayout;
	private FzProgressDialog mProgressDialog;
	private QuickAdapter<BusinessCircle> businessAdapter;
	private FzHttpReq req;
	private NoScrollListView lvNearCircle;
	private TextView tvCityName, tvLocationCircle, tvNoNearCircle, tvNoHistoryCircle;
	private LocationCircleAdapter nearCircleAdapter;
	private LocationCircleAdapter historyCircleAdapter;
	private ImageView ivNearFoot, ivHistoryFoot;
	private View nearFootView;
	private View historyFootView;
	/**
	 * Fixed ids given to the two inflated footer views in initView, so onClick can tell them apart
	 * from layout ids in one switch.
	 */
	private final int ID_NEAR_FOOT = 10000;
	private final int ID_HIST_FOOT = 10001;
	/**
	 * Number of rows in a collapsed nearby or history list; only a list longer than this gets an
	 * expand footer.
	 */
	private static final int NUMBER_THREE = 3;
	public LocationClient mLocationClient = null;
	private Handler mHandler;
	private NoScrollListView lvHostoryCircle;
	/**
	 * Last successful location-circle response; onFailureDeal sets it back to null, which makes a
	 * click on the location circle do nothing.
	 */
	private LocationCircle locationCircle = null;
	private List<City> cityList = new ArrayList<City>();
	private List<CityArea> cityAreaList = new ArrayList<CityArea>();
	/**
	 * Name of the located city, set only when it matches a served city in cityList; search and the
	 * all-circles button act only while it is non-empty.
	 */
	private String locateCity;
	/**
	 * Reused buffer for search matches, cleared on every search.
	 */
	private ArrayList<BusinessCircle> bizCircleResult = new ArrayList<BusinessCircle>();
	/**
	 * Orders circles by the first letter of their abbreviation, ignoring case; every abbreviation
	 * must be non-null and non-empty or substring throws. Circles with the same initial keep their
	 * collected order because Collections.sort is stable, so "wdgc" and "WJ" both compare as "W".
	 */
	Comparator comparator = new Comparator<BusinessCircle>()
	{

		@Override
		public int compare(BusinessCircle lhs, BusinessCircle rhs)
		{
			String lhsfirst = lhs.getAbbreviation().substring(0, 1).toUpperCase();
			String rhsfirst = rhs.getAbbreviation().substring(0, 1).toUpperCase();
			int flag = lhsfirst.compareTo(rhsfirst);
			if (flag == 0)
			{
				flag = lhsfirst.compareTo(rhsfirst);
			}

			return flag;
		}
	};
	/**
	 * Receives location results once getLocation registers it with the application; only what 0 is
	 * handled, with an AddressBean in obj.
	 */
	Handler locationHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					// Cleared on every result so that setCurrentCity decides afresh whether the
					// new city is served.
					locateCity = null;
					addressBean = (AddressBean) msg.obj;
					if (addressBean != null && !TextUtils.isEmpty(addressBean.getCity()))
					{
						requestLocationCircle();
						setCurrentCity(addressBean.getCity());

						ToastUtils.showLongToast(addressBean.getCity());
					}
					else
					{
						// No city in the result: both titles show the failure text, the circle
						// section is emptied and no request is posted.
						ToastUtils.showLongToast(getString(R.string.str_location_fail));
						addressBean = null;

						if (mProgressDialog != null)
						{
							mProgressDialog.dismissProgress();
						}
						tvCityName.setText(R.string.str_title_locfail);
						btnLookCircle.setText(R.string.str_title_locfail);
						onFailureDeal();
					}
					break;
			}
		};

		// Posts the coordinates to get the circle at, near and previously used at this position;
		// the sign hashes the method name followed by longitude then latitude, the same order as
		// MapX and MapY.
		private void requestLocationCircle()
		{
			AjaxParams params = new AjaxParams();
			params.put("Sign",
					MD5.ToMD5("GetBusinessLocationList" + addressBean.getLongitude() + addressBean.getLatitude()));
			params.put("MapX", String.valueOf(addressBean.getLongitude()));
			params.put("MapY", String.valueOf(addressBean.getLatitude()));
			String userId = MyApplication.getInstance().getCurrentUserID();
			// UserID is sent only for a logged-in user.
			if (!TextUtils.isEmpty(userId))
			{
				params.put("UserID", userId);
			}
			req.post(Config.GETBUSINESSLOCATIONLIST, params, new SimpleCallBack<LocationCircle>(
					CircleLocationActivity.this, false)
			{

				@Override
				public void onSuccess(FzHttpResponse<LocationCircle> response)
				{
					super.onSuccess(response);
					// A flag of "0" marks success; a successful reply without data leaves the
					// previous circles on screen.
					if (response.getFlag().equals("0"))
					{
						LocationCircle circle = response.getData();
						if (circle != null)
						{
							locationCircle = circle;
							setCircleData();
						}
					}
					else
					{
						// On an error flag the lists are emptied, but the dialog is still closed
						// by the block below.
						onFailureDeal();
					}

					// The business-circle list is fetched only while cityAreaList is still empty,
					// so later relocations reuse the areas already loaded and just close the
					// progress dialog. requestBizCircleList reads the current city stored by
					// setCurrentCity, which runs in handleMessage right after this request is
					// posted; a located city that is not served sets none, so nothing is fetched.
					if (cityList != null && cityList.size() > 0)
					{
						if (cityAreaList.size() == 0 && locateCity != null)
						{
							requestBizCircleList();
						}
						else
						{
							if (mProgressDialog != null)
							{
								mProgressDialog.dismissProgress();
							}
						}
					}
				}

				// A transport failure shows the message and ends loading here, since no area
				// request follows.
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg)
				{
					super.onFailure(t, errorNo, strMsg);
					ToastUtils.showLongToast(strMsg);
					if (mProgressDialog != null)
					{
						mProgressDialog.dismissProgress();
					}
					onFailureDeal();
				}
			});
		}
	};
	private CustomTextView ctvBack;

	/**
	 * Creates the HTTP helper, the handler for delayed tasks and the progress dialog; requests and
	 * click handlers rely on all three existing.
	 */
	@Override
	protected void fzOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_circle_location);
		req = new FzHttpReq();
		mHandler = new Handler();
		mProgressDialog = getProgressDialog();
	}

	@Override
	protected void initView()
	{
		super.initView();
		ivStartLocation = (TextView) findViewById(R.id.iv_location_start);
		lvNearCircle = (NoScrollListView) findViewById(R.id.lv_near_community);
		tvCityName = (TextView) findViewById(R.id.title_title);
		btnLookCircle = (Button) findViewById(R.id.btn_look_allcircle);
		lvHostoryCircle = (NoScrollListView) findViewById(R.id.lv_history_community);
		tvLocationCircle = (TextView) findViewById(R.id.tv_location_circle);
		searchInputEt = (EditText) findViewById(R.id.search_input_et);
		lvSerachCircle = (ListView) findViewById(R.id.lv_search_result);
		svLocationLayout = findViewById(R.id.sv_location_layout);
		ctvBack = (CustomTextView) findViewById(R.id.title_back);
		tvNoNearCircle = (TextView) findViewById(R.id.tv_no_nearcircle);
		tvNoHistoryCircle = (TextView) findViewById(R.id.tv_no_historycircle);
		// Both footers come from the same layout, and each keeps its own arrow view so the two
		// toggles change separate icons.
		nearFootView = getLayoutInflater().inflate(R.layout.view_more_circle_foot, null);
		ivNearFoot = (ImageView) nearFootView.findViewById(R.id.iv_foot_flag);
		nearFootView.setId(ID_NEAR_FOOT);
		historyFootView = getLayoutInflater().inflate(R.layout.view_more_circle_foot, null);
		ivHistoryFoot = (ImageView) historyFootView.findViewById(R.id.iv_foot_flag);
		historyFootView.setId(ID_HIST_FOOT);
	}

	@Override
	protected void initData()
	{
		super.initData();
		tvCityName.setText(R.string.str_default_cityloc);
		// Without a network the failure texts are shown, yet the progress dialog and the city
		// request below still run.
		if (!SystemUtils.isNetworkAvailable(this))
		{
			tvCityName.setText(R.string.str_title_locfail);
			btnLookCircle.setText(R.string.str_title_locfail);
			onFailureDeal();
		}
		if (getIntent() != null)
		{
			// When opened with FLAG_FROM in FROM_TABHOME, the back button is hidden and disabled.
			if (getIntent().getIntExtra("FROM_TABHOME", 0) == GlobelDefines.FLAG_FROM)
			{
				ctvBack.setVisibility(View.GONE);
				ctvBack.setEnabled(false);
			}
		}
		if (mProgressDialog != null)
		{
			mProgressDialog.showProgress();
		}
		// Starts the load chain: cities, then location, then circles.
		requestGetCitys();
		// Search result rows show only the circle name.
		businessAdapter = new QuickAdapter<BusinessCircle>(this, R.layout.item_biz_circle)
		{
			protected void convert(BaseAdapterHelper helper, BusinessCircle item)
			{
				helper.setText(R.id.circle_name_tv, item.getCircleName());
			}
		};
		lvSerachCircle.setAdapter(businessAdapter);
	}

	/**
	 * Fetches the served cities, keeps them here and in the application, and only then starts
	 * locating, because setCurrentCity matches the located city against this list. An empty list,
	 * an error flag or a failure ends the chain and closes the dialog.
	 */
	private void requestGetCitys()
	{
		AjaxParams params = new AjaxParams();
		params.put("sign", MD5.ToMD5("GetCitys"));
		req.post(Config.GETCITYS, params, new SimpleCallBack<City>(CircleLocationActivity.this, false)
		{

			@Override
			public void onSuccess(FzHttpResponse<City> response)
			{
				super.onSuccess(response);
				if (response.getFlag().equals("0"))
				{
					List<City> cities = response.getDatalist();
					if (cities != null && cities.size() > 0)
					{
						cityList.clear();
						cityList.addAll(cities);
						MyApplication.getInstance().setAllCitys(cities);
						getLocation();
					}
					else if (mProgressDialog != null)
					{
						mProgressDialog.dismissProgress();
					}
				}
				else
				{
					ToastUtils.showLongToast(response.getMsg());
					if (mProgressDialog != null)
					{
						mProgressDialog.dismissProgress();
					}
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.showLongToast(strMsg);
				if (mProgressDialog != null)
				{
					mProgressDialog.dismissProgress();
				}
			}
		});
	}

	@Override
	protected void initEvent()
	{
		super.initEvent();
		nearFootView.setOnClickListener(this);
		historyFootView.setOnClickListener(this);
		ivStartLocation.setOnClickListener(this);
		btnLookCircle.setOnClickListener(this);
		tvLocationCircle.setOnClickListener(this);
		// Item clicks in the nearby, history and search lists all store the chosen circle, open
		// MainActivity on tab 0 and finish with RESULT_OK.
		lvNearCircle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MyApplication.getInstance().setmSelectedBizCircle(
						(BusinessCircle) nearCircleAdapter.getItem(position), false);
				Intent intent = new Intent(CircleLocationActivity.this, MainActivity.class);
				intent.putExtra("TAB", 0);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		});
		lvHostoryCircle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MyApplication.getInstance().setmSelectedBizCircle(
						(BusinessCircle) historyCircleAdapter.getItem(position), false);
				Intent intent = new Intent(CircleLocationActivity.this, MainActivity.class);
				intent.putExtra("TAB", 0);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		});

		searchInputEt.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Clearing the text brings back the location layout; typed text searches only when
				// a served city was located, otherwise the views stay as they are.
				if (TextUtils.isEmpty(s.toString()))
				{
					lvSerachCircle.setVisibility(View.GONE);
					svLocationLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					if (!TextUtils.isEmpty(locateCity))
					{
						lvSerachCircle.setVisibility(View.VISIBLE);
						svLocationLayout.setVisibility(View.GONE);
						getResultCityList(s.toString());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		lvSerachCircle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				MyApplication.getInstance().setmSelectedBizCircle(
						(BusinessCircle) businessAdapter.getItem(position), false);
				Intent intent = new Intent(CircleLocationActivity.this, MainActivity.class);
				intent.putExtra("TAB", 0);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Rapid repeat clicks are dropped by CommonUtils.isFastDoubleClick.
		if (!CommonUtils.isFastDoubleClick())
		{
			switch (v.getId())
			{
				case ID_NEAR_FOOT:
					setNearCount();
					break;
				case ID_HIST_FOOT:
					setHistoryCount();
					break;
				case R.id.tv_location_circle:
					// Acts only once a location reply carrying a circle has arrived.
					if (locationCircle != null && locationCircle.getLocationBusiness() != null)
					{
						MyApplication.getInstance().setmSelectedBizCircle(locationCircle.getLocationBusiness(), false);
						Intent intent = new Intent(CircleLocationActivity.this, MainActivity.class);
						intent.putExtra("TAB", 0);
						startActivity(intent);
						setResult(RESULT_OK);
						finish();
					}
					break;
				// Relocates: with no cities loaded the whole chain restarts from the city request,
				// otherwise only a new location is requested.
				case R.id.iv_location_start:
					if (SystemUtils.isNetworkAvailable(this))
					{
						mProgressDialog.showProgress();
						if (cityList == null || cityList.size() == 0)
						{
							requestGetCitys();
						}
						else
						{
							getLocation();
						}
					}
					else
					{
						// Offline: the city is cleared so search and the all-circles button stop
						// acting.
						ToastUtils.showLongToast(R.string.str_no_net);
						btnLookCircle.setText(R.string.str_title_locfail);
						tvCityName.setText(R.string.str_title_locfail);
						locateCity = null;
						onFailureDeal();
					}
					break;
				case R.id.btn_look_allcircle:
					if (SystemUtils.isNetworkAvailable(this))
					{

						// 查看城市所有的商圈
						if (!TextUtils.isEmpty(locateCity))
						{
							// Hands the loaded areas and cities to the full circle list; the areas
							// are still empty if their request has not returned or did not
							// succeed.
							Intent intent = new Intent(this, BizCircleActivity.class);
							intent.putExtra("ALL_CIRCLE", (Serializable) cityAreaList);
							intent.putExtra("ALL_CITY", (Serializable) cityList);
							intent.putExtra("FLAG", GlobelDefines.FROM_LOCATION_CIRCLE);
							startActivity(intent);
						}
						else
						{
							// The located city is not served: after a toast, the city picker opens
							// 2000 ms later; with no located city at all the click does nothing.
							if (addressBean != null && !TextUtils.isEmpty(addressBean.getCity()))
							{
								ToastUtils.showShortToast(R.string.str_city_noservice);
								mHandler.postDelayed(new Runnable()
								{

									@Override
									public void run()
									{
										Intent intent = new Intent(CircleLocationActivity.this, SelectCityActivity.class);
										intent.putExtra("all_citys", (Serializable) cityList);
										intent.putExtra("FROM_FLAG", GlobelDefines.FLAG_FROM);
										startActivity(intent);
									}
								}, 2000);
							}
						}
					}
					else
					{
						ToastUtils.showLongToast(getString(R.string.str_no_net));
					}
					break;
			}
		}
	}

	/**
	 * Last location result from locationHandler; null when it carried no city.
	 */
	private AddressBean addressBean;

	/**
	 * Toggles the history list between three rows and all rows, relying on getCount returning
	 * three while collapsed. With seven history circles, a count of 3 passes 7 to addItemNum and
	 * shows the up arrow; the next click sees 7, passes 3 back and shows the down arrow. The
	 * footer exists only for more than three circles, so only then can this run.
	 */
	private void setHistoryCount()
	{
		if (historyCircleAdapter.getCount() == NUMBER_THREE)
		{
			historyCircleAdapter.addItemNum(locationCircle.getHistoricBusiness().size());
			ivHistoryFoot.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
			historyCircleAdapter.notifyDataSetChanged();
		}
		else
		{
			historyCircleAdapter.addItemNum(NUMBER_THREE);
			ivHistoryFoot.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
			historyCircleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same toggle for the nearby list, sized by the nearby circles of the current locationCircle.
	 */
	private void setNearCount()
	{
		if (nearCircleAdapter.getCount() == NUMBER_THREE)
		{
			nearCircleAdapter.addItemNum(locationCircle.getNearbyBusiness().size());
			ivNearFoot.setImageDrawable(getResources().getDrawable(R.drawable.icon_up));
			nearCircleAdapter.notifyDataSetChanged();
		}
		else
		{
			nearCircleAdapter.addItemNum(NUMBER_THREE);
			ivNearFoot.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
			nearCircleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds the search result from the loaded areas and sorts it by initial. A circle matches
	 * when its abbreviation contains the keyword ignoring case, or its name contains it exactly;
	 * for keyword "wd" an abbreviation "WDGC" matches. Each area's circle list and each circle's
	 * abbreviation and name must be non-null.
	 */
	private void getResultCityList(String keyword)
	{
		bizCircleResult.clear();
		if (TextUtils.isEmpty(keyword))
		{
			if (cityAreaList != null)
			{
				for (CityArea cityArea : cityAreaList)
				{
					bizCircleResult.addAll(cityArea.getBusinessCircleList());
				}
			}
		}
		else
		{
			for (CityArea cityArea : cityAreaList)
			{
				List<BusinessCircle> bizCircleList = cityArea.getBusinessCircleList();
				for (BusinessCircle business : bizCircleList)
				{
					String abbreviation = business.getAbbreviation();
					if (abbreviation.toUpperCase().indexOf(keyword.toString().toUpperCase()) != -1
							|| business.getAbbreviation().toUpperCase().contains(keyword.toString().toUpperCase())
							|| business.getCircleName().contains(keyword.toString()))
					{
						bizCircleResult.add(business);
					}
				}
			}
		}
		// Sorted before replacing the adapter content so the list appears in initial order.
		Collections.sort(bizCircleResult, comparator);
		businessAdapter.replaceAll(bizCircleResult);
	}

	/**
	 * Registers locationHandler with the application so the next result is delivered there, then
	 * asks a running client for a new location or starts a stopped one.
	 */
	private void getLocation()
	{
		mLocationClient = MyApplication.getInstance().mLocationClient;
		MyApplication.getInstance().setmLocationCallbackHandler(locationHandler);
		// 检测定位服务是否启动
		if (mLocationClient != null && mLocationClient.isStarted())
		{
			mLocationClient.requestLocation();
		}
		else
		{
			mLocationClient.start();
		}
	}

	/**
	 * Fills the location-circle text and the nearby and history lists from locationCircle, giving
	 * each non-empty list a fresh adapter.
	 */
	private void setCircleData()
	{
		// Footers are removed first so a repeated call never stacks a second one; they are
		// re-added only for lists longer than three, before setAdapter as older ListView versions
		// require.
		lvNearCircle.removeFooterView(nearFootView);
		lvHostoryCircle.removeFooterView(historyFootView);
		BusinessCircle businessCircle = locationCircle.getLocationBusiness();
		if (businessCircle != null)
		{
			if (!TextUtils.isEmpty(businessCircle.getCircleName()))
			{
				tvLocationCircle.setText(businessCircle.getCircleName());
			}
			else
			{
				tvLocationCircle.setText(getString(R.string.str_location_failed));
			}

		}
		else
		{
			tvLocationCircle.setText(getString(R.string.str_location_failed));
		}

		// Five nearby circles get a footer with a down arrow, two get no footer, and none hides
		// the list and shows the empty text.
		List<BusinessCircle> nearCircles = locationCircle.getNearbyBusiness();
		if (nearCircles != null && nearCircles.size() > NUMBER_THREE)
		{
			lvNearCircle.addFooterView(nearFootView);
			ivNearFoot.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
		}
		if (nearCircles != null && nearCircles.size() > 0)
		{
			lvNearCircle.setVisibility(View.VISIBLE);
			tvNoNearCircle.setVisibility(View.GONE);
			nearCircleAdapter = new LocationCircleAdapter(CircleLocationActivity.this, nearCircles);
			lvNearCircle.setAdapter(nearCircleAdapter);
		}
		else
		{
			lvNearCircle.setVisibility(View.GONE);
			tvNoNearCircle.setVisibility(View.VISIBLE);
		}
		List<BusinessCircle> historyCircles = locationCircle.getHistoricBusiness();
		if (historyCircles != null && historyCircles.size() > NUMBER_THREE)
		{
			lvHostoryCircle.addFooterView(historyFootView);
			ivHistoryFoot.setImageDrawable(getResources().getDrawable(R.drawable.icon_down));
		}
		if (historyCircles != null && historyCircles.size() > 0)
		{
			tvNoHistoryCircle.setVisibility(View.GONE);
			lvHostoryCircle.setVisibility(View.VISIBLE);
			historyCircleAdapter = new LocationCircleAdapter(CircleLocationActivity.this,
					locationCircle.getHistoricBusiness());
			lvHostoryCircle.setAdapter(historyCircleAdapter);
		}
		else
		{
			tvNoHistoryCircle.setVisibility(View.VISIBLE);
			lvHostoryCircle.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the located city and remembers it as current city if it is a served city.
	 * @param cityName
	 */
	private void setCurrentCity(String cityName)
	{
		if (!TextUtils.isEmpty(cityName))
		{
			if (cityList != null && cityList.size() > 0)
			{
				// Matches the exact name; without a match locateCity stays null, so the city is
				// shown but treated as unserved.
				for (City city : cityList)
				{
					if (cityName.equals(city.getCityName()))
					{
						MyApplication.getInstance().setmCurrentCity(city);
						locateCity = city.getCityName();
					}
				}
			}
			// The title and button show the located name even for an unserved city.
			tvCityName.setText(cityName);
			btnLookCircle.setText("查看" + cityName + "所有的小区");
		}
	}

	/**
	 * Loads the areas with their circles for the application's current city, which setCurrentCity
	 * sets; the sign hashes the method name followed by the city code.
	 */
	protected void requestBizCircleList()
	{
		City city = MyApplication.getInstance().getmCurrentCity();
		AjaxParams params = new AjaxParams();
		params.put("cityCode", String.valueOf(city.getCityCode()));
		params.put("sign", MD5.ToMD5("GetBusinessCircleList" + city.getCityCode()));
		req.post(Config.GETBUSINESSCIRCLELIST, params, new SimpleCallBack<CityArea>(this, false)
		{
			@Override
			public void onSuccess(FzHttpResponse<CityArea> response)
			{
				super.onSuccess(response);
				if (mProgressDialog != null)
				{
					mProgressDialog.dismissProgress();
				}
				// Cleared before refilling, so an error flag leaves the list empty and the next
				// location reply requests it again.
				cityAreaList.clear();
				if (response.getFlag().equals("0"))
				{
					List<CityArea> cityAreas = response.getDatalist();
					if (cityAreas != null && cityAreas.size() > 0)
					{
						cityAreaList.addAll(cityAreas);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				if (mProgressDialog != null)
				{
					mProgressDialog.dismissProgress();
				}
			}
		});
	}

	/**
	 * Resets the circle section to its empty state: dropping locationCircle makes the
	 * location-circle click do nothing, and both lists give way to their empty texts.
	 */
	private void onFailureDeal()
	{
		locationCircle = null;

		lvNearCircle.setVisibility(View.GONE);
		lvHostoryCircle.setVisibility(View.GONE);
		tvNoNearCircle.setVisibility(View.VISIBLE);
		tvNoHistoryCircle.setVisibility(View.VISIBLE);
		tvLocationCircle.setText(R.string.str_location_failed);

	}
}
