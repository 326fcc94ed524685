/*
 * Drives the business-circle picker under Robolectric. Each test launches MainActivity or
 * CircleLocationActivity, lets settle() finish the HTTP calls to the server that FrxsTestBase
 * starts, and then compares the newline-joined visible texts with exact strings. Location comes
 * from the frxs.location.* system properties; a test changes or clears them before starting a
 * screen to force a failed location or an unserved city. Robolectric does not start the activities
 * a screen asks for, so each next screen is built here from the intent the previous one recorded.
 * Results go back through receiveResult, or to MainActivity through backToMain.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fz.frxs.application.MyApplication;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/** Issue 8: choosing a city and a business circle, from the home tab's circle name. */
public class CircleTest extends FrxsTestBase {

    /**
     * Walks every broadcast the application has recorded during this test, looking for the
     * ACTION_SETSHOP action. A true result does not tell which step sent it.
     */
    private static boolean setShopSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Config.ACTION_SETSHOP.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** A fresh install: the home tab opens the circle screen (result 101, no way back), its circle name says 选择门店. */
    @Test
    public void choosesFromNearbyList() {
        ActivityController<MainActivity> main = launch();
        assertTrue(find(root(main.get()), "选择门店").getWidth() > 0);
        // The launch itself asked for the circle screen for a result; taking that intent also lets
        // the next line build the screen from it.
        ShadowActivity.IntentForResult fresh = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(MainActivity.SELECT_BIZ_CIRCLE_REQ, fresh.requestCode);
        // The latest dialog is kept from before the circle screen starts. A different latest
        // dialog afterwards proves the screen opened its own progress, even if it is already
        // dismissed.
        Dialog before = ShadowDialog.getLatestDialog();
        CircleLocationActivity loc = Robolectric.buildActivity(CircleLocationActivity.class, fresh.intent).setup().get();
        // its progress shows (a quick answer may already close it during setup)
        assertNotSame(before, ShadowDialog.getLatestDialog());
        // After the requests finish, the same progress dialog must be dismissed.
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String shown = screen(loc);
        // The prefix fixes the order: located city, located circle, the relocate button, then
        // nearby circles in the order of the distances shown (0m, 1.6km, 3.3km).
        assertTrue(shown, shown.startsWith("长沙\n五一广场\n重新定位\n附近商圈\n五一广场\n0m\n袁家岭\n1.6km\n火车站\n3.3km\n更多\n"));
        assertTrue(shown, shown.contains("暂无历史商圈\n查看长沙所有的小区"));

        // Choosing 袁家岭 must broadcast the shop change, make 102 the current shop and finish with
        // RESULT_OK.
        tapCircle((ListView) loc.findViewById(R.id.lv_near_community), "袁家岭");
        assertTrue(setShopSent());
        assertEquals("102", MyApplication.getInstance().getCurrentShopID());
        assertEquals(Activity.RESULT_OK, shadowOf(loc).getResultCode());
        // The circle screen hands its intent back to MainActivity, whose home tab then shows the
        // new shop's name, greeting and hours.
        backToMain(main, loc);
        assertTrue(screen(main.get()).startsWith("袁家岭\n欢迎光临袁家岭店\n营业时间:08:00-22:00\n新鲜水果\n"));
    }

    @Test
    public void choosesThroughCityAndCountyList() {
        ActivityController<MainActivity> main = launch();
        CircleLocationActivity loc = openCircles(main.get());
        tap(loc.findViewById(R.id.btn_look_allcircle));
        // The all-circles button only records an intent; the BizCircleActivity is built from it
        // here, and its controller is kept to read the same root again later.
        ActivityController<BizCircleActivity> biz = Robolectric.buildActivity(BizCircleActivity.class,
                shadowOf(loc).getNextStartedActivity()).setup();
        settle();
        View bizRoot = root(biz.get());
        // Reads as back, city, its counties, then circles grouped under their initial letter.
        assertEquals("返回\n长沙\n芙蓉区\n岳麓区\nH\n火车站\nW\n五一广场\nY\n袁家岭\n", texts(bizRoot));

        biz.get().findViewById(R.id.title_city).performClick();
        Intent cityIntent = shadowOf(biz.get()).getNextStartedActivity();
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, cityIntent).setup().get();
        assertEquals("返回\n选择城市\n当前位置：长沙\n长沙\n当前\n株洲\n湘潭\n", screen(city));
        ListView cities = (ListView) city.findViewById(R.id.list_city);
        // Picks the second city row, which the next assertion shows to be 株洲; the city screen
        // finishes at once.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        assertTrue(city.isFinishing());
        // Robolectric does not deliver results itself. receiveResult passes the result code with
        // null data, and the next assertion shows the new city still reaches BizCircleActivity.
        shadowOf(biz.get()).receiveResult(cityIntent, shadowOf(city).getResultCode(), null);
        settle();
        assertEquals("返回\n株洲\n天元区\n芦淞区\nS\n神农城\nT\n泰山路\n", texts(bizRoot));

