/*
 * Reads a cell fill's pattern foreground color and renders it as a CSS background-color
 * declaration. Only ./patternFill/fgColor is examined, so any other fill yields an empty string.
 */
package com.baidu.hi.office.model.excelx;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

public class Fill extends AbstractModel
{
	/** 填充颜色{@link Color} */
	private Color fillColor;
	
	
	public Fill()
	{
		
	}
	
	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#parse(org.w3c.dom.Element)
	 */
	@Override
	public void parse(Element currentElement) throws Exception
	{
		this.currentElement = currentElement;
		
		// 图形填充颜色
		tmpElement = (Element) xpath.evaluate("./patternFill/fgColor",
				this.currentElement, XPathConstants.NODE);
		// NODE evaluation gives null when nothing matches, which leaves fillColor null and the
		// style empty.
		if (tmpElement != null)
		{
			fillColor = new Color();
			fillColor.parse(tmpElement);
		}
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#generateHtml()
	 */
	@Override
	public String generateHtml() throws Exception
	{
		StringBuilder str = new StringBuilder();
		// The value is whatever text Color.generateHtml returns, written unchanged.
		if (fillColor != null)
		{
			str.append("background-color:");
			str.append(fillColor.generateHtml());
			str.append(";");
		}
		return str.toString();
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#release()
	 */
	@Override
	public void release()
	{
		
	}
}
