/*
 * Stand-in for the host app's callback, through which a plug-in reports results to the host.
 */
package com.baidu.searchbox.plugin.api;

public interface InvokeCallback {

    void onResult(int code, String message);
}
