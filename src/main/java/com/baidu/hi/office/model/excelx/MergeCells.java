/*
 * Holds a sheet's merged cell ranges, read either from a DOM element or from a pull parser, with
 * each "ref" split on a colon into two references. Utils.splitIndex converts each reference,
 * storing x as the row and y as the column. isSpanHidden reports whether a cell lies in any range,
 * the range's top-left cell included. getSpan returns the row and column counts only for a range's
 * top-left cell.
 */
package com.baidu.hi.office.model.excelx;

import android.graphics.Point;

import com.baidu.hi.office.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class MergeCells extends AbstractModel
{
	/** 合并单元格列表 */
	private List<MergeCell> mergeCells = new ArrayList<MergeCell>();
	
	
	public MergeCells()
	{
		
	}
	
	/**
	 * 所有被合并的单元格
	 */
	public class MergeCell
	{
		/** 起始列 */
		int beginCol;
		/** 终止列 */
		int endCol;
		/** 起始行 */
		int beginRow;
		/** 终止行 */
		int endRow;
		
		/**
		 * 判断该单元格坐标是否跨表格
		 * 
		 * @param rowNum 行
		 * @param colNum 列
		 * @return true跨表格，false不跨表格
		 */
		public boolean isSpanHidden(int rowNum, int colNum)
		{
			// The range's own top-left cell also matches here.
			if (rowNum >= beginRow && rowNum <= endRow &&
					colNum >= beginCol && colNum <= endCol)
				return true;
			return false;
		}
		
		/**
		 * 判断该单元格坐标是否为起始单元格
		 * 
		 * @param rowNum 行
		 * @param colNum 列
		 * @return true为起始单元格，false不为起始单元格
		 */
		public boolean isSpan(int rowNum, int colNum)
		{
			if (rowNum == beginRow && colNum == beginCol)
				return true;
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#parse(org.xmlpull.v1.XmlPullParser, java.io.InputStream, java.lang.String)
	 */
	@Override
	public void parse(XmlPullParser aParser, InputStream aIs, String aTagName)
			throws Exception
	{
		// The loop ends only at an END_TAG with this name.
		tagName = aTagName;
		while (true)
		{
			// Starts from the parser's current event and advances with next() at the bottom of
			// each pass.
			int event = aParser.getEventType();
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if (aParser.getName().equals("mergeCell"))
				{
					MergeCell cell = new MergeCell();
					for (int i=0;i<aParser.getAttributeCount();i++)
					{
						if (aParser.getAttributeName(i).equals("ref"))
						{
							// Only a ref with exactly one colon is used; a single-cell ref adds
							// nothing.
							String[] tmp = aParser.getAttributeValue(i).split(":");
							Point point;
							if (tmp.length == 2)
							{
								point = Utils.splitIndex(tmp[0]);
								if (point != null)
								{
									cell.beginCol = point.y;
									cell.beginRow = point.x;
								}
								else
									continue;
								point = Utils.splitIndex(tmp[1]);
								if (point != null)
								{
									cell.endCol = point.y;
									cell.endRow = point.x;
									// The cell is added only once the end reference also parses.
									mergeCells.add(cell);
								}
							}
						}
					}
				}
				break;

			case XmlPullParser.END_TAG:
				if (aParser.getName().equals(tagName))
					return;
				break;
			}
			aParser.next();
		}
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#parse(org.w3c.dom.Element)
	 */
	@Override
	public void parse(Element currentElement) throws Exception
	{
		this.currentElement = currentElement;
		tmpNodeList = this.currentElement.getElementsByTagName("mergeCell");
		for (int i=0;i<tmpNodeList.getLength();i++)
		{
			tmpElement = (Element) tmpNodeList.item(i);
			MergeCell cell = new MergeCell();
			Point point;
			// A missing ref yields an empty string, which splits into one part and is skipped.
			String[] tmp = tmpElement.getAttribute("ref").split(":");
			if (tmp.length == 2)
			{
				point = Utils.splitIndex(tmp[0]);
				if (point != null)
				{
					cell.beginCol = point.y;
					cell.beginRow = point.x;
				}
				else
					continue;
				point = Utils.splitIndex(tmp[1]);
				if (point != null)
				{
					cell.endCol = point.y;
					cell.endRow = point.x;
				}
				else
					continue;
				mergeCells.add(cell);
			}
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
		mergeCells.clear();
	}
	
	/**
	 * 该单元格是否为隐藏的被合并单元格
	 * 
	 * @param rowNum 单元格所在行
	 * @param colNum 单元格所在列
	 * @return true隐藏的被合并单元格，false非隐藏非被合并单元格
	 */
	public boolean isSpanHidden(int rowNum, int colNum)
	{
		// Linear scan that stops at the first range containing the cell.
		for (int i=0;i<mergeCells.size();i++)
		{
			MergeCell mergeCell = mergeCells.get(i);
			if (mergeCell.isSpanHidden(rowNum, colNum))
				return true;
		}
		return false;
	}
	
	/**
	 * 获取跨行跨列信息，该变量表示为：
	 * y 表示跨列；
	 * x 表示跨行
	 * 
	 * @param rowNum 单元格所在行
	 * @param colNum 单元格所在列
	 * @return （跨列，跨行）
	 */
	public Point getSpan(int rowNum, int colNum)
	{
		for (int i=0;i<mergeCells.size();i++)
		{
			MergeCell mergeCell = mergeCells.get(i);
			if (mergeCell.isSpan(rowNum, colNum))
			{
				Point point = new Point();
				// Rows 2..3 and columns 1..4 give x 2 and y 4; a cell that is not a range's
				// top-left gets null.
				point.y = mergeCell.endCol - mergeCell.beginCol + 1;
				point.x = mergeCell.endRow - mergeCell.beginRow + 1;
				return point;
			}
		}
		return null;
	}
}
