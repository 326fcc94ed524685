/*
 * Walks an order from the cart through OrderSubmitActivity and its child screens to what the
 * server stores. checkout() signs in, fills the cart, taps 去结算 and builds the submit screen from
 * the started intent, keeping its controller in the submit field. forResult() opens a child screen
 * by a click, lets the test act on it, then delivers the child's result back to the parent.
 * newestOrder() reads the user's orders from the server, so order fields can be checked after
 * submitting. After submitting, the screens that follow are opened from the intents each one
 * started.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.utils.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CheckoutTest extends FrxsTestBase {

    /**
     * The submit screen's controller is kept so a test can later deliver a new intent to that
     * running screen.
     */
    private ActivityController<OrderSubmitActivity> submit;

    /** Signs in, fills the cart with sku-count pairs and checks out from the cart screen. */
    private OrderSubmitActivity checkout(String phone, long... skuCounts) {
        chooseCircle("1");
        signIn(phone);
        // skuCounts holds sku, count pairs, so an odd length would read past the end of the array.
        for (int i = 0; i < skuCounts.length; i += 2) {
            CartDbManager.getInstance().add2Cart(skuCounts[i], (int) skuCounts[i + 1]);
        }
        Activity cart = start(StoreCartActivity.class, null);
        tap(root(cart), "去结算");
        // setup() takes the submit screen through create, start and resume, with the intent the
        // cart screen started.
        submit = Robolectric.buildActivity(OrderSubmitActivity.class, shadowOf(cart).getNextStartedActivity()).setup();
        settle();
        return submit.get();
    }

    /** Opens the screen the activity started last. */
    private static Activity next(Activity from) throws Exception {
        // Takes the intent the screen started next and opens that screen.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the screen the activity started for a result; done acts on it; its result goes back. */
    private static Activity forResult(Activity from, int viewId, Act done) throws Exception {
        from.findViewById(viewId).performClick();
        // The request is read with peek, before next() takes it from the queue, because
        // receiveResult needs the original intent to match the request.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity child = next(from);
        done.on(child);
        // settle() runs the child's work after done, so its result code and intent are set before
        // they are handed back.
        settle();
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return child;
    }

    interface Act {
        void on(Activity a);
    }

    /** The user's newest order in the server's order list. */
    private static JSONObject newestOrder() {
        String user = MyApplication.getInstance().getCurrentUserID();
        // The request is signed with the MD5 of "GetOrderList" followed by the user id.
        String body = (String) fetch(Config.GETORDERLIST, null, "userid", user, "orderstatus", "0",
                "sign", MD5.ToMD5("GetOrderList" + user));
        // The first entry of the data array is taken as the newest order.
        return JSON.parseObject(body).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void cartBecomesAScheduledOrderPaidOnDelivery() throws Exception {
        OrderSubmitActivity a = checkout("13800138000", 1001, 2, 1005, 1);
        String s = screen(a);
        assertTrue(s, s.contains("张三\n\t\t-\t\t13800138000\n芙蓉区五一广场 五一大道1号1栋101室\n共3件商品\n"));
        // The goods come to 2 × 12.80 + 39.90 = 65.50, with no freight or discount.
        assertTrue(s, s.contains("1小时达\n")
                && s.contains("商品金额\n¥ 65.50\n运费\n+ ¥ 0.00\n促销优惠\n- ¥ 0.00\n实付：\n¥ 65.50\n"));

        Activity addresses = forResult(a, R.id.order_addressll, new Act() {
            @Override
            public void on(Activity l) {
                // only the addresses of the order's circle: not 张三's one in circle 4
                String s = screen(l);
                assertTrue(s, s.contains("五一大道1号1栋101室") && !s.contains("枫林一路"));
                ((ListView) l.findViewById(R.id.listView)).performItemClick(null, 1, 1);
            }
        });
        // Picking an address closes the list with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        shows(a, "张三\n");

        a.findViewById(R.id.order_goods).performClick();
        s = screen(next(a));
        // The goods screen lists both goods and the 3 pieces in all.
        assertTrue(s, s.contains("共3件商品\n") && s.contains("红富士苹果 500g\n") && s.contains("精制食用盐 400g\n"));

        final Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // The date is tomorrow in yyyy-MM-dd form, the form the server's DeliveryTime uses.
        final String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        forResult(a, R.id.order_typell, new Act() {
            @Override
            public void on(Activity t) {
                t.findViewById(R.id.order_type2).performClick();
                t.findViewById(R.id.order_date).performClick();
                DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
                d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                settle();
                t.findViewById(R.id.order_time).performClick();
                TimePickerDialog p = (TimePickerDialog) ShadowDialog.getLatestDialog();
                p.updateTime(10, 0);
                p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                settle();
                // The title button confirms the chosen type, date and 10:00.
                t.findViewById(R.id.title_right_button).performClick();
            }
        });
        // The submit screen shows the chosen date and time.
        shows(a, "送达时间\n" + date + " 10:00\n");
        forResult(a, R.id.order_msgll, new Act() {
            @Override
            public void on(Activity m) {
                ((EditText) m.findViewById(R.id.order_msg)).setText("请放门口");
                m.findViewById(R.id.order_commit).performClick();
            }
        });
        // The remark typed on the child screen shows on the order.
        shows(a, "备注\n请放门口\n");

        tap(root(a), "提交订单");
        // Submitting empties the cart.
        assertTrue(CartDbManager.getInstance().findAll().isEmpty());
        JSONObject order = newestOrder();
        assertEquals(1, order.getIntValue("OrderStatus"));
        assertEquals(date + " 10:00:00", order.getString("DeliveryTime"));
        assertEquals("请放门口", order.getString("Remark"));
        // The stored order keeps the scheduled time with seconds, the remark and Payment "0",
        // since no online payment was chosen.
        assertEquals("0", order.getString("Payment"));

        Activity success = next(a);
        // A scheduled order hides the success screen's progress view.
        assertEquals(View.GONE, success.findViewById(R.id.order_success_progress).getVisibility());
        success.findViewById(R.id.order_detail).performClick();
        Activity detail = next(success);
        assertEquals(order.getString("OrderId"), detail.getIntent().getStringExtra("ORDERID"));
        s = screen(detail);
        // substring(5) drops the four-digit year and its dash, leaving MM-dd.
        assertTrue(s, s.contains("预定送达 " + date.substring(5) + " 10:00\n"));
    }

    @Test
    public void couponIsTakenOffAndTheOneHourOrderCanBeCancelled() throws Exception {
        OrderSubmitActivity a = checkout("13800138000", 1001, 2, 1009, 1);
        // The goods come to 2 × 12.80 + 55.00 = 80.60.
        shows(a, "实付：\n¥ 80.60\n");
        Activity coupons = forResult(a, R.id.order_discountll, new Act() {
            @Override
            public void on(Activity c) {
                // usable for 80.60 of goods: 5 off from 30 and 3 off; not 10 off from 100
                String s = screen(c);
                // The 5-off coupon is listed before the 3-off one.
                assertTrue(s, s.indexOf("5\n购买30元使用\n") >= 0 && s.indexOf("3\n购买0元使用\n") > s.indexOf("购买30元"));
                assertTrue(s, !s.contains("购买100元使用"));
                ListView list = (ListView) c.findViewById(R.id.coupon_available_list);
                // The first row, the 5-off coupon, is picked.
                list.performItemClick(list.getChildAt(0), 0, 0);
            }
        });
        assertEquals("1", shadowOf(coupons).getResultIntent().getStringExtra("COUPONID"));
        String s = screen(a);
        // The coupon is marked 已使用 and taken off: 80.60 − 5.00 = 75.60.
        assertTrue(s, s.contains("已使用\n") && s.contains("优惠券\n- ¥ 5.00\n") && s.contains("实付：\n¥ 75.60\n"));

        tap(root(a), "提交订单");
        JSONObject order = newestOrder();
        // The stored order records the 5.00 coupon.
        assertEquals(5.0, order.getDoubleValue("CouponAmount"), 0.001);
        Activity success = next(a);
        assertEquals(View.VISIBLE, success.findViewById(R.id.order_success_progress).getVisibility());
        // This order has no scheduled time, so the success screen shows the progress bar, which
        // has a start time set.
        assertTrue(((com.fz.frxs.view.NewProgressBar) success.findViewById(R.id.progressbar)).getmStartTime() > 0);

        success.findViewById(R.id.order_revocation).performClick();
        // Cancelling asks for confirmation and then returns to the main screen.
        confirm();
        next(success, MainActivity.class);
        // The cancelled order's stored status becomes 4.
        assertEquals(4, newestOrder().getIntValue("OrderStatus"));
    }

    @Test
    public void onlinePaymentOpensWeChatPayWhichAnswersUnpaid() throws Exception {
        OrderSubmitActivity a = checkout("13800138000", 1008, 3);
        // 6.00 of goods + 5 freight, less the 3-off coupon
        forResult(a, R.id.order_discountll, new Act() {
            @Override
            public void on(Activity c) {
                ListView list = (ListView) c.findViewById(R.id.coupon_available_list);
                // For goods worth 6.00 the 30-yuan coupon is not usable, so the first row is the
                // 3-off one.
                list.performItemClick(list.getChildAt(0), 0, 0);
            }
        });
        // 6.00 + 5 freight − 3 = 8.00.
        shows(a, "实付：\n¥ 8.00\n");
        a.findViewById(R.id.rl_online_payment).performClick();
        tap(root(a), "提交订单");
        JSONObject order = newestOrder();
        // Choosing online payment stores Payment "1".
        assertEquals("1", order.getString("Payment"));

        Activity pay = next(a);
        String s = screen(pay);
        // The pay screen shows the order id with its amount and freight.
        assertTrue(s, s.contains("订单号\n" + order.getString("OrderId") + "\n订单金额\n￥8.0\n运费\n5.0\n"));
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_weichat)).isChecked());
        pay.findViewById(R.id.rl_alipay).performClick();
        assertEquals("该支付方式暂未开放", toast());
        // Alipay is refused with a toast, and WeChat Pay stays checked.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_weichat)).isChecked());
        pay.findViewById(R.id.tv_confirmt_payment).performClick();
        // Confirming the payment answers with the toast 未支付.
        assertEquals("未支付", toast());
    }

    @Test
    public void goodsListShowsAGiftOnlyWithTheGoodsThatBringOne() throws Exception {
        // 1 bag of 东北大米 brings its gift; 1 pack of 抽纸 brings none (买2提赠1包)
        OrderSubmitActivity a = checkout("13800138000", 1005, 1, 1011, 1);
        a.findViewById(R.id.order_goods).performClick();
        ListView list = (ListView) next(a).findViewById(R.id.listview);
        // The gift line 赠品 follows only the row whose goods brings a gift.
        assertTrue(texts(list).contains("东北大米 5kg\n买赠\n买1袋赠精制食用盐1包\n¥ 39.90\nx1\n赠品\n精制食用盐 400g\n"));
        // on scrolling the list hands a row that went out of sight (here 东北大米's) to the one coming in
        View row = list.getAdapter().getView(1, list.getChildAt(0), list);
        // The expected text ends at x1, so the reused row must keep none of the rice's gift lines.
        assertEquals("抽纸 3层130抽×6包\n买赠\n买2提赠1包\n¥ 15.90\nx1\n", texts(row));
    }

    @Test
    public void withoutAnAddressTheUserAddsOneAndSubmits() throws Exception {
        OrderSubmitActivity a = checkout("13912345678", 1011, 1);
        // A user with no address sees a prompt in place of the address.
        shows(a, "请添加收货地址\n");
        tap(root(a), "提交订单");
        // Submitting without an address is refused with a toast.
        assertEquals("您还没有填写送货地址", toast());

        a.findViewById(R.id.order_addressll).performClick();
        Activity select = next(a);
        // The address list is opened with TYPE 101.
        assertEquals(101, select.getIntent().getIntExtra("TYPE", 0));
        select.findViewById(R.id.add_address_layout).performClick();
        Activity add = next(select);
        ((EditText) add.findViewById(R.id.et_consignee)).setText("李四");
        ((EditText) add.findViewById(R.id.et_address)).setText("黄兴路2号");
        add.findViewById(R.id.tv_address_save).performClick();
        // Saving the new address starts the submit screen again.
        settle();
        // the new address comes back to the open order screen (singleTask)
        submit.newIntent(shadowOf(add).getNextStartedActivity());
        // The new address shows with the signed-in phone number.
        assertTrue(screen(a), screen(a).contains("李四\n\t\t-\t\t13912345678\n") && screen(a).contains("黄兴路2号"));

        tap(root(a), "提交订单");
        // The stored order is shipped to the new consignee.
        assertEquals("李四", newestOrder().getString("ShipTo"));
    }
}
