/*
 * Builds one HTML page for a .xls workbook in a StringBuilder. The setters supply the stylesheet,
 * jQuery and script paths and the workbook's pictures. processWorkbook then writes the head and
 * one div per sheet, and getHtmlString returns the text. Each sheet becomes a table whose column
 * widths and row heights come from the sheet, with merged regions turned into rowspan and colspan,
 * followed by its pictures written to files and placed absolutely. The setters must run before
 * processWorkbook, since it reads those fields as it writes.
 */
package com.baidu.hi.office.model.excel;

import android.text.TextUtils;

import com.baidu.hi.office.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Writes a .xls workbook as one HTML page: one div a sheet (id = the sheet name, only the first
 * shown), each with its table and pictures.
 */
public class ExcelDocument2HtmlConverter {

    /**
     * Holds the pictures of every sheet; processPictures keeps only those whose mSheet is the
     * sheet being written. It is empty until setSheetPicInfo.
     */
    private List<PictureData> sheetPicInfo = new ArrayList<PictureData>();

    private String cssPath;

    private String jqueryPath;

    private String jsPath;

    /**
     * Reused across calls: processWorkbook clears it first, so getHtmlString returns only the last
     * workbook converted.
     */
    private StringBuilder html = new StringBuilder();

    /**
     * Width of the sheet's columns in px, converted as PictureData converts them.
     */
    public int findTotalTableWidth(HSSFSheet aSheet) {
        // Sums one width per column up to the widest row's count; for example, columns of 64, 64
        // and 128 px give a 256 px table.
        int width = 0;
        int columnCount = getColumnCount(aSheet);
        for (int i = 0; i < columnCount; i++) {
            width += getColumnWidth(aSheet, i);
        }
        return width;
    }

    public void setSheetPicInfo(List<PictureData> aPictureDataList) {
        sheetPicInfo = aPictureDataList;
    }

    public void setCssPath(String aCssPath) {
        cssPath = aCssPath;
    }

    public void setJqueryPath(String aJqueryPath) {
        jqueryPath = aJqueryPath;
    }

    public void setJSPath(String aJsPath) {
        jsPath = aJsPath;
    }

