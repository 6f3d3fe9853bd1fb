/*
 * Reads the theme part and stores the element children of its colour scheme, in document order, in
 * a static list. open clears the list first, and lookups by theme colour index go through
 * getThemeColorByIndex.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Theme {

	public static void open(InputStream is) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// reject DOCTYPE so no external entities are resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
		factory.setExpandEntityReferences(false);
		Document document = factory.newDocumentBuilder().parse(is);
		// Cleared so that reopening replaces the previous theme's colours instead of appending to
		// them.
		themeColors.clear();
		// XPathConstants.NODE returns only the first matching clrScheme.
		Node node = (Node)AbstractModel.xpath.evaluate("./themeElements/clrScheme", document.getDocumentElement(), XPathConstants.NODE);
        // Only element children of clrScheme are colours; whitespace text between them is skipped.
        NodeList schemeColorList = node.getChildNodes();
        for(int i = 0; i < schemeColorList.getLength(); i ++) {
        	if (schemeColorList.item(i).getNodeType() != Node.ELEMENT_NODE) {
        		continue;
        	}
        	Element schemeColorItem = (Element)schemeColorList.item(i);
        	SchemeColor schemeColor = new SchemeColor();
        	schemeColor.parse(schemeColorItem);
        	themeColors.add(schemeColor);
        }
	}
	
	public static SchemeColor getThemeColorByIndex(int aIndex) {
		// Lookup is one-based: index 1 returns the first colour, and index 0 throws.
		return themeColors.get(aIndex - 1);
	}
	
	private static List<SchemeColor> themeColors = new ArrayList<SchemeColor>();
}
