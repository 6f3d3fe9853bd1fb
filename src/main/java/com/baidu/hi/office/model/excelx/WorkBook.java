/*
 * Reads the workbook part and collects the "name" attribute of each sheet element, in document
 * order, into a static list. open throws when no sheet element is found.
 */
package com.baidu.hi.office.model.excelx;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WorkBook {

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
		Element rootElement = document.getDocumentElement();
		// Cleared so that each open reflects only the latest workbook.
		sheetNames.clear();
		
		// Searches all descendants, so sheet elements are found wherever they are nested.
		NodeList nodeList = rootElement.getElementsByTagName("sheet");
		if(nodeList.getLength() <= 0) {
			// A workbook without sheets is rejected with a plain exception that has no message.
			throw new Exception();
		}
		for(int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element)nodeList.item(i);
		
			sheetNames.add(element.getAttribute("name"));
		}
	}
	
	public static List<String> getSheetNames() {
		// Returns the live static list, so the next open changes what an earlier caller holds.
		return sheetNames;
	}
	
	private static List<String> sheetNames = new ArrayList<String>();
}
