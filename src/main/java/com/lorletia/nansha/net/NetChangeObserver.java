/*
 * Callback with empty connect and disconnect hooks; a connect also receives a NetWorkUtil.NetType.
 */
package com.lorletia.nansha.net;

public class NetChangeObserver {
 
 
    public void onConnect(NetWorkUtil.NetType type) {
    }
 
    public void onDisConnect() {
    }
 
}
