/*
 * Main tab screen that hosts five fragments in one container and switches between them through the
 * tab widget. switchFragment builds one transaction that hides every known fragment and shows the
 * chosen one, creating it on first use. Tabs 1 to 4 need a current shop ID in the application
 * singleton; without one the screen falls back to tab 0. A broadcast receiver, registered in
 * fzOnCreate and unregistered in onDestroy, refreshes the cart and message badges and the visible
 * fragment when cart, login or message changes are announced. The static mInstance gives other
 * code access to the live activity.
 */
package com.fz.frxs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.baseview.FzTabWidget;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.fragment.BizCircleFragment;
import com.fz.frxs.fragment.HomeFragment;
import com.fz.frxs.fragment.MineFragment;
import com.fz.frxs.fragment.OrderMessageFragment;
import com.fz.frxs.fragment.StoreCartFragment;
import com.fz.frxs.fragment.TabHomeFragment;
import com.fz.utils.ToastUtils;

public class MainActivity extends FrxsActivity {

    /**
     * Request codes for onActivityResult; only SELECT_CITY_REQ is handled here.
     */
    public static final int SELECT_CITY_REQ = 100;
    public static final int SELECT_BIZ_CIRCLE_REQ = 101;

    /**
     * Tab
     */
    @ViewInject(id = R.id.widget)
    private FzTabWidget mTabWidget;
    /**
     * Fragment
     */
    private BizCircleFragment mBizCircleFragment;
    private TabHomeFragment mTabHomeFragment;
    private HomeFragment mHomeFragment;
    private StoreCartFragment mCartFragment;

    private OrderMessageFragment mOrderFragment;

    private MineFragment mMineFragment;
    /**
     * 广播
     */
    private MyRecivier recivier;
    /**
     * Support fragment manager captured in fzOnCreate; switchFragment relies on it being set
     * first.
     */
    private FragmentManager mManager;
    /** 记录当前显示的Tab */
    public int currntTab = -1;

    /**
     * Cleared in onDestroy only if it still points at this instance, so destroying an older
     * MainActivity does not wipe a newer one.
     */
    public static MainActivity mInstance = null;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        mManager = getSupportFragmentManager();
        mInstance = this;
        recivier = new MyRecivier();
        // The filter covers four actions, which must match the strings tested in
        // MyRecivier.onReceive.
        IntentFilter intentFilter = new IntentFilter("com.fz.frxs.cartchange");
        intentFilter.addAction("com.fz.frxs.actionlogin");
        intentFilter.addAction("com.fz.frxs.action_messagechange");
        intentFilter.addAction("com.fz.frxs.actionsetshop");
        // 注册广播
        registerReceiver(recivier, intentFilter);
        // Badges are filled from stored counts at creation, before any broadcast arrives.
        updateCartCount();
        updateMessageCount();
        // 自动更新
        MyApplication.getInstance().prepare4Update(this, mReq);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments that the FragmentManager re-attaches, e.g. after the activity is recreated,
        // are captured here so switchFragment reuses them instead of adding duplicates. Only the
        // first instance of each type is kept.
        if (mTabHomeFragment == null && fragment instanceof TabHomeFragment) {
            mTabHomeFragment = (TabHomeFragment) fragment;
        } else if (mHomeFragment == null && fragment instanceof HomeFragment) {
            mHomeFragment = (HomeFragment) fragment;

        } else if (mCartFragment == null && fragment instanceof StoreCartFragment) {
            mCartFragment = (StoreCartFragment) fragment;

        } else if (mOrderFragment == null && fragment instanceof OrderMessageFragment) {
            mOrderFragment = (OrderMessageFragment) fragment;

        } else if (mMineFragment == null && fragment instanceof MineFragment) {
            mMineFragment = (MineFragment) fragment;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in fzOnCreate so the receiver does not outlive the activity.
        unregisterReceiver(recivier);
        if (mInstance == this)
            mInstance = null;
    }

    @Override
    protected void initData() {
        super.initData();
        // 加载fragment
        switchFragment(0);
        mTabWidget.setCurrentTab(0);// 默认选中商圈tab

    }