        ListView counties = (ListView) biz.get().findViewById(R.id.area_categary_lv);
        // Choosing the second county narrows the circles to that county's, while the county list
        // itself stays.
        counties.performItemClick(counties.getChildAt(1), 1, 1);
        settle();
        assertEquals("返回\n株洲\n天元区\n芦淞区\nJ\n建设路\nZ\n中心广场\n", texts(bizRoot));
        ListView circles = (ListView) biz.get().findViewById(R.id.all_circle_lv);
        // The second circle row is 建设路, whose shop is 110.
        circles.performItemClick(circles.getChildAt(1), 1, 1);
        backToMain(main, biz.get());
        assertEquals("110", MyApplication.getInstance().getCurrentShopID());
        assertTrue(screen(main.get()).startsWith("建设路\n欢迎光临建设路店\n"));
    }

    @Test
    public void failedLocationOffersRetry() {
        // Without the latitude property, location fails. FrxsTestBase sets it again before the
        // next test.
        System.clearProperty("frxs.location.lat");
        CircleLocationActivity loc = start(CircleLocationActivity.class, null);
        assertEquals("定位失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("返回\n定位失败\n定位失败，点击重试\n重新定位\n附近商圈\n附近暂无商圈\n历史商圈\n暂无历史商圈\n定位失败\n",
                screen(loc));
        tap(loc.findViewById(R.id.btn_look_allcircle));
        // With no located city, the all-circles button starts nothing and no shop is chosen.
        assertNull(shadowOf(loc).getNextStartedActivity());
        assertEquals("", MyApplication.getInstance().getCurrentShopID());

        // Restoring the latitude and tapping the relocate icon must bring back the nearby circles
        // on the same screen.
        System.setProperty("frxs.location.lat", "28.196");
        tap(loc.findViewById(R.id.iv_location_start));
        settle();
        assertTrue(screen(loc).contains("附近商圈\n五一广场\n0m\n袁家岭\n1.6km\n"));
    }

    /** The city list is refused (no served city): the progress goes, the server's word shows; 重新定位 asks again. */
    @SuppressWarnings("unchecked")
    @Test
    public void refusedCityListLeavesScreenUsable() throws Exception {
        // Reaches ApiServer's private store field and its cities list by reflection. Emptying that
        // list makes the server refuse the city request.
        Field store = ApiServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field served = store.getType().getDeclaredField("cities");
        served.setAccessible(true);
        List<Object> cities = (List<Object>) served.get(store.get(server));
        // A copy of the served cities, so the same entries can be put back before relocating.
        List<Object> saved = new ArrayList<Object>(cities);
        cities.clear();
        CircleLocationActivity loc = start(CircleLocationActivity.class, null);
        assertEquals("暂无开通城市", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        cities.addAll(saved);
        tap(loc.findViewById(R.id.iv_location_start));
        settle();
        assertTrue(screen(loc).contains("附近商圈\n五一广场\n0m\n袁家岭\n1.6km\n"));
    }

    /** A served city without circles yet: the last city's counties and circles go from the screen. */
    @Test
    public void cityWithoutCirclesListsNone() {
        CircleLocationActivity loc = start(CircleLocationActivity.class, null);
        tap(loc.findViewById(R.id.btn_look_allcircle));
        BizCircleActivity biz = start(BizCircleActivity.class, shadowOf(loc).getNextStartedActivity());
        biz.findViewById(R.id.title_city).performClick();
        Intent cityIntent = shadowOf(biz).getNextStartedActivity();
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, cityIntent).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.list_city);
        // The third row is 湘潭, a served city with no circles.
        cities.performItemClick(cities.getChildAt(2), 2, 2);
        shadowOf(biz).receiveResult(cityIntent, shadowOf(city).getResultCode(), null);
        settle();
        assertEquals("该城市暂未开通服务", toast());
        // Only back and the city name remain, so the previous city's counties and circles were
        // cleared.
        assertEquals("返回\n湘潭\n", screen(biz));
    }

    /** A located city that is not served: no crash, then the city list and that city's circles. */
    @Test
    public void unservedCityLeadsToCityList() {
        // Moves the location to a city the server does not serve, as the city property 北京 names.
        System.setProperty("frxs.location.lat", "39.915");
        System.setProperty("frxs.location.lng", "116.404");
        System.setProperty("frxs.location.city", "北京");
        CircleLocationActivity loc = start(CircleLocationActivity.class, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(loc.findViewById(R.id.btn_look_allcircle));
        // The all-circles button only toasts at first; the city list is started afterwards.
        assertEquals("当前城市暂未开通服务", toast());
        // Advances the main looper two seconds of virtual time, after which the circle screen has
        // started SelectCityActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class,
                shadowOf(loc).getNextStartedActivity()).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.list_city);
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        // Reached this way, the city screen starts BizCircleActivity itself instead of returning a
        // result.
        BizCircleActivity biz = start(BizCircleActivity.class, shadowOf(city).getNextStartedActivity());
        assertEquals("返回\n株洲\n天元区\n芦淞区\nS\n神农城\nT\n泰山路\n", screen(biz));
    }

    /** The new circle's shop serves the other tabs: the category tab follows it and the old cart goes. */
    @Test
    public void newShopServesOtherTabs() {
        ActivityController<MainActivity> main = launch();
        chooseNearby(main, "五一广场");
        // Puts goods 1001 with quantity 2 in the cart of the first shop.
        CartDbManager.getInstance().add2Cart(1001, 2);
        // Visiting the category tab once makes it load for the first shop, so the later check
        // proves it follows the shop change.
        tab(main.get(), "分类");
        tab(main.get(), "首页");
        // Choosing the same circle again must keep the cart.
        chooseNearby(main, "五一广场");
        assertEquals(2, CartDbManager.getInstance().getCartCounts());
        // A different circle means a different shop, and the old cart is emptied.
        chooseNearby(main, "袁家岭");
        assertEquals(0, CartDbManager.getInstance().getCartCounts());
        tab(main.get(), "分类");
        // The category tab's header now names the new circle.
        assertTrue(screen(main.get()).startsWith("袁家岭\n搜索\n"));
    }
}
