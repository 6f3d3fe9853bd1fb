/*
 * Stand-in for the host app's invoke listener type; the plug-in only receives it.
 */
package com.baidu.searchbox.plugin.api;

public interface InvokeListener {
}
