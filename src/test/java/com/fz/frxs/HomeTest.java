/*
 * Checks MainActivity's home tab and tab bar. Covered are the screen before any circle, tabs
 * refused until a circle is chosen, the chosen shop's banner, ads and categories, the banner's
 * timed turning, the badges and the double back press. Tab changes are read through currntTab,
 * which the tests expect to be 0 on the home tab, 1 on the category tab and 4 on the last tab.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.fz.frxs.bean.AdvertisementItem;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.db.MessageManager;
import com.fz.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Issue 7: the app launches on its home tab; the tab bar, its badges and the home tab's shop data. */
public class HomeTest extends FrxsTestBase {

    @Test
    public void launchShowsHomeTab() {
        MainActivity main = launch().get();
        assertEquals(0, main.currntTab);
        assertEquals("选择门店\n欢迎光临\n营业时间:-\n推荐分类\n推荐分类\n推荐分类\n···\n更多分类\n首页\n分类\n购物车\n消息\n我的\n",
                screen(main));
        assertNull(toast());
    }

    @Test
    public void otherTabsRefuseUntilCircleChosen() {
        ActivityController<MainActivity> main = launch();
        for (String label : new String[] {"分类", "购物车", "消息", "我的"}) {
            // Resetting before each tap makes toast() return this tap's toast rather than an
            // earlier one.
            ShadowToast.reset();
            tab(main.get(), label);
            assertEquals(label, "请先选择商圈", toast());
            assertEquals(0, main.get().currntTab);
        }
        chooseNearby(main, "五一广场");
        ShadowToast.reset();
        tab(main.get(), "我的");
        assertNull(toast());
        assertEquals(4, main.get().currntTab);
    }

    @Test
    public void homeShowsChosenShopsData() {
        ActivityController<MainActivity> main = launch();
        chooseNearby(main, "五一广场");
        MainActivity a = main.get();
        String shown = screen(a);
        assertTrue(shown, shown.startsWith("五一广场\n欢迎光临五一广场店\n营业时间:00:00-23:59\n新鲜水果\n饮料饮用水\n牛奶乳品\n"
                + "···\n更多分类\n热销\n新品\n红富士苹果 500g\n¥ 12.80\n买\n直降\n海南香蕉 1kg\n"));

        // Banner: ads 1 and 2, looping; a tap opens the ad's goods.
        ViewPager banner = (ViewPager) a.findViewById(R.id.ad_view_pager);
        // An adapter count of Integer.MAX_VALUE lets two ads loop. The page first shown may hold
        // either one, so either id is accepted.
        assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
        View page = banner.getChildAt(0);
        page.performClick();
        Intent ad = next(a, ActivityGoodsActivity.class);
        // Each banner page carries its AdvertisementItem as the tag, and the started intent must
        // carry the same id as ActivityPageID.
        int id = ((AdvertisementItem) page.getTag()).getAdvertisementID();
        assertTrue(id == 1 || id == 2);
        assertEquals(id, ad.getIntExtra("ActivityPageID", 0));

        // Bottom ads 3 and 4 under the header.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.home_pager_lv)).getRefreshableView();
        // The last adapter position holds bottom ad 4, and performItemClick with a null view is
        // enough to start its goods screen.
        int last = list.getAdapter().getCount() - 1;
        assertEquals(4, ((AdvertisementItem) list.getAdapter().getItem(last)).getAdvertisementID());
        list.performItemClick(null, last, last);
        assertEquals(4, shadowOf(a).getNextStartedActivity().getIntExtra("ActivityPageID", 0));

        a.findViewById(R.id.recomm_category_2_lo).performClick();
        Intent category = next(a, CategoryGoodsActivity.class);
        // The second recommended category opens goods for category 301.
        assertEquals(301, category.getIntExtra("DATA", 0));
        a.findViewById(R.id.more_category_lo).performClick();
        // The more-categories entry switches to the category tab instead of starting a screen.
        assertEquals(1, a.currntTab);
    }

    /** The banner turns every 3 s while shown, and stops when the screen goes. */
    @Test
    public void bannerStopsTurningWithTheScreen() {
        ActivityController<MainActivity> main = launch();
        chooseNearby(main, "五一广场");
        ViewPager banner = (ViewPager) main.get().findViewById(R.id.ad_view_pager);
        int first = banner.getCurrentItem();
        // Three seconds of virtual time advance the banner by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first + 1, banner.getCurrentItem());
        main.pause().stop().destroy();
        // If the banner timer still ran after destroy, nine more seconds would move it three pages
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(first + 1, banner.getCurrentItem());
    }

    @Test
    public void badgesFollowTheirBroadcasts() {
        MainActivity main = launch().get();
        View bar = main.findViewById(R.id.widget);
        CartDbManager.getInstance().add2Cart(1001, 2);
        MessageManager.addNewOrderMessage(main, 3);
        MessageManager.addNewCouponMessage(main, 1);
        settle();
        // Each badge follows its tab's label: cart 2 from quantity 2 of one item, messages 3
        // orders, last tab 1 coupon.
        assertEquals("首页\n分类\n购物车\n2\n消息\n3\n我的\n1\n", texts(bar));
        CartDbManager.getInstance().deleteAll();
        MessageManager.removeOrderMessages(main);
        settle();
        // Only the cart and order messages were cleared, so the coupon badge stays.
        assertEquals("首页\n分类\n购物车\n消息\n我的\n1\n", texts(bar));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts and keeps the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
