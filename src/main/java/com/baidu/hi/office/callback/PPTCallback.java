/*
 * Shows a ppt slide by slide as each part's image is ready. Part reports are posted to the main
 * thread. Part 0 replaces the loading view with a page that holds the first slide image from the
 * ppt cache directory, and later parts are handed to the view's updateContent with their number.
 * Size reports are also posted to the main thread, and failures clear the tabs and show the error
 * view.
 */
package com.baidu.hi.office.callback;

import android.os.Handler;
import android.os.Looper;

import com.baidu.hi.office.utils.Utils;
import com.baidu.hi.office.widget.RootView;

import java.util.List;

public class PPTCallback implements IConvertCallback
{
  /**文件保存的类型，这里是ppt*/
  private String type;

  /**RootView*/
  private RootView rootView;

  /**
   * 构造函数
   * @param aRootView RootView
   */
  public PPTCallback(RootView aRootView)
  {
    this.rootView = aRootView;
    this.type = "ppt";
  }

  @Override
  public void onConvertSuccess(String aHtmlString) {}

  @Override
  public void onPartComplete(int part, int total)
  {
    new Handler(Looper.getMainLooper()).post(new PartComplete(part));
  }

  class PartComplete implements Runnable
  {
    final int completePart;

    PartComplete(int aPart)
    {
      this.completePart = aPart;
    }

    @Override
    public void run()
    {
      try
      {
        if (completePart == 0)
        {
          StringBuffer buffer = new StringBuffer();
          buffer.append("<html><head><meta charset='utf-8' content='text/html'</meta>");
          buffer.append("</head><body id='body'>");
          // The image path is Utils.getCacheDir("ppt") plus /ppt_img_0.jpg, so part 0 expects that
          // file to be in the ppt cache when it is reported.
          buffer.append("<img src='" + Utils.getCacheDir(type) + "/ppt_img_0.jpg'/></body></html>");
          rootView.removeLoading();
          rootView.setTab(null, null);
          rootView.loadHtml(buffer.toString());
        }
        else
        {
          rootView.updateContent(completePart, type);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        onConvertFail(e.toString());
      }
    }
  }

  @Override
  public void onConvertFail(String aReason)
  {
    new Handler(Looper.getMainLooper()).post(new ConvertFail());
  }

  class ConvertFail implements Runnable
  {
    @Override
    public void run()
    {
      rootView.setTab(null, null);
      rootView.displayError();
    }
  }

  @Override
  public void onSheetRowComplete(int sheetIndex, String htmlStr, int rowIndex) {}

  @Override
  public void onTabParsed(List<String> tabNames) {}

  @Override
  public void setHeightAndWidth(final int height, final int width)
  {
    // Posted so the view is resized on the main thread whichever thread reports the size.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public void run()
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
    });
  }
}
