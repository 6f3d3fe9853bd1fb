/*
 * Models one spreadsheet cell, built either from streaming pull-parser events or from a DOM
 * element. Parsing records the row and column from the "r" reference and looks up the style in the
 * static Styles table. It then turns the "v" value into display text: a shared-string lookup for
 * type "s", number formatting for an untyped cell with a style, and the raw text otherwise.
 * generateHtml writes one td element, asking the merge table for spans or whether to skip a
 * covered cell. It wraps the text in a link when the hyperlink map has an entry for the cell
 * reference.
 */
package com.baidu.hi.office.model.excelx;

import android.graphics.Point;
import android.text.TextUtils;

import com.baidu.hi.office.utils.Utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class SheetCell extends AbstractModel {

	protected int rowNum;
	protected int colNum;
	/**
	 * Set by the owning row through setMerge; generateHtml dereferences it, so it must be set
	 * before rendering.
	 */
	protected MergeCells merge;
	private String content;
	private String textType; // cell type attribute "t"; "s" means the value is a shared string index
	private CellXF cellStyle;
	
	/**
	 * Keyed by cell reference such as "B3"; setHyperLinkMap replaces this map with the row's map,
	 * which is shared by all its cells.
	 */
	private Map<String, String> hyperLinkMap = new HashMap<String, String>();
	private String loc;

	@Override
	public void parse(XmlPullParser xmlPullParser, InputStream is, String tagName) throws Exception {
		this.tagName = tagName;
		// Starts on the current event, which is the cell's own start tag, and advances only at the
		// bottom of the loop. It returns on the matching end tag, leaving the parser positioned
		// there for the caller.
		while (true) {
			switch (xmlPullParser.getEventType()) {
				case XmlPullParser.START_TAG: {
					if (xmlPullParser.getName().equals("v")) {
						// nextText consumes the text and the closing "v" tag, so the next() at the
						// loop bottom moves past the value element.
						String stringContent = xmlPullParser.nextText();
						// The cell's attributes arrive on its start tag, before the "v" child, so
						// textType and cellStyle are already set here.
						if (!TextUtils.isEmpty(textType)) {
							if (textType.equals("s")) {
								content = SharedStrings.getStringByIndex(stringContent);
							} else {
								content = stringContent;
							}
						} else {
							if (cellStyle == null) {
								content = stringContent;
							} else {
								// An untyped cell with a style is formatted by that style's number
								// format id, so the same raw value can display differently per
								// style.
								content = NumFormat.getNumberFormat(stringContent, cellStyle.getNumFmtId());
							}
						}
					} else if (xmlPullParser.getName().equals(this.tagName)) {
						// Only the cell's own attributes are read; a nested element such as a
						// shared formula "f" has a "t" of its own.
						for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
							String attributeName = xmlPullParser.getAttributeName(i);
							if (attributeName.equals("r")) {
								loc = xmlPullParser.getAttributeValue(i);
								if (!TextUtils.isEmpty(loc)) {
									// Per the assignments below, the Point carries the row in x
									// and the column in y.
									Point index = Utils.splitIndex(loc);
									rowNum = index.x;
									colNum = index.y;
								}
							} else if (attributeName.equals("s")) {
								// A non-numeric or out-of-range style index leaves the cell with
								// no style instead of failing the parse.
								try {
									cellStyle = Styles.getXFByIndex(Integer.valueOf(xmlPullParser.getAttributeValue(i)));
								} catch (Exception e) {
									cellStyle = null;
								}
							} else if (attributeName.equals("t")) {
								textType = xmlPullParser.getAttributeValue(i);
							}
						}
					}
				}
					break;
				case XmlPullParser.END_TAG:{
					if(xmlPullParser.getName().equals(this.tagName)){
						return;
					}
				}
			}
			xmlPullParser.next();
		}
		
	}

	@Override
	public void parse(Element currentElement) throws Exception {
		this.currentElement = currentElement;
		
		// getAttribute returns an empty string when "r" is absent, so the cell then keeps row and
		// column 0.
		loc = this.currentElement.getAttribute("r");
		if(!TextUtils.isEmpty(loc)) {
			Point index = Utils.splitIndex(loc);
			rowNum = index.x;
			colNum = index.y;
		}

		try {
			cellStyle = Styles.getXFByIndex(Integer.valueOf(this.currentElement.getAttribute("s")));
		} catch (Exception e) {
			cellStyle = null;
		}
		textType = this.currentElement.getAttribute("t");

		// Only the first "v" descendant is used.
		tmpNodeList = this.currentElement.getElementsByTagName("v");
		if (tmpNodeList.getLength() > 0) {
			tmpElement = (Element) tmpNodeList.item(0);
			if (TextUtils.isEmpty(textType)) {
				if(cellStyle != null){
					content = NumFormat.getNumberFormat(tmpElement.getTextContent(), cellStyle.getNumFmtId());
				} else {
					content = tmpElement.getTextContent();
				}
			} else if (textType.equals("s")) {
				content = SharedStrings.getStringByIndex(tmpElement.getTextContent());
			} else {
				content = tmpElement.getTextContent();
			}
		}
	}

	@Override
	public String generateHtml() throws Exception {
		// A span is returned for the top-left cell of a merged region. A covered cell with no span
		// is hidden, and returning null makes the row leave it out.
		Point span = merge.getSpan(rowNum, colNum);
		if (span == null && merge.isSpanHidden(rowNum, colNum))
			return null;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("<td ");
		if (cellStyle != null) {
			stringBuilder.append("style=\"");
			stringBuilder.append(cellStyle.generateHtml());
			stringBuilder.append("\" ");
		}
		if(span != null) {
			stringBuilder.append("rowspan=\"");
			stringBuilder.append(span.x);
			stringBuilder.append("\" colspan=\"");
			stringBuilder.append(span.y);
			stringBuilder.append("\"");
		}
		stringBuilder.append(">");
		stringBuilder.append("\n");

		// A cell with no value renders as an empty td rather than the text "null".
		if (content == null) {
			content = "";
		}
		String url = null;
		if (loc != null)
			url = hyperLinkMap.get(loc);
		if (url != null) {
			stringBuilder.append("<a href=\"");
			// Both the URL and the text are HTML-encoded, so quotes or angle brackets in either
			// cannot break the markup.
			stringBuilder.append(TextUtils.htmlEncode(url));
			stringBuilder.append("\">\n");
			stringBuilder.append(TextUtils.htmlEncode(content));
			stringBuilder.append("\n</a>\n");
		} else {
			stringBuilder.append(TextUtils.htmlEncode(content));
			stringBuilder.append("\n");
		}

		stringBuilder.append("</td>\n");
		return stringBuilder.toString();
	}

	@Override
	public void release() {
		textType = null;
		cellStyle = null;
		content = null;
		merge = null;
		hyperLinkMap = null;
		loc = null;
	}

	public void setMerge(MergeCells merge) {
		this.merge = merge;
	}

	public void setHyperLinkMap(Map<String, String> aMap) {
		hyperLinkMap = aMap;
	}
	
	public int getColNum() {
		return colNum;
	}
	
}
