package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.db.MessageManager;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleFzHttpListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends FrxsTestBase {

    private static final String PHONE = "13800138000";

    @Test
    public void signInWithCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_phone);
        EditText code = (EditText) login.findViewById(R.id.login_password);
        login.findViewById(R.id.login_sendpasw).performClick();
        assertEquals("请先填写您的手机号", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_commit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNotNull(phone.getAnimation());

        phone.setText(PHONE);
        login.findViewById(R.id.login_sendpasw).performClick();
        settle();
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) login.findViewById(R.id.login_sendpasw)).getText().toString().endsWith("秒"));
        assertFalse(login.findViewById(R.id.login_sendpasw).isClickable());
        login.findViewById(R.id.login_commit).performClick();
        assertEquals("您还没有填写密码", ShadowToast.getTextOfLatestToast());
        assertNotNull(code.getAnimation());

        shadowOf(login.getApplication()).clearBroadcastIntents();
        code.setText(server.smsCode(PHONE));
        login.findViewById(R.id.login_commit).performClick();
        settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("10001", MyApplication.getInstance().getCurrentUserID());
        assertEquals(Config.ACTION_LOGIN, shadowOf(login.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(login.isFinishing());
    }

    /** The server's refusals: a bad phone number (the screen is unlocked again), then a wrong code. */
    @Test
    public void wrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = (EditText) login.findViewById(R.id.login_phone);
        phone.setText("12345");
        login.findViewById(R.id.login_sendpasw).performClick();
        settle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals("重新验证", ((TextView) login.findViewById(R.id.login_sendpasw)).getText().toString());
        assertTrue(phone.isEnabled() && login.findViewById(R.id.login_commit).isEnabled());

        phone.setText(PHONE);
        login.findViewById(R.id.login_sendpasw).performClick();
        settle();
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.login_password)).setText(wrong);
        login.findViewById(R.id.login_commit).performClick();
        settle();
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(MyApplication.getInstance().getUserInfo());
    }

    @Test
    public void signOutFromMeTab() {
        MainActivity main = openMeTab();
        View root = main.getWindow().getDecorView();
        assertTrue(texts(root).contains("登录"));
        root.findViewById(R.id.tv_mine_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        signIn(PHONE);
        assertTrue(texts(root).contains("欢迎您，\n" + PHONE + "\n"));

        root.findViewById(R.id.mine_login_out).performClick();
        shadowOf(main.getApplication()).clearBroadcastIntents();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        settle();
        assertNull(MyApplication.getInstance().getUserInfo());
        assertEquals(Config.ACTION_LOGIN, shadowOf(main.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_mine_login).getVisibility());
        assertFalse(texts(root).contains(PHONE));
        assertFalse(root.findViewById(R.id.mine_login_out).isShown());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signed out: orders, coupons and addresses ask to sign in first, share is refused; the delivery range goes home. */
    @Test
    public void meTabSignedOut() {
        MainActivity main = openMeTab();
        View root = main.getWindow().getDecorView();
        for (int id : new int[] {R.id.mine_order, R.id.mine_coupon, R.id.mine_addressmanege}) {
            root.findViewById(id).performClick();
            assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        ShadowToast.reset();
        root.findViewById(R.id.mine_share_to).performClick();
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());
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
        MessageManager.addNewCouponMessage(MyApplication.getInstance(), 2);
        MainActivity main = openMeTab();
        View root = main.getWindow().getDecorView();
        assertEquals("2", ((TextView) root.findViewById(R.id.mine_coupon_count)).getText().toString());
        root.findViewById(R.id.mine_order).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.mine_coupon).performClick();
        assertEquals(CouponActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.mine_addressmanege).performClick();
        Intent address = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals(102, address.getIntExtra("TYPE", -1));

        root.findViewById(R.id.mine_share_to).performClick();
        PopupWindow share = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertEquals("微信朋友圈\n微信好友\n取消\n", texts(share.getContentView()));
        tap(share.getContentView(), "微信好友");
        settle();
        assertTrue(ShadowToast.showedToast("未安装微信"));
        assertEquals("恭喜您获得5元优惠券", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.mine_check_update).performClick();
        settle();
        assertEquals("没有发现更新", ShadowToast.getTextOfLatestToast());

        root.findViewById(R.id.mine_complaint).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String phone = main.getString(R.string.complaint_phone);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(phone));
        tap(dialog.getWindow().getDecorView(), "确定");
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    /** MainActivity with business circle 1 chosen (as the server gives it), on the Me tab. */
    private MainActivity openMeTab() {
        AjaxParams params = new AjaxParams();
        params.put("BusinessCircleID", "1");
        FzHttpRequest.getInstance().post(Config.GETBIZCIRCLE, params, new SimpleFzHttpListener(null) {
            @Override
            public void onSuccess(Object t) {
                MyApplication.getInstance().setmSelectedBizCircle((BusinessCircle) t, false);
            }
        }, BusinessCircle.class);
        settle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.widget), "我的");
        settle();
        assertEquals(4, main.currntTab);
        return main;
    }

    /** Clicks the view under root that shows text. */
    private static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
