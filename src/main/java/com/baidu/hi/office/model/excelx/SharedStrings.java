/*
 * Keeps the root's child nodes of a shared-strings document in a static list, and resolves a
 * string index by joining the text of every t element under the si element at that position. open
 * must run before any lookup, and each open replaces the list for all callers.
 */
package com.baidu.hi.office.model.excelx;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SharedStrings
{
	/** 文件对象列表 */
	private static NodeList mList;
	
	
	public SharedStrings()
	{
		
	}
	
	/**
	 * 打开XML文件
	 * 
	 * @param aIs XML输入流
	 */
	public static void open(InputStream aIs) throws Exception
	{
		Document document = AbstractModel.newDocumentBuilder().parse(aIs);
		mList = document.getDocumentElement().getChildNodes();
	}
	
	/**
	 * 通过索引获取映射的字符串
	 * 
	 * @param index 索引
	 * @return 字符串
	 */
	public static String getStringByIndex(String index)
	{
		try
		{
			// Every failure is caught and returns null: a non-numeric index, an index past the
			// end, a node that is not an Element, or open never having been called.
			Element e = (Element) mList.item(Integer.valueOf(index));
			if (!e.getTagName().equals("si"))
				return null;
			// Searches all descendants, so the t elements of every run are joined in document
			// order.
			NodeList tmpList = e.getElementsByTagName("t");
			StringBuilder content = new StringBuilder();
			for(int j=0;j<tmpList.getLength();j++)
			{
				content.append(tmpList.item(j).getTextContent());
			}
			return content.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
