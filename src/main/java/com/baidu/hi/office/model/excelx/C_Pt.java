/*
 * Holds one chart data point, its idx attribute and the text of its first c:v child, which
 * C_Series uses to place category and value points by index.
 */
package com.baidu.hi.office.model.excelx;

import org.w3c.dom.Element;

public class C_Pt extends AbstractModel {

    private int index;
    private String content;

    @Override
    public void parse(Element aElement) throws Exception {
        currentElement = aElement;
        // An idx that is not an integer makes parse throw NumberFormatException.
        index = Integer.parseInt(currentElement.getAttribute("idx"));
        tmpNodeList = currentElement.getElementsByTagName("c:v");
        if (tmpNodeList.getLength() > 0) {
            tmpElement = (Element) tmpNodeList.item(0);
            // With no c:v child, content stays null.
            content = tmpElement.getTextContent();
        }
    }

    @Override
    public String generateHtml() throws Exception {
        return null;
    }

    @Override
    public void release() {

    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

}
