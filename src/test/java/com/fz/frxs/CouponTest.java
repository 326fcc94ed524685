/*
 * Checks the coupon screen for a signed-in user: the pager's four tabs, each page's list count and
 * state labels, the empty view and the new-coupon badge. The helpers find a tab by walking the
 * tabs layout and a page by the tag FragmentPagerAdapter gives its fragments. A page must
 * therefore exist before it is read, which tapping its tab and settling ensures.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fz.frxs.application.MyApplication;
import com.fz.frxs.db.MessageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CouponTest extends FrxsTestBase {

    /** User 10001: all five coupons, then each state's own; opening the screen clears the coupon badge. */
    @Test
    public void tabs() {
        signIn("13800138000");
        // Adds one new-coupon message so the next checks can show that opening the screen brings
        // the count to zero.
        MessageManager.addNewCouponMessage(MyApplication.getInstance(), 1);
        CouponActivity coupons = start(CouponActivity.class, null);
        assertEquals("全部\n未使用\n已使用\n已过期\n", texts(coupons.findViewById(R.id.tabs)));
        assertEquals(0, MessageManager.getNewCouponMessage(coupons));
        assertEquals(5, list(coupons, 0).getCount());
        // The state label is laid out one character per line. The dates are matched by pattern,
        // and (?s) lets the trailing .* run over the newlines of the rows below.
        assertTrue(texts(page(coupons, 0)).matches("(?s)¥\n5\n购买30元使用\n使用期限  \\d{4}-\\d\\d-\\d\\d—\\d{4}-\\d\\d-\\d\\d\n未\n使\n用\n.*"));

        // Index 0 is the all tab, which has no single state. On tabs 1 to 3, only that tab's own
        // label may show, and each of the other two labels must be absent.
        String[] states = {null, "未\n使\n用", "已\n使\n用", "已\n过\n期"};
        int[] counts = {5, 3, 1, 1};
        for (int i = 1; i < 4; i++) {
            tapTab(coupons, i);
            String shown = texts(page(coupons, i));
            assertEquals(counts[i], list(coupons, i).getCount());
            for (String state : states) {
                if (state != null) {
                    // The label is the assertion message, so a failure names the state that was
                    // wrongly shown or missing.
                    assertEquals(state, state.equals(states[i]), shown.contains(state));
                }
            }
        }
        // Each state has its own coupon: the used one is ¥8 over 50, the expired one ¥5 over 20.
        assertTrue(texts(page(coupons, 2)).contains("¥\n8\n购买50元使用\n"));
        assertTrue(texts(page(coupons, 3)).contains("¥\n5\n购买20元使用\n"));
    }

    /** A new user has no coupons: every tab shows the empty view. */
    @Test
    public void noCoupons() {
        signIn("13900000001");
        CouponActivity coupons = start(CouponActivity.class, null);
        for (int i = 0; i < 4; i++) {
            tapTab(coupons, i);
            assertEquals(0, list(coupons, i).getCount());
            assertEquals("暂无数据\n", texts(page(coupons, i)));
        }
    }

    /** The screen rebuilt (turned, say): the tabs it restores still switch. */
    @Test
    public void tabsAfterRecreate() {
        signIn("13800138000");
        ActivityController<CouponActivity> coupons = Robolectric.buildActivity(CouponActivity.class).setup();
        settle();
        // recreate rebuilds the activity, and the fragment manager restores its pages under the
        // same tags.
        coupons.recreate();
        settle();
        for (int i = 1; i < 4; i++) {
            tapTab(coupons.get(), i);
            // The counts are the same as before the rebuild: 3 unused, 1 used, 1 expired.
            assertEquals(i == 1 ? 3 : 1, list(coupons.get(), i).getCount());
        }
    }

    private static void tapTab(CouponActivity coupons, int position) {
        ((ViewGroup) ((ViewGroup) coupons.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        settle();
    }

    private static View page(CouponActivity coupons, int position) {
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>. For a
        // page not yet created, the lookup returns null and getView throws.
        return coupons.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView();
    }

    private static ListView list(CouponActivity coupons, int position) {
        return (ListView) page(coupons, position).findViewById(R.id.coupon_list_all);
    }
}
