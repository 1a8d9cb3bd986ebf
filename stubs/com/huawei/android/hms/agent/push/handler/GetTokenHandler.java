// Stand-in for Huawei HMSAgent's GetTokenHandler.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
