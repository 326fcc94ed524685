/*
 * Holds app-wide state behind a static instance set in onCreate: the signed-in user, the current
 * city, the selected business circle with the shop fields derived from it, the location client and
 * an update check. onCreate restores the user, city and circle from preferences. Later setters for
 * these three write JSON back through save, while the shop setters and address fields change
 * memory only. Location results go to whichever Handler was registered last. ACTION_LOGIN and
 * ACTION_SETSHOP broadcasts are sent when the account or shop changes.
 */
package com.fz.frxs.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpResponse;
import com.fz.base.FzHttpReq;
import com.fz.frxs.bean.AddressBean;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.bean.City;
import com.fz.frxs.bean.UserInfo;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleCallBack;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用状态：当前用户、城市、商圈及其门店、定位和版本检查。
 * 用户、选中的商圈和当前城市以 JSON 文本保存在 GlobelDefines.PREFS_NAME 中，重启后恢复。
 */
public class MyApplication extends Application {
    /** 当前城市在 PREFS_NAME 中的键 */
    private static final String KEY_CITY = "key_city";

    /**
     * Set at the start of onCreate, so getInstance returns null only before the Application has
     * been created.
     */
    private static MyApplication instance;

    public LocationClient mLocationClient;
    private Handler mLocationCallbackHandler;

    private UserInfo mUserInfo;
    private City mCurrentCity;
    private List<City> mAllCitys = new ArrayList<City>();

    private BusinessCircle mSelectedBizCircle;
    private String mCurrentShopID = "";
    private String mCurrentShopName = "";
    private String mCurrentBizCircleId = "";
    private String mCurrentStoreName = "";
    private String mCurrentStoreBeginTime = "";
    private String mCurrentStoreEndTime = "";
    private String mCurrentAddress;
    private String mCurrentAddressType;

