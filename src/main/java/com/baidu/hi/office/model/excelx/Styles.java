/*
 * Loads the styles part into three static lists: fonts, fills and cell formats. Each list is kept
 * in document order, so a zero-based index from a cell or row "s" attribute selects the matching
 * entry. open clears all three lists first, so only one workbook's styles are held at a time. The
 * getters index the lists directly, so an out-of-range index throws, which the callers in
 * SheetCell catch.
 */
package com.baidu.hi.office.model.excelx;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Styles {
	
	public static void open(InputStream is) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// reject DOCTYPE so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
		// Entity references stay as nodes instead of being replaced by their text.
		factory.setExpandEntityReferences(false);
		Document document = factory.newDocumentBuilder().parse(is);
		
		// Cleared before repopulating so that opening a second file does not append to the first
		// one's tables.
		fontList.clear();
		fillList.clear();
		cellXFList.clear();
		
		// The XPath is relative to the root element, so it matches only direct fonts/font
		// children.
		NodeList nodeList = (NodeList)AbstractModel.xpath.evaluate("./fonts/font", document.getDocumentElement(), XPathConstants.NODESET);
		for(int i = 0; i < nodeList.getLength(); i ++) {
			Element element = (Element)nodeList.item(i);
			Font font = new Font();
			font.parse(element);
			fontList.add(font);
		}
		nodeList = (NodeList)AbstractModel.xpath.evaluate("./fills/fill", document.getDocumentElement(), XPathConstants.NODESET);
		for(int i = 0; i < nodeList.getLength(); i ++) {
			Element element = (Element)nodeList.item(i);
			Fill fill = new Fill();
			fill.parse(element);
			fillList.add(fill);
		}
		// List position must equal the xf's position in cellXfs, because cells refer to formats by
		// that index.
		nodeList = (NodeList)AbstractModel.xpath.evaluate("./cellXfs/xf", document.getDocumentElement(), XPathConstants.NODESET);
		for(int i = 0; i < nodeList.getLength(); i ++) {
			Element element = (Element)nodeList.item(i);
			CellXF cellXF = new CellXF();
			cellXF.parse(element);
			cellXFList.add(cellXF);
		}
	}
	
	public static Font getFontByIndex(int aIndex) {
		return fontList.get(aIndex);
	}
	
	public static Fill getFillByIndex(int aIndex) {
		return fillList.get(aIndex);
	}
	
	public static CellXF getXFByIndex(int aIndex) {
		return cellXFList.get(aIndex);
	}
	
	private static List<Font> fontList = new ArrayList<Font>();
	private static List<Fill> fillList = new ArrayList<Fill>();
	private static List<CellXF> cellXFList = new ArrayList<CellXF>();
}
