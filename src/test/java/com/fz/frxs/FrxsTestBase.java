package com.fz.frxs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.MD5;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * Starts the stand-in API server for each test, points the JVM proxy and the location setting at this machine, and waits
 * for the app's background HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FrxsTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("frxs.location.lat", "28.196");
        System.setProperty("frxs.location.lng", "112.979");
        System.setProperty("frxs.location.addr", "湖南省长沙市芙蓉区五一广场");
        System.setProperty("frxs.location.city", "长沙");
        System.setProperty("frxs.location.citycode", "0731");
        // Each test has a new application: drop the cart database handle bound to the last one.
        Field cart = CartDbManager.class.getDeclaredField("instance");
        cart.setAccessible(true);
        cart.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until no background request is pending and nothing is left to run. */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = FzHttpRequest.pendingCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the login screen, with the code the server sent to phone. */
    protected void signIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.login_sendpasw).performClick();
        settle();
        ((EditText) login.findViewById(R.id.login_password)).setText(server.smsCode(phone));
        login.findViewById(R.id.login_commit).performClick();
        settle();
    }

    /** Makes the server's circle current, as the circle picker does. */
    public static void chooseCircle(String id) {
        AjaxParams params = new AjaxParams();
        params.put("BusinessCircleID", id);
        params.put("Sign", MD5.ToMD5("GetBusinessCircle" + id));
        FzHttpRequest.getInstance().post(Config.GETBIZCIRCLE, params,
                new SimpleFzHttpListener(MyApplication.getInstance()) {
                    @Override
                    public void onSuccess(Object t) {
                        MyApplication.getInstance().setmSelectedBizCircle((BusinessCircle) t, false);
                    }
                }, BusinessCircle.class);
        settle();
    }

    /** The texts of the text views shown under root, in order. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
