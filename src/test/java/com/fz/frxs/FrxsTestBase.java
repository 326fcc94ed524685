/*
 * Base class for every Robolectric test in this package. Before each test it starts ApiServer,
 * routes the app's HTTP and HTTPS to it through JVM proxy properties, trusts its keystore, sets
 * the default location and drops the CartDbManager singleton; after each test it stops the server.
 * The helpers follow one pattern: act on a view, then settle() so pending FzHttpRequest calls and
 * queued main-looper work finish before the next assertion. A screen is read as the texts of its
 * shown text views, joined by newlines in tree order, which is the form every test compares
 * against.
 */
package com.fz.frxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.db.CartDbManager;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzDialog;
import com.fz.utils.CommonUtils;
import com.fz.utils.MD5;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Starts the stand-in API server for each test, points the JVM proxy, the trust store and the location setting at this
 * machine, and waits for the app's background HTTP. Holds the helpers the tests share: screens, texts, taps, dialogs,
 * toasts, circles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FrxsTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Passes 0 and later reads the port actually used through port() for the proxy settings.
        server = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        System.setProperty("javax.net.ssl.trustStore", ApiServer.KEYSTORE);
        System.setProperty("javax.net.ssl.trustStorePassword", ApiServer.KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The default location every test starts from. Tests that clear or overwrite these
        // properties depend on this reset.
        System.setProperty("frxs.location.lat", "28.196");
        System.setProperty("frxs.location.lng", "112.979");
        System.setProperty("frxs.location.addr", "湖南省长沙市芙蓉区五一广场");
        System.setProperty("frxs.location.city", "长沙");
        System.setProperty("frxs.location.citycode", "0731");
        // Each test has a new application: drop the cart database handle bound to the last one.
        Field cart = CartDbManager.class.getDeclaredField("instance");
        // Clearing the static field makes the next getInstance() build a handle for the current
        // application.
        cart.setAccessible(true);
        cart.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until no background request is pending and nothing is left to run. */
    public static void settle() {
        // Stops after 15 seconds of wall time, so a request that never ends makes the following
        // assertions fail instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        // Needs three passes in a row with no pending request, 10 ms apart, because a callback run
        // by idle() can start another request. A single quiet pass could end too early.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = FzHttpRequest.pendingCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs what the final callbacks posted.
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
        // The Sign parameter is the MD5 of GetBusinessCircle followed by the id. The circle the
        // server returns is set on the application directly, with no screen involved.
        MyApplication.getInstance().setmSelectedBizCircle((BusinessCircle) fetch(Config.GETBIZCIRCLE,
                BusinessCircle.class, "BusinessCircleID", id, "Sign", MD5.ToMD5("GetBusinessCircle" + id)), false);
        settle();
    }

    /** Posts the name-value pairs to url; the answer's data as type, or the raw answer when type is null. */
    public static Object fetch(String url, Class<?> type, String... params) {
        AjaxParams p = new AjaxParams();
        // params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        // A one-slot array, because the anonymous listener cannot assign a local. Only onSuccess
        // fills it, so the result is null when the request fails.
        final Object[] out = new Object[1];
        FzHttpRequest.getInstance().post(url, p, new SimpleFzHttpListener(null) {
            @Override
            public void onSuccess(Object t) {
                out[0] = t;
            }
        }, type);
        settle();
        return out[0];
    }

    /** Builds and sets up the activity, and waits for its first requests. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** Opens the screen the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // Loads the activity class named by the intent's component. An intent without a component
        // throws NullPointerException here.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** MainActivity as launched, settled. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    /** The intent a started last, which must name expected. */
    public static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once; when none was started, the null intent throws.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    public static String screen(Activity a) {
        return texts(root(a));
    }

    /** Checks that a's screen shows text. */
    public static void shows(Activity a, String text) {
        String screen = screen(a);
        assertTrue(screen, screen.contains(text));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown text view under root whose text is text, or null. */
    public static View find(View root, String text) {
        // Depth-first, first match in child order. isShown also checks ancestors, so nothing under
        // a hidden group can match.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test ends the loop at once for views that are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text view under root whose text is text, and waits for what it started. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text + " in\n" + texts(root), v);
        v.performClick();
        settle();
    }

    /** Taps the bottom tab labelled label. */
    public static void tab(MainActivity main, String label) {
        tap(main.findViewById(R.id.widget), label);
    }

    /** The child of list (a list row, a grid cell...) whose texts contain text. */
    public static View item(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            // Matches on the child's whole text, so a row that merely contains text elsewhere can
            // be returned first.
            if (texts(((ViewGroup) list).getChildAt(i)).contains(text)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in\n" + texts(list));
    }

    /** The window of the FzDialog shown last that is still showing. */
    public static View dialog() {
        Dialog dialog = null;
        // Keeps the last FzDialog, in the order shown, that is still showing. If there is none,
        // dialog stays null and getWindow throws NullPointerException.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d instanceof FzDialog && d.isShowing() ? d : dialog;
        }
        return dialog.getWindow().getDecorView();
    }

    /** Taps 确定 in the FzDialog shown. */
    public static void confirm() {
        // tap(View, String) fails with the dialog's texts when 确定 is missing, and settles after
        // the tap.
        tap(dialog(), "确定");
    }

    /** Answers 确定 in the FzDialog shown, after checking its question. */
    public static void confirm(String question) {
        assertTrue(texts(dialog()).contains(question));
        confirm();
    }

    /** Taps v as a user does, not within 0.8 s of the last tap (CommonUtils.isFastDoubleClick drops those). */
    public static void tap(View v) {
        try {
            // Zeroes CommonUtils' static last-click time, so this click is never dropped as a
            // double click. Unlike tap(View, String), it does not settle.
            Field last = CommonUtils.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        v.performClick();
    }

    /** Taps the home tab's circle name and opens the screen it asks for (CircleLocationActivity). */
    public static CircleLocationActivity openCircles(MainActivity main) {
        tap(main.findViewById(R.id.biz_circle_tv));
        // next checks that the tap asked for CircleLocationActivity, and start settles its first
        // requests.
        return start(CircleLocationActivity.class, next(main, CircleLocationActivity.class));
    }

    /** Taps the row of list whose circle is named name. */
    public static void tapCircle(ListView list, String name) {
        // Matches on adapter items, not on texts. The row is found with getChildAt(i), which is
        // position i only while the list's first visible position is 0.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BusinessCircle && name.equals(((BusinessCircle) item).getCircleName())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Hands the intent a screen started back to the running MainActivity (singleTask: onNewIntent). */
    public static void backToMain(ActivityController<MainActivity> main, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A TAB extra of 0 means the home tab; the default of -1 makes a missing extra fail.
        assertEquals(0, intent.getIntExtra("TAB", -1));
        assertTrue(from.isFinishing());
        // newIntent delivers the intent to the MainActivity already running instead of building
        // another.
        main.newIntent(intent);
        settle();
    }

    /** Chooses a circle from the nearby list as a user does, and comes back to the home tab. */
    public static void chooseNearby(ActivityController<MainActivity> main, String name) {
        CircleLocationActivity loc = openCircles(main.get());
        tapCircle((ListView) loc.findViewById(R.id.lv_near_community), name);
        backToMain(main, loc);
    }

    /** The texts of the text views shown under root, in order. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden view drops its whole subtree. Text views with empty text add nothing, so no
        // blank lines appear.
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
