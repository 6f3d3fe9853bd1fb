/*
 * Abstract frame layout that hosts a document viewer. Its constructor inflates the shared viewer
 * layout, adds it to itself, sets the display mode to NORMAL and then calls the subclass's
 * setContentView, so subclasses build their content inside views already found by id. The display
 * mode moves only between NORMAL and FULL_SCREEN through showPanel and hidePanel. removeLoading
 * and displayError change the visibility of views in the inflated layout, and both end by calling
 * hidePanel.
 */
package com.baidu.hi.office.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.hi.office.DocumentLogic;
import com.baidu.hi.office.R;

import java.util.List;

/**
 * 定义对话被对应的文档浏览的UI
 * 
 * 
 */
public abstract class RootView extends FrameLayout {
    /**
     * showPanel and hidePanel switch only between FULL_SCREEN and NORMAL, so a LIGHT value would
     * be left unchanged by both.
     */
    private enum MODE {
        FULL_SCREEN, NORMAL, LIGHT
    }

    private View layout;
    /** 显示状态 */
    private MODE displayMode;
    /**
     * Subclasses assign this in setContentView, and displayError dereferences it, so it must be
     * set before any error is shown.
     */
    protected LinearLayout analysisError;
    protected Point lastPoint = new Point();

    /**
     * 设置内容视图
     * 
     * @param context
     */
    public abstract void setContentView(Context context);

    /**
     * 设置Tab文字
     * 
     * @param tabs
     * @param listener
     */
    public abstract void setTab(List<String> tabs, ITabClickListener listener);

    /**
     * 设置进度条状态
     * 
     * @param visibility
     * @throws Exception
     */
    public abstract void setProgressStatus(int visibility) throws Exception;

    /**
     * 载入文档内容
     * 
     * @param filePath
     * @throws Exception
     */
    public abstract void loadContent(Object filePath) throws Exception;

    /**
     * 载入Html文档内容
     * 
     * @param html
     * @throws Exception
     */
    public abstract void loadHtml(String html) throws Exception;

    /**
     * 更新文档内容
     * 
     * @param html
     * @param fileType
     * @throws Exception
     */
    public abstract void updateContent(Object html, String fileType) throws Exception;

    /**
     * 设置网页高度和内容宽度
     * 
     * @throws Exception
     */
    public abstract void setHeightAndWidth(int height, int width) throws Exception;

    /**
     * 分析一页完成
     * 
     * @param currentIndex
     * @param count
     * @throws Exception
     */
    public abstract void onSheetComplete(int currentIndex, int count) throws Exception;

    /**
     * Excel分析一行完成
     * 
     * @param rowNum
     *            由1开始计数
     * @throws Exception
     */
    public abstract void onSheetRowComplete(int rowNum) throws Exception;

    /**
     * 激活当前选中的Tab
     * 
     * @param aTabIndex
     * @param aOnlyScroll
     */
    public void activeTab(int aTabIndex, boolean aOnlyScroll) {
    };

    public RootView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化加载默认view
     * 
     * @param context
     */
    private void init(Context context) {
        layout = inflate(context, R.layout.plugin_office_web_view, null);
        // The layout is attached before setContentView runs, so findViewById in the subclass can
        // reach ids such as the content container defined in this layout.
        addView(layout);
        displayMode = MODE.NORMAL;
        // This runs inside the base constructor, before the subclass constructor body, so subclass
        // fields that are assigned in that body are still unset while setContentView executes.
        setContentView(context);
    }

    /**
     * 去除loading
     */
    public void removeLoading() {
        // Reveals the content area and then moves NORMAL to FULL_SCREEN; in any other mode the
        // call to hidePanel changes nothing.
        findViewById(R.id.contentContainer).setVisibility(View.VISIBLE);
        hidePanel();
    }

    /**
     * 由全屏模式切回普通模式
     */
    public void showPanel() {
        // Only FULL_SCREEN goes back to NORMAL; a call in NORMAL or LIGHT has no effect.
        if (displayMode == MODE.FULL_SCREEN) {
            displayMode = MODE.NORMAL;
        }
    }

    /**
     * 由普通模式切换到全屏模式
     */
    public void hidePanel() {
        if (displayMode == MODE.NORMAL) {
            displayMode = MODE.FULL_SCREEN;
        }
    }

    public void displayError() {
        // Hides both the content and the pages views and shows the error view instead, then marks
        // the document as complete so loading is treated as finished.
        findViewById(R.id.contentContainer).setVisibility(View.GONE);
        findViewById(R.id.pages).setVisibility(View.GONE);
        analysisError.setVisibility(View.VISIBLE);
        DocumentLogic.getInstance().setHasComplete();
        hidePanel();
    }
}
