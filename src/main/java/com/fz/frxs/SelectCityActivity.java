/*
 * Shows the cities handed in through the "all_citys" extra, marks the current one, and stores the
 * tapped city as the application's current city. FROM_FLAG decides what follows: with FLAG_FROM
 * the screen goes on to BizCircleActivity, otherwise it returns RESULT_OK to the caller and
 * closes. fzOnCreate fills allCitys from the intent, and initData builds the adapter over it.
 */
package com.fz.frxs;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.City;
import com.fz.frxs.comms.GlobelDefines;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends FrxsActivity {

	public static final int REQUSET = 0x01;

	/**
	 * 控件
	 */
	@ViewInject(id = R.id.title_title)
	private TextView mTitle;
	@ViewInject(id = R.id.tv_nowlocation)
	private TextView mNowLocation;
	@ViewInject(id = R.id.list_city)
	private ListView mListView;

	/**
	 * 城市列表
	 */
	private List<City> cityList;
	/**
	 * 所有城市列表
	 */
	private List<City> allCitys = new ArrayList<City>();

	private QuickAdapter<City> mAdapter;
	private int flag;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_city);

		// 初始化Title
		mTitle.setText("选择城市");
		Intent intent = getIntent();
		if (intent != null) {
			// The list is copied into allCitys, so a missing extra leaves an empty list rather
			// than null.
			cityList = (List<City>) intent.getSerializableExtra("all_citys");
			if (cityList != null)
				allCitys.addAll(cityList);
			// Defaults to 0 when absent; any value other than FLAG_FROM takes the return-to-caller
			// branch.
			flag = intent.getIntExtra("FROM_FLAG", 0);
		}
	}

	@Override
	protected void initEvent() {
		// 城市选择点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 从选择城市过来
				if (flag == GlobelDefines.FLAG_FROM) {
					City city = mAdapter.getItem(position);
					MyApplication application = MyApplication.getInstance();
					application.setmCurrentCity(city);
					// 跳到选择商业圈
					Intent intent = new Intent(SelectCityActivity.this,
							BizCircleActivity.class);
					intent.putExtra("FLAG", GlobelDefines.FROM_SELECT_CITY);
					// This screen is not finished here, so it stays on the back stack beneath the
					// business-circle screen.
					startActivity(intent);
				} else {// 从地址过来
					City city = mAdapter.getItem(position);
					MyApplication application = MyApplication.getInstance();
					application.setmCurrentCity(city);// 存储选择的城市并保存
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		City curCity = MyApplication.getInstance().getmCurrentCity();
		if (curCity != null) {
			mNowLocation.setText("当前位置：" + curCity.getCityName());
		}

		if (allCitys != null) {
			mAdapter = new QuickAdapter<City>(this, R.layout.item_select_city,
					allCitys) {
				@Override
				protected void convert(BaseAdapterHelper helper, City item) {
					helper.setText(R.id.tv_city, item.getCityName());

					TextView tv = helper.getView(R.id.tv_city);
					// The current city is read on every bind, so a redraw reflects the latest
					// selection without rebuilding the adapter.
					City curCity = MyApplication.getInstance()
							.getmCurrentCity();
					// A row is marked with the tick and bold text only when its city code equals
					// the current city's under ==. The else branch resets both properties, since a
					// reused row view may still carry them.
					if (null != curCity
							&& curCity.getCityCode() == item.getCityCode()) {
						helper.getView(R.id.tv_selected).setVisibility(
								View.VISIBLE);
						tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					} else {
						helper.getView(R.id.tv_selected).setVisibility(
								View.GONE);
						tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					}
				}
			};
			mListView.setAdapter(mAdapter);
		}
	}
}
