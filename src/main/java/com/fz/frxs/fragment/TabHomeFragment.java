/*
 * Builds the home tab: a pull-to-refresh list whose header holds an auto-playing banner pager with
 * dots, three recommended-category tiles and a tabbed pager of showcase products, while the list
 * rows are bottom advertisements. refreshData fires four independent POSTs keyed by the shop or
 * circle id held in MyApplication, and each success callback refills a field list and calls its
 * update method. The banner pages live in mListViews, which prepareData, AdsPagerAdapter and the
 * pager listener all share. PlayHandler drives autoplay by re-posting a delayed message to itself.
 * initView must run before initEvent and initData, since both use the views it looks up.
 */
package com.fz.frxs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.BaseActivity;
import com.fz.base.BaseFragment;
import com.fz.base.FzHttpReq;
import com.fz.frxs.ActivityGoodsActivity;
import com.fz.frxs.CategoryGoodsActivity;
import com.fz.frxs.CircleLocationActivity;
import com.fz.frxs.GoodsSearchActivity;
import com.fz.frxs.MainActivity;
import com.fz.frxs.R;
import com.fz.frxs.adapter.PromotionPagerAdapter;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.AdvertisementItem;
import com.fz.frxs.bean.AdvertisementPostionItem;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.bean.PromotionItem;
import com.fz.frxs.bean.RecommCategoryItem;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.utils.Config;
import com.fz.frxs.view.slidingtab.SlidingTabLayout;
import com.fz.listener.SimpleCallBack;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.utils.CommonUtils;
import com.fz.utils.DensityUtils;
import com.fz.utils.MD5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the tab adapter for the showcase tab strip, giving each tab its title and icon
 * from mPromotionList.
 */
public class TabHomeFragment extends BaseFragment implements SlidingTabLayout.TabAdapter {
    private static final String TAG = TabHomeFragment.class.getSimpleName();
    private PullToRefreshListView mObListView;
    private View mToolbarView;
    private TextView mBizCicleName;
    private View searchView;
    private TextView mShopName;
    private TextView mShopTime;
    
    private ViewPager mAdViewPager;
    // 广告位图片
    private List<AdvertisementItem> mBannerAdvsList = new ArrayList<AdvertisementItem>();
    // 底部广告图片
    private List<AdvertisementItem> mBottomAdvsList = new ArrayList<AdvertisementItem>();
    // 促销信息
    private List<PromotionItem> mPromotionList = new ArrayList<PromotionItem>();
    /**
     * One dot per distinct banner, rebuilt by prepareData; its length can be smaller than
     * mListViews when two banners are doubled.
     */
    private ImageView[] mViewPagerTips;
    /**
     * Pages behind the banner pager; AdsPagerAdapter maps every virtual position onto this list by
     * modulo, and prepareData always leaves at least one view in it.
     */
    private List<View> mListViews = new ArrayList<View>();
    
    /**
     * Initial empty page list for PromotionPagerAdapter; updatePromotions later hands the adapter
     * a fresh list rather than filling this one.
     */
    private List<Fragment> mFraments = new ArrayList<Fragment>();
    private QuickAdapter<AdvertisementItem> mActCateListAdapter;
    
    private PromotionPagerAdapter mPromotionPagerAdapter;
    private AdsPagerAdapter mPagerAdapter;
    
    
    /**
     * Created with the fragment on the constructing thread's looper, so it outlives each view;
     * onDestroyView clears its queue.
     */
    private PlayHandler mHandler = new PlayHandler();
    /**
     * Shop id the last refresh was made for; null until setSelectedBizCircle first runs, which
     * then forces a refresh.
     */
    private String mCurSupplierId;
    private ViewGroup mDotViewGroup;
    private ViewPager mPromotionViewPager;
    
    private SlidingTabLayout mTablayout;
    
    private TextView mRecommCategory1Tv;
    private TextView mRecommCategory2Tv;
    private TextView mRecommCategory3Tv;
    
    private ImageView mRecommCategory1Img;
    private ImageView mRecommCategory2Img;
    private ImageView mRecommCategory3Img;
    
    private View mRecommCategory1Lo;
    private View mRecommCategory2Lo;
    private View mRecommCategory3Lo;
    
