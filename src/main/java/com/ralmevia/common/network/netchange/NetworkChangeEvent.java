/*
 * Immutable EventBus payload that records whether the network was available when
 * NetworkChangeReceiver saw a connectivity change.
 */
package com.ralmevia.common.network.netchange;

/**
 * 备注 :用于网络变化时的事件
 */

public class NetworkChangeEvent {
    private boolean mIsEnable = false;

    public NetworkChangeEvent(boolean isEnable){
        mIsEnable = isEnable;
    }

    public boolean isNetworkEnable(){
        return mIsEnable;
    }
}
