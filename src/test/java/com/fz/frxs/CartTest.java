/*
 * Checks the cart as it appears on the main screen's cart tab and on StoreCartActivity. Cart lines
 * are put straight into CartDbManager before a screen starts. The tests then assert row texts, the
 * 合计/总额/优惠 totals, the tab badge, and what each +, dialog, delete or clear writes back to the
 * database. Checkout is checked only as far as the intent it starts. The h1200dp qualifier gives a
 * tall screen with room for every cart row at once.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fz.frxs.db.CartDb;
import com.fz.frxs.db.CartDbManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

@org.robolectric.annotation.Config(qualifiers = "h1200dp")
public class CartTest extends FrxsTestBase {

    /** The cart row showing the goods name. */
    private static View row(Activity a, String name) {
        // The name is matched with a trailing newline, as a whole line of the row's text.
        return item(a.findViewById(R.id.order_message), name + "\n");
    }

    private static int count(long sku) {
        // Every cart line is scanned, and the count of the first line with that default SKU id is
        // returned. A missing SKU gives 0, which the delete check relies on.
        for (CartDb c : CartDbManager.getInstance().findAll()) {
            if (c.getDefaultSKUID() == sku) {
                return c.getCount();
            }
        }
        return 0;
    }

    @Test
    public void cartTabPricesTheGoodsAndEveryChangeIsSavedAndRepriced() {
        chooseCircle("1");
        CartDbManager.getInstance().add2Cart(1001, 2);
        CartDbManager.getInstance().add2Cart(1005, 1);
        CartDbManager.getInstance().add2Cart(1009, 14);
        MainActivity main = launch().get();
        View tabs = main.findViewById(R.id.widget);
        // The badge sums the counts: 2 + 1 + 14 = 17.
        assertTrue(texts(tabs), texts(tabs).contains("购物车\n17\n"));
        tap(tabs, "购物车");

        String s = screen(main);
        // The cart as a main tab has no back button, unlike StoreCartActivity (see the checkout
        // test).
        assertFalse("the cart tab has no back button", s.contains("返回"));
        assertTrue(s, s.contains("红富士苹果 500g\n¥ 12.80\nx2\n"));
        assertTrue(s, s.contains("东北大米 5kg\n买赠\n买1袋赠精制食用盐1包\n¥ 39.90\nx1\n"));
        assertTrue(s, s.contains("精制食用盐 400g\n¥ 2.00\nx1\n"));
        assertTrue(s, s.contains("纯牛奶 250ml×24盒\n直降\n直降10元\n¥ 55.00\n¥ 65.00\nx14\n"));
        // 25.6 + 39.9 + 910 at sale price, 140 off, no freight (the order in delivery holds 1 of the 15 in stock)
        assertTrue(s, s.contains("合计：\n¥ 835.50\n(含运费：¥ 0.00)\n总额：\n¥ 975.50\n优惠：\n¥ 140.00\n"));
        // The row's picture is loaded.
        assertNotNull(((ImageView) row(main, "红富士苹果 500g").findViewById(R.id.good_img)).getDrawable());

        // + within stock: 14 of 14 stays 14
        ((ViewGroup) row(main, "纯牛奶 250ml×24盒").findViewById(R.id.good_countedit)).getChildAt(2).performClick();
        settle();
        // The count is already at the 14 allowed, so '+' leaves 14 saved.
        assertEquals(14, count(1009));
        // + on the apples: saved, re-priced, badge
        ((ViewGroup) row(main, "红富士苹果 500g").findViewById(R.id.good_countedit)).getChildAt(2).performClick();
        settle();
        // Below the stock limit '+' is saved, here 2 + 1 = 3.
        assertEquals(3, count(1001));
        s = screen(main);
        assertTrue(s, s.contains("红富士苹果 500g\n¥ 12.80\nx3\n"));
        // The total rises by one apple: 835.50 + 12.80 = 848.30.
        assertTrue(s, s.contains("¥ 848.30\n"));
        // The badge gains 1: 17 + 1 = 18.
        assertTrue(texts(tabs), texts(tabs).contains("购物车\n18\n"));

        // 修改 through the count dialog
        row(main, "纯牛奶 250ml×24盒").findViewById(R.id.good_update).performClick();
        // 修改 opens a dialog for entering a count.
        Dialog counts = ShadowDialog.getLatestDialog();
        ((EditText) counts.findViewById(R.id.dialog_edit)).setText("99999999999"); // past the int range
        counts.findViewById(R.id.dialog_verify).performClick();
        // A number beyond the int range is refused with the stock limit of 14, not saved.
        assertEquals("该商品的最大库存为14件", toast());
        counts.findViewById(R.id.dialog_count2).performClick();
        settle();
        // The dialog_count2 button sets the count to 2.
        assertEquals(2, count(1009));
        // Twelve fewer boxes at 55 each: 848.30 − 660 = 188.30.
        shows(main, "¥ 188.30\n");

        // delete a line
        row(main, "东北大米 5kg").findViewById(R.id.good_delete).performClick();
        // Deleting asks for confirmation.
        confirm();
        assertEquals(0, count(1005));
        s = screen(main);
        assertFalse(s, s.contains("东北大米 5kg"));
        // Without the rice the total is 188.30 − 39.90 = 148.40.
        assertTrue(s, s.contains("合计：\n¥ 148.40\n"));
        // The badge becomes 3 apples + 2 boxes = 5.
        assertTrue(texts(tabs), texts(tabs).contains("购物车\n5\n"));
    }

    @Test
    public void clearingTheCartEmptiesItAndShowsTheEmptyView() {
        chooseCircle("1");
        CartDbManager.getInstance().add2Cart(1008, 3);
        CartDbManager.getInstance().add2Cart(1002, 1);
        MainActivity main = launch().get();
        View tabs = main.findViewById(R.id.widget);
        tap(tabs, "购物车");
        // under the free-freight amount: 6 + 6.9, 1.4 off, freight 5
        shows(main, "合计：\n¥ 16.50\n(含运费：¥ 5.00)\n");

        tap(root(main), "清空");
        // The confirm text is checked, so the clear action is what asked.
        confirm("是否清空购物车？");
        assertTrue(CartDbManager.getInstance().findAll().isEmpty());
        String s = screen(main);
        assertTrue(s, s.contains("哎呦，购物车空荡荡的~"));
        assertFalse(s, s.contains("去结算"));
        // The badge no longer shows the 5 pieces that were in the cart.
        assertFalse(texts(tabs), texts(tabs).contains("购物车\n5\n"));

        tap(root(main), "清空");
        // Clearing an empty cart only shows a toast.
        assertEquals("购物车里没有商品", toast());

        // goods put in again: the totals and 去结算 come back
        CartDbManager.getInstance().add2Cart(1001, 1);
        // The tab picks up a database change made outside it. One apple at 12.80 + 5 freight gives
        // 17.80.
        settle();
        shows(main, "合计：\n¥ 17.80\n(含运费：¥ 5.00)\n");
        shows(main, "去结算");
    }

    @Test
    public void checkoutAsksForSignInThenOpensTheOrderWithTheCart() {
        chooseCircle("1");
        CartDbManager.getInstance().add2Cart(1001, 2);
        CartDbManager.getInstance().add2Cart(3002, 1);
        Activity cart = start(StoreCartActivity.class, null);
        shows(cart, "返回");
        tap(root(cart), "去结算");
        next(cart, LoginActivity.class);
        // Checkout without a user opens the login screen and shows the tips_login string.
        assertEquals(cart.getString(R.string.tips_login), toast());

        signIn("13800138000");
        tap(root(cart), "去结算");
        Intent order = next(cart, OrderSubmitActivity.class);
        // The cart checkout lists "sku-count" pairs, each followed by a comma, in the order they
        // were added.
        assertEquals("1001-2,3002-1,", order.getStringExtra("PATH"));
        // The TIME extra is true for this shop.
        assertTrue(order.getBooleanExtra("TIME", false));
    }

    /** A shop whose hours begin and end at the same time (中心广场店, 00:00-00:00) is open all day. */
    @Test
    public void shopWithEqualHoursIsOpenAllDay() {
        // Circle 9 is the shop whose hours start and end at the same time.
        chooseCircle("9");
        CartDbManager.getInstance().add2Cart(1001, 1);
        signIn("13800138000");
        Activity cart = start(StoreCartActivity.class, null);
        tap(root(cart), "去结算");
        assertTrue(next(cart, OrderSubmitActivity.class).getBooleanExtra("TIME", false));
    }
}
