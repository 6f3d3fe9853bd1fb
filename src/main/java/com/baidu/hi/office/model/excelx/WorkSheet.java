/*
 * Converts one spreadsheet worksheet's XML into an HTML table and delivers it in pieces through an
 * IConvertCallback. The streaming parse reads the sheet XML three times: once for sheet settings
 * (dimension, columns, merged cells, hyperlinks, default row height), once for rows and once for
 * drawing references; the Element-based parse reads the same parts from a DOM tree. Each row is
 * given shared sheet state (default height, dimension, merge cells, hyperlink map, 1-based number)
 * before it parses itself. parsedRow marks the last parsed row and writeRow the last emitted one,
 * so getHtml and generateHtml render only the rows between them, opening the page and table on the
 * first chunk and closing them, with drawing markup, on the last. setSheetIndex and
 * setSheetPathAndName must be called before the streaming parse, since it resolves relations by
 * sheet index and reopens the sheet from the zip.
 */
package com.baidu.hi.office.model.excelx;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.baidu.hi.office.DocumentApplication;
import com.baidu.hi.office.callback.IConvertCallback;
import com.baidu.hi.office.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;

public class WorkSheet extends AbstractModel {
    private String id;
    private String sheetName;
    /**
     * Widest valid column over all rows; only the Element-based parse computes it, then hands it
     * to cols.
     */
    private int maxCol;
    /** Stays with a default row height of 0 when the sheet has no sheetFormatPr element */
    private SheetFormatPr sheetFormatPr = new SheetFormatPr();
    private Cols cols;
    /**
     * Point built by Utils.splitIndex from the part after the colon of the dimension ref, so
     * "A1:D20" is built from "D20"; its y is used as the column count when sizing the table, and
     * it stays null when the ref is missing or has no colon.
     */
    private Point dimension;
    private MergeCells mergeCells;
    private List<SheetRow> rows = new ArrayList<>();
    /**
     * Cell reference mapped to the relation target resolved for this sheet; the same map object is
     * handed to every row.
     */
    private Map<String, String> hyperlinkMap = new HashMap<>();
    private Drawings drawing;
    private int sheetIndex;
    /**
     * Zero-based index of the most recently parsed row; the rows from writeRow + 1 up to this
     * index are the next HTML chunk.
     */
    private int parsedRow;
    /**
     * Rows between intermediate chunks: 30 for sheet index 1 and 9999 for any other sheet, set
     * during parse.
     */
    private int rowToShow;
    /**
     * Index of the last row already turned into HTML; it starts at 0 because row 0 is only ever
     * emitted with the table header.
     */
    private int writeRow;
    private IConvertCallback callback;
    private InputStream inputStream;
    private String sheetPathName;
    private String mZipPath;

    /**
     * Built once when the class loads, from DocumentApplication.unZipPath and Utils.getRefDir();
     * the body is left open for appendTableStart to continue.
     */
    private static final String DOCUMENT_BEGIN =
            "<html>\n"
                    + "<head>\n"
                    + "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\"/>\n"
                    + "<meta name=\"viewport\" "
                    + "content=\"width=device-width,initial-scale=1.0,maximum-scale=3.0,minimum-scale=1.0,"
                    + "user-scalable=yes\">"
                    + "<script type=\"text/javascript\" src=\""
                    + DocumentApplication.unZipPath
                    + "/jquery-1.11.3.min.js\"></script>\n"
                    + "<script type=\"text/javascript\" src=\""
                    + Utils.getRefDir()
                    + "/highcharts.js\"></script>\n"
                    + "<script type=\"text/javascript\" src=\""
                    + Utils.getRefDir()
                    + "/excel/excelscript.js\"></script>\n"
                    + "<link rel=\"stylesheet\" type=\"text/css\" href=\""
                    + Utils.getRefDir()
                    + "/excel/defaultexcelstyle.css\">"
                    + "<style>\n"
                    + "    td{\n"
                    + "        padding:0px;\n"
                    + "    }\n"
                    + "</style>"
                    + "</head>\n"
                    + "<body>\n";

    private static final String DOCUMENT_END =
            "</body>\n"
                    + "</html>";

    public WorkSheet(IConvertCallback callback) {
        this.callback = callback;
        // Created here so the streaming parse and every row have a MergeCells object even when the
        // sheet has no mergeCells element.
        mergeCells = new MergeCells();
    }

