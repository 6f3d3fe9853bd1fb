/*
 * Shows a converted doc as one HTML page in a RootView. The converter thread hands the whole HTML
 * to onConvertSuccess, which posts it to the main thread. There the view drops its tabs and
 * loading state, loads the page and is sized 0 by 0. A failure while showing, or a reported
 * conversion failure, ends in displayError posted to the main thread.
 */
package com.baidu.hi.office.callback;

import android.os.Handler;
import android.os.Looper;

import com.baidu.hi.office.widget.RootView;

import java.util.List;

public class DocCallback implements IConvertCallback
{
  /** RootView*/
  private RootView rootView;

  /** 是否已显示*/
  private boolean isShow;

  /**
   * 构造函数
   * @param aRootView RootView
   */
  public DocCallback(RootView aRootView)
  {
    rootView = aRootView;
    isShow = false;
  }

  @Override
  public void onConvertSuccess(String aHtmlString)
  {
    new Handler(Looper.getMainLooper()).post(new ConvertSuccess(aHtmlString));
  }

  /**
   * 在主线程中显示转换后的html
   */
  class ConvertSuccess implements Runnable
  {
    final String htmlString;

    ConvertSuccess(String aHtmlString)
    {
      this.htmlString = aHtmlString;
    }

    @Override
    public void run()
    {
      try
      {
        // isShow starts false, so a first result takes the full display branch below.
        if (isShow)
        {
          rootView.updateContent(null, "doc");
        }
        else
        {
          rootView.setTab(null, null);
          rootView.removeLoading();
          rootView.loadHtml(htmlString);
          // Called directly here because this already runs on the main thread; a sizing error is
          // caught inside it and shows the failure view instead of propagating.
          setHeightAndWidth(0, 0);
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
  public void onPartComplete(int part, int total) {}

  @Override
  public void setHeightAndWidth(int height, int width)
  {
    try
    {
      rootView.setHeightAndWidth(height, width);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      rootView.displayError();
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
  public void onSheetRowComplete(int sheetIndex, String htmlStr, int rowIndex) {}

  @Override
  public void onTabParsed(List<String> tabList) {}

}
