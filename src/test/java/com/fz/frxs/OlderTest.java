/*
 * Drives older screens through Robolectric and hosts fragments in a bare FragmentActivity, then
 * asserts on what they show and what they hand on. Each test signs in or picks a circle through
 * FrxsTestBase helpers, starts a screen and clicks its views, calling settle() after an action
 * before asserting. Screens that would start one another are linked by hand. The next started
 * intent is read from the shadow and started again, results are fed back with receiveResult, and
 * new intents reach a live controller through newIntent. Text checks compare the newline-joined
 * text of a view tree.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.Coupun;
import com.fz.frxs.bean.OrderDetail;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.fragment.CoupunAvailableFragment;
import com.fz.frxs.fragment.MessageFragment;
import com.fz.frxs.fragment.OrderComplaintsFragment;
import com.fz.frxs.fragment.OrderInfoFragment;
import com.fz.frxs.fragment.PhotoFragment;
import com.fz.frxs.view.PopMenu;
import com.fz.frxs.view.SpinnerPop;
import com.fz.frxs.utils.Config;
import com.fz.utils.DateTimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Screens of older versions started by intent, and fragments nothing creates, hosted directly. */
public class OlderTest extends FrxsTestBase {

    @Test
    public void managerAddressDeletesAndAddAddressSavesTheLocatedAddress() throws Exception {
        signIn("13800138000");
        ActivityController<ManagerAddressActivity> manager = Robolectric.buildActivity(ManagerAddressActivity.class).setup();
        settle();
        // The signed-in user starts with two addresses in this list.
        ListView list = (ListView) manager.get().findViewById(R.id.listView);
        assertEquals(2, list.getCount());
        // Clicking the first row asks for confirmation before deleting it. confirm() answers that
        // dialog, and the toast reports the deletion.
        shadowOf(list).performItemClick(0);
        confirm();
        assertEquals("删除成功", toast());
        // Everything after the page title must be the one remaining address followed by the add
        // row, so the deleted address is gone from the shown text.
        assertEquals("枫林一路8号2栋202室\n新增地址\n", texts(list.getRootView()).split("地址管理\n")[1]);

        manager.get().findViewById(R.id.add_address_layout).performClick();
        // The add screen is started from the intent the manager recorded, because Robolectric does
        // not start it by itself.
        Activity a = start(shadowOf(manager.get()).getNextStartedActivity());
        EditText address = (EditText) a.findViewById(R.id.address);
        // The address field comes prefilled with the located address.
        assertEquals("湖南省长沙市芙蓉区五一广场", address.getText().toString());
        address.setText("五一大道2号3栋303室");
        // Saving with the title's right button finishes the add screen.
        a.findViewById(R.id.title_right_button).performClick();
        settle();
        assertTrue(a.isFinishing());
        // Pausing and resuming the manager makes it show the list again, now with the new address
        // as the second of two entries.
        manager.pause().resume();
        settle();
        assertEquals(2, list.getCount());
        assertTrue(texts(list).contains("五一大道2号3栋303室"));
    }

    @Test
    public void mapSearchMovesThePointAndSavesTheAddress() throws Exception {
        signIn("13800138000");
        // Here the add screen is started straight from an intent, without the manager.
        Activity add = start(new Intent(app(), AddAddressActivity.class));
        ((EditText) add.findViewById(R.id.address)).setText("橘子洲头1号");
        add.findViewById(R.id.address_btn).performClick();
        Activity map = start(shadowOf(add).getNextStartedActivity());
        // The map opens centred at latitude 28.196. Picking the first search result moves its
        // centre to 28.181.
        assertEquals(28.196, latitude(map), 1e-6);
        shadowOf(search(map, "橘子洲")).performItemClick(0);
        settle();
        assertEquals(28.181, latitude(map), 1e-6);
        Activity results = start(new Intent(app(), ShowMapSearchItemActivity.class)); // the last search's places
        assertTrue(screen(results).contains("长沙市岳麓区橘子洲头"));
        // Picking a row returns that row's position in the result intent, here 0 for the first
        // place.
        shadowOf((ListView) results.findViewById(R.id.listView)).performItemClick(0);
        assertEquals(0, shadowOf(results).getResultIntent().getIntExtra("position", -1));
        // Saving from the map stores the address typed on the add screen, which the manager then
        // lists.
        map.findViewById(R.id.title_right_text).performClick();
        settle();
        assertEquals("保存成功", toast());
        Activity manager = start(new Intent(app(), ManagerAddressActivity.class));
        assertTrue(screen(manager).contains("橘子洲头1号"));
    }