    /**
     * Streaming parse; the passed stream serves only the first pass, and the later passes reopen
     * the sheet entry from mZipPath.
     */
    @Override
    public void parse(XmlPullParser parser, InputStream is, String name) throws Exception {
        long start = System.currentTimeMillis();
        Log.d("soar", "start sheet " + sheetIndex);
        inputStream = is;
        tagName = name;

        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(inputStream, "utf-8");

        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (pullParser.getName().equals("dimension")) {
                        for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                            if (pullParser.getAttributeName(i).equals("ref")) {
                                try {
                                    // A ref without a colon makes the index 1 out of range, which
                                    // the catch turns into a null dimension.
                                    String range = pullParser.getAttributeValue(i).split(":")[1];
                                    dimension = Utils.splitIndex(range);
                                } catch (Exception e) {
                                    dimension = null;
                                }
                            }
                        }
                    } else if (pullParser.getName().equals("cols")) {
                        cols = new Cols();
                        // Cols reads its own subtree from the same parser, and this loop resumes
                        // from wherever Cols left the parser.
                        cols.parse(pullParser, inputStream, pullParser.getName());
                    } else if (pullParser.getName().equals("mergeCells")) {
                        mergeCells.parse(pullParser, inputStream, pullParser.getName());
                    } else if (pullParser.getName().equals("hyperlink")) {
                        String ref = null;
                        String rid = null;

                        for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                            String attr = pullParser.getAttributeName(i);
                            if (attr.equals("ref")) {
                                ref = pullParser.getAttributeValue(i);
                            } else if (attr.equals("id")) {
                                rid = pullParser.getAttributeValue(i);
                                // The relationship id is swapped for its target in this sheet's
                                // relations before it is stored.
                                rid = Relations.getTargetById(sheetIndex, rid);
                            }
                        }

