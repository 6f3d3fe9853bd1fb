/*
 * Loads the relationship files of numbered worksheets from an xlsx archive into one static map,
 * keyed first by sheet number as a string and then by relationship Id. The state is shared by all
 * callers. open adds to it without clearing, so opening another file overwrites sheets with the
 * same numbers and leaves higher-numbered ones in place.
 */
package com.baidu.hi.office.model.excelx;

import com.baidu.hi.office.utils.Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Relations
{
	/** sheet索引->关系映射表 */
	private static Map<String, Map<String, String>> relationMap = new HashMap<String, Map<String, String>>();

	
	public Relations()
	{
		
	}

	/**
	 * 加载所有sheet的关系映射表
	 * 
	 * @param aFilepath xlsx路径
	 */
	public static void open(String aFilepath) throws Exception
	{
		// Numbering starts at 1, and loading stops at the first number whose rels entry comes back
		// null, so a gap ends it early.
		int index = 1;
		while (true)
		{
			InputStream is = Utils.getXmlFromZipFile(aFilepath,
					"xl/worksheets/_rels/sheet"+index+".xml.rels");
			if (is == null)
				break;
			openSheetRels(is, String.valueOf(index));
			index++;
		}
	}
	
	/**
	 * 从输入流加载单个sheet的关系映射表
	 * 
	 * @param is 关系文件输入流
	 * @param index sheet索引
	 * @throws Exception
	 */
	private static void openSheetRels(InputStream is, String index) throws Exception
	{
		Document document = AbstractModel.newDocumentBuilder().parse(is);
		NodeList list = (NodeList) AbstractModel.xpath.evaluate("./Relationship",
				document.getDocumentElement(), XPathConstants.NODESET);
		Map<String, String> relsMap = new HashMap<String, String>();
		for (int i = 0; i < list.getLength(); i++)
		{
			Element e = (Element) list.item(i);
			relsMap.put(e.getAttribute("Id"), e.getAttribute("Target"));
		}
		// A sheet number loaded again replaces its whole map.
		relationMap.put(index, relsMap);
	}
	
	/**
	 * 通过sheet索引和Id获取对应目标路径
	 * 
	 * @param index sheet索引
	 * @param id 关系Id
	 * @return 目标路径
	 */
	public static String getTargetById(int index, String id)
	{
		try
		{
			// An unloaded sheet makes the outer get return null, and the resulting
			// NullPointerException is caught, so it returns null just like an unknown id.
			return relationMap.get(String.valueOf(index)).get(id);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
