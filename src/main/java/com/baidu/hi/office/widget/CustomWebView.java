/*
 * A WebView with zoom and JavaScript enabled that keeps a CustomImageView thumb, and in PPT mode a
 * page label, in step with its own scroll. Each touch first repositions the thumb and label and is
 * then passed to WebView, so normal web scrolling still happens. After release, showRunnable
 * checks the scroll every 100 ms while it keeps changing, then posts run, which hides the thumb
 * and label two seconds later. A new touch cancels these callbacks. The thumb and this view refer
 * to each other once initPPT or initWord links them.
 */
package com.baidu.hi.office.widget;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.hi.office.R;
import com.baidu.hi.office.utils.ScreenUtil;

public class CustomWebView extends WebView implements Runnable{
    private static final String TAG = "com.baidu.hi.office.CustomWebView";
    private CustomImageView scrollBar;
    private Scroller scroller;
    /**
     * Last scroll offset seen; showRunnable compares against it to detect scrolling that is still
     * going on.
     */
    private int scrollY;
    private TextView pages;
    private int pageSize;

    public int getPageSize() {
        return pageSize;
    }

    public CustomWebView(Context context) {
        super(context, null);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroller = new Scroller(context);
        clearCache(false);
        setVerticalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true); //设置显示缩放按钮
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void setPageAndBar() {
        setScrollSeat();
        setPages();
    }

    /**
     * 设置页码
     */
    private void setPages() {
        if (pages != null && scrollBar != null) {
            int currentPage = (int)((getScrollY() + scrollBar.getY())
                    / (getScale()) / pageSize) + 1;
            int totalPage = getContentHeight() / pageSize;

            if (currentPage < 1) {
                currentPage = 1;
            } else if (currentPage > totalPage) {
                currentPage = totalPage;
            }
            pages.setText(currentPage + "/" + totalPage);
        }
    }

    /**
     * 设置滚动条的位置
     */
    private void setScrollSeat() {
        if (scrollBar != null) {
            if (getScrollY() >= getContentHeight() * getScale() - getHeight()) {
                scrollBar.setY(getHeight() - scrollBar.getHeight());
            } else if (getScrollY() == 0) {
                scrollBar.setY(0);
            } else {
                float proportion = getScrollY() / (getContentHeight() * getScale() - getScrollY() - getHeight());
                float result = proportion / (1 + proportion);
                scrollBar.setY(((getHeight() * result + getScrollY())
                        / (getContentHeight() * getScale())) * (getHeight() - scrollBar.getHeight()));
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        setPageAndBar();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrollY = getScrollY();
                // The thumb is offered only when the scaled content is at least as tall as the
                // screen minus the status bar.
                if (scrollBar != null && getContentHeight() * getScale() >=
                        ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.getStatusBarHeight(getContext())) {
                    postDelayed(showRunnable, 100);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(this);
                removeCallbacks(showRunnable);
                if (scrollBar != null) {
                    scrollBar.removeCallbacks(scrollBar);
                }
                scrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollBar != null && getContentHeight() * getScale() >=
                        ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.getStatusBarHeight(getContext())) {
                    scrollBar.setVisibility(VISIBLE);
                } else if (scrollBar != null){
                    scrollBar.setVisibility(GONE);
                }
                if (pages != null) {
                    pages.setVisibility(VISIBLE);
                }
                scrollY = getScrollY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reposts itself every 100 ms while the scroll differs from scrollY, and startScroll makes
     * computeScroll refresh the thumb and label while the Scroller runs. Once the scroll stops
     * changing, it posts run to hide them after 2000 ms.
     */
    public Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollY != getScrollY() && scrollBar != null) {
                Log.d(TAG, "来了");
                scrollBar.setVisibility(VISIBLE);
                if (pages != null) {
                    pages.setVisibility(VISIBLE);
                }
                scroller.startScroll(0, scrollY, 0, getScrollY());
                scrollY = getScrollY();
                postDelayed(this, 100);
            } else {
                Log.d(TAG, "相等");
                postDelayed(CustomWebView.this, 2000);
            }
        }
    };

    public void initPPT(int pageSize, CustomImageView scrollBar) {
        this.pageSize = pageSize;
        // R.id.pages is looked up in the thumb's parent, so the thumb must already be attached to
        // a parent that contains that view.
        pages = ((View) scrollBar.getParent()).findViewById(R.id.pages);
        this.scrollBar = scrollBar;
        scrollBar.initPPT(pageSize, pages, this);
    }

    /**
     * Word mode links the thumb without a label or page size, so setPages does nothing.
     */
    public void initWord(CustomImageView scrollBar) {
        this.scrollBar = scrollBar;
        scrollBar.initWord(this);
    }

    public void analysisComplete() {
        setPageAndBar();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset is true only while the Scroller started by showRunnable is running.
        if (scroller.computeScrollOffset()) {
            Log.d(TAG, "画画");
            setPageAndBar();
        }
    }

    @Override
    public void run() {
        if (scrollBar != null ) {
            scrollBar.setVisibility(GONE);
        }
        if (pages != null) {
            pages.setVisibility(GONE);
        }
    }
}
