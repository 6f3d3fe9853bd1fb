/*
 * Renders an empty spreadsheet cell as a table cell, using MergeCells to decide whether it carries
 * a span or is skipped.
 */
package com.baidu.hi.office.model.excelx;

import android.graphics.Point;

public class BlankCell extends SheetCell {

    public BlankCell(int aRowNum, int aColNum, MergeCells aMerge) {
        rowNum = aRowNum;
        colNum = aColNum;
        merge = aMerge;
    }

    @Override
    public String generateHtml() throws Exception {
        Point span = merge.getSpan(rowNum, colNum);
        // A cell hidden under a merged range returns null, so no td is written for it.
        if (span == null && merge.isSpanHidden(rowNum, colNum)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<td ");
        // x becomes rowspan and y colspan, e.g. a Point (2,3) gives <td rowspan="2"
        // colspan="3"></td>.
        if (span != null) {
            sb.append("rowspan=\"");
            sb.append(span.x);
            sb.append("\" colspan=\"");
            sb.append(span.y);
            sb.append("\"");
        }
        sb.append(">");
        sb.append("</td>\n");
        return sb.toString();
    }
}
