/*
 * Maps each "Relationship" child's Id attribute to its Target attribute for a drawing's
 * relationship part, so that Picture can resolve image and chart ids through getTargetById.
 * release empties the map, and later lookups then return null.
 */
package com.baidu.hi.office.model.excelx;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DrawingRelation extends AbstractModel
{
	/** 关系映射表 */
	private Map<String, String> mRelationMap = new HashMap<String, String>();
	
	
	public DrawingRelation()
	{
		
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.hi.office.model.excelx.AbstractModel#parse(org.w3c.dom.Element)
	 */
	@Override
	public void parse(Element currentElement) throws Exception 
	{
		this.currentElement = currentElement;
		// The path is relative to the root element, so only its direct Relationship children are
		// read; a repeated Id keeps the last Target.
		tmpNodeList = (NodeList) xpath.evaluate("./Relationship",
				this.currentElement, XPathConstants.NODESET);
		for (int i = 0; i < tmpNodeList.getLength(); i++) 
		{
			tmpElement = (Element) tmpNodeList.item(i);
			mRelationMap.put(tmpElement.getAttribute("Id"), tmpElement.getAttribute("Target"));
		}
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#generateHtml()
	 */
	@Override
	public String generateHtml() throws Exception
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#release()
	 */
	@Override
	public void release() 
	{
		mRelationMap.clear();
	}

	/**
	 * 通过Id获取对应文件名称
	 * 
	 * @param aId 文件Id
	 * @return 文件名称
	 */
	public String getTargetById(String aId)
	{
		// Null for an unknown id or after release.
		return mRelationMap.get(aId);
	}
}
