/*
 * Shows an xlsx sheet by sheet as each sheet's HTML file is finished. Completed part numbers are
 * recorded in completePart on the reporting thread and forwarded to the view on the main thread,
 * and tab names come through onTabParsed. A tab click sets showIndex and schedules this object's
 * run. run polls every 200 ms with a progress indicator until that sheet's part is recorded, then
 * loads the sheet's file by URL. Row progress updates the view at most about once a second, and
 * only for sheet index 1.
 */
package com.baidu.hi.office.callback;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.baidu.hi.office.utils.Utils;
import com.baidu.hi.office.widget.ITabClickListener;
import com.baidu.hi.office.widget.RootView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * xlsx文件的回调
 * 每个sheet单独转换为html文件，支持边读取边显示
 */
public class ExcelxCallback implements IConvertCallback, Runnable
{

  /**当前要显示的Sheet下标*/
  private int showIndex;

  /**Handler*/
  final Handler handler = new Handler();

  /**上一次刷新的时间,单位是毫秒*/
  private long lastTime;

  /**Rootview*/
  private RootView rootView;

  /**记录所有完成的part*/
  private List<Integer> completePart = Collections.synchronizedList(new ArrayList<Integer>());

  /**日志的Tag*/
  private static final String TAG = "ExcelxCallback";

  /**
   * 构造函数
   * @param aRootView RootView
   */
  public ExcelxCallback(RootView aRootView)
  {
    rootView = aRootView;
  }

  /**
   * 要显示的sheet未转换完成时，显示进度并稍后重试
   */
  @Override
  public void run()
  {
    try
    {
      // ConvertThread writes its sheet to getHtmlPathByIndex(index) and reports that same index as
      // the part, so this pairs showIndex with the file of the matching part.
      String path = Utils.getHtmlPathByIndex(showIndex);
      if (!completePart.contains(showIndex)) {
        // Reposts itself on handler until the part is recorded; LoadContent removes any pending
        // repost before it starts a poll for a newly chosen tab.
        handler.postDelayed(this, 200);
        rootView.setProgressStatus(View.VISIBLE);
      } else {
        rootView.setProgressStatus(View.GONE);
        rootView.loadContent("file://" + path);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      rootView.displayError();
    }
  }

  @Override
  public void onConvertSuccess(String aHtmlString) {}

  @Override
  public void onPartComplete(int part, int total)
  {
    new Handler(Looper.getMainLooper()).post(new PartComplete(part, total));
  }

  class PartComplete implements Runnable
  {
    final int completePart;
    final int totalPart;

    PartComplete(int aCompletePart, int aTotalPart)
    {
      // completePart is a synchronized list filled here from the caller thread and read by run()
      // on the handler's thread.
      ExcelxCallback.this.completePart.add(aCompletePart);
      this.completePart = aCompletePart;
      this.totalPart = aTotalPart;
    }

    @Override
    public void run()
    {
      try
      {
        rootView.onSheetComplete(completePart, totalPart);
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
    Log.d(TAG, "reason: " + aReason);
    new Handler(Looper.getMainLooper()).post(new ConvertFail());
  }

  class ConvertFail implements Runnable
  {
    @Override
    public void run()
    {
      rootView.displayError();
    }

  }

  @Override
  public void onTabParsed(List<String> tabList)
  {
    new Handler(Looper.getMainLooper()).post(new TabParsed(tabList));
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
      public void onClick(String hidingName, String showingName, int aShowIndex)
      {
        new Handler(Looper.getMainLooper()).post(new LoadContent(aShowIndex));
      }

      class LoadContent implements Runnable
      {
        LoadContent(int aShowIndex)
        {
          // Runs in the constructor, on the click's thread, so the new index is set and the old
          // poll is cancelled before the posted run starts the new one.
          ExcelxCallback.this.showIndex = aShowIndex;
          handler.removeCallbacks(ExcelxCallback.this);
        }

        @Override
        public void run()
        {
          handler.post(ExcelxCallback.this);
        }
      }
    }
  }

  @Override
  public void setHeightAndWidth(int height, int width) {}

  @Override
  public void onSheetRowComplete(int sheetIndex, String htmlStr, int rowIndex)
  {
    new Handler(Looper.getMainLooper()).post(new SheetRowComplete(sheetIndex));
  }

  class SheetRowComplete implements Runnable
  {
    final int sheetIndex;

    SheetRowComplete(int aSheetIndex)
    {
      sheetIndex = aSheetIndex;
    }

    @Override
    public void run()
    {
      try
      {
        if (sheetIndex == 1)
        {
          long time = System.currentTimeMillis();
          // Throttle: with lastTime 4200, a row at 5000 ms is only 800 ms later and is skipped,
          // while one at 5300 passes and sets lastTime. Skipped rows are not replayed. lastTime
          // starts at 0, so the first row always passes.
          if (time - lastTime > 1000)
          {
            rootView.onSheetRowComplete(sheetIndex);
            lastTime = time;
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        onConvertFail(e.toString());
      }
    }
  }

}
