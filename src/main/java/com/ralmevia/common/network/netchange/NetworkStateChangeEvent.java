/*
 * Empty EventBus marker that is posted right after NetworkChangeEvent on every connectivity
 * change.
 */
package com.ralmevia.common.network.netchange;

/**
 * 备注 :用于区分网络是否发生变化
 */

public class NetworkStateChangeEvent {
    public NetworkStateChangeEvent(){

    }
}
