package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.fragment.OrderMessageFragment;
import com.fz.frxs.utils.Config;
import com.fz.frxs.utils.OrderUtils;
import com.fz.frxs.view.NewProgressBar;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Following orders: the order list and its actions, the order detail, the order in delivery, the messages tab. */
@org.robolectric.annotation.Config(qualifiers = "h2000dp")
public class OrdersTest extends FrxsTestBase {

    @Before
    public void signInAndChooseCircle() {
        signIn("13800138000");
        chooseCircle("1");
    }

    /** Places a one-hour order of one bag of apples (12.80 + freight 5), paid on delivery, as OrderSubmitActivity does. */
    private static void placeOrder(String coupon) {
        String[] kv = {"UserID", "10001", "SupplierID", "101", "BusinessCircleID", "1", "CartInfo", "1001-1",
                "Address", "1", "Ordertype", "1", "Payment", "0", "Couponid", coupon};
        AjaxParams params = new AjaxParams();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        FzHttpRequest.getInstance().getPostString(Config.ONSUBMITCHECK, params,
                new SimpleFzHttpListener(MyApplication.getInstance()));
        settle();
    }

    private static OrdersActivity orders() {
        OrdersActivity a = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        settle();
        return a;
    }

    private static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** The shown row of the list whose texts hold text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text + "\n")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static View rowOf(OrdersActivity a, String status) {
        return row(list(root(a), R.id.listview), status);
    }

    /** The shown text view under root whose text is text, or null. */
    private static View view(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && root.isShown() && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        View v = view(root, text);
        assertTrue("no " + text + " in\n" + texts(root), v != null);
        v.performClick();
        settle();
    }

    /** Answers 确定 in the FzDialog shown, after checking its question. */
    private static void confirm(String question) {
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d instanceof FzDialog && d.isShowing() ? d : dialog;
        }
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(question));
        click(dialog.getWindow().getDecorView(), "确定");
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static OrderDetailActivity openDetail(Activity from, View item) {
        item.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        settle();
        return d;
    }

    @Test
    public void cancelAnOrderFromTheList() {
        placeOrder("");
        OrdersActivity a = orders();
        View placed = rowOf(a, "待确认");
        click(placed, "撤销订单");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertTrue(texts(placed).contains("待确认"));
        click(placed, "撤销订单");
        confirm("是否撤销该订单？");
        assertEquals("订单已撤销", toast());
        assertEquals("已取消", ((TextView) placed.findViewById(R.id.order_state)).getText().toString());
    }

    @Test
    public void confirmReceiptFromTheList() {
        OrdersActivity a = orders();
        View row = rowOf(a, "配送中");
        click(row, "确认收货");
        confirm("是否确认收货？");
        assertEquals("已确认收货", toast());
        assertEquals("已完成", ((TextView) row.findViewById(R.id.order_state)).getText().toString());
        assertEquals("删除记录\n", texts(row.findViewById(R.id.order_btn)));
    }

    @Test
    public void deleteARecordFromTheList() {
        OrdersActivity a = orders();
        click(rowOf(a, "已取消"), "删除记录");
        confirm("是否删除该记录？");
        assertEquals("订单记录已删除", toast());
        assertFalse(texts(root(a)).contains("已取消"));
        assertEquals(2, list(root(a), R.id.listview).getAdapter().getCount() - 1);
    }

    @Test
    public void complainAboutAnOrderAndCancelTheComplaint() {
        OrdersActivity a = orders();
        OrderDetailActivity d = openDetail(a, rowOf(a, "配送中").findViewById(R.id.order_item));
        View root = root(d);
        assertTrue(view(root, "联系商家") != null);
        int complain = OrderUtils.OrderOptionType.COMPLAINTSHOP.getIntValue();
        OrderUtils.getInstance().createDialog(d, complain, d.getOrderId(), d, "1");
        confirm("是否投诉门店？");
        assertEquals("投诉已提交", toast());
        assertTrue(view(root, "联系商家") == null);
        OrderUtils.getInstance().createDialog(d, complain, d.getOrderId(), d, "1");
        confirm("是否投诉门店？");
        assertEquals("当前订单不在投诉受理范围内", toast());

        OrderUtils.getInstance().createDialog(d, OrderUtils.OrderOptionType.CANCLECOMPLAINT.getIntValue(),
                d.getOrderId(), d);
        confirm("是否撤销投诉？");
        assertEquals("投诉已撤销", toast());
        d = Robolectric.buildActivity(OrderDetailActivity.class, d.getIntent()).setup().get();
        settle();
        root = root(d);
        assertTrue(view(root, "联系商家") != null);
        click(root, "确认收货");
        confirm("是否确认收货？");
        assertTrue(texts(root).contains("商品清单\n您已确认收货，订单已完成\n"));
        assertTrue(view(root, "联系商家") == null);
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
        assertTrue(shown.contains("张三\n联系电话\n13800138000\n收货地址\n五一大道1号1栋101室\n配送方式\n1小时达\n订单金额\n￥17.80\n"));
        assertTrue(view(root, "确认收货") == null && view(root, "联系商家") == null);
        assertTrue(shown.endsWith("红富士苹果 500g\n¥ 12.80\nx1\n共1件商品，实付：\n¥ 14.80\n(含运费:¥ 5.00)\n"));
        click(root, "商品清单");
        assertEquals(1, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void theOrderInDeliveryIsReceivedFromItsScreen() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(m.findViewById(R.id.widget), "分类");
        m.findViewById(R.id.title_currentorder).performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        CurrentOrderActivity c = Robolectric.buildActivity(CurrentOrderActivity.class, intent).setup().get();
        settle();
        View root = root(c);
        long placed = System.currentTimeMillis() - 90 * 60000L;
        assertTrue(Math.abs(((NewProgressBar) c.findViewById(R.id.progressbar)).getmStartTime() - placed) < 60000);
        assertFalse(texts(root).contains("没有正在配送的订单"));
        click(root, "确认收货");
        confirm("是否确认收货？");
        assertTrue(texts(root).contains("没有正在配送的订单"));

        c = Robolectric.buildActivity(CurrentOrderActivity.class).setup().get();
        settle();
        assertTrue(texts(root(c)).contains("没有正在配送的订单"));
    }

    @Test
    public void messagesTab() {
        MyApplication.getInstance().logout();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View tabs = m.findViewById(R.id.widget);
        click(tabs, "消息");
        View root = null;
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            root = f instanceof OrderMessageFragment ? f.getView() : root;
        }
        assertTrue(texts(root).contains("您还没有登录"));
        click(root, "马上登录");
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        signIn("13800138000");
        assertTrue(texts(root).startsWith("消息\n订单编号: "));

        click(tabs, "首页");
        MessageManager.addNewOrderMessage(m, 2);
        settle();
        assertTrue(texts(tabs).contains("消息\n2\n"));
        click(tabs, "消息");
        assertEquals(0, MessageManager.getNewOrderMessageCount(m));
        assertFalse(texts(tabs).contains("2\n"));

        OrderDetailActivity d = openDetail(m, row(list(root, R.id.order_message), "您的订单正在配送中")
                .findViewById(R.id.ll_order_msgtitle));
        assertTrue(texts(root(d)).contains("商品清单\n您的订单正在配送中\n"));
        root.findViewById(R.id.title_right_text).performClick();
        confirm("确定清空所有订单消息？");
        assertEquals("消息已清空", toast());
        assertTrue(texts(root.findViewById(R.id.emptyview)).contains("暂无消息"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp")
    public void listPagesRefreshesAndFilters() {
        OrdersActivity a = orders();
        ListView lv = list(root(a), R.id.listview);
        assertEquals(3, lv.getAdapter().getCount() - 1);
        for (int i = 0; i < 10; i++) {
            placeOrder("");
        }
        int[] pull = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < pull.length; i++) {
            MotionEvent e = MotionEvent.obtain(0, i * 50, pull[i], 100, i == 0 ? 100 : 500, 0);
            a.findViewById(R.id.listview).dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
        assertEquals(10, lv.getAdapter().getCount() - 1);
        lv.setSelection(10);
        settle();
        assertEquals(13, lv.getAdapter().getCount() - 1);

        click(root(a), "全部订单");
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        GridView grid = (GridView) pop.findViewById(R.id.gridView);
        assertEquals("待收货\n", texts(grid.getChildAt(3)));
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        settle();
        assertEquals(1, lv.getAdapter().getCount() - 1);
        assertTrue(texts(root(a)).contains("待收货订单\n搜索\n五一广场店\n配送中\n"));
    }
}