    /**
     * Converts every sheet; aSheetWidths holds each sheet's table width in px.
     */
    public void processWorkbook(HSSFWorkbook aWorkbook, List<Integer> aSheetWidths) throws IOException {
        html.setLength(0);
        html.append("<html>\n<head>\n");
        html.append("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\"/>\n");
        html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + cssPath + "\"/>\n");
        html.append("<script type=\"text/javascript\" src=\"" + jqueryPath + "\"></script>\n");
        html.append("<script type=\"text/javascript\" src=\"" + jsPath + "\"></script>\n");
        html.append("</head>\n<body>\n");
        // One formatter and evaluator serve every sheet, so formula cells show their computed
        // values as formatted text.
        DataFormatter formatter = new DataFormatter();
        FormulaEvaluator evaluator = aWorkbook.getCreationHelper().createFormulaEvaluator();
        for (int i = 0; i < aWorkbook.getNumberOfSheets(); i++) {
            // aSheetWidths needs one entry for each sheet, in sheet order, or get(i) throws.
            processSheet(aWorkbook.getSheetAt(i), i, aSheetWidths.get(i), formatter, evaluator);
        }
        html.append("</body>\n</html>");
    }

    public String getHtmlString() {
        return html.toString();
    }

    private void processSheet(HSSFSheet aSheet, int aIndex, int aWidth, DataFormatter aFormatter,
                              FormulaEvaluator aEvaluator) throws IOException {
        html.append("<div id=\"" + TextUtils.htmlEncode(aSheet.getSheetName()) + "\" class=\"sheet\""
                + " style=\"display:" + (aIndex == 0 ? "block" : "none") + "\">\n");
        html.append("<table style=\"width:" + aWidth + "px\">\n<colgroup>");
        // Columns are counted over the widest row, so every row, short ones included, gets one td
        // per column.
        int columnCount = getColumnCount(aSheet);
        for (int i = 0; i < columnCount; i++) {
            html.append("<col style=\"width:" + getColumnWidth(aSheet, i) + "px\"/>");
        }
        html.append("</colgroup>\n");
        List<CellRangeAddress> mergedRegions = aSheet.getMergedRegions();
        // getLastRowNum is inclusive. Rows missing from the sheet are still written at the default
        // height, so later rows keep their vertical place.
        for (int r = 0; r <= aSheet.getLastRowNum(); r++) {
            HSSFRow row = aSheet.getRow(r);
            // Row heights are in points, as PictureData places the pictures' tops.
            float height = row == null ? aSheet.getDefaultRowHeightInPoints() : row.getHeightInPoints();
            html.append("<tr style=\"height:" + height + "pt\">");
            for (int c = 0; c < columnCount; c++) {
                CellRangeAddress region = findRegion(mergedRegions, r, c);
                // A cell inside a merged region but not its first is covered by the first one's span.
                if (region != null && (region.getFirstRow() != r || region.getFirstColumn() != c)) {
                    continue;
                }
                html.append("<td");
                if (region != null) {
                    // Spans count from this cell, the region's first. A region over rows 2–4 and
                    // columns 1–2 gives rowspan 3 and colspan 2.
                    html.append(" rowspan=\"" + (region.getLastRow() - r + 1) + "\" colspan=\""
                            + (region.getLastColumn() - c + 1) + "\"");
                }
                html.append(">");
                // Missing rows and missing cells both produce an empty td.
                HSSFCell cell = row == null ? null : row.getCell(c);
                if (cell != null) {
                    html.append(TextUtils.htmlEncode(aFormatter.formatCellValue(cell, aEvaluator)));
                }
                html.append("</td>");
            }
            html.append("</tr>\n");
        }
        html.append("</table>\n");
        processPictures(aSheet, aIndex);
        html.append("</div>\n");
    }

    /**
     * Saves each picture of the sheet under the xls cache's pic folder and places it.
     */
    private void processPictures(HSSFSheet aSheet, int aIndex) throws IOException {
        // Files are named sheetIndex_n.ext, with n counting this sheet's pictures from 0; the
        // first PNG on the second sheet becomes 1_0.png.
        String picDir = Utils.getCacheDir("xls") + File.separator + "pic";
        int number = 0;
        for (PictureData picture : sheetPicInfo) {
            if (picture.mSheet != aSheet) {
                continue;
            }
            String picPath = picDir + File.separator + aIndex + "_" + number++ + "."
                    + picture.hssfPictureData.suggestFileExtension();
            OutputStream out = new FileOutputStream(picPath);
            // finally closes the stream even when the write throws, and the IOException then
            // propagates out of processWorkbook.
            try {
                out.write(picture.hssfPictureData.getData());
            } finally {
                out.close();
            }
            // The path is HTML-escaped into src, and getPicPosition supplies the rest of the
            // inline absolute-position style.
            html.append("<img src=\"" + TextUtils.htmlEncode(picPath) + "\" style=\"position:absolute;"
                    + picture.getPicPosition() + "\"/>\n");
        }
    }

    /**
     * Returns the first merged region containing the cell, or null. It is a linear scan, so cost
     * grows with rows × columns × regions.
     */
    private static CellRangeAddress findRegion(List<CellRangeAddress> aRegions, int aRow, int aColumn) {
        for (CellRangeAddress region : aRegions) {
            if (region.isInRange(aRow, aColumn)) {
                return region;
            }
        }
        return null;
    }

    /**
     * getLastCellNum is one past the last cell's index, so it is already a count; a sheet with no
     * rows gives 0.
     */
    private static int getColumnCount(HSSFSheet aSheet) {
        int count = 0;
        for (Row row : aSheet) {
            count = Math.max(count, row.getLastCellNum());
        }
        return count;
    }

    /**
     * Sheet widths are in 1/256ths of a character width; PictureData.unitsToPx turns them into the
     * same px the pictures use.
     */
    private static int getColumnWidth(HSSFSheet aSheet, int aColumn) {
        return PictureData.unitsToPx(aSheet.getColumnWidth(aColumn));
    }
}