    /**
     * Filled by requestRecommCategoryList; only its first three entries reach the tiles.
     */
    private List<RecommCategoryItem> mRecommCateList = new ArrayList<RecommCategoryItem>();
    
    private FzHttpReq mReq;
    private BaseActivity mActivity;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity or this cast throws ClassCastException; mActivity and
        // mReq are set here, before any view or request code uses them.
        mActivity = (BaseActivity) activity;
        mReq = new FzHttpReq();
    }
    
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_tab_home, null);
    }
    
    
    @Override
    protected void initView(View view) {
        super.initView(view);
        mToolbarView = view.findViewById(R.id.toolbar);
        mToolbarView.setBackgroundColor(getResources().getColor(R.color.primary));
        mBizCicleName = (TextView) view.findViewById(R.id.biz_circle_tv);
        mBizCicleName.setOnClickListener(this);
        searchView = view.findViewById(R.id.search_input_et);      
        mObListView = (PullToRefreshListView) view.findViewById(R.id.home_pager_lv);
        mObListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        
        // Header content scrolls with the list, so banner, tiles and showcase move together with
        // the pull-to-refresh rows.
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.home_header_view, null, false);
        mShopName = (TextView) headerView.findViewById(R.id.shop_name_tv);
        mShopTime = (TextView) headerView.findViewById(R.id.shop_time_tv);
        View topView = headerView.findViewById(R.id.top_view_lo);
        DisplayMetrics dm = new DisplayMetrics();  
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // Banner area height is 43% of screen width: on a 1080 px wide screen it is 464 px (1080 ×
        // 0.43 = 464.4, truncated).
        topView.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, (int)(dm.widthPixels * 0.43)));
        mAdViewPager = (ViewPager) headerView.findViewById(R.id.ad_view_pager);
        mDotViewGroup = (ViewGroup) headerView.findViewById(R.id.dot_view_group);
        // Because the header is part of the ListView, list positions start with header rows; the
        // item click listener relies on those rows giving a null item.
        mObListView.getRefreshableView().addHeaderView(headerView);
        mRecommCategory1Tv = (TextView) headerView.findViewById(R.id.recomm_category_1_tv);
        mRecommCategory2Tv = (TextView) headerView.findViewById(R.id.recomm_category_2_tv);
        mRecommCategory3Tv = (TextView) headerView.findViewById(R.id.recomm_category_3_tv);
        
        mRecommCategory1Img = (ImageView) headerView.findViewById(R.id.recomm_category_1_iv);
        mRecommCategory2Img = (ImageView) headerView.findViewById(R.id.recomm_category_2_iv);
        mRecommCategory3Img = (ImageView) headerView.findViewById(R.id.recomm_category_3_iv);
        
        mRecommCategory1Lo = headerView.findViewById(R.id.recomm_category_1_lo);
        // Tile clicks go to onClick, which reads the RecommCategoryItem stored in the tile's tag.
        mRecommCategory1Lo.setOnClickListener(this);
        mRecommCategory2Lo = headerView.findViewById(R.id.recomm_category_2_lo);
        mRecommCategory2Lo.setOnClickListener(this);
        mRecommCategory3Lo = headerView.findViewById(R.id.recomm_category_3_lo);
        mRecommCategory3Lo.setOnClickListener(this);
        
        headerView.findViewById(R.id.more_category_lo).setOnClickListener(this);
        
        mTablayout = (SlidingTabLayout) headerView.findViewById(R.id.horizontal_scrollview);
        mPromotionViewPager = (ViewPager) headerView.findViewById(R.id.hot_goods_view_pager);
    }

    /***
     * 初始化控件事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        searchView.setOnTouchListener(new View.OnTouchListener() {
            // touchFlag lives in this anonymous listener, so the count persists across touches but
            // belongs to this one view.
            int touchFlag = 0; //这个变量是为了记录touch的次数，偶数位执行down操作，奇数位执行up操作  

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up count, so each up opens the search screen. Returning false lets
                // the EditText still handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                    touchFlag++;
                }
                if(touchFlag==2){
                    touchFlag=0;
                    // Skips the launch when CommonUtils reports a tap too soon after the previous
                    // one, so quick taps do not open the search screen twice.
                    if (!CommonUtils.isFastDoubleClick()) {
                        startActivity(GoodsSearchActivity.class, false);
                    }
                }
                return false;
            }
        });
        
        mObListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getAdapter here is the list's wrapping adapter, which counts header rows, so
                // position needs no offset; header rows give a null item.
                AdvertisementItem item = (AdvertisementItem) parent.getAdapter().getItem(position);
                // Only items with a positive ID open the activity page, so rows whose ID is zero
                // or negative, such as -1, do nothing when tapped.
                if (item != null && item.getAdvertisementID() > 0) {
                    Intent intent = new Intent(getActivity(), ActivityGoodsActivity.class);
                    intent.putExtra("ActivityPageID", item.getAdvertisementID());
                    intent.putExtra("ActivityPageName", item.getAdvertisementName());
                    //广告类型
                    intent.putExtra("ActivityType", ActivityGoodsActivity.TYPE_ADVERTISEMENT);
                    startActivity(intent, false);
                }
            }
        });

        mAdViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "call  onPageSelected "+position);
                // 切换dot状态
                mHandler.sendMessage(Message.obtain(mHandler, PlayHandler.MSG_PAGE_CHANGED, position, 0));
                // Virtual position to dot index: with three banners, page 1073741824 gives
                // 1073741824 % 3 = 1, the second dot; with two banners doubled to four views, page
                // 1073741825 % 2 = 1 still picks the right banner because the copies alternate.
                position = position % mViewPagerTips.length;
                for (int i = 0; i < mViewPagerTips.length; i++) {
                    if (i == position) {
                        // The selected page gets dot_indicator and all others dot_indicator_on,
                        // matching prepareData's initial state where dot 0 is selected.
                        mViewPagerTips[i].setBackgroundResource(R.drawable.dot_indicator);
                    } else {
                        mViewPagerTips[i].setBackgroundResource(R.drawable.dot_indicator_on);
                    }
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Autoplay pauses while the user drags and resumes 3 s after the pager settles.
                switch(state){
                    case ViewPager.SCROLL_STATE_IDLE:
                        Log.d(TAG, "call  SCROLL_STATE_IDLE "+state);
                        //空闲状态
                        if(mListViews.size() > 1){
                            //开启定时器
                            mHandler.sendEmptyMessageDelayed(PlayHandler.MSG_UPDATE_IMAGE, PlayHandler.MSG_DELAY);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        Log.d(TAG, "call  SCROLL_STATE_DRAGGING "+state);
                        //正在拖拽
                        //关闭定时器
                        mHandler.sendEmptyMessage(PlayHandler.MSG_KEEP_SILENT);
                        break;
                
                }
            }
        });
    }   
    
    /**
     * One-row placeholder list so the bottom list is never empty; how the row looks depends on the
     * new item's default fields.
     */
    private ArrayList<AdvertisementItem> initEmptyItemList() {
        ArrayList<AdvertisementItem> list = new ArrayList<AdvertisementItem>();
        AdvertisementItem item = new AdvertisementItem();
        list.add(item);
        return list;
    }
    

    /***
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();

        // May itself call refreshData when the shop id differs from the last one seen, which is
        // always so on the first call.
        setSelectedBizCircle();
        
        // Must run before the adapter is set, since getCount reads mListViews. The banner lists
        // are fields and survive a rebuilt view, so this uses whatever banners were last loaded,
        // or the default image if none.
        prepareData();
        mPagerAdapter = new AdsPagerAdapter();
        mAdViewPager.setAdapter(mPagerAdapter);
        // 1073741823 is Integer.MAX_VALUE / 2, the middle of the endless count, leaving about a
        // billion pages to swipe either way; 1073741823 % 3 = 0, so three banners start on the
        // first. With a single view the count is 1 and ViewPager clamps the item to 0.
        mAdViewPager.setCurrentItem(1073741823);
        //开启定时器
        if(mListViews.size() > 1){
            mHandler.sendEmptyMessageDelayed(PlayHandler.MSG_UPDATE_IMAGE, PlayHandler.MSG_DELAY);
        }
        
        mPromotionPagerAdapter = new PromotionPagerAdapter(getActivity().getSupportFragmentManager(), mFraments);
        mPromotionViewPager.setAdapter(mPromotionPagerAdapter);
        
        // The tab strip takes titles and icons from this fragment's TabAdapter methods and follows
        // mPromotionViewPager's pages.
        mTablayout.setCustomTabView(R.layout.custom_tab_view, R.id.hot_category_tv, R.id.hot_category_iv);
        mTablayout.setTabAdapter(this);
        mTablayout.setViewPager(mPromotionViewPager);
        
        
        // Each bind resizes the row image to full screen width by 41.3% of it in height, 1080 px
        // wide giving 446 px, because recycled rows may come from any item.
        mActCateListAdapter = new QuickAdapter<AdvertisementItem>(mActivity, R.layout.act_category_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, AdvertisementItem item) {
                ImageView itemIv = helper.getView(R.id.finder_item_img);
                ViewGroup.LayoutParams para = itemIv.getLayoutParams();  
                int screenWidth = DensityUtils.getScreenW(mActivity);
                para.height = (int) (screenWidth * 0.413);
                para.width = screenWidth;
                itemIv.setLayoutParams(para);
                // Images load only when a source is set; a row with no source has its image hidden
                // only when its ID is -1.
                if(!TextUtils.isEmpty(item.getImagesSrc())) {
                    itemIv.setVisibility(View.VISIBLE);
                    getBitmapLoader().display(itemIv, item.getImagesSrc());
                } else {
                    if(item.getAdvertisementID() == -1) {
                        itemIv.setVisibility(View.GONE);
                    }
                }
            }
        };
        mObListView.setAdapter(mActCateListAdapter);
        // Shows the placeholder row at once; requestAdvertisementList replaces it when its reply
        // arrives.
        mActCateListAdapter.replaceAll(initEmptyItemList());
        refreshData();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The autoplay stops with the view; initData starts it again when the view is made anew.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Syncs the toolbar and header with the shop stored in MyApplication and reloads everything
     * only when the shop id has changed.
     */
    public void setSelectedBizCircle() {
        String cicleName = MyApplication.getInstance().getCurrentShopName();
        if (TextUtils.isEmpty(cicleName)) {
            // No circle chosen yet (a fresh install): the circle screen opens with no way back, and
            // the circle name keeps saying 选择门店.
            cicleName = getString(R.string.select_shop_text);
            Intent intent = new Intent(mActivity, CircleLocationActivity.class);
            intent.putExtra("FROM_TABHOME", GlobelDefines.FLAG_FROM);
            mActivity.startActivityForResult(intent, MainActivity.SELECT_BIZ_CIRCLE_REQ);
        }
        mBizCicleName.setText(cicleName);
        setShopInfo();
        String supplierId = MyApplication.getInstance().getCurrentShopID();
        // The id is recorded after the refresh starts; if getCurrentShopID returns null,
        // mCurSupplierId stays null and every call refreshes again.
        if (mCurSupplierId == null || !mCurSupplierId.equals(supplierId)) {
            refreshData();
            mCurSupplierId = supplierId;
        }
    }
    
    /**
     * Reads the store name and hours from MyApplication each time; Java string concatenation
     * writes a null value as the text null.
     */
    public void setShopInfo() {
        String shopName = MyApplication.getInstance().getCurrentStoreName();
        String shopBeginTime = MyApplication.getInstance().getCurrentStoreBeginTime();
        String shopEndTime = MyApplication.getInstance().getCurrentSoreEndTime();
        mShopName.setText("欢迎光临" + shopName);
        mShopTime.setText("营业时间:" + shopBeginTime + "-" + shopEndTime);
    }

    /**
     * Rebuilds banner views and dots, then notifyDataSetChanged makes AdsPagerAdapter drop its
     * current pages so the new views are instantiated.
     */
    private void updataBannerAdvertisements() {
        
        prepareData();
        mPagerAdapter.notifyDataSetChanged();
        // Only a multi-page banner plays; a duplicate pending tick is removed by PlayHandler when
        // the first one fires.
        if (mListViews.size() > 1) {
            // 开启定时器
            mHandler.sendEmptyMessageDelayed(PlayHandler.MSG_UPDATE_IMAGE, PlayHandler.MSG_DELAY);
        }
        
    }
    
    /**
     * An empty result falls back to the single placeholder row instead of an empty list.
     */
    private void updataBottomAdvertisements() {
        if(mBottomAdvsList.size() > 0) {
            mActCateListAdapter.replaceAll(mBottomAdvsList);
        } else {
            mActCateListAdapter.replaceAll(initEmptyItemList());
        }
    }
    
    /**
     * Builds one PromotionFragment per showcase group, passing its product list under
     * product_list; that list must be Serializable or the cast throws ClassCastException. An empty
     * mPromotionList leaves zero pages and zero tabs.
     */
    private void updatePromotions() {
        List<Fragment> fragments = new ArrayList<Fragment>();  
        for (int i = 0; i < mPromotionList.size(); i++) {
            PromotionFragment promotionFrag = new PromotionFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("product_list", (Serializable) mPromotionList.get(i).getProductList());
            promotionFrag.setArguments(bundle);
            fragments.add(promotionFrag);
        }
        mPromotionPagerAdapter.setPagerItems(fragments);
        mTablayout.notifyDataSetChanged();
        mPromotionPagerAdapter.notifyDataSetChanged();
    }
    
    private void updateRecommCategorys() {
        // Fills at most three tiles, slot i from entry i; slots past the list's size keep their
        // earlier tag, text and image.
        for (int i = 0; (i < mRecommCateList.size()) && i < 3; i++) {
            RecommCategoryItem item = mRecommCateList.get(i);
            switch (i) {
            case 0:
                mRecommCategory1Lo.setTag(item);
                mRecommCategory1Tv.setText(item.getCategoryName());
                if(!TextUtils.isEmpty(item.getCategoryImage())) {
                    // Images load at 96 by 96; a blank source leaves the tile's previous image.
                    getBitmapLoader().display(mRecommCategory1Img, item.getCategoryImage(), 96, 96);
                }
                break;
            case 1:
                mRecommCategory2Lo.setTag(item);
                mRecommCategory2Tv.setText(item.getCategoryName());
                if(!TextUtils.isEmpty(item.getCategoryImage())) {
                    getBitmapLoader().display(mRecommCategory2Img, item.getCategoryImage(), 96, 96);
                }
                break;
            case 2:
                mRecommCategory3Lo.setTag(item);
                mRecommCategory3Tv.setText(item.getCategoryName());
                if(!TextUtils.isEmpty(item.getCategoryImage())) {
                    getBitmapLoader().display(mRecommCategory3Img, item.getCategoryImage(), 96, 96);
                }
                break;
            default:
                break;
            }
        }
    }

    
    /**
     * The four requests go out together and finish in any order; only the category and showcase
     * callbacks end the pull-to-refresh animation, so it stops at whichever of those returns
     * first.
     */
    private void refreshData() {
        requestAdvertisementList();
        requestRecommCategoryList();
        requestShowcaseProductList();
        requestBusinessCircle();
    }
    
    private void requestAdvertisementList() {
        String supplierId = MyApplication.getInstance().getCurrentShopID();
        AjaxParams params = new AjaxParams();
        // Each request signs itself with the MD5 of the method name joined to the id, here
        // GetAdvertisementList followed by the shop id.
        params.put("Sign", MD5.ToMD5("GetAdvertisementList" + supplierId));
        params.put("ShopID", supplierId);
        params.put("AdvertisementPosition", "0");
        mReq.post(Config.GETADVERTISEMNETLIST, params, new SimpleCallBack<AdvertisementPostionItem>(getActivity(),
                true) {
            @Override
            public void onSuccess(FzHttpResponse<AdvertisementPostionItem> response) {
                super.onSuccess(response);
                // Both lists are cleared before the flag check, so a reply whose flag is not 0
                // empties them and the update calls below show the default banner and placeholder
                // row.
                mBannerAdvsList.clear();
                mBottomAdvsList.clear();
                if (response.getFlag().equals("0")) {
                    List<AdvertisementPostionItem> advsGroup = response.getDatalist();
                    if (advsGroup != null && advsGroup.size() > 0) {
                        for (AdvertisementPostionItem item : advsGroup) {
                            // The reply is grouped by position: group 1 fills the banner list,
                            // group 2 the bottom list, and any other group is dropped.
                            if (item.getAdvertisementPosition() == 1) {
                                mBannerAdvsList.addAll(item.getAdvertisementList());
                            } else if(item.getAdvertisementPosition() == 2) {
                                mBottomAdvsList.addAll(item.getAdvertisementList());
                            }
                        }
                    }
                }
                updataBannerAdvertisements();
                updataBottomAdvertisements();
            }
        });
    }
    
    private void requestRecommCategoryList() {
        String supplierId = MyApplication.getInstance().getCurrentShopID();
        AjaxParams params = new AjaxParams();
        params.put("Sign", MD5.ToMD5("GetRecommendCategoryList" + supplierId));
        params.put("ShopID", supplierId);
        mReq.post(Config.GETRECOMMCATEGORYLIST, params, new SimpleCallBack<RecommCategoryItem>(getActivity(),
                true) {
            @Override
            public void onSuccess(FzHttpResponse<RecommCategoryItem> response) {
                super.onSuccess(response);
                // Called in both onSuccess and onFailure so the pull-to-refresh animation ends
                // whichever way this request goes.
                mObListView.onRefreshComplete();
                mRecommCateList.clear();
                if (response.getFlag().equals("0")) {
                    List<RecommCategoryItem> items = response.getDatalist();
                    if (items != null && items.size() > 0) {
                        mRecommCateList.addAll(items);
                        // Called only with a non-empty reply, so an empty or failed one leaves the
                        // tiles as they were even though mRecommCateList was cleared.
                        updateRecommCategorys();
                    }
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mObListView.onRefreshComplete();
            }
        });
    }
    
    private void requestBusinessCircle() {
        String circleId = MyApplication.getInstance().getCurrentBizCircleId();
        // No circle id means no request; the shop info then keeps what MyApplication already
        // holds.
        if(!TextUtils.isEmpty(circleId)) {
            AjaxParams params = new AjaxParams();
            params.put("Sign", MD5.ToMD5("GetBusinessCircle" + circleId));
            params.put("BusinessCircleID", circleId);
            mReq.post(Config.GETBIZCIRCLE, params, new SimpleCallBack<BusinessCircle>(mActivity, true) {
                @Override
                public void onSuccess(FzHttpResponse<BusinessCircle> response) {
                    super.onSuccess(response);
                    BusinessCircle bizCircle = response.getData();
                    if (bizCircle != null) {
                        // Stores the fetched circle in MyApplication and redraws the shop name and
                        // hours from it; the toolbar circle name is not updated here.
                        MyApplication.getInstance().setmSelectedBizCircle(bizCircle, true);
                        setShopInfo();
                    }
                }
            });
        }
    }
    
    private void requestShowcaseProductList() {
        String supplierId = MyApplication.getInstance().getCurrentShopID();
        AjaxParams params = new AjaxParams();
        params.put("Sign", MD5.ToMD5("GetShowcaseProductList" + supplierId));
        params.put("ShopID", supplierId);
        mReq.post(Config.GETSHOWCASEPRODUCTLIST, params, new SimpleCallBack<PromotionItem>(getActivity(),
                true) {
            @Override
            public void onSuccess(FzHttpResponse<PromotionItem> response) {
                super.onSuccess(response);
                mObListView.onRefreshComplete();
                // Cleared before the flag check, so a reply whose flag is not 0 removes every
                // showcase page.
                mPromotionList.clear();
                if (response.getFlag().equals("0")) {
                    List<PromotionItem> items = response.getDatalist();
                    if (items != null && items.size() > 0) {
                        mPromotionList.addAll(items);
                    }
                }
                updatePromotions();
            }
        });
    }
    
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.recomm_category_1_lo:
            // Tags are set by updateRecommCategorys; before the first non-empty reply they are
            // null and the tap does nothing.
            RecommCategoryItem item = (RecommCategoryItem) mRecommCategory1Lo.getTag();
            if(item != null) {
                Intent intent = new Intent(getActivity(), CategoryGoodsActivity.class);
                // CategoryGoodsActivity receives the category id under the DATA key.
                intent.putExtra("DATA", item.getCategoriesID());
                startActivity(intent);
            }
            break;
        case R.id.recomm_category_2_lo:
            item = (RecommCategoryItem) mRecommCategory2Lo.getTag();
            if(item != null) {
                Intent intent = new Intent(getActivity(), CategoryGoodsActivity.class);
                intent.putExtra("DATA", item.getCategoriesID());
                startActivity(intent);
            }
            break;
        case R.id.recomm_category_3_lo:
            item = (RecommCategoryItem) mRecommCategory3Lo.getTag();
            if(item != null) {
                Intent intent = new Intent(getActivity(), CategoryGoodsActivity.class);
                intent.putExtra("DATA", item.getCategoriesID());
                startActivity(intent);
            }
            break;
        case R.id.more_category_lo:
            // Switches MainActivity to tab position 1 through its static mInstance, which must
            // already be set.
            MainActivity.mInstance.setCurrentPosition(1);
            break;
        case R.id.biz_circle_tv:
            if (!CommonUtils.isFastDoubleClick()) {
                // Unlike the first-run prompt in setSelectedBizCircle, this launch sends no
                // FROM_TABHOME extra.
                Intent intent = new Intent(mActivity, CircleLocationActivity.class);
                mActivity.startActivityForResult(intent, MainActivity.SELECT_BIZ_CIRCLE_REQ);
            }
            break;
        default:
            break;

        }
    }

    /**
     * Rebuilds mListViews and the dots from mBannerAdvsList; it must run before the pager adapter
     * is notified, since getCount and instantiateItem read mListViews.
     */
    private void prepareData() {
        // Clears the pager's children too, because destroyItem never removes pages.
        mAdViewPager.removeAllViews();
        mListViews.clear();
        int length = 0;
        mDotViewGroup.removeAllViews();
        if (mBannerAdvsList.size() > 0) {
            for(AdvertisementItem item : mBannerAdvsList) {
                ImageView networkView = new ImageView(mActivity);
                networkView.setBackgroundColor(Color.WHITE);
                networkView.setScaleType(ImageView.ScaleType.FIT_XY);
                getBitmapLoader().display(networkView, item.getImagesSrc());
                // The tag carries the item to the click listener set in instantiateItem.
                networkView.setTag(item);
                mListViews.add(networkView);
                
                // 避免只有两条数据无法循环播放
            }
            // With exactly two banners each is added again: A, B, A', B'. Around page n the pager
            // needs n-1, n and n+1, which with two views would need one view twice; with four,
            // page 5 shows B (5 % 4 = 1) between A (4 % 4 = 0) and A' (6 % 4 = 2).
            if (mBannerAdvsList.size() == 2) {
                for (AdvertisementItem item : mBannerAdvsList) {
                    ImageView networkView = new ImageView(mActivity);
                    networkView.setBackgroundColor(Color.WHITE);
                    networkView.setScaleType(ImageView.ScaleType.FIT_XY);
                    getBitmapLoader().display(networkView, item.getImagesSrc());
                    networkView.setTag(item);
                    mListViews.add(networkView);
                }
            }
            
            // 放置点状标志
            length = mBannerAdvsList.size();
        } else {
            // With no banners a single default image with no tag is shown; tapping it does nothing
            // and getCount is 1, so it neither scrolls nor autoplays.
            ImageView networkView = new ImageView(mActivity);
            networkView.setBackgroundColor(Color.WHITE);
            networkView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            networkView.setBackgroundResource(R.drawable.banner_default);
            
            mListViews.add(networkView);
            // 放置点状标志
            length = 1;
        }
        
        mViewPagerTips = new ImageView[length];
        for (int i = 0; i < mViewPagerTips.length; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            mViewPagerTips[i] = imageView;

            // Dot 0 starts selected; onPageSelected moves the selection afterwards.
            if (i == 0) {
                mViewPagerTips[i].setBackgroundResource(R.drawable.dot_indicator);
            } else {
                mViewPagerTips[i].setBackgroundResource(R.drawable.dot_indicator_on);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            mDotViewGroup.addView(imageView, layoutParams);
        }
    }

    /**
     * Pages come from the shared mListViews; with more than one view the count is
     * Integer.MAX_VALUE and positions wrap by modulo, giving an endless carousel.
     */
    public class AdsPagerAdapter extends PagerAdapter {
        /**
         * How many more getItemPosition calls answer POSITION_NONE after a data change.
         */
        private int mChildCount = 0;
        public AdsPagerAdapter() {
           
        }
        public AdsPagerAdapter(List<View> list) {
            mListViews = list;
        }

        @Override
        public int getCount() {
            return mListViews.size() > 1 ? Integer.MAX_VALUE : mListViews.size();
        }

        @Override
        public void notifyDataSetChanged() {
            // Set before super so that ViewPager, while rechecking its current pages, gets
            // POSITION_NONE for up to as many pages as there are views and re-instantiates them
            // from the new list.
            mChildCount = mListViews.size();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Once mChildCount reaches 0 it falls back to PagerAdapter's default,
            // POSITION_UNCHANGED.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object returned by instantiateItem is the view itself.
            return view == object;
        }

        /**
         * Pages stay in the container here; instantiateItem detaches a view from any parent before
         * adding it, and prepareData clears the pager on rebuild.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the virtual position to a view: with three views, position 1073741824 uses view
            // 1.
            position = position % mListViews.size();
            View view = mListViews.get(position);
            // A new listener replaces the old one each time the view is placed; the item in its
            // tag decides what opens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvertisementItem item = (AdvertisementItem) v.getTag();
                    if (item != null && item.getAdvertisementID() > 0) {
                        Intent intent = new Intent(getActivity(), ActivityGoodsActivity.class);
                        intent.putExtra("ActivityPageID", item.getAdvertisementID());
                        intent.putExtra("ActivityPageName", item.getAdvertisementName());
                        //广告类型
                        intent.putExtra("ActivityType", ActivityGoodsActivity.TYPE_ADVERTISEMENT);
                        startActivity(intent, false);
                    }
                }
            });
            
            // A view reused for another position may still sit in this or another parent, and
            // addView throws IllegalStateException for a child that already has one.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;
        }
    }
    
    /**
     * 定时更新图片
     */
    private class PlayHandler extends Handler {
        /**
         * UPDATE_IMAGE advances a page, KEEP_SILENT pauses, BREAK_SILENT resumes after the delay,
         * and PAGE_CHANGED records the shown page from arg1.
         */
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
       
        /**
         * Autoplay interval in milliseconds, 3 seconds.
         */
        protected static final long MSG_DELAY = 3000;
        
        private int currentItem = 0; // 当前页面，记录Handler播放Page的时候使用

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "receive message "+msg.what);
            // Every message except PAGE_CHANGED first cancels pending ticks, so duplicates
            // collapse and KEEP_SILENT stops playback by this removal alone; PAGE_CHANGED is
            // exempt so recording a page does not stop the timer.
            if (mHandler.hasMessages(MSG_UPDATE_IMAGE) && MSG_PAGE_CHANGED != msg.what) {
                mHandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Advances one virtual page; the page change leads onPageSelected to post
                    // PAGE_CHANGED with the same number.
                    currentItem++;
                    mAdViewPager.setCurrentItem(currentItem);

                    Log.d(TAG, "send message " + msg.what);
                    // 准备下次播放
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    // 只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    // 记录当前的页号，避免播放的时候页面显示不正确。
                    currentItem = msg.arg1;
                    break;
            }
        }
    }

    @Override
    public CharSequence getTitle(int position) {
       // Tab title is the group's advertisement name; positions beyond the list give an empty
       // string.
       return mPromotionList.size() > position ? mPromotionList.get(position).getAdvertisementName(): "";
    }

    @Override
    public int getImageId(int position) {
        // Every tab gets the same default drawable id, whatever its position.
        return R.drawable.category_default;
    }

    @Override
    public int getTabWidth(int position) {
        return 0;
    }

    /**
     * Shows the group's normal image, then its selected or normal image by isSelect, so the last
     * display call decides what is seen; positions beyond the list are left untouched.
     */
    @Override
    public void loadBitmap(View imageView, int position, boolean isSelect) {
        if (mPromotionList.size() > position) {
            getBitmapLoader().display(imageView, mPromotionList.get(position).getImagesSrc());

            if (mPromotionList.size() > position) {
                if (isSelect) {
                    getBitmapLoader().display(imageView, mPromotionList.get(position).getSelectImagesSrc());
                } else {
                    getBitmapLoader().display(imageView, mPromotionList.get(position).getImagesSrc());
                }
            }
        }
    }
    
}
