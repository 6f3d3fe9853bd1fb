package com.baidu.hi.office.callback;

import java.util.List;

/**
 * Converters report progress through this; calls may arrive on worker threads.
 */
public interface IConvertCallback
{

  /**
   * 转换成功，返回生成后的html
   * @param htmlString 生成后的字符串
   */
  void onConvertSuccess(String htmlString);

  /**
   * 解析完成当前部分
   * @param part 当前完成的部分
   * @param total 总共需要解析的部分
   */
  void onPartComplete(int part, int total);

  /**
   * 正文高度和宽度
   * @param height 正文高度
   * @param width 画布宽度
   */
  void setHeightAndWidth(int height, int width);

  /**
   * 转换失败
   * @param   reason      失败的原因
   */
  void onConvertFail(String reason);

  /**
   * 当前行解析完成
   * @param sheetIndex 第几个sheet
   * @param htmlStr 已经解析出来的字符串
   * @param rowIndex 第几行
   */
  void onSheetRowComplete(int sheetIndex, String htmlStr, int rowIndex);

  /**
   * 更新tab
   * @param tabNames tab名称列表
   */
  void onTabParsed(List<String> tabNames);
}
