/*
 * Plays the host: calls startPlugin with the path from the file system property, printing each
 * callback, then builds DocumentViewer from the intent that was started. It idles the main looper
 * until no thread runs converter code. It then prints the title, whether the failure view shows,
 * the HTML or last URL the web view got, and every file under that type's cache folder, before
 * destroying the activity.
 */
package com.baidu.hi.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.hi.office.utils.Utils;
import com.baidu.searchbox.plugin.api.InvokeCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Does the host's part under Robolectric, for the README's start command: starts the plug-in on
 * the file given as -Dfile, prints what the host's callback gets and what the document view shows.
 * Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        String path = System.getProperty("file");
        Application application = RuntimeEnvironment.getApplication();
        // The title sent is the file's own name, so the title bar shows it.
        String params = new JSONObject().put(PluginInvoker.FILE_PATH, path)
                .put(PluginInvoker.TITLE, new File(path).getName()).toString();
        new PluginInvoker().invoke(application, application.getPackageName(), "startPlugin", params,
                new InvokeCallback() {
                    @Override
                    public void onResult(int code, String message) {
                        System.out.println("host callback: " + code + " " + message);
                    }
                }, null);
        // No intent means startPlugin rejected the params, and the callback has already printed
        // the code and message.
        Intent intent = shadowOf(application).getNextStartedActivity();
        if (intent == null) {
            return;
        }
        ActivityController<DocumentViewer> controller =
                Robolectric.buildActivity(DocumentViewer.class, intent).setup();
        DocumentViewer viewer = controller.get();
        // Polls at most 600 times, each with 100 ms of looper time plus 100 ms of real sleep, so
        // it gives up after about a minute. The sleep lets converter threads run between looper
        // turns.
        for (int i = 0; i < 600 && converting(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // One more second of looper time delivers results posted as the converters finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("title: " + ((TextView) viewer.findViewById(R.id.title_text)).getText());
        System.out.println("failure view shown: " + viewer.findViewById(R.id.analysis_fail).isShown());
        WebView webView = viewer.findViewById(R.id.webview);
        // This is the same cache folder the conversion of this file's type wrote into; it is also
        // printed below.
        String cacheDir = Utils.getCacheDir(Utils.getExtension(path));
        if (webView != null) {
            ShadowWebView shadow = shadowOf(webView);
            if (shadow.getLastLoadDataWithBaseURL() != null) {
                System.out.println("html:\n" + shadow.getLastLoadDataWithBaseURL().data);
            }
            String url = shadow.getLastLoadedUrl();
            System.out.println("last url: " + url);
            // A page the conversion wrote (a sheet of a .xlsx) is printed too.
            if (url != null && url.startsWith("file://" + cacheDir)) {
                System.out.println(new String(Files.readAllBytes(Paths.get(url.substring(7))), "UTF-8"));
            }
        }
        printFiles(new File(cacheDir));
        controller.destroy();
    }

    /** True while a thread runs the plug-in's converters */
    private static boolean converting() {
        // Scans every live thread's stack for a frame in the converter package; a match on any
        // thread keeps the wait going.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.baidu.hi.office.converter")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printFiles(File file) {
        if (file.isDirectory()) {
            // Recurses into folders and prints only files with their sizes; listFiles is called
            // only on directories.
            for (File child : file.listFiles()) {
                printFiles(child);
            }
        } else {
            System.out.println("written: " + file + " (" + file.length() + " bytes)");
        }
    }
}
