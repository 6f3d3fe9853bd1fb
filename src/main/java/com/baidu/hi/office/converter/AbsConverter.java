package com.baidu.hi.office.converter;

import android.content.Context;

import com.baidu.hi.office.callback.IConvertCallback;

/**
 * One converter thread per file: run() calls unzip, preConvert then convert in that order.
 */
public abstract class AbsConverter extends Thread
{
  /**文件类型*/
  protected String type;

  /**Doc文件的标识*/
  public static final String DOC = "doc";

  /**Xls文件的标识*/
  public static final String XLS = "xls";

  /**Xlsx文件的标识*/
  public static final String XLSX = "xlsx";

  /**PPT文件的标识*/
  public static final String PPT = "ppt";

  /**IConvertCallback*/
  protected IConvertCallback callback;

  /**是否销毁；finish()在其他线程设置，转换线程读取*/
  protected volatile boolean isDestroy;

  /**全局用到的上下文*/
  protected Context context;

  /**文件位置*/
  protected String filePath;

  /** 上一回调时间 */
  protected long lastTime;

  /**
   * 构造函数
   * @param aContext  Context
   * @param aCallback IConvertCallback
   */
  public AbsConverter(Context aContext, IConvertCallback aCallback)
  {
    this.context = aContext;
    this.callback = aCallback;
    lastTime = 0;
    // Armed once, when made: a finish() that comes before run() starts stays in force.
    isDestroy = false;
  }

  @Override
  public void run()
  {
    try
    {
      unzip();
      preConvert();
      convert();
    } catch (Exception e)
    {
      e.printStackTrace();
      // Any exception from the three steps ends the thread and is reported once as a failure if a
      // callback exists.
      if (callback != null)
      {
        callback.onConvertFail(e.toString());
      }
    }
  }

  /**
   * 解压流程
   * @throws Exception 只要任何异常都要抛出去
   */
  protected abstract void unzip() throws Exception;

  /**
   * 在转换正式开始之前的预处理
   * @throws Exception 只要任何异常都要抛出去
   */
  protected abstract void preConvert() throws Exception;

  /**
   * 转化，这是正式执行的部分
   * @throws Exception 只要任何异常都要抛出去
   */
  protected abstract void convert() throws Exception;

  /**
   * 停止转化
   */
  public abstract void finish();
}
