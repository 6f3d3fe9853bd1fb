/*
 * A draggable thumb that scrolls a paired CustomWebView. Dragging moves it vertically inside the
 * web view's height, maps its position to a web scroll offset and, when a page label is set,
 * updates the "current/total" text. A touch cancels the pending hide callbacks on both views, and
 * releasing posts run, which hides the thumb and label two seconds later. Before any drag, initPPT
 * or initWord must link the web view, and only initPPT sets the label and page size.
 */
package com.baidu.hi.office.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomImageView extends ImageView implements Runnable{
    private static final String TAG = "com.baidu.hi.office.CustomImageView";
    private CustomWebView webView;
    /**
     * Touch y at ACTION_DOWN, in this view's own coordinates.
     */
    private float scrollY;
    private TextView pages;
    private int pageSize;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                removeCallbacks(this);
                if (webView != null) {
                    webView.removeCallbacks(webView);
                    webView.removeCallbacks(webView.showRunnable);
                }
                scrollY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setSelected(false);
                if ((getY() + ev.getY() - scrollY >= 0) &&
                        (getY() + ev.getY() - scrollY + getHeight() <= webView.getHeight())) {
                    setY(getY() + ev.getY() - scrollY);
                }
                postDelayed(this, 2000);
                break;
            case MotionEvent.ACTION_MOVE:
                setVisibility(VISIBLE);
                if (pages != null) {
                    pages.setVisibility(VISIBLE);
                }
                float currentY = ev.getY();
                if (webView != null && (getY() + currentY - scrollY >= 0) &&
                        (getY() + currentY - scrollY + getHeight() <= webView.getHeight())) {
                    setY(getY() + currentY - scrollY);
                    setPageAndBar();
                }
                break;
        }

        return true;
    }

    private void setPageAndBar() {
        setWebSeat();
        setPages();
    }

    /**
     * 设置webview的位置
     */
    private void setWebSeat() {
        if (webView != null) {
            int location = (int)(getY() / (webView.getHeight() - getHeight())
                    * (webView.getContentHeight() * webView.getScale() - webView.getHeight()));
            if (location < 0) {
                location = 0;
            } else if (location > webView.getContentHeight() * webView.getScale() - webView.getHeight()) {
                location = (int)(webView.getContentHeight() * webView.getScale() - webView.getHeight());
            }
            webView.scrollTo(0, location);
        }
    }

    /**
     * 设置页码
     */
    private void setPages() {
        if (pages != null && webView != null) {
            int currentPage = (int)((webView.getScrollY() + getY())
                    / (webView.getScale()) / pageSize) + 1;
            int totalPage = webView.getContentHeight() / pageSize;

            if (currentPage < 1) {
                currentPage = 1;
            } else if (currentPage > totalPage) {
                currentPage = totalPage;
            }
            pages.setText(currentPage + "/" + totalPage);
        }
    }

    public void initPPT(int pageSize, TextView pages, CustomWebView webView) {
        this.pageSize = pageSize;
        this.pages = pages;
        this.webView = webView;
    }

    public void initWord(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        setVisibility(GONE);
        if (pages != null) {
            pages.setVisibility(GONE);
        }
    }
}
