/*
 * Shows converted document HTML in a CustomWebView, with a second, hidden WebView for followed
 * links and a scrolling tab strip for sheets. setContentView, which the base constructor calls,
 * builds these views together with a hidden scroll-bar image. Content then arrives through
 * loadContent, loadHtml or the sheet callbacks. The first callback for index 0 loads that HTML
 * file, activates its tab, removes the loading state and sets mIsLoaded, and later ones go to
 * updateContent. Links clicked in the main view open in the link view, and the back key walks that
 * view's history before the main view is shown again.
 */
package com.baidu.hi.office.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.hi.office.DocumentLogic;
import com.baidu.hi.office.R;
import com.baidu.hi.office.utils.ScreenUtil;
import com.baidu.hi.office.utils.Utils;

import java.util.List;

/**
 * 定义Word，Excel对话被对应的文档浏览的UI
 * 
 * 
 */
public class WordExcelRootView extends RootView {
    private CustomWebView mContentWebview;
    private ExcelTab tabContainer;
    private HorizontalScrollView tabScroll;
    private AlertDialog progressDialog;
    private WebView hyperLinkWebview;
    private static final String TAG = "WordExcelRootView";
    private boolean mIsLoaded;
    private int scrollY;

    /**
     * Once a message arrives, it re-posts itself every 100 ms for as long as the web view's scroll
     * position keeps changing, and it stops at the first reading that matches the last one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (scrollY != mContentWebview.getScrollY()) {
                scrollY = mContentWebview.getScrollY();
                handler.sendEmptyMessageDelayed(0, 100);
            }
        }

    };

    /**
     * progressDialog is assigned only after super(context) has already run setContentView, so
     * setContentView must not use it.
     */
    public WordExcelRootView(Context context, AlertDialog progressDialog) {
        super(context);
        this.progressDialog = progressDialog;
    }

