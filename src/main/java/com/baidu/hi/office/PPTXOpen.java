/*
 * Shows a document by loading a bundled local HTML page into a WebView and answering that page's
 * file-chooser request with the document's Uri. When the page finishes loading, its analogClick()
 * function is run. If the path has non-ASCII characters, run() first copies the document on a
 * worker thread to a fixed temporary file. The chooser callback then polls the shared finish flag
 * on the Handler before it answers with the copy. The protected constructor lets a subclass reuse
 * the same flow under another type name.
 */
package com.baidu.hi.office;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.hi.office.utils.Utils;
import com.baidu.hi.office.widget.CustomImageView;
import com.baidu.hi.office.widget.CustomWebView;
import com.baidu.megapp.ma.MAActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PPTXOpen implements Runnable {

    private static final String TAG = "PPTXOpen";

    /** The document type: names the page (type/type.html) and the temporary copy's suffix */
    private final String type;

    /**
     * Depends only on type, so every instance of one type writes its copy to the same file.
     */
    private final String tmpPath;

    private String path;

    /**
     * True only when the document is copied, and then the chooser answers with tmpPath instead of
     * path.
     */
    private boolean encode;

    /**
     * Volatile, so the main thread's polling sees the value the copy thread writes.
     */
    private volatile int finish;

    /**
     * Binds to the looper of the thread that constructs this object, which is where the polling
     * Runnable runs.
     */
    private Handler handler = new Handler();

    public PPTXOpen() {
        // With "pptx", the page is pptx/pptx.html and the copy goes to BaiduHi/tmp.pptx.
        this("pptx");
    }

    protected PPTXOpen(String type) {
        this.type = type;
        tmpPath = Environment.getExternalStorageDirectory() + "/BaiduHi/tmp." + type;
    }

    public View init(Context context, final String path, final AlertDialog progressDialog) {
        // Inflated without a parent, so the layout params are set by hand below.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.plugin_office_web_view, null, false);
        rootView.findViewById(R.id.contentContainer).setVisibility(View.GONE);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.path = path;
        addScrollBar(context, rootView);
        // Paths with non-ASCII characters are copied to a temporary file before being handed to the web page
        if (path.getBytes().length != path.length()) {
            // For example, "/a/文.pptx" is 9 chars but 11 bytes, because the Chinese character
            // takes 3 bytes.
            encode = true;
            // Runs asynchronously, so init returns before the copy ends and the chooser callback
            // has to wait for it.
            copyFile();
        }
        Log.d(TAG, "onCreate");
        WebView webView = new CustomWebView(context);
        webView.setId(R.id.webview);
        // Index 0 puts the WebView first among the children, so it is drawn beneath the scrollbar
        // and the other views.
        rootView.addView(webView, 0);
        FileChromeClient fileChromeClient = new FileChromeClient(new FileChromeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(final ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.d(TAG, "readyOpenFileChoose:" + path);
                if (encode) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // finish is written on the copy thread and read here on the main
                            // thread. It is 0 while the copy is still running, 1 on success and 2
                            // on failure. Polling every 100 ms stops once it leaves 0; after a
                            // failed copy the failure view shows in place of the page.
                            if (finish == 1) {
                                Log.d(TAG, "openFileChoose:" + tmpPath);
                                uploadMsg.onReceiveValue(Uri.fromFile(new File(tmpPath)));
                            } else if (finish == 2) {
                                webView.setVisibility(View.GONE);
                                rootView.findViewById(R.id.analysis_fail).setVisibility(View.VISIBLE);
                            } else if (finish == 0) {
                                // Re-posts itself until the copy thread sets finish to 1 or 2.
                                handler.postDelayed(this, 100);
                            }
                        }
                    }, 100);
                } else {
                    Log.d(TAG, "openFileChoose:" + path);
                    uploadMsg.onReceiveValue(Uri.fromFile(new File(path)));
                }
            }
        }, progressDialog);
        webView.setWebChromeClient(fileChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished:" + url);
                // Runs the page's analogClick() after every page load.
                view.loadUrl("javascript:analogClick()");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // For "pptx" this is unZipPath + "/pptx/pptx.html".
        String page = DocumentApplication.unZipPath + "/" + type + "/" + type + ".html";
        File fileParent = new File(page);
        // If the page is missing, the caller gets OTHER_APP_OPEN, the user sees a toast, and the
        // hosting MAActivity is finished. rootView is still returned.
        if (!fileParent.exists()) {
            PluginInvoker.onResult(PluginInvoker.OTHER_APP_OPEN);
            Utils.revertCode(context);
            Toast.makeText(context, R.string.init_failed, Toast.LENGTH_SHORT).show();
            if (context instanceof MAActivity) {
                ((MAActivity) context).finish();
            }
        } else {
            webView.loadUrl("file://" + page);
            Log.d(TAG, "加载完了");
        }
        return rootView;
    }

    /**
     * Adds a hidden image with id img, aligned to the parent's right edge.
     */
    private void addScrollBar(Context context, ViewGroup rootView) {
        CustomImageView scrollbar = new CustomImageView(context);
        scrollbar.setVisibility(View.GONE);
        scrollbar.setId(R.id.img);
        scrollbar.setImageResource(R.drawable.scrollbar_selector);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scrollbar.setLayoutParams(lp);
        rootView.addView(scrollbar);
    }

    private void copyFile() {
        Thread copyThread = new Thread(this);
        copyThread.start();
    }

    /**
     * Copies path to tmpPath in 1 KB chunks. finish becomes 1 after the streams close, or 2 on any
     * exception.
     */
    @Override
    public void run() {
        byte[] bytes;
        InputStream input = null;
        OutputStream fos = null;
        try {
            bytes = new byte[1024];
            input = new FileInputStream(path);
            File outputFile = new File(tmpPath);
            // Removes any earlier copy left at the shared temporary path.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            fos = new FileOutputStream(outputFile);
            int i;
            // read returns the byte count, or -1 at the end. Writing only i bytes keeps the last
            // partial chunk from being padded.
            while ((i = input.read(bytes)) != -1) {
                fos.write(bytes, 0, i);
            }
            fos.flush();
            input.close();
            fos.close();
            // Set only after both streams close, so the poll cannot hand out a partly written
            // file.
            finish = 1;
        } catch (Exception e) {
            e.printStackTrace();
            finish = 2;
        } finally {
            // closes the streams that a failed copy left open
            try {
                if (input != null) {
                    input.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
