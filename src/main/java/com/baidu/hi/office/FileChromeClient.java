package com.baidu.hi.office;

import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.hi.office.utils.Utils;

/**
 * Hands a page's file-chooser request to the opener, which answers with the document's Uri, and
 * dismisses the progress dialog once the page has loaded.
 */
public class FileChromeClient extends WebChromeClient {

    /**
     * Answers a file-chooser request with the file to open.
     */
    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
    }

    private OpenFileChooserCallBack callBack;

    private AlertDialog progressDialog;

    public FileChromeClient(OpenFileChooserCallBack callBack, AlertDialog progressDialog) {
        this.callBack = callBack;
        this.progressDialog = progressDialog;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        callBack.openFileChooserCallBack(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(new Uri[] {value});
            }
        }, TextUtils.join(",", fileChooserParams.getAcceptTypes()));
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            Utils.progressDismiss(progressDialog);
            DocumentLogic.getInstance().setHasComplete();
        }
    }
}
