/*
 * Shows the user's order and complaint messages as two swipeable tabs, and lets the user clear
 * every message of the visible tab through a confirmation dialog and a signed POST. initView
 * attaches a pager adapter that creates or recovers the two child pages and keeps them in
 * mOrderFragment and mComplaintFragment. The page listener records mCurrentItem and tells the
 * children which one is on screen by calling their onHiddenChanged by hand. The trash icon reads
 * mCurrentItem to pick the delete request, and a successful reply makes the matching child reload
 * through getData. When the host shows this fragment again, onHiddenChanged re-applies the login
 * check to the trash icon and forwards visibility to the children.
 */
package com.fz.frxs.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.baseview.PagerSlidingTabStrip;
import com.fz.frxs.R;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {	

	private PagerSlidingTabStrip mTabs;	
	private ViewPager mPager;	
	/**
	 * Set by the adapter in getItem or instantiateItem; null until the pager has created that
	 * page.
	 */
	private OrderMessageFragment mOrderFragment;
	private ComplaintMessageFragment mComplaintFragment;	
	private DisplayMetrics dm;
	private ImageView mRublish;
	/**
	 * Index of the selected tab, 0 for order messages and 1 for complaints; onClick and
	 * onHiddenChanged both branch on it.
	 */
	private int mCurrentItem = 0;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {	
		return inflater.inflate(R.layout.fragment_message, null);
	}

	@Override
	protected void initView(View view) {
		// Stored before setTabsValue runs, because that method converts its dp and sp sizes with
		// these metrics.
		dm = getResources().getDisplayMetrics();
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.title_title)).setText("消息");
		
		mRublish = (ImageView) view.findViewById(R.id.title_right_text);
		mRublish.setImageResource(R.drawable.icon_rubbish);
		mRublish.setOnClickListener(this);		
		
		mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		mPager = (ViewPager) view.findViewById(R.id.pager);

		// The strip builds its tabs from the pager's adapter and page titles, so the adapter is
		// attached before setViewPager.
		mPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		mTabs.setViewPager(mPager);
		setTabsValue();
	
		// Registered on the strip, which forwards the pager's page callbacks.
		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mCurrentItem = position;
				// Both pages live in the pager at once, so visibility is signalled manually: the
				// selected page gets false and the other true.
				if (position == 0) {	
					mOrderFragment.onHiddenChanged(false);
					mComplaintFragment.onHiddenChanged(true);
					
				} else {				
					mComplaintFragment.onHiddenChanged(false);
					mOrderFragment.onHiddenChanged(true);				
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});
	}

	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mTabs.setShouldExpand(true);
		mTabs.setDividerColor(Color.parseColor("#e6e6e6"));
		// 设置Tab底部线的高度
		mTabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		mTabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// Given in sp, so the size follows the user's font scale too; at density 2.0 and scale
		// 1.0, 16 sp becomes 32 px.
		mTabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		mTabs.setIndicatorColor(Color.parseColor("#DB251F"));
		// 设置Tab标题文字的颜色
		mTabs.setSelectedTextColor(Color.parseColor("#DB251F"));// DB251F
		// 设置点击Tab时的背景色
		mTabs.setTabBackground(0);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			// The dialog text and the delete call both follow mCurrentItem, so the clear action
			// targets whichever tab is on screen when the icon is tapped.
			if(mCurrentItem==0){
				FzDialog mDialog =  new FzDialog(getActivity(), "确定清空所有订单消息？",
						new FzDialog.OnButtonClickListener() {
							
					@Override
							public void onCommitClick(String str) {
								// Runs only after the user confirms; cancelling sends nothing.
								deleteOrderMessage();
					}
							
							@Override
							public void onCancleClick() {
								
							}
						});
				mDialog.show();
				
			}else{
				FzDialog mDialog =  new FzDialog(getActivity(), "确定清空所有投诉消息？",
						new FzDialog.OnButtonClickListener() {
							
							@Override
							public void onCommitClick(String str) {
								deleteComplainMessage();
					}
							
							@Override
							public void onCancleClick() {
								
							}
						});
				mDialog.show();
			}
			break;
		}
	}
	
	
	/**
	 * Holds the two fixed pages; titles also sets the page count, so adding a tab means extending
	 * titles and the position branches in getItem and instantiateItem.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		
		private final String[] titles = { "订单消息", "投诉消息" };
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 would return null; getCount keeps the pager within
			// 0..1.
			BasePagerFragment fragment = null;
			switch (position) {
			case 0:
				// Reuses the existing instance so the field and the page shown by the pager stay
				// the same object.
				if (mOrderFragment == null) {
					mOrderFragment = new OrderMessageFragment();
				}
				fragment = mOrderFragment;
				break;
			case 1:
				if (mComplaintFragment == null) {
					mComplaintFragment = new ComplaintMessageFragment();
				}
				fragment = mComplaintFragment;
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 重建后恢复的子页不经getItem，在此取回
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Every page passes through here, so this keeps the fields pointing at the fragments
			// the manager actually holds; any position other than 0 is taken as the complaint
			// page.
			if (position == 0) {
				mOrderFragment = (OrderMessageFragment) fragment;
			} else {
				mComplaintFragment = (ComplaintMessageFragment) fragment;
			}
			return fragment;
		}
	}
	
	/**
	 *   userid 
	 *   sign -> MD5(DeleteOrderMessage + Userid)
	 */
	private void deleteOrderMessage(){
		AjaxParams params = new AjaxParams();
		// The user ID is read at call time; the trash icon that triggers this is hidden when no
		// user is logged in.
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("sign", MD5.ToMD5("DeleteOrderMessage"+MyApplication.getInstance().getCurrentUserID()));
		FzHttpRequest.getInstance().getPostString(Config.DELETEORDERMESSAGE, params, new SimpleFzHttpListener(getActivity()) {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t.toString());
					// getString throws JSONException when flag or msg is missing, which lands in
					// the catch and shows the same failure toast.
					String flag = object.getString("flag");
					String msg = object.getString("msg");
					// A flag of "0" marks success; the order page then reloads from the server and
					// the server's msg is shown.
					if(flag.equals("0")){						
						mOrderFragment.getData();
						ToastUtils.showLongToast(msg);
					}else{
						ToastUtils.showLongToast("抱歉，删除订单消息失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLongToast("抱歉，删除订单消息失败，请重试");
				}
			}
			
			// Network or HTTP failure: the base listener runs first, then the fixed failure text
			// is shown.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.showLongToast("抱歉，删除订单消息失败，请重试");
				
			};
		});
	}
	
	
	/**
	 *   userid 
	 *   sign -> MD5(DeleteComplain + Userid)
	 */
	private void deleteComplainMessage(){
		AjaxParams params = new AjaxParams();
		params.put("userid", MyApplication.getInstance().getCurrentUserID());
		params.put("sign", MD5.ToMD5("DeleteComplain"+MyApplication.getInstance().getCurrentUserID()));
		FzHttpRequest.getInstance().getPostString(Config.DELETECOMPLAIN, params, new SimpleFzHttpListener(getActivity()) {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject object = new JSONObject(t.toString());
					// Same reply handling as the order delete: "0" reloads the complaint page,
					// while any other flag or malformed JSON shows the complaint failure text.
					String flag = object.getString("flag");
					String msg = object.getString("msg");
					if(flag.equals("0")){
						mComplaintFragment.getData();
						ToastUtils.showLongToast(msg);
					}else{
						ToastUtils.showLongToast("抱歉，删除投诉消息失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLongToast("抱歉，删除投诉消息失败，请重试");
				}
			}
			
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtils.showLongToast("抱歉，删除投诉消息失败，请重试");
				
			};
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("MessageFragment--onresume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("MessageFragment--onPause");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Work is done only when the fragment becomes visible; hiding just logs.
		super.onHiddenChanged(hidden);
		
		if(!hidden){
			// The trash icon is offered only to a logged-in user, since both delete requests send
			// the current user ID.
			if(TextUtils.isEmpty(MyApplication.getInstance().getCurrentUserID())){
				mRublish.setVisibility(View.GONE);
			}else{
				mRublish.setVisibility(View.VISIBLE);
			}
			// The pager may not have created a child yet, hence the null checks; the page at
			// mCurrentItem is told it is shown and the other hidden, mirroring onPageSelected.
			if(mCurrentItem == 0){
				if(mOrderFragment != null){
					mOrderFragment.onHiddenChanged(false);
				}
				
				if(mComplaintFragment != null){
					mComplaintFragment.onHiddenChanged(true);
				}
			}else{
				
				if(mComplaintFragment != null){
					mComplaintFragment.onHiddenChanged(false);
				}
				
				if(mOrderFragment != null){
					mOrderFragment.onHiddenChanged(true);
				}
				
			}
		}
		System.out.println("MessageFragment-->"+hidden);
	}
	
	
}