                        if (ref != null && rid != null) {
                            hyperlinkMap.put(ref, rid);
                        } else {
                            mergeCells.parse(pullParser, inputStream, pullParser.getName());
                        }
                    } else if (pullParser.getName().equals("sheetFormatPr")) {
                        sheetFormatPr = new SheetFormatPr();
                        for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                            if (pullParser.getAttributeName(i).equals("defaultRowHeight")) {
                                try {
                                    // The default row height is given in points and stored in
                                    // pixels. An unparsable or missing value leaves 0.
                                    sheetFormatPr.defaultRowHeight =
                                            Utils.point2pix(Float.valueOf(pullParser.getAttributeValue(i)));
                                } catch (NumberFormatException e) {
                                    sheetFormatPr.defaultRowHeight = 0.0f;
                                }
                            }
                        }
                    } else if (pullParser.getName().equals("drawing")) {
                        // drawing节点在后面单独的一遍扫描中处理
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
            }
            pullParser.next();

            event = pullParser.getEventType();
        }

        // Sheet 1 sends a chunk every 30 rows; other sheets effectively send only the first row
        // and then everything at the end.
        if (sheetIndex == 1) {
            rowToShow = 30;
        } else {
            rowToShow = 9999;
        }
        Log.d("soar", "pre cost: " + (System.currentTimeMillis() - start));
        pullParser.setInput(null);
        // The first pass read its stream to the end, so the rows need a fresh stream of the same
        // zip entry.
        InputStream rowStream = Utils.getXmlFromZipFile(mZipPath, sheetPathName);
        pullParser.setInput(rowStream, "utf-8");
        event = pullParser.getEventType();
        // 开始row的解析
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    if (pullParser.getName().equals("row")) {
                        SheetRow row = new SheetRow(null);
                        row.setDefaultHeight(sheetFormatPr.defaultRowHeight);
                        row.setDimension(dimension);
                        // The row number comes from document order: the first row element gets 1,
                        // the next gets 2, and so on.
                        row.setRowNum(rows.size() + 1);
                        row.setMergeCell(mergeCells);

                        row.setHLMap(hyperlinkMap);
                        row.parse(pullParser, inputStream, pullParser.getName());
                        rows.add(row);

                        parsedRow = rows.size() - 1;
                        // With rowToShow 30 and 45 rows, chunks go out at parsedRow 0 (header plus
                        // row 0) and 30 (rows 1 to 30); rows 31 to 44 wait for the final call
                        // below.
                        if (parsedRow == 0 || (parsedRow > 0 && parsedRow % rowToShow == 0)) {
                            if (parsedRow == 0) {
                                Log.d("soar", parsedRow + " rows parsed");
                            }
                            callback.onSheetRowComplete(sheetIndex, getHtml(false), parsedRow);
                        }
                    }
                    break;
                default:
                    break;
            }
            pullParser.next();
            event = pullParser.getEventType();
        }
        pullParser.setInput(null);
        rowStream.close();
        // A third stream is opened so drawings are processed only after every row exists, because
        // processDrawing passes the full row list to Drawings for positioning.
        InputStream drawingStream = Utils.getXmlFromZipFile(mZipPath, sheetPathName);
        pullParser.setInput(drawingStream, "utf-8");
        event = pullParser.getEventType();
        // 穷举所有的'drawing'节点
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && pullParser.getName().equals("drawing")) {
                for (int i = 0; i < pullParser.getAttributeCount(); i++) {
                    if (pullParser.getAttributeName(i).equals("id")) {
                        String id = pullParser.getAttributeValue(i);
                        if (id != null) {
                            processDrawing(Relations.getTargetById(sheetIndex, id));
                        }
                    }
                }
            }

            event = pullParser.next();
        }
        drawingStream.close();

        // The final chunk emits any rows after writeRow and closes the table; a sheet with no rows
        // sends no HTML, but onPartComplete is still called.
        if (rows.size() > 0) {
            callback.onSheetRowComplete(sheetIndex, getHtml(true), parsedRow);
        }
        callback.onPartComplete(sheetIndex, 0);
    }

    /**
     * 解析当前实体的所有子实体, 通过解析获取到数据存放到当前的实体
     */
    @Override
    public void parse(Element currentElement) throws Exception {
        // Reads every part from the element tree first, then parses the rows one by one and emits
        // chunks through generateHtml.
        this.currentElement = currentElement;

        tmpNodeList = this.currentElement.getElementsByTagName("dimension");
        if (tmpNodeList.getLength() > 0) {
            tmpElement = (Element) tmpNodeList.item(0);
            try {
                // An unreadable ref is ignored, leaving dimension as it was before.
                String range = tmpElement.getAttribute("ref").split(":")[1];
                dimension = Utils.splitIndex(range);
            } catch (Exception e) {
            }
        }

        tmpNodeList = this.currentElement.getElementsByTagName("sheetFormatPr");
        if (tmpNodeList.getLength() > 0) {
            tmpElement = (Element) tmpNodeList.item(0);
            sheetFormatPr = new SheetFormatPr();
            try {
                sheetFormatPr.defaultRowHeight = Utils.point2pix(Float.valueOf(tmpElement.getAttribute("defaultRowHeight")));
            } catch (NumberFormatException e) {
                sheetFormatPr.defaultRowHeight = 0.0f;
            }
        }

        tmpNodeList = this.currentElement.getElementsByTagName("cols");
        if (tmpNodeList.getLength() > 0) {
            cols = new Cols();
            cols.parse((Element) tmpNodeList.item(0));
        }

        tmpNodeList = this.currentElement.getElementsByTagName("mergeCells");
        if (tmpNodeList.getLength() > 0) {
            mergeCells = new MergeCells();
            mergeCells.parse((Element) tmpNodeList.item(0));
        }

        tmpNodeList = this.currentElement.getElementsByTagName("hyperlink");
        for (int i = 0; i < tmpNodeList.getLength(); i++) {
            tmpElement = (Element) tmpNodeList.item(i);
            String ref = tmpElement.getAttribute("ref");
            // The relation id is read by its prefixed attribute name and resolved to a target
            // through Relations.
            String rid = tmpElement.getAttribute("r:id");
            rid = Relations.getTargetById(sheetIndex, rid);

            if (ref != null && rid != null) {
                hyperlinkMap.put(ref, rid);
            }
        }

        tmpNodeList = this.currentElement.getElementsByTagName("row");
        for (int i = 0; i < tmpNodeList.getLength(); i++) {
            SheetRow row = new SheetRow((Element) tmpNodeList.item(i));
            // Tracks the widest row so cols can be told the column count after the loop.
            maxCol = Math.max(maxCol, row.getMaxValidateCol());
            rows.add(row);
        }

        if (cols != null) {
            cols.setMaxCol(maxCol);
        }
        // With no rows the part is reported complete right away, since the loop below does not
        // run.
        if (rows.size() == 0) {
            callback.onPartComplete(sheetIndex, 0);
        }

        if (sheetIndex == 1) {
            rowToShow = 30;
        } else {
            rowToShow = 9999;
        }

        // Example with 3 rows: at i = 0 the header and row 0 are sent; i = 1 sends nothing because
        // 1 % rowToShow is not 0; at i = 2 the drawing is processed and rows 1 to 2 plus the
        // closing markup are sent with sheet index -1.
        for (int i = 0; i < rows.size(); i++) {
            SheetRow row = rows.get(i);
            row.setDefaultHeight(sheetFormatPr.defaultRowHeight);
            row.setDimension(dimension);
            row.setRowNum(i + 1);
            row.setMergeCell(mergeCells);

            row.setHLMap(hyperlinkMap);
            row.parse(null);

            parsedRow = i;
            if (i == 0) {
                // With a single row the first chunk is also the last, so the drawing must be
                // loaded before generateHtml appends the closing markup.
                if (rows.size() == 1) {
                    tmpNodeList = this.currentElement.getElementsByTagName("drawing");
                    if (tmpNodeList.getLength() > 0) {
                        String id = ((Element) tmpNodeList.item(0)).getAttribute("r:id");
                        if (id != null) {
                            processDrawing(Relations.getTargetById(sheetIndex, id));
                        }
                    }
                }
                callback.onSheetRowComplete(sheetIndex, generateHtml(), i);
            } else if (i == rows.size() - 1) {
                tmpNodeList = this.currentElement.getElementsByTagName("drawing");
                if (tmpNodeList.getLength() > 0) {
                    String id = ((Element) tmpNodeList.item(0)).getAttribute("r:id");
                    if (id != null) {
                        processDrawing(Relations.getTargetById(sheetIndex, id));
                    }
                }
                callback.onSheetRowComplete(-1, generateHtml(), i);
            } else if (i > 0 && i % rowToShow == 0) {
                callback.onSheetRowComplete(sheetIndex, generateHtml(), i);
            }

            if (i == rows.size() - 1) {
                // Runs once, after the last row, including the single-row case.
                callback.onPartComplete(sheetIndex, 0);
            }
        }
    }

    /**
     * Turns a relation target into a zip entry under "xl" and derives its .rels path, e.g.
     * "../drawings/drawing1.xml" becomes "xl/drawings/drawing1.xml" with rels
     * "xl/drawings/_rels/drawing1.xml.rels". Any exception is caught and printed, so a bad drawing
     * does not stop the sheet.
     */
    private void processDrawing(String aDrawingPath) {
        if (TextUtils.isEmpty(aDrawingPath)) {
            return;
        }

        int index = aDrawingPath.indexOf("/");
        if (index != -1) {
            String path = "xl" + aDrawingPath.substring(index);
            try {
                String rlsPath;
                if ((index = path.lastIndexOf("/")) != -1) {
                    rlsPath = path.substring(0, index) + "/_rels" + path.substring(index) + ".rels";
                } else {
                    throw new Exception();
                }

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 文档来自外部文件, 禁止DOCTYPE以避免外部实体被解析
                try {
                    // A parser without this feature throws, and the error is ignored; entity
                    // expansion is still turned off on the next line.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(Utils.getXmlFromZipFile(mZipPath, path));

                drawing = new Drawings();
                // Drawings gets the zip path, relations, columns and rows before it parses,
                // because anchors are placed from column widths and row heights.
                drawing.setZipPath(mZipPath);
                drawing.LoadRelation(rlsPath);
                drawing.setCols(cols);
                drawing.setRows(rows);
                drawing.parse(doc.getDocumentElement());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setId(String aId) {
        id = aId;
    }

    public void setSheetIndex(int aIndex) {
        sheetIndex = aIndex;
    }

    /**
     * With parsedRow 0 and isLastRow false it emits the header and row 0; otherwise it emits rows
     * writeRow + 1 to parsedRow. For a one-row sheet the final call emits no rows (1 to 0) and
     * only closes the table.
     */
    public String getHtml(boolean isLastRow) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (parsedRow == 0 && !isLastRow) {
            appendTableStart(sb);

            sb.append(rows.get(0).generateHtml());
        } else {
            for (int i = writeRow + 1; i <= parsedRow; i++) {
                sb.append(rows.get(i).generateHtml());
            }
        }

        if (isLastRow) {
            appendTableEnd(sb);
        }

        writeRow = parsedRow;
        return sb.toString();
    }

    /**
     * The page header and the sheet's table opening, with its width and column group.
     */
    private void appendTableStart(StringBuilder sb) {
        sb.append(DOCUMENT_BEGIN);

        sb.append("<div id=\"");
        // Both values are HTML-encoded; a null name is written as the text "null".
        sb.append(encodeAttribute(sheetName));
        sb.append("\" ");
        sb.append(">\n");

        sb.append("<table border=\"1\" class=\"");
        sb.append(encodeAttribute(id));
        sb.append("\" style=\"position: relative; top: -5px;left:-5px;border-collapse:collapse;border:none;");
        sb.append("\" ");

        // Example: 3 defined columns with dimension.y 5 gives the total defined width plus (5 - 3
        // + 1) = 3 default widths.
        if (cols != null && cols.size() > 0) {
            float width = cols.getTotalWidth();
            if (dimension != null && cols.size() <= dimension.y) {
                width += (dimension.y - cols.size() + 1) * Cols.DEFAULT_WIDTH;
            }

            sb.append("width=\"");
            sb.append(width);
            sb.append("px\"");
            sb.append(">");
            sb.append("\n");

            sb.append("<colgroup>");
            sb.append("\n");

            // A found Col writes one col tag with its span and jumps past its max, so a Col
            // covering 2 to 4 moves i to 5; an index with no Col gets a single default-width
            // column.
            for (int i = 1; i <= cols.size(); ) {
                Cols.Col col = cols.get(i);

                sb.append("<col width=\"");
                if (col != null) {
                    sb.append(col.width);
                    sb.append("px\" span=\"");
                    sb.append(col.getspan());
                    sb.append("\">\n");
                    i = col.max + 1;
                } else {
                    sb.append(Cols.DEFAULT_WIDTH);
                    sb.append("px\" span=\"");
                    sb.append("1");
                    sb.append("\">\n");
                    i += 1;
                }
            }

            // Adds one group for the columns added to the width above, with the same span count.
            if (cols != null && dimension != null && cols.size() <= dimension.y) {
                sb.append("<col width=\"");
                sb.append(Cols.DEFAULT_WIDTH);
                sb.append("px\" span=\"");
                sb.append((dimension.y - cols.size() + 1));
                sb.append("\">\n");
            }

            sb.append("</colgroup>");
            sb.append("\n");
        } else if (dimension != null) {
            // With only a dimension, the table width is 72 px per column and one col tag spans
            // them all.
            int width = dimension.y * 72;
            sb.append("width=\"");
            sb.append(width);
            sb.append("px\"");
            sb.append(">");
            sb.append("\n");

            sb.append("<colgroup>");
            sb.append("\n");

            sb.append("<col width=\"");
            sb.append(Cols.DEFAULT_WIDTH);
            sb.append("px\" span=\"");
            sb.append(dimension.y);
            sb.append("\">\n");

            sb.append("</colgroup>\n");
        } else {
            // Without columns or a dimension, the table tag is closed with no width or colgroup.
            sb.append(">\n");
        }
    }

    /**
     * Closes the sheet's table, then its drawings and the page.
     */
    private void appendTableEnd(StringBuilder sb) throws Exception {
        sb.append("</table>\n");

        // Drawing markup is placed after the table, inside the sheet's div.
        if (drawing != null) {
            sb.append(drawing.generateHtml());
        }

        sb.append("</div>\n");
        sb.append(DOCUMENT_END);
    }

    @Override
    public String generateHtml() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (parsedRow == 0) {  // 第一行
            appendTableStart(sb);

            sb.append(rows.get(0).generateHtml());

            if (rows.size() == 1) {
                appendTableEnd(sb);
            }
        } else if (parsedRow == rows.size() - 1) {  // 最后一行
            for (int i = writeRow + 1; i <= parsedRow; i++) {
                sb.append(rows.get(i).generateHtml());
            }
            appendTableEnd(sb);
        } else {
            for (int i = writeRow + 1; i <= parsedRow; i++) {
                sb.append(rows.get(i).generateHtml());
            }
        }
        writeRow = parsedRow;
        return sb.toString();
    }

    @Override
    public void release() {
        sheetName = null;
        sheetFormatPr = null;
        if (cols != null) {
            cols.release();
            cols = null;
        }
        if (mergeCells != null) {
            mergeCells.release();
            mergeCells = null;
        }
        id = null;
        dimension = null;

        if (drawing != null) {
            drawing.release();
            drawing = null;
        }
        hyperlinkMap.clear();

        for (int i = 0; i < rows.size(); i++) {
            SheetRow r = rows.get(i);
            r.release();
        }
        rows.clear();
    }

    public void setSheetName(String aSheetName) {
        sheetName = aSheetName;
    }

    public String getSheetName() {
        return sheetName;
    }

    /**
     * The zip path and the sheet's entry name, used to reopen the sheet XML for the row and
     * drawing passes and to read drawing files.
     */
    public void setSheetPathAndName(String aZippath, String aName) {
        mZipPath = aZippath;
        sheetPathName = aName;
    }

    /**
     * String.valueOf turns null into "null" before HTML encoding.
     */
    private static String encodeAttribute(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
