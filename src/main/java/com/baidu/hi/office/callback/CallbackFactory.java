/*
 * Picks the display callback for a file by its path suffix, case-sensitively; "a.doc" gets
 * DocCallback, while "a.docx" or "a.DOC" match no branch and give null.
 */
package com.baidu.hi.office.callback;

import com.baidu.hi.office.widget.RootView;

public class CallbackFactory
{
  public static IConvertCallback createCallback(RootView aRootview, String aFilepath)
  {
    if (aFilepath.endsWith("doc")) {
      return new DocCallback(aRootview);
    } else if (aFilepath.endsWith("xls")) {
      return new ExcelCallback(aRootview);
    } else if (aFilepath.endsWith("ppt")) {
      return new PPTCallback(aRootview);
    } else if (aFilepath.endsWith("xlsx")) {
      return new ExcelxCallback(aRootview);
    } else {
      return null;
    }
  }

}
