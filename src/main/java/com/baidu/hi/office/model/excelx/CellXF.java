/*
 * Represents one cell format record. parse resolves its font and fill through the Styles lookups
 * and keeps its number format id. generateHtml joins the fill's and the font's output, followed by
 * a fixed one-pixel black solid border.
 */
package com.baidu.hi.office.model.excelx;

import org.w3c.dom.Element;

public class CellXF extends AbstractModel {
    private Font font;
    private Fill fill;
    private int numFmtId = 0;

    @Override
    public void parse(Element ele) throws Exception {
        currentElement = ele;
        try {
            // A fontId that is not an integer leaves the font null; fillId is handled the same way
            // below.
            font = Styles.getFontByIndex(Integer.valueOf(currentElement.getAttribute("fontId")));
        } catch (NumberFormatException e) {
            font = null;
        }
        try {
            fill = Styles.getFillByIndex(Integer.valueOf(currentElement.getAttribute("fillId")));
        } catch (NumberFormatException e) {
            fill = null;
        }

        try {
            numFmtId = Integer.valueOf(currentElement.getAttribute("numFmtId"));
        } catch (Exception e) {
            // Here any failure, not only a bad number, falls back to format id 0.
            numFmtId = 0;
        }
    }

    @Override
    public String generateHtml() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (fill != null) {
            sb.append(fill.generateHtml());
        }
        if (font != null) {
            sb.append(font.generateHtml());
        }
        sb.append("border:solid #000 1px;");
        return sb.toString();
    }

    @Override
    public void release() {

    }

    public int getNumFmtId() {
        return numFmtId;
    }
}
