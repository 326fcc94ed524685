/*
 * Home screen: a category list on one side drives a CategoryFragment found in the same layout, and
 * the title shows the chosen business circle or starts a location request. initView builds the
 * list adapter and finds the child fragment; initData then posts the category request, and on
 * success it fills both the list and the child and selects the first entry. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, reloads everything when the shop changes. Each
 * time the fragment is shown again, the store's opening hours are checked.
 */
package com.fz.frxs.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.fz.frxs.CurrentOrderActivity;
import com.fz.frxs.GoodsSearchActivity;
import com.fz.frxs.MainActivity;
import com.fz.frxs.R;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.AddressBean;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.bean.Category;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.FrxsUtils;
import com.fz.frxs.view.EmptyView;
import com.fz.listener.SimpleCallBack;
import com.fz.utils.DateTimeUtils;
import com.fz.utils.LogUtils;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
	private static final String TAG = HomeFragment.class.getSimpleName();

	@ViewInject(id = R.id.title_search)
	private TextView mSearch;
	@ViewInject(id = R.id.title_currentorder)
	private TextView mCurrentOrder;
	@ViewInject(id = R.id.emptyview)
	private EmptyView mEmptyView;
	@ViewInject(id = R.id.title)
	private TextView title;

	private QuickAdapter<Category> mCategoryListAdapter;
	@ViewInject(id = R.id.home_category)
	private ListView categoryLv;
	private FragmentManager mManager;
	private CategoryFragment mFragment;
	private FzHttpReq mReq;
	private List<Category> mCategoryList;
	/**
	 * Registered with the host activity in onCreate and unregistered in onDestroy; the two calls
	 * must stay paired, or unregistering fails or the receiver leaks.
	 */
	private MyRecivier receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new MyRecivier();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.fz.frxs.actionsetshop");
		intentFilter.addAction("com.fz.frxs.action_messagechange");
		getActivity().registerReceiver(receiver, intentFilter);
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	};

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		setTitle();
		mManager = getFragmentManager();
		// The child fragment is looked up with getFragmentManager by container id; it must already
		// be attached, because the click handler and the category callback call it directly.
		mFragment = (CategoryFragment) mManager
				.findFragmentById(R.id.contanier);
		mReq = new FzHttpReq();
		mCategoryListAdapter = new QuickAdapter<Category>(getActivity(),
				R.layout.item_category) {
			@Override
			protected void convert(BaseAdapterHelper helper, Category item) {
				helper.setText(R.id.category, item.getShopCategoryName());
			}
		};
		categoryLv.setAdapter(mCategoryListAdapter);
		categoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Scrolls to the tapped row, records its index and forwards that index to the
				// child fragment, so both panes show the same category.
				categoryLv.smoothScrollToPosition(position);
				CurrenPosition=position;
				mFragment.setPosition(CurrenPosition);
			}
		});
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mSearch.setOnClickListener(this);
		mCurrentOrder.setOnClickListener(this);
	}

	private void setTitle() {
		BusinessCircle bizCicle = MyApplication.getInstance()
				.getLastSelectedBizCircle();
		// When no circle name is stored, the title waits on location; the handler below only
		// stores the address on success and changes the title only on failure.
		if (TextUtils.isEmpty(bizCicle.getCircleName())) {
			getLocation();
		} else
			title.setText(bizCicle.getCircleName());
	}

	private void getLocation() {
		mLocationClient = MyApplication.getInstance().mLocationClient;
		MyApplication.getInstance().setmLocationCallbackHandler(handler);
		// A client that is already running is asked for a new fix; otherwise start() is called to
		// begin locating.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		requestOperationCategory();
	}

	private void requestOperationCategory() {

		AjaxParams params = new AjaxParams();
		final String shopId = MyApplication.getInstance()
				.getCurrentShopID();
		params.put("ShopID", shopId);
		// The signature is the MD5 of the method name followed by the shop id.
		params.put("Sign", MD5.ToMD5("GetCategorySupplierNews" + shopId));

		LogUtils.i(TAG, "门店shopid：" + shopId);

		mReq.post(Config.GETCATEGORYSUPPLIERNEWS, params,
				new SimpleCallBack<Category>(getActivity(), true) {
					@Override
					public void onSuccess(FzHttpResponse<Category> response) {
						super.onSuccess(response);
						// Flag "0" means success; any other flag shows the empty view in mode 1
						// with no retry.
						if (response.getFlag().equals("0")) {

							mCategoryList = response.getDatalist();
							mCategoryListAdapter.replaceAll(mCategoryList);
							// The same list object goes to both the adapter and the child
							// fragment, so indices in one match the other.
							mFragment.setData(mCategoryList);
							// After every load the first row is checked and CurrenPosition is
							// reset to 0, matching the selection to the new data.
							categoryLv.setItemChecked(0, true);
							CurrenPosition=0;
							mEmptyView.setVisibility(View.GONE);
						} else {
							mEmptyView.setMode(1);
						}
					}
					@Override
					public void onFailure(Throwable throwable, int errorNo,
							String strMsg) {
						super.onFailure(throwable, errorNo, strMsg);
						// A network failure shows mode 2, and tapping reruns initData, which
						// repeats the category request.
						mEmptyView.setMode(2);
						mEmptyView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initData();
							}
						});
					}
				});
	}

	/**
	 * Index of the selected category, set by a row tap and reset to 0 after each successful load.
	 */
	private int CurrenPosition;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_search:
			startActivity(GoodsSearchActivity.class, false);
			break;
		case R.id.title_currentorder:
			startActivity(CurrentOrderActivity.class, false);
			break;
		}
	}

	public LocationClient mLocationClient = null;
	// 接收定位结果
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0 is handled; the application posts location results here through the
			// handler set in getLocation.
			switch (msg.what) {
			case 0:
				AddressBean bean = (AddressBean) msg.obj;
				if (bean == null || TextUtils.isEmpty(bean.getAddrStr())) {
					ToastUtils.showLongToast("抱歉，定位失败");
					title.setText("无法获取您当前位置");
				} else {
					// On success the shortened address is stored in the application; the title
					// text is left as it was.
					MyApplication.getInstance().setCurrentAddress(
							FrxsUtils.cutString(bean.getAddrStr()));
				}
				
				break;
			}
		}
	};
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			isOpen();
		}
	}

	private void isOpen() {

		AjaxParams params = new AjaxParams();

		params.put("shopid", MyApplication.getInstance()
				.getCurrentShopID());
		params.put("sign", MD5.ToMD5("GetStoreProfile"
				+ MyApplication.getInstance().getCurrentShopID()));

		mReq.post(Config.GETSTOREPROFILE, params,
				new SimpleCallBack<String>(getActivity()) {
					@Override
					public void onSuccess(FzHttpResponse<String> response) {
						super.onSuccess(response);
						try {
							// The raw response string is parsed again because the callback is
							// typed to String and does not unpack the data object.
							JSONObject object = new JSONObject(response
									.getResponseString());
							JSONObject objectdata = object
									.getJSONObject("data");

							if (objectdata != null) {
								String beginTime = objectdata.getString(
										"BeginWorkTime").trim();
								String endTime = objectdata
										.getString("EndWorkTime").trim();
								// Equal begin and end times skip the check entirely; otherwise the
								// closed notice shows when DateTimeUtils.isShift returns false for
								// the current time against that pair.
								if (!beginTime.equals(endTime)
										&& !DateTimeUtils.isShift(Calendar
												.getInstance()
												.getTimeInMillis(), new String[]{
												beginTime, endTime})) {
									ToastUtils
											.showLongToast(R.string.tips_close);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	class MyRecivier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.fz.frxs.actionsetshop")) {
				// Runs only when a shop id is set: it updates the title, checks opening hours,
				// reloads categories, empties the stored cart and then tells MainActivity to
				// refresh.
				if (!TextUtils.isEmpty(MyApplication.getInstance()
						.getCurrentShopID())) {
					setTitle();
					isOpen();
					initData();
					// Cart rows are deleted before MainActivity refreshes, so it never sees items
					// from the previous shop.
					CartDbManager.getInstance().deleteAll();
					((MainActivity) getActivity()).refrehShop();
				}
			} else if (intent.getAction().equals("com.fz.frxs.action_messagechange")) {
			}
		}
	}
}
