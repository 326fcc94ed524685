package com.fz.frxs;

import com.fz.base.BaseActivity;
import com.fz.base.FzHttpReq;

/**
 * 本应用所有页面的基类
 */
public abstract class FrxsActivity extends BaseActivity {

    /** 页面共用的请求对象，MainActivity 和 BizCircleActivity 用它检查更新 */
    protected FzHttpReq mReq = new FzHttpReq();
}
