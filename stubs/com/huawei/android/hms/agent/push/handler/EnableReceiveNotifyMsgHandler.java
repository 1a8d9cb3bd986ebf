// Stand-in for Huawei HMSAgent's EnableReceiveNotifyMsgHandler.
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
