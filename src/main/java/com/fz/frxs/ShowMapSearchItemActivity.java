/*
 * Lists the addresses of the POI results last stored in SelectShopToMapActivity.mPoiList and
 * returns the tapped row's index as the "position" extra.
 */
package com.fz.frxs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;

public class ShowMapSearchItemActivity extends FrxsActivity {

	@ViewInject(id = R.id.listView)
	private ListView mListView;
	private QuickAdapter<PoiInfo> mAdapter;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_mapsearch);

	}

	@Override
	protected void initView() {
		super.initView();
		mAdapter = new QuickAdapter<PoiInfo>(this,
				R.layout.item_show_mapsearch) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					PoiInfo bean) {
				helper.setText(R.id.item_text, bean.address);
			}
		};
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the launching intent as result data, so its original extras go back
				// together with position.
				Intent intent = getIntent();
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// Reads the static list filled by the last non-null POI search in SelectShopToMapActivity;
		// the index returned refers to this list.
		mAdapter.replaceAll(SelectShopToMapActivity.mPoiList);
	}
}
