/*
 * Stand-in for the host app's plug-in entry interface: the host calls invoke on the plug-in's
 * implementation.
 */
package com.baidu.searchbox.plugin.api;

import android.content.Context;

import java.util.Set;

public interface IPluginInvoker {

    Set<String> getMethodList();

    void invoke(Context context, String packageName, String methodName, String params,
                InvokeCallback callback, InvokeListener[] listeners);
}
