/*
 * Entry point through which the host opens a document in this plugin. invoke acts only on the
 * method name "startPlugin". startPlugin parses params as JSON and checks that file_path names an
 * existing file. It then starts DocumentViewer in a new task, with the path and any title, forward
 * and send-to values copied as extras. Failures go back through the callback with code -101. The
 * callback is kept in a static field, so other classes can later report codes 1001 to 1005 through
 * onResult.
 */
package com.baidu.hi.office;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.searchbox.plugin.api.IPluginInvoker;
import com.baidu.searchbox.plugin.api.InvokeCallback;
import com.baidu.searchbox.plugin.api.InvokeListener;

import java.io.File;
import java.util.Set;

import org.json.JSONObject;

public class PluginInvoker implements IPluginInvoker {

    private static final String TAG = "PluginInvoker";

    private static final String DEFAULT_METHOD = "startPlugin";

    private static final int DATA_ERROR = -101;

    public static final String FILE_PATH = "file_path";

    public static final String TITLE = "title";

    public static final String HAS_FORWARD = "has_forward";

    public static final String HAS_FORWARD_ECLOUD = "has_forward_ecloud";

    public static final String HAS_FORWARD_NOTE = "has_forward_note";

    public static final int FORWARD = 1001;

    public static final int OTHER_APP_OPEN = 1002;

    public static final int DESTROY = 1003;

    public static final int FORWARD_ECLOUD = 1004;

    public static final int FORWARD_NOTE = 1005;

    public static final String HAS_SEND_TO_EAPP = "has_send_to_eapp";

    /**
     * Null until the first startPlugin call, then replaced by each later call, so results go to
     * the most recent caller.
     */
    public static InvokeCallback callback;

    @Override
    public Set<String> getMethodList() {
        // Returns null rather than a set of names. invoke checks the method name itself.
        return null;
    }

    private void startPlugin(Context context, String params, InvokeCallback callback) {
        // Stored before parsing, so even a request that fails replaces the earlier callback.
        PluginInvoker.callback = callback;
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has(FILE_PATH)) {
                String path = jsonObject.getString(FILE_PATH);
                File file = new File(path);
                if (file.exists()) {
                    Intent intent = new Intent(context, DocumentViewer.class);
                    // Needed so the start works when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(FILE_PATH, path);
                    if (jsonObject.has(TITLE)) {
                        intent.putExtra(TITLE, jsonObject.getString(TITLE));
                    }
                    if (jsonObject.has(HAS_FORWARD)) {
                        // getBoolean throws on a value it cannot read as a boolean. That exception
                        // lands in the catch below and is reported as -101 with its message.
                        intent.putExtra(HAS_FORWARD, jsonObject.getBoolean(HAS_FORWARD));
                    }
                    if (jsonObject.has(HAS_FORWARD_ECLOUD)) {
                        intent.putExtra(HAS_FORWARD_ECLOUD, jsonObject.getBoolean(HAS_FORWARD_ECLOUD));
                    }
                    if (jsonObject.has(HAS_FORWARD_NOTE)) {
                        intent.putExtra(HAS_FORWARD_NOTE, jsonObject.getBoolean(HAS_FORWARD_NOTE));
                    }
                    if (jsonObject.has(HAS_SEND_TO_EAPP)) {
                        // Read as a string, unlike the three forward flags, which are booleans.
                        intent.putExtra(HAS_SEND_TO_EAPP, jsonObject.getString(HAS_SEND_TO_EAPP));
                    }
                    context.startActivity(intent);
                } else {
                    callback.onResult(DATA_ERROR, "文件不存在");
                }
            } else {
                callback.onResult(DATA_ERROR, "没有找到文件路径");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(DATA_ERROR, e.getMessage());
        }
    }

    @Override
    public void invoke(Context context, String packageName, String methodName, String params, InvokeCallback callback, InvokeListener[] listeners) {
        Log.d(TAG, TAG + " ---> invoke::packageName: " + packageName + " methodName: " + methodName + " params: " + params + " context: " + context);
        // Any other method name is ignored, and the callback is never invoked.
        if (DEFAULT_METHOD.equals(methodName)) {
            startPlugin(context, params, callback);
        }
    }

    /**
     * Sends type with null data. Does nothing before the first startPlugin call has stored a
     * callback.
     */
    public static void onResult(int type) {
        if (callback != null) {
            callback.onResult(type, null);
        }
    }
}