    private boolean mUpgradeChecked = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that the code below, and any component created afterwards, can reach
        // the instance.
        instance = this;
        ToastUtils.init(this);

        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                AddressBean bean = null;
                // Only a network-type fix produces a bean; a null location or any other type sends
                // null, so receivers must handle a null obj.
                if (location != null && location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    bean = new AddressBean();
                    bean.setAddrStr(location.getAddrStr());
                    bean.setCity(location.getCity());
                    bean.setLatitude(location.getLatitude());
                    bean.setLongitude(location.getLongitude());
                }
                // With no handler registered the result is dropped; otherwise the message is
                // handled on the handler's own thread.
                if (mLocationCallbackHandler != null) {
                    mLocationCallbackHandler.obtainMessage(0, bean).sendToTarget();
                }
            }
        });

        // Each read returns null when its key is missing or empty, so a first launch starts with
        // no user, city or circle.
        mUserInfo = read(GlobelDefines.KEY_USER, UserInfo.class);
        mCurrentCity = read(KEY_CITY, City.class);
        BusinessCircle circle = read(GlobelDefines.KEY_BIZCIRCLE, BusinessCircle.class);
        if (circle != null) {
            // Restoring through applyBizCircle fills the shop fields without sending
            // ACTION_SETSHOP.
            applyBizCircle(circle);
        }
    }

    /** 定位结果以 what=0、obj=AddressBean（失败时为 null）的消息发给这个 Handler */
    public void setmLocationCallbackHandler(Handler handler) {
        mLocationCallbackHandler = handler;
    }

    // ---------------------------- 用户 ----------------------------

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        save(GlobelDefines.KEY_USER, userInfo);
    }

    /**
     * Returns "" rather than null when nobody is signed in, so the result can go straight into
     * request parameters.
     */
    public String getCurrentUserID() {
        if (mUserInfo == null || mUserInfo.getUserId() == null) {
            return "";
        }
        return mUserInfo.getUserId();
    }

    /** 登录后通知各页面刷新 */
    public void initAfterAccountChanged(String userId) {
        sendBroadcast(new Intent(Config.ACTION_LOGIN));
    }

    public void logout() {
        // Passing null makes save remove KEY_USER from preferences.
        setUserInfo(null);
        sendBroadcast(new Intent(Config.ACTION_LOGIN));
    }

    // ---------------------------- 城市 ----------------------------

    public City getmCurrentCity() {
        return mCurrentCity;
    }

    public void setmCurrentCity(City city) {
        mCurrentCity = city;
        save(KEY_CITY, city);
    }

    public List<City> getAllCitys() {
        return mAllCitys;
    }

    public void setAllCitys(List<City> citys) {
        // Replaces the list reference; the list is kept in memory only and is never saved.
        mAllCitys = citys;
    }

    // ---------------------------- 商圈和门店 ----------------------------

    /**
     * 保存选中的商圈，当前门店随之改变。用户选择（isRefresh 为 false）使门店或商圈变化时发送
     * ACTION_SETSHOP；从服务器刷新同一商圈（isRefresh 为 true）时不发送。
     */
    public void setmSelectedBizCircle(BusinessCircle circle, boolean isRefresh) {
        // Compared before applyBizCircle overwrites the current ids. E.g. with current shop "12"
        // and circle "3", a circle with supplier 12 and id 3 counts as unchanged, while supplier
        // 15 counts as a change.
        boolean changed = !String.valueOf(circle.getSupplierID()).equals(mCurrentShopID)
                || !String.valueOf(circle.getBusinessCircleID()).equals(mCurrentBizCircleId);
        applyBizCircle(circle);
        save(GlobelDefines.KEY_BIZCIRCLE, circle);
        if (!isRefresh && changed) {
            sendBroadcast(new Intent(Config.ACTION_SETSHOP));
        }
    }

    /** 上次选中的商圈，从未选过（或已删除）时为 null */
    public BusinessCircle getLastSelectedBizCircle() {
        return mSelectedBizCircle;
    }

    /** 删除选中的商圈记录，当前门店一并清空 */
    public void deleteLastSelectedBizCircle() {
        mSelectedBizCircle = null;
        mCurrentShopID = "";
        mCurrentShopName = "";
        mCurrentBizCircleId = "";
        mCurrentStoreName = "";
        mCurrentStoreBeginTime = "";
        mCurrentStoreEndTime = "";
        // save with null removes the key, so the next launch restores no circle.
        save(GlobelDefines.KEY_BIZCIRCLE, null);
    }

    private void applyBizCircle(BusinessCircle circle) {
        mSelectedBizCircle = circle;
        // Ids become strings through String.valueOf so they compare with the string ids used
        // elsewhere; nonNull turns missing names and times into "".
        mCurrentShopID = String.valueOf(circle.getSupplierID());
        mCurrentShopName = nonNull(circle.getCircleName());
        mCurrentBizCircleId = String.valueOf(circle.getBusinessCircleID());
        mCurrentStoreName = nonNull(circle.getStoreName());
        mCurrentStoreBeginTime = nonNull(circle.getBeginWorkTime());
        mCurrentStoreEndTime = nonNull(circle.getEndWorkTime());
    }

    public String getCurrentShopID() {
        return mCurrentShopID;
    }

    public void setCurrentShopID(String shopID) {
        mCurrentShopID = shopID;
    }

    public String getCurrentShopName() {
        return mCurrentShopName;
    }

    public void setCurrentShopName(String shopName) {
        mCurrentShopName = shopName;
    }

    public String getCurrentBizCircleId() {
        return mCurrentBizCircleId;
    }

    public String getCurrentStoreName() {
        return mCurrentStoreName;
    }

    public String getCurrentStoreBeginTime() {
        return mCurrentStoreBeginTime;
    }

    public String getCurrentSoreEndTime() {
        return mCurrentStoreEndTime;
    }

    public void setCurrentAddress(String address) {
        mCurrentAddress = address;
    }

    public void setCurrentAddressType(String addressType) {
        mCurrentAddressType = addressType;
    }

    // ---------------------------- 版本更新 ----------------------------

    /** 本次运行还没有检查过更新时为 true */
    public boolean isNeedCheckUpgrade() {
        return !mUpgradeChecked;
    }

    /** 向服务器查询最新版本号，比当前版本新时交给友盟更新 */
    public void prepare4Update(final Activity activity, FzHttpReq req) {
        // Marked before the request is sent, so a failed or unanswered request still counts as
        // this run's check.
        mUpgradeChecked = true;
        AjaxParams params = new AjaxParams();
        params.put("sign", MD5.ToMD5("GetAppVersion"));
        req.post(Config.GETAPPVERSION, params, new SimpleCallBack<String>(activity) {
            @Override
            public void onSuccess(FzHttpResponse<String> response) {
                super.onSuccess(response);
                if (GlobelDefines.FLAG_SUCCESS.equals(response.getFlag())) {
                    JSONObject data = JSON.parseObject(response.getResponseString()).getJSONObject("data");
                    // getVersionCode returns 0 when the package is not found, and then any
                    // positive server VersionCode triggers forceUpdate; equal codes never do.
                    if (data != null && data.getIntValue("VersionCode") > getVersionCode()) {
                        UmengUpdateAgent.forceUpdate(activity);
                    }
                }
            }
        });
    }

    private int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** 退出应用：停止定位并结束进程（MainActivity 已先 finish） */
    public void exitApp() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        // Kills the process at once, so nothing after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // ---------------------------- 存储 ----------------------------

    private SharedPreferences getPrefs() {
        return getSharedPreferences(GlobelDefines.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Values are stored as fastjson text, and null removes the key. commit writes synchronously
     * before returning.
     */
    private void save(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, JSON.toJSONString(value));
        }
        editor.commit();
    }

    private <T> T read(String key, Class<T> clazz) {
        String text = getPrefs().getString(key, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Parse errors from fastjson are not caught here.
        return JSON.parseObject(text, clazz);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
