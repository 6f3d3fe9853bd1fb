/*
 * Shows a converted xls in a RootView as one HTML page with a sheet tab bar. Parsed sheet names
 * arrive through onTabParsed and the page through onConvertSuccess, and both are posted to the
 * main thread. There the tabs are set, and the first tab is made active before the page loads. A
 * tab click becomes a call to the page's onTabClick script with the shown and hidden sheet names,
 * so switching sheets happens inside the loaded page rather than by reloading it.
 */
package com.baidu.hi.office.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.hi.office.widget.ITabClickListener;
import com.baidu.hi.office.widget.RootView;

import java.util.List;

/**
 * 该类是IConvertCallback的实现
 * 显示相关的操作通过Handler运行在主线程
 */
public class ExcelCallback implements IConvertCallback
{
  /**日志的Tag*/
  private static final String TAG = "ExcelCallback";

  /**RootView*/
  private RootView rootView;

  /**是否显示*/
  private boolean isShow;

  /**
   * 构造函数
   * @param aRootView RootView
   */
  public ExcelCallback(RootView aRootView)
  {
    rootView = aRootView;
    isShow = false;
  }

  @Override
  public void onConvertSuccess(String aHtmlString)
  {
    new Handler(Looper.getMainLooper()).post(new ConvertSuccess(aHtmlString));
  }

  @Override
  public void setHeightAndWidth(int height, int width) {}

  /**
   * 在主线程中激活第一个sheet并显示html
   */
  class ConvertSuccess implements Runnable
  {
    private String html;

    ConvertSuccess(String aHtmlString)
    {
      html = aHtmlString;
    }

    @Override
    public void run()
    {
      try
      {
        if (isShow) {
          rootView.updateContent(null, "xls");
        } else {
          rootView.removeLoading();
          rootView.activeTab(0, true);
          rootView.loadHtml(html);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // A page that cannot be shown gives way to the failure view.
        onConvertFail(e.toString());
      }

    }
  }

  @Override
  public void onConvertFail(String aReason)
  {
    // Posted so the failure view is shown on the main thread whatever thread failed.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
      {
        rootView.displayError();
      }
    });
  }

  @Override
  public void onPartComplete(int part, int total) {}

  @Override
  public void onTabParsed(List<String> tabList)
  {
    new Handler(Looper.getMainLooper()).post(new TabParsed(tabList));
  }

  /**
   * 转义字符串，使其可以放在js的单引号字符串中
   * @param aValue 原字符串
   * @return 转义后的字符串
   */
  private static String escapeJs(String aValue)
  {
    if (aValue == null)
    {
      return null;
    }
    // Backslashes are doubled first; escaping quotes first would let the second replace double the
    // backslash just put before each quote, and the quote would then end the string. Example: it's
    // becomes it\'s.
    return aValue.replace("\\", "\\\\").replace("'", "\\'");
  }

  class TabParsed implements Runnable
  {
    final List sheetNames;

    TabParsed(List aSheetNames)
    {
      this.sheetNames = aSheetNames;
    }

    @Override
    public void run()
    {
      rootView.setTab(sheetNames, new TabListener());
    }

    class TabListener implements ITabClickListener
    {
      @Override
      public void onClick(String hidingName, String showingName, int showIndex)
      {
        try
        {
          // The shown name goes first and the hidden name second; with Sheet2 shown and Sheet1
          // hidden this yields javascript:onTabClick('Sheet2', 'Sheet1').
          String js = "javascript:onTabClick('" + escapeJs(showingName) + "', '" + escapeJs(hidingName) + "')";
          Log.d(TAG, "load js: " + js);
          rootView.loadContent(js);
        }
        catch (Exception e)
        {
          // A failed script load is only logged and does not show the failure view.
          e.printStackTrace();
        }
      }

    }
  }

  @Override
  public void onSheetRowComplete(int sheetIndex, String htmlStr, int rowIndex) {}

}
