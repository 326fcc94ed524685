/*
 * Exercises order tracking on screens started through Robolectric, with each test signed in and
 * business circle 1 chosen beforehand. placeOrder sends the submit request, so later screens find
 * the new order among the listed orders. Tests open the order list, find a row by its status line
 * and act on it through its buttons and confirmation dialogs. They then check the toast and the
 * row or screen. Detail screens are started from the intent the list records, and the delivery
 * countdown is driven by advancing the main looper's clock.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.frxs.application.MyApplication;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.fragment.OrderMessageFragment;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.NewProgressBar;
import com.fz.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Following orders: the order list and its actions, the order detail, the order in delivery, the messages tab. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class OrdersTest extends FrxsTestBase {

    /**
     * Runs before every test, so each one starts signed in with circle 1. messagesTab logs out
     * again to see the signed-out view.
     */
    @Before
    public void signInAndChooseCircle() {
        signIn("13800138000");
        chooseCircle("1");
    }

    /** Places a one-hour order of one bag of apples (12.80 + freight 5), paid on delivery, as OrderSubmitActivity does. */
    private static void placeOrder(String coupon) {
        // Each call adds one more order, which listPagesRefreshesAndFilters uses to fill more than
        // one page.
        fetch(Config.ONSUBMITCHECK, null, "UserID", "10001", "SupplierID", "101", "BusinessCircleID", "1",
                "CartInfo", "1001-1", "Address", "1", "Ordertype", "1", "Payment", "0", "Couponid", coupon);
    }

    /**
     * Starts the order list with no intent.
     */
    private static OrdersActivity orders() {
        return start(OrdersActivity.class, null);
    }

    /**
     * The pull-to-refresh wrapper holds the ListView that carries the rows and the adapter.
     */
    private static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /**
     * Finds the row whose text has the status as a whole line. The trailing newline keeps a status
     * from matching longer text that starts with it.
     */
    private static View rowOf(OrdersActivity a, String status) {
        return item(list(root(a), R.id.listview), status + "\n");
    }

    /**
     * Clicks the item, then starts the detail screen from the intent that click recorded.
     */
    private static OrderDetailActivity openDetail(Activity from, View item) {
        item.performClick();
        return start(OrderDetailActivity.class, shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void cancelAnOrderFromTheList() {
        placeOrder("");
        OrdersActivity a = orders();
        View placed = rowOf(a, "待确认");
        // Dismissing the dialog with its cancel button must leave the row's status unchanged.
        tap(placed, "撤销订单");
        tap(dialog(), "取消");
        assertTrue(texts(placed).contains("待确认"));
        tap(placed, "撤销订单");
        confirm("是否撤销该订单？");
        assertEquals("订单已撤销", toast());
        // The row is updated in place to show the cancelled status.
        assertEquals("已取消", ((TextView) placed.findViewById(R.id.order_state)).getText().toString());
    }

    @Test
    public void confirmReceiptFromTheList() {
        OrdersActivity a = orders();
        View row = rowOf(a, "配送中");
        tap(row, "确认收货");
        confirm("是否确认收货？");
        assertEquals("已确认收货", toast());
        assertEquals("已完成", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
        // A completed order offers only deleting its record.
        assertEquals("删除记录\n", texts(row.findViewById(R.id.order_btn)));
    }

    @Test
    public void deleteARecordFromTheList() {
        OrdersActivity a = orders();
        tap(rowOf(a, "已取消"), "删除记录");
        confirm("是否删除该记录？");
        assertEquals("订单记录已删除", toast());
        assertFalse(screen(a).contains("已取消"));
        // The list starts with three orders, so two are left after one is deleted. The minus one
        // discounts the adapter's extra row beyond the orders.
        assertEquals(2, list(root(a), R.id.listview).getAdapter().getCount() - 1);
    }

    @Test
    public void complainAboutAnOrderAndCancelTheComplaint() {
        OrdersActivity a = orders();
        OrderDetailActivity d = openDetail(a, rowOf(a, "配送中").findViewById(R.id.order_item));
        View root = root(d);
        // The detail lists each of the goods with its count, five items in all.
        assertTrue(texts(root).contains("x1\n可口可乐 原味 330ml罐装\n¥ 2.50\nx4\n共5件商品，实付："));
        assertTrue(find(root, "联系商家") != null);
        int complain = OrderUtils.OrderOptionType.COMPLAINTSHOP.getIntValue();
        // The complaint dialog is opened directly through OrderUtils, with the detail screen
        // passed both as context and as the fourth argument.
        OrderUtils.getInstance().createDialog(d, complain, d.getOrderId(), d, "1");
        confirm("是否投诉门店？");
        assertEquals("投诉已提交", toast());
        // Once a complaint is made, the contact-shop action is gone.
        assertTrue(find(root, "联系商家") == null);
        // A second complaint about the same order is refused.
        OrderUtils.getInstance().createDialog(d, complain, d.getOrderId(), d, "1");
        confirm("是否投诉门店？");
        assertEquals("当前订单不在投诉受理范围内", toast());

        OrderUtils.getInstance().createDialog(d, OrderUtils.OrderOptionType.CANCLECOMPLAINT.getIntValue(),
                d.getOrderId(), d);
        confirm("是否撤销投诉？");
        assertEquals("投诉已撤销", toast());
        // Restarting the detail with its own intent reloads it, and contact-shop shows again now
        // that the complaint is withdrawn.
        d = start(OrderDetailActivity.class, d.getIntent());
        root = root(d);
        assertTrue(find(root, "联系商家") != null);
        tap(root, "确认收货");
        confirm("是否确认收货？");
        // Confirming receipt switches the status text to completed and removes the contact action.
        assertTrue(texts(root).contains("商品清单\n您已确认收货，订单已完成\n"));
        assertTrue(find(root, "联系商家") == null);
    }

    @Test
    public void detailShowsStatusAndGoodsTabs() {
        placeOrder("3");
        OrdersActivity a = orders();
        OrderDetailActivity d = openDetail(a, rowOf(a, "待确认").findViewById(R.id.order_item));
        View root = root(d);
        String shown = texts(root);
        assertTrue(shown.startsWith("返回\n订单详情\n订单状态\n商品清单\n您的订单已提交，等待商家确认\n"));
        assertTrue(shown.contains("订单编号：" + d.getOrderId() + "\n"));
        // The order amount 17.80 is the 12.80 apples plus 5.00 freight. The paid 14.80 is 3.00
        // lower, as coupon 3 was passed to placeOrder.
        assertTrue(shown.contains("张三\n联系电话\n13800138000\n收货地址\n五一大道1号1栋101室\n配送方式\n1小时达\n订单金额\n￥17.80\n"));
        // An order still waiting for the shop shows neither the receipt nor the contact action.
        assertTrue(find(root, "确认收货") == null && find(root, "联系商家") == null);
        assertTrue(shown.endsWith("红富士苹果 500g\n¥ 12.80\nx1\n共1件商品，实付：\n¥ 14.80\n(含运费:¥ 5.00)\n"));
        // Tapping the goods tab moves the pager to page 1.
        tap(root, "商品清单");
        assertEquals(1, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void theOrderInDeliveryIsReceivedFromItsScreen() {
        MainActivity m = launch().get();
        // The current-order button is reached from the title of the category tab.
        tab(m, "分类");
        m.findViewById(R.id.title_currentorder).performClick();
        CurrentOrderActivity c = start(CurrentOrderActivity.class, shadowOf(m).getNextStartedActivity());
        View root = root(c);
        // The order in delivery was placed 90 minutes ago, and the ring's start time must be
        // within a minute of that.
        long placed = System.currentTimeMillis() - 90 * 60000L;
        assertTrue(Math.abs(((NewProgressBar) c.findViewById(R.id.progressbar)).getmStartTime() - placed) < 60000);
        assertTrue(toast().endsWith("配送时间已结束！")); // overdue: the end is told, 0 left, a full ring
        Canvas ring = new Canvas();
        c.findViewById(R.id.progressbar).draw(ring);
        // Index 1 is the second text drawn on the canvas, and likewise the second arc below.
        assertEquals("00:00", shadowOf(ring).getDrawnTextEvent(1).text);
        assertEquals(360, shadowOf(ring).getDrawnArc(1).sweepAngle, 0);
        assertFalse(texts(root).contains("没有正在配送的订单"));
        tap(root, "确认收货");
        confirm("是否确认收货？");
        // After receipt, the screen says that no order is in delivery.
        assertTrue(texts(root).contains("没有正在配送的订单"));

        // A fresh start of the screen also finds no order in delivery.
        c = start(CurrentOrderActivity.class, null);
        assertTrue(screen(c).contains("没有正在配送的订单"));
    }

    @Test
    public void aTrackRowReusedForALaterRowLooksLikeThatRow() {
        OrdersActivity a = orders();
        OrderDetailActivity d = openDetail(a, rowOf(a, "配送中").findViewById(R.id.order_item));
        ListView route = (ListView) d.findViewById(R.id.lv_route_list);
        View second = route.getChildAt(1);
        View reused = route.getAdapter().getView(1, route.getChildAt(0), route); // as a scrolling list reuses row 0
        // Both text colours of the reused row must match the row laid out for position 1, so any
        // colours set for row 0 are reset.
        for (int id : new int[]{R.id.tv_status_time, R.id.tv_status_info}) {
            assertEquals(((TextView) second.findViewById(id)).getCurrentTextColor(),
                    ((TextView) reused.findViewById(id)).getCurrentTextColor());
        }
    }

    @Test
    public void aNewOrdersCountdownEndsAt0000AndStopsWithItsScreen() {
        placeOrder("");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Counts the toasts before the first screen opens, so any later toast shows up as a
        // change.
        int toasts = ShadowToast.shownToastCount();
        ActivityController<CurrentOrderActivity> left = Robolectric.buildActivity(CurrentOrderActivity.class).setup();
        settle();
        left.pause().stop().destroy(); // the screen is left while it counts
        // An hour and a minute pass after the screen is gone, and no end-of-time toast appears, so
        // the countdown stopped along with it.
        looper.idleFor(Duration.ofMinutes(61));
        assertEquals(toasts, ShadowToast.shownToastCount());

        CurrentOrderActivity c = start(CurrentOrderActivity.class, null);
        NewProgressBar bar = (NewProgressBar) c.findViewById(R.id.progressbar);
        // Advances 3590 seconds in one go, then 10 ms at a time until the end toast shows.
        looper.idleFor(Duration.ofSeconds(3590));
        do { // the step in which the count ends redraws the ring
            // The flag is cleared before each step, so wasInvalidated afterwards tells only about
            // the step in which the toast appeared.
            shadowOf(bar).clearWasInvalidated();
            looper.idleFor(Duration.ofMillis(10));
        } while (ShadowToast.shownToastCount() == toasts);
        assertTrue(shadowOf(bar).wasInvalidated());
        assertTrue(toast().endsWith("配送时间已结束！"));
        Canvas ring = new Canvas();
        bar.draw(ring);
        assertEquals("00:00", shadowOf(ring).getDrawnTextEvent(1).text);
        assertEquals(360, shadowOf(ring).getDrawnArc(1).sweepAngle, 0);
    }

    @Test
    public void messagesTab() {
        // Logs out first, undoing @Before, to see the login prompt.
        MyApplication.getInstance().logout();
        MainActivity m = launch().get();
        View tabs = m.findViewById(R.id.widget);
        tap(tabs, "消息");
        View root = null;
        // Finds the messages fragment's view among the main activity's fragments; the last match
        // wins.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            root = f instanceof OrderMessageFragment ? f.getView() : root;
        }
        assertTrue(texts(root).contains("您还没有登录"));
        tap(root, "马上登录");
        // After the login screen opens, signing in makes the same view list order messages.
        next(m, LoginActivity.class);
        signIn("13800138000");
        assertTrue(texts(root).startsWith("消息\n订单编号: "));

        tap(tabs, "首页");
        // Two new order messages put a 2 badge on the messages tab. Opening the tab resets the
        // count to 0 and removes the badge.
        MessageManager.addNewOrderMessage(m, 2);
        settle();
        assertTrue(texts(tabs).contains("消息\n2\n"));
        tap(tabs, "消息");
        assertEquals(0, MessageManager.getNewOrderMessageCount(m));
        assertFalse(texts(tabs).contains("2\n"));

        // Clicking a delivery message's title opens that order's detail.
        OrderDetailActivity d = openDetail(m, item(list(root, R.id.order_message), "您的订单正在配送中\n")
                .findViewById(R.id.ll_order_msgtitle));
        assertTrue(screen(d).contains("商品清单\n您的订单正在配送中\n"));
        // The right title text clears all messages after confirmation, leaving the empty view.
        root.findViewById(R.id.title_right_text).performClick();
        confirm("确定清空所有订单消息？");
        assertEquals("消息已清空", toast());
        assertTrue(texts(root.findViewById(R.id.emptyview)).contains("暂无消息"));
        assertFalse(texts(root).contains("订单编号")); // the cleared messages are gone from the list
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp")
    public void listPagesRefreshesAndFilters() {
        OrdersActivity a = orders();
        ListView lv = list(root(a), R.id.listview);
        // There are three orders at first; the minus one leaves out the adapter's extra row.
        assertEquals(3, lv.getAdapter().getCount() - 1);
        for (int i = 0; i < 10; i++) {
            placeOrder("");
        }
        // Simulates a pull: down at y 100, two moves to y 500, then up, 50 ms apart, dragging the
        // list 400 pixels down to refresh.
        int[] pull = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < pull.length; i++) {
            MotionEvent e = MotionEvent.obtain(0, i * 50, pull[i], 100, i == 0 ? 100 : 500, 0);
            a.findViewById(R.id.listview).dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
        // The refresh shows the first 10 of the 13 orders, and selecting row 10 loads the
        // remaining 3.
        assertEquals(10, lv.getAdapter().getCount() - 1);
        lv.setSelection(10);
        settle();
        assertEquals(13, lv.getAdapter().getCount() - 1);

        // The order-type popup's fourth cell filters to orders awaiting receipt, which leaves only
        // the one in delivery.
        tap(root(a), "全部订单");
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = (GridView) pop.findViewById(R.id.gridView);
        assertEquals("待收货\n", texts(grid.getChildAt(3)));
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        settle();
        assertEquals(1, lv.getAdapter().getCount() - 1);
        assertTrue(screen(a).contains("待收货订单\n搜索\n五一广场店\n配送中\n"));
    }
}