    @Test
    public void selectShopAndMoreShopsSetTheCurrentShop() throws Exception {
        // The shop list shows each shop's address line above its name.
        Activity a = start(new Intent(app(), SelectShopActivity.class));
        String shown = screen(a);
        assertTrue(shown, shown.contains("湖南省长沙市芙蓉区五一广场\n五一广场店\n"));
        // Picking the first row makes shop 101 current, toasts the choice and finishes the screen.
        shadowOf((ListView) a.findViewById(R.id.listView)).performItemClick(0);
        assertEquals("101", app().getCurrentShopID());
        assertEquals("您选择了 五一广场店", toast());
        assertTrue(a.isFinishing());

        // The current shop ID is cleared before reopening, and the more-shops screen is reached
        // through the title's right text.
        app().setCurrentShopID("");
        a = start(new Intent(app(), SelectShopActivity.class));
        a.findViewById(R.id.title_right_text).performClick();
        Activity all = start(shadowOf(a).getNextStartedActivity());
        shown = screen(all);
        // The more-shops list starts with a row to locate the current position and the located
        // address. Each shop follows with its distance, 54m for the first.
        assertTrue(shown, shown.contains("更多门店\n定位当前位置\n湖南省长沙市芙蓉区五一广场\n五一广场店\n54m\n袁家岭店\n"));
        shadowOf((ListView) all.findViewById(R.id.listView)).performItemClick(0);
        assertEquals("101", app().getCurrentShopID());
        assertTrue(all.isFinishing());

        // Once signed in, tapping the title opens a popup menu. Choosing to select by delivery
        // address starts the address list for a result.
        signIn("13800138000");
        a = start(new Intent(app(), SelectShopActivity.class));
        a.findViewById(R.id.title).performClick();
        tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "按收货地址选择");
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity addresses = start(request);
        shadowOf((ListView) addresses.findViewById(R.id.listView)).performItemClick(3); // 溁湾镇's address
        // The picked address is handed back by hand through receiveResult, because the two screens
        // are started separately and Robolectric does not pass results between them.
        shadowOf(a).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        settle();
        shown = screen(a);
        // The screen then shows the chosen delivery address and the shop for its area.
        assertTrue(shown, shown.contains("收货地址\n岳麓区溁湾镇 枫林一路8号2栋202室\n溁湾镇店\n"));
    }

    @Test
    public void orderTimeAndCouponFragmentHandTheirChoiceToTheOrder() throws Exception {
        signIn("13800138000");
        chooseCircle("1");
        // PATH 1001-3 asks for three of goods 1001, and three bags at 12.80 make the 38.40
        // asserted further down.
        ActivityController<OrderSubmitActivity> order = Robolectric.buildActivity(OrderSubmitActivity.class,
                new Intent().putExtra("PATH", "1001-3,")).setup(); // as the cart starts it, the time not limited
        settle();
        Activity a = start(new Intent(app(), OrderTimeActivity.class));
        TimePicker picker = (TimePicker) a.findViewById(R.id.tp_time_picker);
        // The picker's shown time, zero-padded to HH:mm, is what the screen sends when nothing is
        // changed.
        String shownTime = String.format("%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
        a.findViewById(R.id.tv_confirmt).performClick(); // today and the time shown, both untouched
        String today = DateTimeUtils.getFormatDateStr(new Date());
        // The chosen time travels to the next started screen in the DELIVERYTIME extra.
        assertEquals(today + " " + shownTime, shadowOf(a).getNextStartedActivity().getStringExtra("DELIVERYTIME"));

        a = start(new Intent(app(), OrderTimeActivity.class));
        // Chooses the third day button, then sets 09:05 on the picker.
        a.findViewById(R.id.order_time_3).performClick();
        picker = (TimePicker) a.findViewById(R.id.tp_time_picker);
        picker.setCurrentHour(9);
        picker.setCurrentMinute(5);
        a.findViewById(R.id.tv_confirmt).performClick();
        // The first six characters of the third day's label, in the form MM月dd日, become MM-dd.
        // Prefixed with the year and dash from today's date and followed by the picked time, they
        // form the expected DELIVERYTIME.
        String day3 = ((TextView) a.findViewById(R.id.order_time_3)).getText().toString().substring(0, 6);
        String time = today.substring(0, 5) + day3.replace("月", "-").replace("日", "") + " 09:05";
        assertEquals("送达时间:" + time, toast());
        Intent chosen = shadowOf(a).getNextStartedActivity();
        assertEquals(time, chosen.getStringExtra("DELIVERYTIME"));
        // The chosen time is handed to the live order screen as a new intent. The screen then
        // shows the default address and that time.
        order.newIntent(chosen);
        shows(order.get(), "张三\n\t\t-\t\t13800138000\n芙蓉区五一广场 五一大道1号1栋101室\n");
        shows(order.get(), "送达时间\n" + time + "\n");

        // Fetches user 10001's coupons in state 1 through the coupon-list request.
        List<Coupun> coupons = (List<Coupun>) fetch(Config.GETCOUPUNLIST, Coupun.class, "userid", "10001",
                "couponstate", "1");
        // The fragment is hosted first and only then given the coupons. The expired mark must not
        // appear on any of them.
        CoupunAvailableFragment available = new CoupunAvailableFragment();
        FragmentActivity host = host(available);
        available.setData(new ArrayList<Coupun>(coupons));
        settle();
        String shown = screen(host);
        assertTrue(shown, shown.contains("5.00\n购买30元使用") && shown.contains("10.00\n购买100元使用")
                && !shown.contains("已\n过\n期"));
        shadowOf((ListView) host.findViewById(R.id.coupon_available_list)).performItemClick(0); // 5 off from 30
        // Picking a coupon starts the order screen with it, and that intent is passed to the live
        // order as a new intent.
        order.newIntent(shadowOf(host).getNextStartedActivity());
        shown = screen(order.get());
        assertTrue(shown, shown.contains("已使用\n") && shown.contains("优惠券\n- ¥ 5.00\n")
                && shown.contains("实付：\n¥ 38.40\n")); // 38.40 of apples + 5 freight - 5
        // Submits the order, then reads the first order in status 0 back to check the sent time
        // (with seconds added) and the 5.00 coupon amount.
        tap(root(order.get()), "提交订单");
        String body = (String) fetch(Config.GETORDERLIST, null, "userid", "10001", "orderstatus", "0");
        JSONObject submitted = JSON.parseObject(body).getJSONArray("data").getJSONObject(0);
        assertEquals(time + ":00", submitted.getString("DeliveryTime"));
        assertEquals(5.0, submitted.getDoubleValue("CouponAmount"), 0.001);
    }

    @Test
    public void add2CartChoosesTheSkuAndAddsIt() throws Exception {
        // Goods 3 with HASSKU set opens the screen for choosing one of its values.
        Activity a = start(new Intent(app(), Add2CartActivity.class).putExtra("DATA", "3").putExtra("TITLE", "商品3")
                .putExtra("TYPE", 1).putExtra("HASSKU", true));
        a.findViewById(R.id.good_add).performClick();
        assertEquals(0, CartDbManager.getInstance().getCartCounts()); // no value chosen yet
        // Choosing 1kg selects SKU 3001, so the next add puts one of it in the cart and the tip
        // counts it.
        tap(a.findViewById(R.id.listview), "1kg");
        a.findViewById(R.id.good_add).performClick();
        assertEquals(1, CartDbManager.getInstance().getShopCount(3001));
        assertEquals("已添加：1个", ((TextView) a.findViewById(R.id.good_tips)).getText().toString());
    }

    @Test
    public void add2CartCountsTheChosenCountWithTheCartAgainstTheStock() throws Exception {
        CartDbManager.getInstance().add2Cart(3002, 5); // 2.5kg: 20 in stock
        Activity a = start(new Intent(app(), Add2CartActivity.class).putExtra("DATA", "3").putExtra("TITLE", "商品3")
                .putExtra("TYPE", 1).putExtra("HASSKU", true));
        tap(a.findViewById(R.id.listview), "2.5kg");
        // The count field is the EditText inside good_countedit that starts out showing 1.
        EditText count = (EditText) find(a.findViewById(R.id.good_countedit), "1");
        // 5 already in the cart plus 16 makes 21, above the 20 in stock, so the add is refused and
        // the cart keeps 5.
        count.setText("16");
        a.findViewById(R.id.good_add).performClick();
        assertEquals("库存不足", toast());
        assertEquals(5, CartDbManager.getInstance().getShopCount(3002));
        // Adding 10 and then 5 brings the cart to 15 and then to exactly 20, which is still
        // allowed.
        count.setText("10");
        a.findViewById(R.id.good_add).performClick();
        count.setText("5");
        a.findViewById(R.id.good_add).performClick();
        assertEquals("成功加入购物车", toast());
        assertEquals(20, CartDbManager.getInstance().getShopCount(3002));
        // Adding 5 again would make 25, so it is refused and the count stays at 20.
        a.findViewById(R.id.good_add).performClick();
        assertEquals("库存不足", toast());
        assertEquals(20, CartDbManager.getInstance().getShopCount(3002));
    }

    @Test
    public void orderFragmentsShowTheOrderAndItsComplaints() {
        signIn("13800138000");
        // The first order in status 0 is the one in delivery.
        OrderDetail inDelivery = ((List<OrderDetail>) fetch(Config.GETORDERLIST, OrderDetail.class, "userid", "10001",
                "orderstatus", "0")).get(0);
        OrderInfoFragment info = new OrderInfoFragment();
        FragmentActivity host = host(info);
        // setData after hosting fills the view with the order's ID, status, note, shop and the
        // receipt action.
        info.setData(inDelivery);
        String shown = screen(host);
        assertTrue(shown, shown.contains(inDelivery.getOrderId()) && shown.contains("订单状态\n配送中\n")
                && shown.contains("请放门卫处\n商家名称\n五一广场店")
                && shown.contains("确认收货"));

        OrderComplaintsFragment complaints = new OrderComplaintsFragment();
        host = host(complaints);
        complaints.setData(inDelivery);
        // Committing a complaint asks for confirmation. Afterwards the fragment shows the reason
        // and that the complaint is being handled.
        host.findViewById(R.id.complaint_commit).performClick();
        confirm();
        shown = screen(host);
        assertTrue(shown, shown.contains("投诉原因\n1小时未送达\n处理结果\n投诉处理中"));

        MessageFragment messages = new MessageFragment();
        host = host(messages);
        messages.onHiddenChanged(false); // as a host showing it does
        settle();
        ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        // The second page lists complaint messages, with the time left until handling ends.
        shown = screen(host);
        assertTrue(shown, shown.contains("\n投诉处理完成\n") && shown.contains("距离投诉处理完成还有"));
        // Each message row has its own delete button under the same ID, so the whole tree is
        // walked instead of using findViewById, which returns only one view. Only buttons that are
        // shown get clicked.
        for (View v : all(root(host))) {
            if (v.getId() == R.id.complaintmsg_delete && v.isShown()) {
                v.performClick();
            }
        }
        settle();
        assertEquals("删除成功", toast());
        assertFalse(screen(host).contains("\n投诉处理完成\n"));
        // The title's right text clears all messages after a confirmation, leaving the empty text
        // and no cancel-complaint action.
        host.findViewById(R.id.title_right_text).performClick();
        confirm();
        shown = screen(host);
        assertTrue(shown, shown.contains("暂无消息") && !shown.contains("撤销投诉"));
    }

    @Test
    public void messageFragmentSwitchesTabsAfterRecreation() {
        signIn("13800138000");
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is added to a bare host, and the transaction is run at once so its view
        // exists before settling.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commit();
        c.get().getSupportFragmentManager().executePendingTransactions();
        settle();
        c.recreate(); // a rotation: the pager gets back its pages without getItem
        settle();
        ((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        shows(c.get(), "\n投诉处理完成\n");
    }

    @Test
    public void orderComplaintsFragmentLeftBeforeItsAnswer() {
        signIn("13800138000");
        // Keeps the last status-0 order that has no complaint. A complained order leaves the
        // previous choice in place, and order stays null if every order is complained.
        OrderDetail order = null;
        for (OrderDetail o : (List<OrderDetail>) fetch(Config.GETORDERLIST, OrderDetail.class, "userid", "10001",
                "orderstatus", "0")) {
            order = o.isIsComplain() ? order : o;
        }
        OrderComplaintsFragment complaints = new OrderComplaintsFragment();
        FragmentActivity host = host(complaints);
        complaints.setData(order); // asks for the order's complaint
        host.getSupportFragmentManager().beginTransaction().remove(complaints).commit();
        host.getSupportFragmentManager().executePendingTransactions(); // the user leaves before the answer
        settle(); // the answer finds no view: nothing to show, no crash
        // After removal the fragment is no longer added. The test passes as long as the late
        // answer throws nothing.
        assertFalse(complaints.isAdded());
    }

    @Test
    public void photoFragmentShowsThePhotoAndSavesIt() {
        signIn("13800138000");
        PhotoFragment photo = new PhotoFragment();
        // initUrl is called before hosting, so the fragment has its URL when its view is made.
        photo.initUrl("http://img.shop.example/goods/1.png");
        FragmentActivity host = host(photo);
        // Once hosted, the image has a drawable and the progress view is gone.
        assertNotNull(((ImageView) host.findViewById(R.id.photoview)).getDrawable());
        assertEquals(View.GONE, host.findViewById(R.id.progress).getVisibility());
        View view = host.findViewById(R.id.photoview);
        // A down event at (10, 10) with no matching up starts a press that stays held.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held: a long press
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 保存到手机
        // The saved file is named after the URL's last path segment and sits in the app's external
        // pictures directory.
        File saved = new File(host.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "1.png");
        assertEquals("已保存到 " + saved.getPath(), toast());
        // A nonzero length shows that image bytes were written.
        assertTrue(saved.length() > 0);
    }

    @Test
    public void popupsListTheirItemsAndReportTheChoice() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View anchor = host.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener record the picked position; -1 means
        // nothing has been picked.
        final int[] chosen = {-1};
        SpinnerPop spinner = new SpinnerPop(host, Arrays.asList("默认排序", "价格最低"));
        spinner.setOnSelctListenr(new SpinnerPop.OnSelectorListener() {
            @Override
            public void onSelect(int position) {
                chosen[0] = position;
            }
        });
        spinner.showAsDropDown(anchor);
        settle();
        assertTrue(spinner.isShowing());
        ListView rows = (ListView) spinner.getContentView().findViewById(R.id.pop_list);
        assertEquals("默认排序\n价格最低\n", texts(rows));
        // Clicking the second row reports position 1 and dismisses the spinner.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(1, chosen[0]);
        assertFalse(spinner.isShowing());

        // setItems replaces the list given to the constructor. The checked first row carries a ✓
        // line after its text.
        PopMenu menu = new PopMenu(host, Arrays.asList("全部"));
        menu.setItems(Arrays.asList("价格从低到高", "价格从高到低"));
        menu.showAsDropDown(anchor);
        settle();
        // PopMenu's rows are reached through the latest popup window the application shows.
        rows = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
        assertEquals("价格从低到高\n✓\n价格从高到低\n", texts(rows)); // the first row checked
    }

    /**
     * Returns the application singleton, which holds the current shop ID and serves as the context
     * for intents.
     */
    private static MyApplication app() {
        return MyApplication.getInstance();
    }

    /**
     * Hosts a fragment in the content area of a freshly set-up FragmentActivity. The transaction
     * runs at once, so the fragment's view is there when this returns.
     */
    private static FragmentActivity host(Fragment f) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        settle();
        return host;
    }

    /**
     * Reads the latitude of the map's current centre from the MapView's map status.
     */
    private static double latitude(Activity map) {
        return ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude;
    }

    /**
     * Types the keyword into the title search box and fires the search action as the keyboard
     * would. It returns the result list of the latest popup, which must then be showing.
     */
    private static ListView search(Activity map, String keyword) {
        EditText box = (EditText) map.findViewById(R.id.title_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView().findViewById(R.id.address_list);
    }

    /**
     * Collects the root and all its descendants depth-first, each parent before its children. A
     * view that is not a ViewGroup yields just itself.
     */
    private static List<View> all(View root) {
        List<View> out = new ArrayList<View>();
        out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
