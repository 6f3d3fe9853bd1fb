/*
 * Reads a theme color entry: the val of a direct srgbClr child becomes the text that generateHtml
 * returns. Otherwise no color is kept and generateHtml returns an empty string.
 */
package com.baidu.hi.office.model.excelx;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SchemeColor extends AbstractModel
{
	/** 颜色值 */
	private String color;
	
	
	public SchemeColor()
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
		
		// 获取颜色态值（常规）
		tmpNodeList = (NodeList) xpath.evaluate("./srgbClr",
				this.currentElement,XPathConstants.NODESET);
		// Only the first srgbClr is used, and the return skips the sysClr check.
		if (tmpNodeList.getLength() > 0)
		{
			tmpElement = (Element) tmpNodeList.item(0);
			color = tmpElement.getAttribute("val");
			return;
		}
		
		// 获取系统颜色值
		tmpElement = (Element) xpath.evaluate("./sysClr",
				this.currentElement,XPathConstants.NODE);
		// A sysClr child sets color to null, which clears any value kept from an earlier parse on
		// this object.
		if (tmpElement != null)
			color = null;
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#generateHtml()
	 */
	@Override
	public String generateHtml() throws Exception
	{
		if (color != null)
			return color;
		return "";
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#release()
	 */
	@Override
	public void release()
	{
		
	}
}
