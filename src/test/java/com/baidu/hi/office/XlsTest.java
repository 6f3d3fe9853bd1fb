/*
 * Builds .xls workbooks in memory with POI HSSF, opens them through the viewer and checks the HTML
 * page passed to loadDataWithBaseURL. The first test checks the sheet tab row. The second checks
 * how cells are rendered. show writes each workbook to book.xls and waits for the page, so both
 * tests share that file. In the first test, the sheet divs, merged cells and an anchored picture
 * are checked, and then tapping a tab is checked to run the page's onTabClick and move the
 * selection. In the second test, escaping, widths, heights and displayed number formats are
 * checked.
 */
package com.baidu.hi.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Test;

public class XlsTest extends ViewerTestCase {

    /** Opens the workbook in the viewer and waits for its page */
    private DocumentViewer show(HSSFWorkbook workbook) throws Exception {
        File file = new File(application.getCacheDir(), "book.xls");
        try (FileOutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        final DocumentViewer viewer = open(file).get();
        // The .xls page arrives as data rather than a URL, so a recorded loadDataWithBaseURL call
        // marks it ready.
        waitFor(() -> webView(viewer).getLastLoadDataWithBaseURL() != null);
        return viewer;
    }

    @Test
    public void anXlsShowsOneDivASheetWithTabs() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sales = workbook.createSheet("Sales");
        sales.createRow(0).createCell(0).setCellValue("Region");
        sales.createRow(1).createCell(0).setCellValue("Merged");
        // Rows 1–2 by columns 0–1, which becomes rowspan 2 and colspan 2 on the cell holding
        // "Merged".
        sales.addMergedRegion(new CellRangeAddress(1, 2, 0, 1));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 blank PNG, only to give the picture some bytes.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Anchored from column 2, row 0 to column 3, row 2 with zero offsets, so it should start
        // at column C's left edge, 112px: two default columns of 56px.
        sales.createDrawingPatriarch().createPicture(new HSSFClientAnchor(0, 0, 0, 0, (short) 2, 0, (short) 3, 2),
                workbook.addPicture(png.toByteArray(), HSSFWorkbook.PICTURE_TYPE_PNG));
        workbook.createSheet("Notes").createRow(0).createCell(0).setCellValue("Second sheet");
        DocumentViewer viewer = show(workbook);
        String html = webView(viewer).getLastLoadDataWithBaseURL().data;

        // Only the first sheet is shown at first; every other sheet's div starts hidden.
        assertTrue(html.contains("<div id=\"Sales\" class=\"sheet\" style=\"display:block\">"));
        assertTrue(html.contains("<div id=\"Notes\" class=\"sheet\" style=\"display:none\">"));
        assertTrue(html.contains("<td rowspan=\"2\" colspan=\"2\">Merged</td>"));
        assertTrue(html.contains("excelscript.js"));
        // The group captures the picture's file path, so the next line can check that the image
        // was written out, not only referenced.
        Matcher picture = Pattern.compile("<img src=\"([^\"]+)\" style=\"position:absolute;left:112px;top:0pt;")
                .matcher(html);
        assertTrue(picture.find());
        assertTrue(new File(picture.group(1)).length() > 0);

        // The first child of tabScroll holds one tab view per sheet.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.tabScroll)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        // The tapped sheet is passed first, then the sheet being left.
        assertEquals("javascript:onTabClick('Notes', 'Sales')", webView(viewer).getLastLoadedUrl());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void cellsShowAsExcelShowsThem() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet("A&B");
        // Width is set in 1/256 of a character, so 20 characters, expected to render as 140px.
        sheet.setColumnWidth(0, 20 * 256);
        HSSFRow row = sheet.createRow(0);
        // The height is set in points and expected to appear as 30.0pt.
        row.setHeightInPoints(30);
        CellStyle percent = workbook.createCellStyle();
        // With the "0%" format, 0.25 should display as 25%.
        percent.setDataFormat(workbook.createDataFormat().getFormat("0%"));
        row.createCell(0).setCellValue(0.25);
        row.getCell(0).setCellStyle(percent);
        // The formula cell is expected to show its value, 6, not the formula text.
        row.createCell(1).setCellFormula("2*3");
        // The tag text must reach the page escaped, as must the & in the sheet name.
        row.createCell(2).setCellValue("<b>");
        DocumentViewer viewer = show(workbook);
        String html = webView(viewer).getLastLoadDataWithBaseURL().data;

        assertTrue(html.contains("<div id=\"A&amp;B\""));
        // 252px is 140 for column A plus 56 each for B and C, the same 56px default column that
        // puts the picture in the first test at 112px.
        assertTrue(html.contains("<table style=\"width:252px\">"));
        assertTrue(html.contains("<col style=\"width:140px\"/>"));
        assertTrue(html.contains("<tr style=\"height:30.0pt\"><td>25%</td><td>6</td><td>&lt;b&gt;</td></tr>"));
        // A single sheet needs no tab row.
        assertEquals(View.GONE, viewer.findViewById(R.id.tabScroll).getVisibility());
    }
}
