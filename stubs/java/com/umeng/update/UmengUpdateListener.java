/*
 * Stand-in for the Umeng update service (com.umeng.update): the update check's callback.
 * updateStatus: 0 update available, 1 no update, 3 timeout.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
