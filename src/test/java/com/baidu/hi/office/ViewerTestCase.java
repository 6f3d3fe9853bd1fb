/*
 * Robolectric base for the viewer tests; it drives the plug-in entry the way the host does. invoke
 * hands a JSON parameter string to PluginInvoker and returns the activity intent it started. open
 * adds the file path to the parameters and builds and sets up DocumentViewer from that intent. The
 * callback appends every code and message it receives, and waitFor pumps the main looper so posted
 * work can finish before asserting.
 */
package com.baidu.hi.office;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.searchbox.plugin.api.InvokeCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Opens documents the way the host does: PluginInvoker.invoke, then the activity it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ViewerTestCase {

    /** The codes the host's callback received, in order */
    protected final List<Integer> results = new ArrayList<Integer>();

    /**
     * Messages from the callback, index-aligned with results.
     */
    protected final List<String> messages = new ArrayList<String>();

    protected final Application application = RuntimeEnvironment.getApplication();

    /**
     * Appends both values on each call, so the two lists always have the same length.
     */
    protected final InvokeCallback callback = new InvokeCallback() {
        @Override
        public void onResult(int code, String message) {
            results.add(code);
            messages.add(message);
        }
    };

    /** Calls startPlugin as the host does and returns the intent it started, if any */
    protected Intent invoke(String params) {
        new PluginInvoker().invoke(application, "com.baidu.hi.office", "startPlugin", params,
                callback, null);
        // getNextStartedActivity removes the intent it returns, so each invoke sees only the
        // activity started by its own call, or null if none was started.
        return shadowOf(application).getNextStartedActivity();
    }

    protected ActivityController<DocumentViewer> open(File file, JSONObject params) throws Exception {
        // put changes the caller's JSONObject and returns it, so the path is added to the given
        // parameters.
        Intent intent = invoke(params.put(PluginInvoker.FILE_PATH, file.getPath()).toString());
        // setup runs the activity through create, start and resume, so the viewer begins loading
        // right away.
        return Robolectric.buildActivity(DocumentViewer.class, intent).setup();
    }

    protected ActivityController<DocumentViewer> open(File file) throws Exception {
        return open(file, new JSONObject());
    }

    /** Runs the main looper until the condition holds, failing after 30 s */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tested before each round; 300 rounds of 100 ms looper time give the 30
        // s limit, and the short real sleep lets background conversion threads make progress.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more, so a wait that succeeds on the last round still
        // passes.
        assertTrue("timed out", condition.call());
    }

    protected static ShadowWebView webView(DocumentViewer viewer) {
        // The cast is needed for shadowOf to return a ShadowWebView, which records the URLs and
        // data the viewer loaded.
        return shadowOf((WebView) viewer.findViewById(R.id.webview));
    }

    /** Copies a sample from the test resources to a file */
    protected File sample(String name) throws Exception {
        File file = new File(application.getCacheDir(), name);
        // The leading slash resolves the name from the classpath root; the copy goes into the app
        // cache so the viewer can open it by path.
        try (InputStream in = getClass().getResourceAsStream("/" + name);
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }
}
