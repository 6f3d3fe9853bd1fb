/*
 * Converts a doc file into one HTML string and writes its pictures into the doc cache directory.
 * AbsConverter.run calls unzip, which does nothing here, then preConvert, which deletes the doc
 * cache, then convert. convert loads the document with HWPF and saves each picture under a per-run
 * prefix. WordToHtmlConverter then builds a DOM whose image links come from Pictures, and the DOM
 * is serialised as UTF-8 HTML and passed to onConvertSuccess.
 */
package com.baidu.hi.office.converter;

import android.content.Context;

import com.baidu.hi.office.callback.IConvertCallback;
import com.baidu.hi.office.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.AbstractWordConverter;
import org.apache.poi.hwpf.converter.PicturesManager;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.PictureType;

/**
 * 将doc文件转换为html
 */
public class DocConverter extends AbsConverter
{
  /**会输出出来的Convert*/
  private AbstractWordConverter mConverter;

  /**
   * 构造函数
   * @param context      Context
   * @param callback     IConvertCallback
   * @param aFilepath    文件位置
   */
  public DocConverter(Context context, IConvertCallback callback, String aFilepath)
  {
    super(context, callback);
    filePath = aFilepath;

    type = "doc";
  }

  @Override
  protected void preConvert() throws Exception
  {
    Utils.deleteCache(type);
  }

  @Override
  public void convert() throws TransformerException, IOException, ParserConfigurationException
  {
    HWPFDocument wordDocument = new HWPFDocument(new FileInputStream(filePath));
    mConverter = new WordToHtmlConverter(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .newDocument());
    // finish() sets the volatile isDestroy from another thread. Each check between stages returns
    // early with no callback at all, so a stopped conversion reports neither success nor failure.
    if (isDestroy)
    {
      return;
    }
    //先清理缓存再创建文件夹
    final String rootDocPath = Utils.getCacheDir(type);
    new File(rootDocPath).delete();
    new File(rootDocPath + File.separator + "pic").mkdirs();
    // A millisecond timestamp prefix keeps this run's picture names apart from files of earlier
    // runs.
    final String picPrefix = String.valueOf(System.currentTimeMillis());
    mConverter.setPicturesManager(new Pictures(rootDocPath, picPrefix));
    List<Picture> allPics = wordDocument.getPicturesTable().getAllPictures();
    if (isDestroy)
    {
      return;
    }
    if (allPics != null)
    {
      for (Picture picture : allPics)
      {
        // This file name must match what Pictures.savePicture returns,
        // rootDocPath/pic/prefix_name, or the HTML image links point to missing files.
        try (FileOutputStream picOut = new FileOutputStream(rootDocPath + File.separator + "pic"
            + File.separator + picPrefix + "_" + picture.suggestFullFileName()))
        {
          picture.writeImageContent(picOut);
        }
        catch (Exception e)
        {
          // A picture that fails to save is logged and skipped, and the conversion goes on.
          e.printStackTrace();
        }
      }
    }

    if (isDestroy)
    {
      return;
    }
    mConverter.processDocument(wordDocument);
    if (isDestroy)
    {
      return;
    }
    StringWriter out = new StringWriter();
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty(OutputKeys.METHOD, "html");
    DOMSource domSource = new DOMSource(mConverter.getDocument());
    StreamResult streamResult = new StreamResult(out);
    transformer.transform(domSource, streamResult);
    // Exceptions thrown anywhere in convert escape to AbsConverter.run, which reports them through
    // onConvertFail.
    callback.onConvertSuccess(out.toString());
  }

  @Override
  protected void unzip()
  {
    // doc needs no unzip step
  }

  @Override
  public void finish()
  {
    isDestroy = true;
  }

  /**
   * 返回图片在本地缓存中的路径
   */
  class Pictures implements PicturesManager
  {
    private final String rootDocPath;
    private final String picPrefix;

    Pictures(String rootDocPath, String picPrefix)
    {
      this.rootDocPath = rootDocPath;
      this.picPrefix = picPrefix;
    }

    @Override
    public String savePicture(byte[] content, PictureType pictureType, String suggestedName,
                              float widthInches, float heightInches)
    {
      // Returns only the path used in the HTML; the bytes were already written by the loop in
      // convert, so the content argument is not used.
      return rootDocPath + File.separator + "pic" + File.separator + picPrefix + "_" + suggestedName;
    }
  }

}
