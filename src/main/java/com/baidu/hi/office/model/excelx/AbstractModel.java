/*
 * Base for the spreadsheet models. Each subclass reads its part from a DOM element in parse,
 * renders it with generateHtml and frees its resources in release. Subclasses share two scratch
 * fields, tmpElement and tmpNodeList, which each parse step overwrites, and one static XPath
 * object. newDocumentBuilder supplies the DOM builder for the archive's XML parts.
 */
package com.baidu.hi.office.model.excelx;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

public abstract class AbstractModel {
    protected String tagName;
    /**
     * Path of the archive the parts come from; setZipPath must run before Chart.open, which passes
     * it to the zip reader.
     */
    protected String zipPath;
    /**
     * Element last handed to parse; subclasses search below it.
     */
    protected Element currentElement;
    protected static XPath xpath = XPathFactory.newInstance().newXPath();
    protected Element tmpElement;
    protected NodeList tmpNodeList;

    /**
     * The base version ignores its arguments and returns at once.
     */
    public void parse(XmlPullParser aParser, InputStream aIs, String aTagName) throws Exception {
    };

    public abstract void parse(Element aElement) throws Exception;

    public abstract String generateHtml() throws Exception;

    public abstract void release();

    /**
     * Builder for the archive's XML parts: a DOCTYPE is refused and no entity is expanded, so no
     * external entity is resolved.
     */
    static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性
        }
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }
}
