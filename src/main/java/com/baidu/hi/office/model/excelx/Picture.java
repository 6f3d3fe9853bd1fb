/*
 * Represents one drawing anchor. parse reads the from and to points as XDR objects built on the
 * sheet's cols and rows. It then resolves either an embedded image path or a chart through the
 * DrawingRelation, so setDrawingRelation, setCols and setRows must be called first. generateHtml
 * emits an absolutely positioned img for an image, or a div followed by the chart script for a
 * chart, positioned by generatePicLocation. It returns an empty string when either anchor failed
 * or no target was found.
 */
package com.baidu.hi.office.model.excelx;

import android.graphics.Point;
import android.text.TextUtils;

import com.baidu.hi.office.utils.Utils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

public class Picture extends AbstractModel
{
	/** 起始点 */
	private XDR from;
	/** 终止点 */
	private XDR to;
	/** 图片路径 */
	private String src;
	/** 图表 */
	private Chart chart;
	/** 关系映射表 */
	private DrawingRelation drawingRelation;
	/** 列 */
	private Cols cols;
	/** 行 */
	private List<SheetRow> rows;
	
	
	public Picture()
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
		
		// 起始点
		tmpElement = (Element) xpath.evaluate("./from", this.currentElement,
				XPathConstants.NODE);
		if (tmpElement != null)
		{
			try
			{
				from = new XDR();
				from.setCols(cols);
				from.setRows(rows);
				from.parse(tmpElement);
			}
			catch (Exception e)
			{
				// A failed anchor is left null, so generateHtml returns an empty string instead of
				// throwing.
				from = null;
			}
		}
		
		// 终止点
		tmpElement = (Element) xpath.evaluate("./to", this.currentElement,
				XPathConstants.NODE);
		if (tmpElement != null)
		{
			try
			{
				to = new XDR();
				to.setCols(cols);
				to.setRows(rows);
				to.parse(tmpElement);
			}
			catch (Exception e)
			{
				to = null;
			}
		}
		
		// 图片路径
		tmpElement = (Element) xpath.evaluate("./pic/blipFill/blip",
				this.currentElement, XPathConstants.NODE);
		if (tmpElement != null)
		{
			// Throws NullPointerException if setDrawingRelation was not called first.
			src = drawingRelation.getTargetById(tmpElement.getAttribute("r:embed"));
			if (!TextUtils.isEmpty(src))
			{
				// The first two characters of the relative target are dropped before joining, e.g.
				// "../media/image1.png" becomes the extract directory plus "/xl/media/image1.png".
				src = Utils.getExtractDir("xlsx") + "/xl" + src.substring(2);
				// Returning here means an anchor with an image never loads a chart.
				return;
			}
		}
		
		// 图表
		tmpElement = (Element) xpath.evaluate("./graphicFrame/graphic/graphicData/chart",
				this.currentElement, XPathConstants.NODE);
		if (tmpElement != null)
		{
			String chartdir = drawingRelation.getTargetById(tmpElement.getAttribute("r:id"));
			if (!TextUtils.isEmpty(chartdir))
			{
				// Same trimming, but the result is an entry path inside the archive rather than an
				// extracted file.
				chartdir = "xl" + chartdir.substring(2);
				chart = new Chart();
				// 以图表文件名作为元素id，同一sheet中的每个图表各不相同
				chart.setId(chartdir.replaceAll("\\W", "_"));
				chart.setZipPath(zipPath);
				chart.open(chartdir);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#generateHtml()
	 */
	@Override
	public String generateHtml() throws Exception
	{
		if (from == null || to == null)
			return "";
		if (!TextUtils.isEmpty(src))
		{
			// 图片
			StringBuilder str = new StringBuilder();
			str.append("<img src=\"");
			// htmlEncode escapes quotes and angle brackets so the path cannot break out of the
			// attribute.
			str.append(TextUtils.htmlEncode(src));
			str.append("\" style=\"position:absolute;");
			str.append(generatePicLocation());
			str.append("\"></img>\n");
			return str.toString();
		}
		else if (chart != null)
		{
			// 图表
			StringBuilder str = new StringBuilder();
			str.append("<div id=\"");
			str.append(chart.getId());
			str.append("\" style=\"position:absolute;");
			str.append(generatePicLocation());
			str.append("\"></div>\n");
			str.append(chart.generateHtml());
			return str.toString();
		}
		else
			return "";
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#release()
	 */
	@Override
	public void release()
	{
		if (from != null)
			from.release();
		if (to != null)
			to.release();
		src = null;
		drawingRelation = null;
		cols = null;
		rows = null;
	}
	
	/**
	 * 生成图表在网页中的真实位置和大小
	 * 
	 * @return 真实位置和大小
	 */
	private String generatePicLocation()
	{
		Point from = this.from.getLocation();
		Point to = this.to.getLocation();
		// If either anchor has no location, the element keeps only position:absolute with no
		// offsets or size.
		if (from != null && to != null)
		{
			StringBuilder str = new StringBuilder();
	    	str.append("left:");
	    	str.append(from.x);
	    	str.append("px");
	    	str.append(";");
	    	str.append("top:");
	    	str.append(from.y);
	    	str.append("px");
	    	str.append(";");
	    	str.append("width:");
	    	// Width and height are differences of the two anchor points, e.g. from (100, 40) to
	    	// (300, 140) gives width 200px and height 100px.
	    	str.append(to.x-from.x);
	    	str.append("px");
	    	str.append(";");
	    	str.append("height:");
	    	str.append(to.y-from.y);
	    	str.append("px");
	    	str.append(";");
	    	return str.toString();
		}
		else
			return "";
	}
	
	/**
	 * 设置关系映射表
	 * 
	 * @param aRelation 关系映射表
	 */
	public void setDrawingRelation(DrawingRelation aRelation)
	{
		drawingRelation = aRelation;
	}
	
	/**
	 * 设置列
	 * 
	 * @param aCols 列
	 */
	public void setCols(Cols aCols)
	{
		cols = aCols;
	}
	
	/**
	 * 设置行
	 * 
	 * @param aRows 行
	 */
	public void setRows(List<SheetRow> aRows)
	{
		rows = aRows;
	}
}
