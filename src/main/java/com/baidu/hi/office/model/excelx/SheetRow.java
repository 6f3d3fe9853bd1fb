/*
 * Models one sheet row and its cells, built either from pull-parser events or from a DOM element.
 * The pull path reads "ht" from the row start tag and hands each "c" element to a new SheetCell,
 * which consumes events up to its own end tag. The merge table and hyperlink map are passed to
 * each cell when it is created, so setMergeCell and setHLMap must be called before parse.
 * generateHtml writes a tr, filling gaps between sparse cells with BlankCell output and padding
 * the row with empty td elements up to dimension.y columns. Heights are converted from points to
 * pixels, and defaultHeight stands in when "ht" is missing or malformed.
 */
package com.baidu.hi.office.model.excelx;

import android.graphics.Point;

import com.baidu.hi.office.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class SheetRow extends AbstractModel {

	private List<SheetCell> cells = new ArrayList<SheetCell>();
	private Map<String, String> hyperLinkMap = new HashMap<String, String>();

	private Point dimension;
	private CellXF cellStyle;
	private float height;
	private float defaultHeight;
	private MergeCells merge;
	private int rowNum;
	/**
	 * Upper bound of the row's "spans" attribute: "1:5" gives 5.
	 */
	private int maxValidateCol;

	/**
	 * The element is stored here because parse(Element) reads this.currentElement rather than its
	 * argument.
	 */
	public SheetRow(Element aCurrentElement) {
		currentElement = aCurrentElement;
		
		try {
			// "1:5" splits into two parts and yields 5; a value without a colon gives one part and
			// leaves the field at 0.
			String[] datas = currentElement.getAttribute("spans").split(":");
			if(datas.length == 2) {
				maxValidateCol = Integer.valueOf(datas[1]);
			}
		} catch (Exception e) {
			// missing or malformed "spans" leaves maxValidateCol at 0
		}
	}

	@Override
	public void parse(XmlPullParser xmlPullParser, InputStream is, String tagName) throws Exception {
		this.tagName = tagName;
		while (true) {
			switch (xmlPullParser.getEventType()) {
				case XmlPullParser.START_TAG : {
					if (xmlPullParser.getName().equals("row")) {
						for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
							String attributeName = xmlPullParser.getAttributeName(i);
							if (attributeName.equals("ht")) {
								try {
									// "ht" is in points; an unparsable value falls back to
									// defaultHeight.
									height = Utils.point2pix(Float.valueOf(xmlPullParser.getAttributeValue(i)));
								} catch (Exception e) {
									height = defaultHeight;
								}
							}
						}
					} else if (xmlPullParser.getName().equals("c")) {
						// The cell gets the merge table and link map now, because its parse and
						// render read them.
						SheetCell cell = new SheetCell();
						cell.setMerge(merge);
						cell.setHyperLinkMap(hyperLinkMap);
						cell.parse(xmlPullParser, is, xmlPullParser.getName());
						cells.add(cell);
					}
				} break;
				case XmlPullParser.END_TAG : {
					if(xmlPullParser.getName().equals(this.tagName)) {
						return ;
					}
				}
			}
			xmlPullParser.next();
		}
	}

	@Override
	public void parse(Element currentElement) throws Exception {
		try {
			// A missing "ht" yields "", which makes Float.valueOf throw and so selects the default
			// height.
			height = Utils.point2pix(Float.valueOf(this.currentElement.getAttribute("ht")));
		} catch (Exception e) {
			height = defaultHeight;
		}

		// A row-level style is applied only when customFormat is "1".
		if(this.currentElement.getAttribute("customFormat").equals("1")) {
			try {
				cellStyle = Styles.getXFByIndex(Integer.valueOf(this.currentElement.getAttribute("s")));
			} catch (NumberFormatException nfe) {
				cellStyle = null;
			}
		}
		// getElementsByTagName searches all descendants, not just direct children.
		tmpNodeList = this.currentElement.getElementsByTagName("c");
		for(int i = 0; i < tmpNodeList.getLength(); i++) {
			SheetCell cell = new SheetCell();
			cell.setMerge(merge);
			cell.setHyperLinkMap(hyperLinkMap);
			cell.parse((Element)tmpNodeList.item(i));
			cells.add(cell);
		}
	}

	@Override
	public String generateHtml() throws Exception {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<tr ");
		// A zero height omits the attribute and leaves sizing to the browser.
		if(height > 0) {
			stringBuilder.append("height=\"");
			stringBuilder.append(height);
			stringBuilder.append("px\" ");
		}
		if(cellStyle != null) {
			stringBuilder.append("style=\"");
			stringBuilder.append(cellStyle.generateHtml());
			stringBuilder.append("\" ");
		}
		stringBuilder.append(">");
		stringBuilder.append("\n");

		String childstr = null;
		int realcellNum = 0;
		
		// Column of the last emitted cell, 1-based, so 0 means none yet.
		int processedCellNum = 0;  
		int i;
		for(i = 0; i < cells.size(); i ++) {
			SheetCell sc = cells.get(i);
			// fill the gap before this cell with blank cells
			for(int j = processedCellNum + 1; j <sc.getColNum(); j ++) {
				String blankstr = new BlankCell(rowNum  , j , merge).generateHtml();
				// Counted even when the blank is hidden by a merge, so realcellNum tracks column
				// positions, not emitted td elements.
				realcellNum ++;
				if(blankstr != null)
					stringBuilder.append(blankstr);
			}
			childstr = sc.generateHtml();
			realcellNum ++;
			if (childstr != null)
				stringBuilder.append(childstr);
			processedCellNum = sc.getColNum();
		}
		// With dimension.y 6 and four positions used, two empty td elements pad the row.
		for (i = realcellNum; dimension != null && i < dimension.y; i ++)
			stringBuilder.append("<td></td>");
		stringBuilder.append("\n");
		stringBuilder.append("</tr>");


		return stringBuilder.toString();
	}

	@Override
	public void release() {
		merge = null;
		dimension = null;
		cellStyle = null;
		hyperLinkMap = null;

		for (int i = 0; i < cells.size(); i++) {
			cells.get(i).release();
		}
		cells.clear();
	}

	public void setRowNum(int aRowNum) {
		rowNum = aRowNum;
	}

	public void setHLMap(Map<String, String> aMap) {
		hyperLinkMap = aMap;
	}

	public void setMergeCell(MergeCells merge) {
		this.merge = merge;
	}

	public void setDimension(Point aDim) {
		dimension = aDim;
	}

	/**
	 * This also resets the current height, so call it before parse or the parsed height is
	 * overwritten.
	 */
	public void setDefaultHeight(float aDefaultHeight) {
		defaultHeight = aDefaultHeight;
		height = defaultHeight;
	}

	public int getDefaultHeight() {
		return (int) defaultHeight;
	}
	
	public int getMaxValidateCol() {
		return maxValidateCol;
	}
	
	public int getHeight() {
		return (int) height;
	}
}
