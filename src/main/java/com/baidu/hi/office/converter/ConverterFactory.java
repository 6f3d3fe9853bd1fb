/*
 * Chooses the converter thread for a file by case-sensitive path suffix, using the same suffixes
 * as CallbackFactory so that a converter and its display callback match. A ".xlsx" path does not
 * end with "xls" and reaches the last branch, while ".docx" or ".pptx" give null, which callers
 * must check.
 */
package com.baidu.hi.office.converter;

import android.content.Context;

import com.baidu.hi.office.callback.IConvertCallback;

/**
 * 每种文件的转化器的工厂
 */
public class ConverterFactory
{
  /**
   * 创建转换Converter
   * @param aContext Context
   * @param aCallback IConvertCallback
   * @param aFilepath 文件位置
   * @return 转化Converter
   */
  public static AbsConverter createConverter(Context aContext,
                                             IConvertCallback aCallback,
                                             String aFilepath)
  {
    if (aFilepath.endsWith(AbsConverter.DOC)) {
      return new DocConverter(aContext, aCallback, aFilepath);
    } else if (aFilepath.endsWith(AbsConverter.XLS)) {
      return new ExcelConverter(aContext, aCallback, aFilepath);
    } else if (aFilepath.endsWith(AbsConverter.PPT)) {
      return new PPTConverter(aContext, aCallback, aFilepath);
    } else if (aFilepath.endsWith(AbsConverter.XLSX)) {
      return new ExcelxConverter(aContext, aCallback, aFilepath);
    } else {
      return null;
    }
  }

}
