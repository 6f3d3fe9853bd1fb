/*
 * Holds one anchor of a drawing, a column and row index with offsets read from the col, colOff,
 * row and rowOff children, and converts it to a pixel position. Text that is not an integer throws
 * from parse. setRows must be called before getLocation; cols is optional.
 */
package com.baidu.hi.office.model.excelx;

import android.graphics.Point;

import com.baidu.hi.office.utils.Utils;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

/**
 * 描述定位图形的二维GraphicObject（图形对象定位）
 */

public class XDR extends AbstractModel {

    private List<SheetRow> rows;

    private int col;
    private int colOffset;
    private int row;
    private int rowOffset;

    private Cols cols;

    @Override
    public void parse(Element currentElement) throws Exception {
        this.currentElement = currentElement;

        tmpElement = (Element) xpath.evaluate("./col", this.currentElement, XPathConstants.NODE);
        if (tmpElement != null) {
            col = Integer.valueOf(tmpElement.getTextContent());
        }

        tmpElement = (Element) xpath.evaluate("./colOff", this.currentElement, XPathConstants.NODE);
        if (tmpElement != null) {
            colOffset = Integer.valueOf(tmpElement.getTextContent());
        }

        tmpElement = (Element) xpath.evaluate("./row", this.currentElement, XPathConstants.NODE);
        if (tmpElement != null) {
            row = Integer.valueOf(tmpElement.getTextContent());
        }

        tmpElement = (Element) xpath.evaluate("./rowOff", this.currentElement, XPathConstants.NODE);
        if (tmpElement != null) {
            rowOffset = Integer.valueOf(tmpElement.getTextContent());
        }
    }

    /**
     * x is the width before column col + 1 from cols, or col default widths, plus colOffset in
     * pixels. For example, col 2 with no cols gives 2 * DEFAULT_WIDTH plus the offset. y adds the
     * heights of rows 0 to row - 1, using the first row's default height past the list, then adds
     * rowOffset.
     */
    public Point getLocation() {
        Point ret = new Point(0, 0);
        if (cols == null) {
            ret.x = (int) (Cols.DEFAULT_WIDTH * col + Utils.emuToPixel(colOffset));
        } else {
            ret.x = cols.getFormerColWidth(col + 1) + Utils.emuToPixel(colOffset);
        }

        for (int i = 0; i < row; i++) {
            if (i < rows.size()) {
                ret.y += rows.get(i).getHeight();
            } else {
                ret.y += rows.get(0).getDefaultHeight();
            }
        }
        ret.y += Utils.emuToPixel(rowOffset);
        return ret;
    }

    @Override
    public String generateHtml() throws Exception {
        return null;
    }

    @Override
    public void release() {
        cols = null;
        rows = null;
    }

    public void setCols(Cols aCols) {
        cols = aCols;
    }

    public void setRows(List<SheetRow> aRows) {
        rows = aRows;
    }
}
