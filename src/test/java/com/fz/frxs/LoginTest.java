/*
 * Covers signing in with an SMS code through LoginActivity against the server: the client's own
 * checks, the server's refusals and an unreachable server, then the Me tab signed out and signed
 * in. The code typed is always read back with smsCode, so no test relies on a fixed code. Success
 * is judged by MyApplication's user id or user info, and by the ACTION_LOGIN broadcast the app
 * sends on both sign-in and sign-out.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fz.frxs.application.MyApplication;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.utils.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends FrxsTestBase {

    private static final String PHONE = "13800138000";

    @Test
    public void signInWithCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_phone);
        EditText code = (EditText) login.findViewById(R.id.login_password);
        // With the phone field empty, both buttons are refused by the screen, and the phone field
        // is given an animation.
        login.findViewById(R.id.login_sendpasw).performClick();
        assertEquals("请先填写您的手机号", toast());
        login.findViewById(R.id.login_commit).performClick();
        assertEquals("请输入正确的手机号", toast());
        assertNotNull(phone.getAnimation());

        phone.setText(PHONE);
        login.findViewById(R.id.login_sendpasw).performClick();
        settle();
        assertEquals("验证码已发送，请注意查收", toast());
        // While the countdown runs, the send button's label ends with 秒 and the button is not
        // clickable.
        assertTrue(((TextView) login.findViewById(R.id.login_sendpasw)).getText().toString().endsWith("秒"));
        assertFalse(login.findViewById(R.id.login_sendpasw).isClickable());
        login.findViewById(R.id.login_commit).performClick();
        assertEquals("您还没有填写密码", toast());
        assertNotNull(code.getAnimation());

        // Clearing earlier broadcasts makes index 0 the one sent by this login.
        shadowOf(login.getApplication()).clearBroadcastIntents();
        code.setText(server.smsCode(PHONE));
        login.findViewById(R.id.login_commit).performClick();
        settle();
        assertEquals("登录成功", toast());
        // 10001 is the user id the server gives PHONE.
        assertEquals("10001", MyApplication.getInstance().getCurrentUserID());
        assertEquals(Config.ACTION_LOGIN, shadowOf(login.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(login.isFinishing());
    }

    /** The code request and the login go over TLS. */
    @Test
    public void signInOverTls() {
        signIn(PHONE);
        assertEquals("10001", MyApplication.getInstance().getCurrentUserID());
        // overTls tells whether the server received each named call over TLS.
        assertTrue(server.overTls("sendphonemessage") && server.overTls("login"));
    }

    /** The server's refusals: a bad phone number (the screen is unlocked again), then a wrong code. */
    @Test
    public void wrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_phone);
        // 12345 passes the screen's own check and reaches the server. The toast then differs from
        // the client-side one shown earlier, since it ends in 号码.
        phone.setText("12345");
        login.findViewById(R.id.login_sendpasw).performClick();
        settle();
        assertEquals("请输入正确的手机号码", toast());
        // After a refusal the send button reads 重新验证 again, and both the phone field and the
        // commit button are enabled.
        assertEquals("重新验证", ((TextView) login.findViewById(R.id.login_sendpasw)).getText().toString());
        assertTrue(phone.isEnabled() && login.findViewById(R.id.login_commit).isEnabled());

        phone.setText(PHONE);
        login.findViewById(R.id.login_sendpasw).performClick();
        settle();
        // Picks a six-digit code that is sure to differ from the one sent.
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_password)).setText(wrong);
        login.findViewById(R.id.login_commit).performClick();
        settle();
        assertEquals("验证码错误，请重新输入", toast());
        assertFalse(login.isFinishing());
        assertNull(MyApplication.getInstance().getUserInfo());
    }

    /** Sending the code fails (the server can't be reached): the screen is unlocked again. */
    @Test
    public void failedSendUnlocks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_phone);
        phone.setText(PHONE);
        // Stopping the server first makes the code request fail to connect.
        server.stop();
        login.findViewById(R.id.login_sendpasw).performClick();
        settle();
        assertEquals("网络连接失败，请检查网络", toast());
        assertEquals("重新验证", ((TextView) login.findViewById(R.id.login_sendpasw)).getText().toString());
        assertTrue(phone.isEnabled() && login.findViewById(R.id.login_commit).isEnabled());
    }

    @Test
    public void signOutFromMeTab() {
        MainActivity main = openMeTab();
        View root = root(main);
        assertTrue(texts(root).contains("登录"));
        // Tapping the login text asks for LoginActivity; signIn then builds its own LoginActivity
        // instead of using that intent.
        root.findViewById(R.id.tv_mine_login).performClick();
        next(main, LoginActivity.class);
        signIn(PHONE);
        // The Me tab already on screen updates to greet the signed-in phone.
        assertTrue(texts(root).contains("欢迎您，\n" + PHONE + "\n"));

        root.findViewById(R.id.mine_login_out).performClick();
        // Cleared after opening the dialog and before confirming, so index 0 is the sign-out
        // broadcast.
        shadowOf(main.getApplication()).clearBroadcastIntents();
        confirm();
        assertNull(MyApplication.getInstance().getUserInfo());
        assertEquals(Config.ACTION_LOGIN, shadowOf(main.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_mine_login).getVisibility());
        assertFalse(texts(root).contains(PHONE));
        assertFalse(root.findViewById(R.id.mine_login_out).isShown());
        // Signing out also asks for the login screen.
        next(main, LoginActivity.class);
    }

    /** Signed out: orders, coupons and addresses ask to sign in first, share is refused; the delivery range goes home. */
    @Test
    public void meTabSignedOut() {
        MainActivity main = openMeTab();
        View root = root(main);
        // Each entry toasts and asks for LoginActivity. next removes each intent, so every round
        // checks a new one.
        for (int id : new int[] {R.id.mine_order, R.id.mine_coupon, R.id.mine_addressmanege}) {
            root.findViewById(id).performClick();
            assertEquals("您还没有登录", toast());
            next(main, LoginActivity.class);
        }
        // Reset so the share entry's own toast is the one read.
        ShadowToast.reset();
        root.findViewById(R.id.mine_share_to).performClick();
        assertEquals("您还没有登录", toast());
        // Signed out, no share popup is opened.
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());
        // The delivery-range entry switches MainActivity to the home tab of the chosen shop.
        root.findViewById(R.id.mine_address).performClick();
        settle();
        assertEquals(0, main.currntTab);
        assertTrue(texts(root).contains("欢迎光临五一广场店"));
        assertFalse(texts(root).contains("个人中心"));
    }

    /** Signed in: the entries open their screens; share (with its coupon), update check, complaint line, coupon badge. */
    @Test
    public void meTabSignedIn() {
        signIn(PHONE);
        // Two new-coupon messages set the Me tab's coupon count to 2.
        MessageManager.addNewCouponMessage(MyApplication.getInstance(), 2);
        MainActivity main = openMeTab();
        View root = root(main);
        assertEquals("2", ((TextView) root.findViewById(R.id.mine_coupon_count)).getText().toString());
        root.findViewById(R.id.mine_order).performClick();
        next(main, OrdersActivity.class);
        root.findViewById(R.id.mine_coupon).performClick();
        next(main, CouponActivity.class);
        root.findViewById(R.id.mine_addressmanege).performClick();
        Intent address = next(main, SelectAddressActivity.class);
        // The address screen is opened with TYPE 102.
        assertEquals(102, address.getIntExtra("TYPE", -1));

        root.findViewById(R.id.mine_share_to).performClick();
        PopupWindow share = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertEquals("微信朋友圈\n微信好友\n取消\n", texts(share.getContentView()));
        tap(share.getContentView(), "微信好友");
        // Sharing shows two toasts: showedToast finds the earlier one anywhere in the list, while
        // toast() reads the coupon toast shown last.
        assertTrue(ShadowToast.showedToast("已分享到微信"));
        assertEquals("恭喜您获得5元优惠券", toast());

        root.findViewById(R.id.mine_check_update).performClick();
        settle();
        assertEquals("没有发现更新", toast());

        root.findViewById(R.id.mine_complaint).performClick();
        String phone = main.getString(R.string.complaint_phone);
        // The dialog must name the complaint number, and 确定 starts a dial intent to it.
        confirm(phone);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    /** MainActivity with business circle 1 chosen (as the server gives it), on the Me tab. */
    private MainActivity openMeTab() {
        // The circle is chosen before launch, so MainActivity opens with tabs allowed and the last
        // tab can be selected.
        chooseCircle("1");
        MainActivity main = launch().get();
        tab(main, "我的");
        assertEquals(4, main.currntTab);
        return main;
    }
}
