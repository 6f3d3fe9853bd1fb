/*
 * Parses a font element's size, color and bold, italic and underline markers, and generateHtml
 * writes them as CSS declarations in that order. Anything absent from the XML adds nothing to the
 * style.
 */
package com.baidu.hi.office.model.excelx;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

public class Font extends AbstractModel
{
	/** 字号 */
	private String size;
	/** 是否加粗 */
	private boolean bold;
	/** 是否为斜体 */
	private boolean italic;
	/** 是否有下划线 */
	private boolean underline;
	/** 字体颜色{@link Color} */
	private Color color;
	
	
	public Font()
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
		
		// 字号
		tmpElement = (Element) xpath.evaluate("./sz", this.currentElement,
				XPathConstants.NODE);
		if (tmpElement != null)
			size = tmpElement.getAttribute("val");
		
		// 字体颜色
		tmpElement = (Element) xpath.evaluate("./color", this.currentElement,
				XPathConstants.NODE);
		if (tmpElement != null)
		{
			color = new Color();
			color.parse(tmpElement);
		}
		
		// 加粗
		tmpNodeList = this.currentElement.getElementsByTagName("b");
		if (tmpNodeList.getLength() > 0)
			bold = true;
		
		// 斜体
		tmpNodeList = this.currentElement.getElementsByTagName("i");
		if (tmpNodeList.getLength() > 0)
			italic = true;
		
		// 下划线
		tmpNodeList = this.currentElement.getElementsByTagName("u");
		if (tmpNodeList.getLength() > 0)
			underline = true;
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#generateHtml()
	 */
	@Override
	public String generateHtml() throws Exception
	{
		StringBuilder str = new StringBuilder();
		if (size != null)
		{
			str.append("font-size:");
			str.append(size);
			str.append("pt;");
		}
		
		if (color != null)
		{
			str.append("color:");
			str.append(color.generateHtml());
			str.append(";");
		}
		
		if (bold)
			str.append("font-weight:bold;");
		
		if (italic)
			str.append("font-style:italic;");
		
		if (underline)
			str.append("text-decoration:underline;");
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
