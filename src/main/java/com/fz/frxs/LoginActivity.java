/*
 * Login screen where the user enters a phone number, asks the server for a one-time code, and then
 * signs in with that code. Tapping the send button checks the number and posts it with an MD5
 * signature. On a "0" flag it starts a 60-second countdown that locks the button, and the inputs
 * stay disabled while that request is in flight. Tapping login checks both fields and posts the
 * number and code. The parsed UserInfo is stored in the application singleton before the screen
 * closes.
 */
package com.fz.frxs;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.UserInfo;
import com.fz.frxs.utils.Config;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.MD5;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;

/**
 * 登陆
 */
public class LoginActivity extends FrxsActivity {

    @ViewInject(id = R.id.title_title)
    private TextView mTitle;
    @ViewInject(id = R.id.login_phone)
    private EditText mPhoneNumber;
    @ViewInject(id = R.id.login_password)
    private EditText mPasw;
    @ViewInject(id = R.id.login_sendpasw)
    private Button mSend;
    @ViewInject(id = R.id.login_commit)
    private View mLogin;
    /**
     * Trimmed phone number copied from the input at click time; both requests read this field
     * rather than the view.
     */
    private String phonenumber;
    /**
     * Code copied from the password field just before login() runs; it is also hashed into the
     * login signature.
     */
    private String verificode;
    private TimeCount time;
    private boolean isGetPsd = false;
    private FzHttpRequest mRequest;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        mRequest = FzHttpRequest.getInstance();
        // 60000 ms in total with a tick every 1000 ms, so the send button stays locked for about a
        // minute after a successful send.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

    }

    @Override
    protected void initView() {
        super.initView();

        mTitle.setText(R.string.btn_login);
        mLogin.setOnClickListener(this);
        mSend.setOnClickListener(this);

    }

    /**
     * Drives the send button's cooldown; it is cancelled in onDestroy because its callbacks write
     * to mSend.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mSend.setText("重新验证");
            mSend.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mSend.setClickable(false);
            // Integer division drops the fraction, e.g. 59400 ms remaining shows as 59秒.
            mSend.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_sendpasw:
                // Only emptiness is checked here; the stricter 11-character length check applies
                // to login alone.
                if (TextUtils.isEmpty(mPhoneNumber.getText().toString().trim())) {

                    ToastUtils.showLongToast("请先填写您的手机号");
                    shakeView(mPhoneNumber);
                    return;
                }
                phonenumber = mPhoneNumber.getText().toString().trim();

                // Interim feedback before the request; the countdown ticks replace it on success,
                // and 重新验证 replaces it otherwise.
                mSend.setText("正在发送");

                sendPasw();

                break;

            case R.id.login_commit:
                // Any trimmed input shorter than 11 characters is rejected, e.g. a 10-digit entry;
                // longer input is not checked.
                if (mPhoneNumber.getText().toString().trim().length() < 11) {
                    ToastUtils.showLongToast("请输入正确的手机号");
                    shakeView(mPhoneNumber);
                    return;
                }
                if (TextUtils.isEmpty(mPasw.getText().toString().trim())) {
                    ToastUtils.showLongToast("您还没有填写密码");
                    shakeView(mPasw);
                    return;
                }
                phonenumber = mPhoneNumber.getText().toString().trim();
                verificode = mPasw.getText().toString().trim();

                login();
                break;
            default:
                break;
        }

    }

    private void shakeView(EditText edit) {
        ViewUtils.shakeView(LoginActivity.this, edit);
        edit.requestFocus();
    }

    /**
     * 发送验证码
     */
    private void sendPasw() {

        // The inputs and the login button are disabled for the whole request and re-enabled in
        // both onSuccess and onFailure, so the number cannot change mid-send.
        mPhoneNumber.setEnabled(false);
        mPasw.setEnabled(false);
        mLogin.setEnabled(false);

        AjaxParams params = new AjaxParams();
        params.put("phonenumber", phonenumber);
        // The signature is the MD5 of the fixed prefix "sendphonemessage" followed by the phone
        // number.
        params.put("sign", MD5.ToMD5("sendphonemessage" + phonenumber));
        mRequest.getPostString(Config.SENDPHONEMESSAGE, params, new SimpleFzHttpListener(this) {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);

                JSONObject jsonObject = JSON.parseObject(t.toString());
                String status = jsonObject.getString("flag");
                String msg = jsonObject.getString("msg");

                // Flag "0" marks a sent code and starts the countdown; any other flag shows the
                // server's message and leaves the button free for an immediate retry.
                if (status.equals("0")) {
                    ToastUtils.showLongToast(msg);
                    time.start();
                } else {
                    mSend.setText("重新验证");
                    ToastUtils.showLongToast(msg);
                }

                mPhoneNumber.setEnabled(true);
                mPasw.setEnabled(true);
                mLogin.setEnabled(true);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mSend.setText("重新验证");
                ToastUtils.showLongToast(strMsg);
                mPhoneNumber.setEnabled(true);
                mPasw.setEnabled(true);
                mLogin.setEnabled(true);
            }
        });

    }

    /**
     * 登陆或注册
     */
    private void login() {
        AjaxParams params = new AjaxParams();
        params.put("phonenumber", phonenumber);
        params.put("verificode", verificode);
        // The login signature hashes the fixed prefix "login" with the code, not with the phone
        // number.
        params.put("sign", MD5.ToMD5("login" + verificode));

        // Passing UserInfo.class makes the response reach onSuccess already converted, which is
        // why it is cast below.
        mRequest.post(Config.LOGIN, params, new SimpleFzHttpListener(this) {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);

                UserInfo user = (UserInfo) t;
                // A null result is treated as a wrong code rather than as an error.
                if (user != null) {
                    ToastUtils.showLongToast("登录成功");

                    // The user is stored first, then initAfterAccountChanged runs with its id, and
                    // finishing returns to whatever screen launched this one.
                    MyApplication.getInstance().setUserInfo(user);

                    MyApplication.getInstance().initAfterAccountChanged(user.getUserId());
                    finish();

                } else {
                    ToastUtils.showLongToast("动态密码输入错误,请重新输入");
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // An empty failure message falls back to the fixed wrong-code text.
                if (TextUtils.isEmpty(strMsg)) {
                    ToastUtils.showLongToast("动态密码输入错误,请重新输入");
                } else {
                    ToastUtils.showLongToast(strMsg);
                }

            }
        }, UserInfo.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer does not update the button after the activity is gone.
        time.cancel();
    }

}