    @Override
    protected void initEvent() {
        mTabWidget.setTabSelectionListener(new FzTabWidget.OnTabSelectionChanged() {

            @Override
            public void onTabSelectionChanged(int tabIndex, boolean isSelect) {
                switchFragment(tabIndex);
            }

        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "TAB" extra that is absent or -1 leaves the current tab alone. Any other value
        // switches the tab and then calls the home fragment's setSelectedBizCircle.
        if (intent != null) {
            int item = intent.getIntExtra("TAB", -1);
            if (item != -1) {
                setCurrentPosition(item);
                if (mTabHomeFragment != null) {
                    mTabHomeFragment.setSelectedBizCircle();
                }
            }
        }
    }

    /**
     * 根据参数打开相应的Tab
     * 
     * @param position
     */
    public void setCurrentPosition(int position) {
        // The widget is set first, then the fragment; switchFragment may still move both back to
        // tab 0 when no shop is chosen.
        mTabWidget.setCurrentTab(position);
        switchFragment(position);
    }

    /**
     * 显示Fragment
     * 
     * @param index
     */
    public void switchFragment(int index) {

        FragmentTransaction transaction = mManager.beginTransaction();
        // Hiding is queued before the index check, but the transaction is committed only when the
        // tab changes, so re-selecting the current tab does nothing.
        hideFragments(transaction);
        if (currntTab != index) {
            // 进入购物车，订单管理或者我
            if (index == 1 || index == 2 || index == 3 || index == 4) { // 只有在未选择商圈购物车，订单列表和我页面才拦
                if (TextUtils.isEmpty(MyApplication.getInstance().getCurrentShopID())) {
                    ToastUtils.showLongToast("请先选择商圈");
                    if (currntTab != 0) {
                        currntTab = 0;
                    }
                    mTabWidget.setCurrentTab(currntTab);
                } else {
                    currntTab = index;
                }
            } else {
                currntTab = index;
            }
            // Switches on currntTab, not index, so a blocked request displays the fallback tab.
            switch (currntTab) {
                case 0:
                    // 首页
                    if (mTabHomeFragment == null) {
                        mTabHomeFragment = new TabHomeFragment();
                        transaction.add(R.id.container, mTabHomeFragment);
                    }
                    transaction.show(mTabHomeFragment);
                    break;
                case 1:
                    // 促销
                    if (mHomeFragment == null) {
                        mHomeFragment = new HomeFragment();
                        transaction.add(R.id.container, mHomeFragment);
                    }

                    transaction.show(mHomeFragment);

                    break;
                case 2:
                    // 购物车
                    if (mCartFragment != null) {
                        transaction.remove(mCartFragment);
                    }
                    mCartFragment = new StoreCartFragment();
                    Bundle data = new Bundle();
                    data.putString("FLAG", "cartfragment");
                    mCartFragment.setArguments(data);
                    transaction.add(R.id.container, mCartFragment);
                    transaction.show(mCartFragment);
                    break;

                case 3:
                    // 消息
                    if (mOrderFragment == null) {
                        mOrderFragment = new OrderMessageFragment();
                        transaction.add(R.id.container, mOrderFragment);
                    }
                    transaction.show(mOrderFragment);
                    break;
                case 4:
                    if (mMineFragment == null) {
                        mMineFragment = new MineFragment();
                        transaction.add(R.id.container, mMineFragment);
                    }
                    transaction.show(mMineFragment);
                    break;
                default:
                    break;
            }
            transaction.commit();
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Every non-null fragment is hidden so that only the one shown afterwards in the same
        // transaction is visible.
        if (mBizCircleFragment != null) {
            transaction.hide(mBizCircleFragment);
        }
        if (mTabHomeFragment != null) {
            transaction.hide(mTabHomeFragment);
        }
        if (mHomeFragment != null) {

            transaction.hide(mHomeFragment);
        }
        if (mCartFragment != null) {
            transaction.hide(mCartFragment);
        }
        if (mOrderFragment != null) {
            transaction.hide(mOrderFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
    }

    public void refrehShop() {
    }

    /**
     * 消息更新
     */
    public void messageChange() {
        // Only a visible message tab is refreshed, by calling onHiddenChanged(false) directly; the
        // badge is recalculated either way.
        if (mOrderFragment != null && currntTab == 3) {
            mOrderFragment.onHiddenChanged(false); // 刷新
        }
        updateMessageCount();
    }

    /**
     * 更新Cart徽章
     */
    private void updateCartCount() {
        // The cart badge on tab 2 gets the stored cart count; a count of zero or less is sent as
        // -1.
        int count = CartDbManager.getInstance().getCartCounts();
        if (count > 0) {
            mTabWidget.setTabMessageCount(2, count);
        } else {
            mTabWidget.setTabMessageCount(2, -1);
        }
    }

    /**
     * 更新message徽章
     */
    public void updateMessageCount() {
        // Tab 3's badge sums new complaint and order messages, e.g. 2 + 3 shows 5. New coupon
        // messages go separately to tab 4.
        int count = MessageManager.getNewComplaintMessageCount(this) + MessageManager.getNewOrderMessageCount(this);
     
        if (count > 0) {
            mTabWidget.setTabMessageCount(3, count);
        } else {
            mTabWidget.setTabMessageCount(3, -1);
        }
        int couponMsg = MessageManager.getNewCouponMessage(this);
      
        if (couponMsg > 0) {
            mTabWidget.setTabMessageCount(4, couponMsg);
        } else {
            mTabWidget.setTabMessageCount(4, -1);
        }
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    long starttime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms of the hint finishes the activity and exits the
            // app. A later press only shows the hint again and restarts the window.
            if (System.currentTimeMillis() - starttime > 2000) {
                ToastUtils.showShortToast(R.string.tips_backagain);
                starttime = System.currentTimeMillis();
                return true;
            }
            // 退出应用
            finish();
            // 结束应用，退出进程
            MyApplication.getInstance().exitApp();
        }
        // After exitApp the call still falls through to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TAB", currntTab);
    }

    /**
     * 接收购物车、登录、消息和门店变化的广播
     */
    class MyRecivier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
          
            // A cart change reloads the cart fragment only if it is on screen, then updates the
            // badge.
            if (intent.getAction().equals("com.fz.frxs.cartchange")) {
                if (mCartFragment != null && currntTab == 2) {
                    mCartFragment.initData();
                }
                updateCartCount();
            } else if (intent.getAction().equals("com.fz.frxs.actionlogin")) {
                // A login refreshes the message tab only when it is visible; the badges are not
                // recounted.
                if (mOrderFragment != null && currntTab == 3) {
                    mOrderFragment.onHiddenChanged(false); // 刷新
                }
            } else if (intent.getAction().equals("com.fz.frxs.action_messagechange")) {
                // 消息有变化,订单列表和消息列表未读消息数变化
                messageChange(); // 刷新

            } else {
                intent.getAction().equals("com.fz.frxs.actionsetshop");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a city is chosen, the biz circle fragment, if present, reloads; other request
        // codes are ignored.
        switch (requestCode) {
            case SELECT_CITY_REQ:
                // 选择了城市后，返回后刷新商圈
                if (mBizCircleFragment != null) {
                    mBizCircleFragment.refreshData();
                }
        }
    }

}
