/*
 * Reads the "col" children of a worksheet column element into a map keyed by each range's first
 * column, with widths converted to pixels by Utils.width2pix, and records the largest max column
 * as the column count. setMaxCol clips the ranges to a limit. getTotalWidth and getFormerColWidth
 * walk columns from 1 upward, using a range's width times its span and DEFAULT_WIDTH for columns
 * with no range. Because get only finds a range at its first column, both walks jump the loop
 * index to the range end after using one.
 */
package com.baidu.hi.office.model.excelx;

import com.baidu.hi.office.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class Cols extends AbstractModel
{
	/** 默认列宽 */
	public static final float DEFAULT_WIDTH = 72f;
	/** 列数量 */
	private int mSize = 0;
	/** 列存储 */
	private Map<Integer,Col> mColmap = new HashMap<Integer,Col>();
	
	
	public Cols()
	{
		
	}
	
	public class Col
	{
		public int min;
		public int max;
		public float width;
		public boolean hidden;
		
		public Col()
		{
			
		}
		
		public int getspan()
		{
			// Inclusive count, e.g. min 2 and max 4 give 3 columns.
			return max-min+1;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#parse(org.xmlpull.v1.XmlPullParser, java.io.InputStream, java.lang.String)
	 */
	@Override
	public void parse(XmlPullParser aParser, InputStream aIs, String aTagName)
			throws Exception
	{
		
	}

	/* (non-Javadoc)
	 * @see com.baidu.hi.office.model.excelx.AbstractModel#parse(org.w3c.dom.Element)
	 */
	@Override
	public void parse(Element currentElement) throws Exception
	{
		this.currentElement = currentElement;
		tmpNodeList = this.currentElement.getElementsByTagName("col");
		for (int i=0;i<tmpNodeList.getLength();i++)
		{
			tmpElement = (Element) tmpNodeList.item(i);
			Col col = new Col();
			try
			{
				// A missing or non-numeric attribute throws NumberFormatException, and the catch
				// skips that column without touching mSize or the map.
				col.min = Integer.valueOf(tmpElement.getAttribute("min"));
				col.max = Integer.valueOf(tmpElement.getAttribute("max"));
				col.width = Utils.width2pix(Float.valueOf(tmpElement.getAttribute("width")));
				// size() is the highest max seen, not the number of map entries.
				mSize = Math.max(mSize, col.max);
				mColmap.put(col.min, col);
			}
			catch (NumberFormatException e) { }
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
		mColmap.clear();
	}
	
	/**
	 * 获取列数量
	 * 
	 * @return 列数量
	 */
	public int size()
	{
		return mSize;
	}
	
	/**
	 * 获取指定列对象
	 * 
	 * @param index 列索引值
	 * @return 列对象
	 */
	public Col get(int index)
	{
		return mColmap.get(index);
	}
	
	/**
	 * 设置最大列索引值
	 * 
	 * @param maxCol 最大列索引值
	 */
	public void setMaxCol(int maxCol)
	{
		// Keys are collected first and removed afterwards, because removing from the map while
		// iterating its keySet would throw ConcurrentModificationException.
		List<Integer> removingKey = new ArrayList<Integer>();
		for (Integer key: mColmap.keySet())
		{
			if (key > maxCol)
				removingKey.add(key);
			else
			{
				Col col = mColmap.get(key);
				// A range that starts within the limit but ends past it is clipped, e.g. 3..9 with
				// maxCol 5 becomes 3..5; mSize is left as it was.
				col.max = Math.min(col.max, maxCol);
			}
		}
		
		// 删除超出范围的列
		for (int key: removingKey)
			mColmap.remove(key);
	}
	
	/**
	 * 获取所有列总宽度
	 * 
	 * @return 所有列总宽度
	 */
	public float getTotalWidth()
	{
		float width = 0;
		for (int i=1;i<=mSize;i++)
		{
			Col col = get(i);
			if (col != null)
			{
				width += col.width * col.getspan();
				// Setting i to max lets i++ resume just after the range, so its columns are not
				// counted twice; e.g. mSize 5 with range 2..3 of width 10 gives 72 + 20 + 72 + 72
				// = 236.
				i = col.max;
			}
			else
				width += DEFAULT_WIDTH;
		}
		return width;
	}
	
	/**
	 * 获取指定列之前的列总宽度
	 * 
	 * @param aColNum 列索引值
	 * @return 指定列之前的列总宽度
	 */
	public int getFormerColWidth(int aColNum)
	{
		int width = 0;
		// The int total truncates each float addition through the compound assignment.
		for (int i=1;i<aColNum;i++)
		{
			Col col = get(i);
			if (col == null)
				width += DEFAULT_WIDTH;
			else
			{
				if (aColNum > col.max)
				{
					width += col.width * col.getspan();
					i = col.max;
				}
				else
				{
					// The range holds the target, so only columns min..aColNum-1 count: range 2..6
					// of width 10 with aColNum 4 adds 20, and i = aColNum - 1 ends the loop.
					width += col.width * (aColNum - col.min);
					i = aColNum - 1;
				}
			}
		}
		return width;
	}
}
