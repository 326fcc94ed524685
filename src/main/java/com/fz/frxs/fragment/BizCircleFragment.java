package com.fz.frxs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.BaseFragment;
import com.fz.base.FzHttpReq;
import com.fz.frxs.MainActivity;
import com.fz.frxs.R;
import com.fz.frxs.SelectCityActivity;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.AddressBean;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.bean.City;
import com.fz.frxs.bean.CityArea;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.CustomTextView;
import com.fz.listener.SimpleCallBack;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.MD5;
import com.fz.utils.ToastHelper;
import com.fz.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BizCircleFragment extends BaseFragment {

	@ViewInject(id=R.id.title_back)
	private CustomTextView mBack;
	@ViewInject(id=R.id.title_city)
	private TextView mLocationText;
	@ViewInject(id=R.id.ll_content)
	private LinearLayout mContent;
	
	private FzProgressDialog dialog;
	public LocationClient mLocationClient = null;
	public AddressBean bean;
	//来源：选择商圈、选择城市、定位商圈
	private int fromFlag;
	
	private View bizCircleView;
	private ListView areaCategaryLv;
	public BizCircleListFragment circleListFrag;
	private View circleRecordLayout;
	private TextView lastCircle;
	private EditText searchInputEt;
	private ListView searchResultlv;
	
	private QuickAdapter<CityArea> areaListAdapter;
	private QuickAdapter<BusinessCircle> bizCircleResultAdapter;
	
	private List<City> allCitys = new ArrayList<City>();
	private List<CityArea> cityAreaList = new ArrayList<CityArea>();
	private ArrayList<BusinessCircle> bizCircleResult = new ArrayList<BusinessCircle>();
	
	/**
	 * comparator 商圈的用于排序的comparator
	 */
	Comparator comparator = new Comparator<BusinessCircle>() {

		@Override
		public int compare(BusinessCircle lhs, BusinessCircle rhs) {
			String a = lhs.getAbbreviation().substring(0, 1).toUpperCase();
			String b = rhs.getAbbreviation().substring(0, 1).toUpperCase();
			int flag = a.compareTo(b);
			if (flag == 0) {
				flag = lhs.getAbbreviation().toUpperCase().compareTo(rhs.getAbbreviation().toUpperCase());
			}
			return flag;
		}
	};
	private FzHttpReq mReq;
	
	@Override
	protected View inflaterView(LayoutInflater pInflater,
			ViewGroup pContainer, Bundle pBundle) {
		return pInflater.inflate(R.layout.fragment_bizcircle, null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		dialog = new FzProgressDialog(activity);
		dialog.setCanceledOnTouchOutside(false);
		mReq = new FzHttpReq();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			BusinessCircle selectedCircle = MyApplication.getInstance().getLastSelectedBizCircle();
			if (selectedCircle != null && !TextUtils.isEmpty(selectedCircle.getCircleName())) {
				circleRecordLayout.setVisibility(View.VISIBLE);
				lastCircle.setText(selectedCircle.getCircleName());	
			} else {
				circleRecordLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public void refreshData() {
		City curCity = MyApplication.getInstance().getmCurrentCity();
		mLocationText.setText(curCity.getCityName());
		
		List<City> cities = MyApplication.getInstance().getAllCitys();
		if (cities != null && cities.size() > 0) {
			allCitys.clear();
			allCitys.addAll(cities);
		} else {
			requestGetCitys();
		}
		if (MyApplication.getInstance().getLastSelectedBizCircle() == null) {
			circleRecordLayout.setVisibility(View.GONE);
		}
		requestBizCircleList();
	}

	private void requestGetCitys() {
		AjaxParams params = new AjaxParams();
		params.put("sign", MD5.ToMD5("GetCitys"));
		mReq.post(Config.GETCITYS, params, 
				new SimpleCallBack<City>(getActivity(), true) {

					@Override
					public void onSuccess(FzHttpResponse<City> t) {
						super.onSuccess(t);
						if (t.getFlag().equals(GlobelDefines.FLAG_SUCCESS)) {
							List<City> cities = t.getDatalist();
							if (cities != null && cities.size() > 0) {
								allCitys.clear();
								allCitys.addAll(cities);
								MyApplication.getInstance().setAllCitys(cities);
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						ToastUtils.showLongToast(strMsg);
					}
					
		});
	}
	
	@Override
	protected void initView(View pRootView) {
		super.initView(pRootView);
		bizCircleView = pRootView.findViewById(R.id.biz_circle_layout);
		areaCategaryLv = (ListView) pRootView.findViewById(R.id.area_categary_lv);
		circleListFrag = (BizCircleListFragment) 
				getFragmentManager().findFragmentById(R.id.circle_list_frag);
		circleRecordLayout = pRootView.findViewById(R.id.circle_record_ll);
		lastCircle = (TextView) pRootView.findViewById(R.id.last_biz_circle_tv);
		searchInputEt = (EditText) pRootView.findViewById(R.id.search_input_et);
		searchResultlv = (ListView) pRootView.findViewById(R.id.search_result_lv);
		BusinessCircle selectedCircle = MyApplication.getInstance().getLastSelectedBizCircle();
		if (selectedCircle != null && !TextUtils.isEmpty(selectedCircle.getCircleName())) {
			circleRecordLayout.setVisibility(View.VISIBLE);
			lastCircle.setText(selectedCircle.getCircleName());	
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		areaCategaryLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				areaCategaryLv.smoothScrollToPosition(position);
				
				CityArea selectedArea = areaListAdapter.getItem(position);
				List<BusinessCircle> circleList = selectedArea.getBusinessCircleList();
				Collections.sort(circleList, comparator);
				circleListFrag.setBizCircleList(circleList);		
			}
		});
		
		searchInputEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s.toString())) {
					searchResultlv.setVisibility(View.GONE);
					bizCircleView.setVisibility(View.VISIBLE);	
					if (MyApplication.getInstance().getLastSelectedBizCircle() != null) {
						circleRecordLayout.setVisibility(View.VISIBLE);
					}
				} else {
					searchResultlv.setVisibility(View.VISIBLE);
					bizCircleView.setVisibility(View.GONE);	
					if (s.length() > 0) {
						circleRecordLayout.setVisibility(View.GONE);
					}
					getResultCityList(s.toString());
				}		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mLocationText.setOnClickListener(this);
		lastCircle.setOnClickListener(this);
		
		searchResultlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyApplication application = MyApplication.getInstance();
				BusinessCircle clickItem = bizCircleResultAdapter.getItem(position);
				if (fromFlag != GlobelDefines.FROM_SELECT_CIRCLE) application.setmSelectedBizCircle(clickItem, false);
				if (fromFlag == GlobelDefines.FROM_SELECT_CIRCLE) {
					Intent intent = new Intent();
					intent.putExtra("biz_circle", clickItem);
					mActivity.setResult(GlobelDefines.FROM_SELECT_CIRCLE, intent);
					mActivity.finish();
				} else {
					Intent intent = new Intent(mActivity, MainActivity.class);
					intent.putExtra("TAB", 0);
					mActivity.startActivity(intent);
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}
				
				searchInputEt.setText("");
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.title_city:
			Intent intent = new Intent(getActivity(), SelectCityActivity.class);
			intent.putExtra("all_citys", (Serializable)allCitys);
			getActivity().startActivityForResult(intent, MainActivity.SELECT_CITY_REQ);
			break;
		case R.id.last_biz_circle_tv:
			MyApplication application = MyApplication.getInstance();
			BusinessCircle businessCircle = application.getLastSelectedBizCircle();
			if (fromFlag != GlobelDefines.FROM_SELECT_CIRCLE) application.setmSelectedBizCircle(businessCircle, false);
			if (fromFlag == GlobelDefines.FROM_SELECT_CIRCLE) {
				Intent data = new Intent();
				data.putExtra("biz_circle", application.getLastSelectedBizCircle());
				mActivity.setResult(GlobelDefines.FROM_SELECT_CIRCLE, data);
				mActivity.finish();
			} else {
				Intent data = new Intent(mActivity, MainActivity.class);
				data.putExtra("TAB", 0);
				mActivity.startActivity(data);
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
			break;
		}
	}
	
	private void getResultCityList(String pStr) {
		bizCircleResult.clear();
		if (TextUtils.isEmpty(pStr) && cityAreaList != null) {
			for (CityArea cityArea : cityAreaList) {
				bizCircleResult.addAll(cityArea.getBusinessCircleList());
			}
		} else {
			for (CityArea cityArea : cityAreaList) {
				List<BusinessCircle> bizCircleList = cityArea.getBusinessCircleList();
				for (BusinessCircle circle : bizCircleList) {
					String name = circle.getAbbreviation();
					if (name.toUpperCase().indexOf(pStr.toString().toUpperCase()) != -1
							|| circle.getAbbreviation().toUpperCase().contains(pStr.toString().toUpperCase())
							|| circle.getCircleName().contains(pStr.toString())) {
						bizCircleResult.add(circle);
					}
				}
			}
		}
		Collections.sort(bizCircleResult, comparator);
		bizCircleResultAdapter.replaceAll(bizCircleResult);
	}
	
	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getArguments();
		if (bundle != null) {
			fromFlag = bundle.getInt("FLAG");
			switch (fromFlag) {
			case GlobelDefines.FROM_SELECT_CIRCLE:
				circleListFrag.setFromFlag(fromFlag);
				refreshData();
				break;
			case GlobelDefines.FROM_SELECT_CITY:
				refreshData();
				break;
			case GlobelDefines.FROM_LOCATION_CIRCLE:
				List<City> citys = (List<City>) bundle.getSerializable("ALL_CITY");
				if (citys != null) {
					allCitys.addAll(citys);
				}
				List<CityArea> circles = (List<CityArea>) bundle.getSerializable("ALL_CIRCLE");
				if (circles != null) {
					cityAreaList.addAll(circles);
				}
				break;
			default:
				break;
			}
		}
		mLocationText.setText(MyApplication.getInstance().getmCurrentCity().getCityName());
		areaListAdapter = new QuickAdapter<CityArea>(getActivity(), R.layout.item_city_area) {

			@Override
			protected void convert(BaseAdapterHelper helper, CityArea item) {
				helper.setText(R.id.city_area_tv, item.getCountyName());
			}
		};
		areaCategaryLv.setAdapter(areaListAdapter);
		
		bizCircleResultAdapter = new QuickAdapter<BusinessCircle>(getActivity(), R.layout.item_biz_circle) {

			@Override
			protected void convert(BaseAdapterHelper helper, BusinessCircle item) {
				helper.setText(R.id.circle_name_tv, item.getCircleName());
			}
		};
		searchResultlv.setAdapter(bizCircleResultAdapter);
		
		if (cityAreaList != null && cityAreaList.size() > 0) {
			areaListAdapter.replaceAll(cityAreaList);
			areaCategaryLv.setItemChecked(0, true);
			
			CityArea selectedArea = areaListAdapter.getItem(0);
			List<BusinessCircle> circleList = selectedArea.getBusinessCircleList();
			Collections.sort(circleList, comparator);
			circleListFrag.setBizCircleList(circleList);	
		}	
	}
	
	private void requestBizCircleList() {
			AjaxParams params = new AjaxParams();
			City city = MyApplication.getInstance().getmCurrentCity();
			params.put("cityCode", String.valueOf(city.getCityCode()));
			params.put("sign", MD5.ToMD5("GetBusinessCircleList" + city.getCityCode()));
			mReq.post(Config.GETBUSINESSCIRCLELIST, params, new SimpleCallBack<CityArea>(getActivity(), true){

				@Override
				public void onSuccess(
						FzHttpResponse<CityArea> t) {
						super.onSuccess(t);
						cityAreaList.clear();
						areaListAdapter.clear();
						circleListFrag.setBizCircleList(new ArrayList<BusinessCircle>());
						if (t.getFlag().equals(GlobelDefines.FLAG_SUCCESS)) {
							List<CityArea> areaList = t.getDatalist();
							if (areaList != null && areaList.size() > 0) {
								cityAreaList.addAll(areaList);
								areaListAdapter.replaceAll(cityAreaList);
								areaCategaryLv.setItemChecked(0, true);

								CityArea selectedArea = areaListAdapter.getItem(0);
								List<BusinessCircle> circleList = selectedArea.getBusinessCircleList();
								Collections.sort(circleList, comparator);
								circleListFrag.setBizCircleList(circleList);
							}
						} else {
							ToastHelper.toastLong(getActivity(), t.getMsg());
						}
						fileterLastSelectedBizCircle();
				}	
			});
	}

	// 上次选中的商圈不在当前城市的商圈列表中时，清除该记录
	private void fileterLastSelectedBizCircle() {
		BusinessCircle laseSelectedCircle = MyApplication.getInstance().getLastSelectedBizCircle();
		if (cityAreaList != null && laseSelectedCircle != null) {
			for (CityArea cityArea : cityAreaList) {
				List<BusinessCircle> bizCircleList = cityArea.getBusinessCircleList();
				for (BusinessCircle bizCircle : bizCircleList) {
					if (laseSelectedCircle.getBusinessCircleID() == bizCircle.getBusinessCircleID()) {
						circleRecordLayout.setVisibility(View.VISIBLE);
						lastCircle.setText(laseSelectedCircle.getCircleName());						
						return;
					}				
				}
			}	
		} 
		MyApplication.getInstance().deleteLastSelectedBizCircle();
		circleRecordLayout.setVisibility(View.GONE);
	}
}
