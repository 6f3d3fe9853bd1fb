/*
 * Builds the pictures of a worksheet drawing. LoadRelation must run first to read the drawing's
 * relationship file from the zip, and setCols and setRows supply the sheet layout; parse hands all
 * of these to a Picture for each "twoCellAnchor" child. generateHtml joins the pictures' HTML in
 * document order. release frees the relation and pictures and drops the layout references.
 */
package com.baidu.hi.office.model.excelx;

import com.baidu.hi.office.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Drawings extends AbstractModel
{
	/** 列 */
	private Cols cols;
	/** 行 */
	private List<SheetRow> rows;
	/** 关系映射表 */
	private DrawingRelation relation;
	/** 图片列表 */
	private List<Picture> pictures = new ArrayList<Picture>();
	
	
	public Drawings()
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
		// Refuses to parse before LoadRelation, since every Picture resolves its image or chart id
		// through this map.
		if (relation == null)
			throw new Exception();
		
		// 读取图片
        tmpNodeList = (NodeList) xpath.evaluate("./twoCellAnchor",
        		this.currentElement, XPathConstants.NODESET);
        for (int i = 0; i < tmpNodeList.getLength(); i++) 
        {
        	tmpElement = (Element) tmpNodeList.item(i);
        	Picture pic = new Picture();
        	// Set before pic.parse, because Picture uses these fields while parsing.
        	pic.setDrawingRelation(relation);
        	pic.setCols(cols);
        	pic.setRows(rows);
        	pic.setZipPath(zipPath);
        	pic.parse(tmpElement);
        	pictures.add(pic);
        }
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#generateHtml()
	 */
	@Override
	public String generateHtml() throws Exception
	{
		StringBuilder str = new StringBuilder();
		for (int i=0;i<pictures.size();i++)
			str.append(pictures.get(i).generateHtml());
		return str.toString();
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#release()
	 */
	@Override
	public void release()
	{
		if (relation != null)
		{
			relation.release();
			// Nulled so a second release skips it; a later parse throws until LoadRelation runs
			// again.
			relation = null;
		}
		for (int i=0;i<pictures.size();i++)
			pictures.get(i).release();
		pictures.clear();
		cols = null;
		rows = null;
	}
	
	/**
	 * 加载图片映射表
	 * 
	 * @param path 图片映射表路径
	 * @throws Exception
	 */
	public void LoadRelation(String path) throws Exception
	{
		// path is an entry name inside the archive at zipPath, so zipPath must already be set.
		InputStream is = Utils.getXmlFromZipFile(zipPath, path);
		Document	document = AbstractModel.newDocumentBuilder().parse(is);
		relation = new DrawingRelation();
		relation.parse(document.getDocumentElement());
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