    /**
     * 设置内容视图
     * 
     * @param context
     */
    public void setContentView(Context context) {
        // 内容显示
        mContentWebview = new CustomWebView(context);
        mContentWebview.setId(R.id.webview);
        mContentWebview.setWebViewClient(new MyClient());
        // documentContent belongs to the layout that RootView inflated before calling this method.
        LinearLayout contentLayout = findViewById(R.id.documentContent);
        contentLayout.addView(mContentWebview);
        hyperLinkWebview = new WebView(context);
        // Inside the link view, further navigation stays in that view; returning true stops the
        // default handling.
        hyperLinkWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // 使用当前WebView处理跳转
                view.loadUrl(url);
                // true表示此事件在此处被处理，不需要再广播
                return true;
            }
        });

        hyperLinkWebview.clearCache(false);
        WebSettings settings = hyperLinkWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // File access is turned off for the link view, while JavaScript stays on for the pages it
        // shows.
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // The view stays hidden until MyClient diverts a link into it.
        hyperLinkWebview.setVisibility(View.GONE);
        contentLayout.addView(hyperLinkWebview);

        tabContainer = new ExcelTab(context);
        tabScroll = findViewById(R.id.tabScroll);
        tabScroll.addView(tabContainer);
        // Assigned here because RootView.displayError dereferences it.
        analysisError = findViewById(R.id.analysis_fail);
        addScrollBar(context);
    }

    /**
     * Adds a hidden, right-aligned image with id R.id.img to the content container;
     * setHeightAndWidth later looks it up by that id and passes it to initPPT or initWord.
     */
    private void addScrollBar(final Context context) {
        CustomImageView customImageView = new CustomImageView(context);
        customImageView.setVisibility(View.GONE);
        customImageView.setId(R.id.img);
        customImageView.setBackgroundResource(R.drawable.scrollbar_selector);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        customImageView.setLayoutParams(lp);
        ViewGroup contentLayout = findViewById(R.id.content);
        contentLayout.addView(customImageView);
    }

    @Override
    public void setProgressStatus(int visibility) throws Exception {
        // Only VISIBLE and GONE are acted on; any other value, such as INVISIBLE, is ignored.
        if (visibility == View.VISIBLE) {
            Utils.progressShow(progressDialog);
        } else if (visibility == View.GONE) {
            Utils.progressDismiss(progressDialog);
            // 分析完毕
            DocumentLogic.getInstance().setHasComplete();
        }
    }

    @Override
    public void loadContent(Object filePath) throws Exception {
        // filePath must be a String URL; any other type fails the cast with a ClassCastException.
        mContentWebview.loadUrl((String) filePath);
    }

    @Override
    public void loadHtml(String html) throws Exception {
        mContentWebview.loadDataWithBaseURL("file://", html, "text/html", "utf-8", null);
        Utils.progressDismiss(progressDialog);
        DocumentLogic.getInstance().setHasComplete();
    }

    @Override
    public void setTab(List<String> tabs, ITabClickListener listener) {
        // A null list or one with a single entry hides the tab bar, while an empty list still
        // reaches setTabs.
        if (tabs == null || tabs.size() == 1) {
            // 不需要显示tab栏
            showTab(false);
        } else {
            tabContainer.setTabs(tabs, listener);
        }
    }

    /**
     * 是否显示底部Tab
     * 
     * @param aIsShow
     */
    public void showTab(boolean aIsShow) {
        tabScroll.setVisibility(aIsShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 激活当前选中的Tab
     * 
     * @param aTabIndex
     * @param aOnlyInject
     */
    public void activeTab(int aTabIndex, boolean aOnlyInject) {
        tabContainer.activateTab(aTabIndex, aOnlyInject);
    }

    @Override
    public void updateContent(Object param, String fileType) {
        // Only the "ppt" type does anything here, so the sheet callbacks' updateContent(null,
        // null) calls leave the page unchanged.
        if (fileType != null && fileType.equals("ppt")) {
            // For param 3 the script appends an img whose src is the cache directory followed by
            // "/ppt_img_3.jpg" to the element with id body.
            String javascript = "var pptNode = document.getElementById('body');"
                + "var imageNode = document.createElement('img');"
                + "imageNode.setAttribute('src','" + Utils.getCacheDir(fileType) + "/ppt_img_" + param
                + ".jpg');pptNode.appendChild(imageNode);";
            mContentWebview.loadUrl("javascript:" + javascript);
            // analysisComplete runs on the UI thread 500 ms after the script call has been issued.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContentWebview.analysisComplete();
                }
            }, 500);
        }
    }

    @Override
    public void setHeightAndWidth(int height, int width) {
        Log.d(TAG, "contentHeight:" + mContentWebview.getContentHeight());
        // A nonzero height takes the PPT path, sized to wrap its content; a zero height takes the
        // Word path.
        if (height != 0) {
            mContentWebview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            mContentWebview.initPPT(height, findViewById(R.id.img));
        }
        else {
            mContentWebview.initWord(findViewById(R.id.img));
        }
        if (width != 0) {
            // The scale is a percentage of screen width over content width: a 1080-pixel screen
            // and a width of 540 give (1080 / 540) * 100 = 200. A zero width is skipped, which
            // keeps the division from producing Infinity.
            mContentWebview.setInitialScale((int) ((ScreenUtil.getScreenWidth(getContext()) * 1.0 / width) * 100));
        }
    }

    @Override
    public void onSheetComplete(int currentIndex, int count) throws Exception {
        // For any sheet but the first, only its tab is activated, with false passed as the second
        // argument.
        if(currentIndex!=0){
            tabContainer.activateTab(currentIndex, false);
            return;
        }
        // Both branches dismiss the progress dialog and mark the document complete; only the first
        // call for index 0 also loads the HTML and clears the loading view.
        if (mIsLoaded) {
            Utils.progressDismiss(progressDialog);
            DocumentLogic.getInstance().setHasComplete();
            updateContent(null, null);
        }
        else {
            Utils.progressDismiss(progressDialog);
            DocumentLogic.getInstance().setHasComplete();
            loadContent("file://" + Utils.getHtmlPathByIndex(currentIndex));
            tabContainer.activateTab(currentIndex, true);
            removeLoading();
            mIsLoaded = true;
        }
    }

    @Override
    public void onSheetRowComplete(int rowNum) throws Exception {
        // rowNum counts from 1, so row 1 maps to index 0 and loads the first HTML file, and every
        // other row returns at once. Unlike onSheetComplete, this neither dismisses the progress
        // dialog nor marks the document complete.
        int currentIndex = rowNum -1;
        if(currentIndex!=0){
            return;
        }
        if (mIsLoaded) {
            updateContent(null, null);
        }
        else {
            loadContent("file://" + Utils.getHtmlPathByIndex(currentIndex));
            tabContainer.activateTab(currentIndex, true);
            removeLoading();
            mIsLoaded = true;
        }
    }

    /**
     * Every URL the main view would navigate to goes to the link view instead, and the main view
     * is hidden; returning true leaves the main view on its current page.
     */
    private class MyClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Log.d(TAG, "hlink load: " + url);
            hyperLinkWebview.loadUrl(url);
            hyperLinkWebview.setVisibility(View.VISIBLE);
            mContentWebview.setVisibility(View.GONE);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keys are consumed only while a link page is showing; other keys, and back otherwise,
        // return false so the caller handles them.
        if (keyCode != KeyEvent.KEYCODE_BACK || hyperLinkWebview.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The back key first steps back through the link view's history; on its first page, the
        // link view is hidden and the main document is shown again.
        if (hyperLinkWebview.canGoBack()) {
            hyperLinkWebview.goBack();
        }
        else {
            hyperLinkWebview.setVisibility(View.GONE);
            mContentWebview.setVisibility(View.VISIBLE);
        }
        return true;
    }
    
    /**
     * Turns on the main web view's vertical scroll bar.
     */
    public void setExcelEnable(){
        mContentWebview.setVerticalScrollBarEnabled(true);
    }
}
