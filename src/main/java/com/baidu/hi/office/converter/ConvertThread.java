/*
 * Converts one xlsx sheet into an HTML file on its own thread. run reads xl/worksheets/sheetN.xml
 * from the zip, where N is the index plus one, parses it to a DOM and hands the root to a fresh
 * WorkSheet whose callback is the inner adapter. The adapter appends each finished row to the
 * sheet's HTML file and forwards it. On part completion it releases the sheet, reports the sheet's
 * 0-based index as the part and closes the file. Exceptions in run or in row writes go to the
 * outer callback's onConvertFail.
 */
package com.baidu.hi.office.converter;

import com.baidu.hi.office.callback.IConvertCallback;
import com.baidu.hi.office.model.excelx.WorkSheet;
import com.baidu.hi.office.utils.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class ConvertThread extends Thread
{

  /**sheet的下标，并非sheet的名称*/
  private int index;

  /** 每个ConvertThread都需要自己的WorkSheet对象*/
  private WorkSheet sheet;

  /** sheet name */
  private String sheetName;

  /** zip文件路径 */
  private String zipFilepath;

  /** 写入到本地的工具类 */
  private OutputStreamWriter writer;

  /**转化成功回调*/
  private IConvertCallback callback;

  /**
   * 构造函数
   * @param aIndex 第几个sheet页
   * @param aCallback 回调函数
   * @param aSheetName sheet页名称
   * @param aZipFilepath zip文件路径
   */
  ConvertThread(int aIndex, IConvertCallback aCallback, String aSheetName, String aZipFilepath)
  {
    this.index = aIndex;
    this.callback = aCallback;
    this.sheetName = aSheetName;
    this.zipFilepath = aZipFilepath;
  }

  /**
   * 在子线程中解析sheet并写入html文件，较为耗时
   */
  @Override
  public void run()
  {
    try
    {
      sheet = new WorkSheet(new IConvertCallbackImp());

      // The second argument opens the file in append mode, so rows are added to whatever the file
      // already holds.
      writer = new OutputStreamWriter(new FileOutputStream(Utils.getHtmlPathByIndex(index),
          true));

      // The id and the zip entry use 1-based numbers: index 0 gives id sheet1 and entry
      // xl/worksheets/sheet1.xml.
      sheet.setId("sheet" + (index + 1));
      sheet.setSheetIndex(index + 1);
      sheet.setSheetName(sheetName);
      sheet.setZipPath(zipFilepath);

      String sheetPath = "xl/worksheets/sheet" + (index + 1) + ".xml";
      sheet.setSheetPathAndName(zipFilepath, sheetPath);
      InputStream inputStream = Utils.getXmlFromZipFile(zipFilepath, sheetPath);

      // A missing entry parses nothing and sends no callback; the finally block still closes the
      // writer.
      if (inputStream != null)
      {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE，防止外部实体注入；解析器不支持时保持原样
        try
        {
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException e)
        {
          e.printStackTrace();
        }
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(inputStream);
        sheet.parse(doc.getDocumentElement());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      callback.onConvertFail(e.toString());
    }
    finally
    {
      // A sheet that completed has closed the writer already; a missing entry or a failed parse
      // has not.
      try
      {
        if (writer != null)
        {
          writer.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * WorkSheet解析时的回调，把每行的html写入文件并转发给外部回调
   */
  class IConvertCallbackImp implements IConvertCallback
  {

    @Override
    public void onConvertSuccess(String aHtmlString) {}

    @Override
    public void onPartComplete(int part, int total)
    {
      sheet.release();
      sheet = null;

      // Forwards this thread's index, not the part value WorkSheet passed, so receivers see which
      // sheet finished.
      callback.onPartComplete(index, total);
      try
      {
        writer.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    @Override
    public void setHeightAndWidth(int height, int width) {}

    @Override
    public void onConvertFail(String aReason)
    {
      callback.onConvertFail(aReason);
    }

    @Override
    public void onSheetRowComplete(int sheetIndex, String htmlStr, int rowIndex)
    {
      try
      {
        // Flushed before forwarding, so the row is on disk when listeners learn of it.
        writer.write(htmlStr);
        writer.flush();

        callback.onSheetRowComplete(sheetIndex, htmlStr, rowIndex);
      }
      catch (Exception e)
      {
        // A write error is reported as a failure, and the row is not forwarded.
        onConvertFail(e.toString());
      }
    }

    @Override
    public void onTabParsed(List<String> tabList) {}

  }
}
