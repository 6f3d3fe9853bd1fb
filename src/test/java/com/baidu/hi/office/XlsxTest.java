package com.baidu.hi.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;

import com.baidu.hi.office.callback.ExcelxCallback;
import com.baidu.hi.office.utils.Utils;
import com.baidu.hi.office.widget.WordExcelRootView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XlsxTest extends ViewerTestCase {

    /**
     * Reads the whole file as UTF-8; a missing file throws, and the exception passes out of
     * waitFor.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void anXlsxShowsItsFirstSheetWhileTheOthersConvert() throws Exception {
        final DocumentViewer viewer = open(sample("sample.xlsx")).get();
        // the first sheet is shown once this file's pages are being written; then both finish
        waitFor(() -> ("file://" + Utils.getHtmlPathByIndex(0)).equals(webView(viewer).getLastLoadedUrl()));
        // The existence check comes before the second read, since read throws on a file that is
        // not there yet.
        waitFor(() -> read(Utils.getHtmlPathByIndex(0)).endsWith("</html>")
                && new File(Utils.getHtmlPathByIndex(1)).exists()
                && read(Utils.getHtmlPathByIndex(1)).endsWith("</html>"));

        String sheet = read(Utils.getHtmlPathByIndex(0));
        // The div is named after the sheet.
        assertTrue(sheet.contains("<div id=\"Sales\" >"));
        // the table is as wide as its columns: 72px for A, then two filler columns
        assertTrue(sheet.contains("border:none;\" width=\"216.0px\">\n<colgroup>\n<col width=\"72.0px\" span=\"1\">\n"
                + "<col width=\"72.0px\" span=\"2\">"));
        assertTrue(sheet.contains("font-weight:bold;"));
        // The title cell is merged across two columns of one row.
        assertTrue(sheet.contains("rowspan=\"1\" colspan=\"2\">\nMerged title"));
        assertTrue(sheet.contains("<a href=\"http://example.com/\">\nLink"));
        // Images are extracted from the package under the unzip directory and referenced from
        // there.
        assertTrue(sheet.contains("unzip/xl/media/image1.png\" style=\"position:absolute;"));
        assertTrue(new File(Utils.getExtractDir("xlsx") + "/xl/media/image1.png").length() > 0);
        // Charts are emitted as a script call drawing a column chart; values are listed with a
        // trailing comma, as the next line expects.
        assertTrue(sheet.contains(".highcharts({\nchart: {\n type: 'column'"));
        assertTrue(sheet.contains("data:[10,20,]"));
        // the shared tooltip has a row for each series' value
        assertTrue(sheet.contains("pointFormat: '<tr><td style=\"color:{series.color};padding:0\">{series.name}: "));
        // a one-cell sheet with no columns still closes its table's start tag
        assertTrue(read(Utils.getHtmlPathByIndex(1)).contains("border:none;\" >\n<tr height=\"20.0px\" >\n<td"));
        assertTrue(read(Utils.getHtmlPathByIndex(1)).contains("Second sheet"));

        // The second sheet finishing leaves the first shown and its tab highlighted.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.tabScroll)).getChildAt(0);
        // One tab per sheet.
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        // A tab tap loads that sheet's file URL, which is what this waits for.
        waitFor(() -> ("file://" + Utils.getHtmlPathByIndex(1)).equals(webView(viewer).getLastLoadedUrl()));
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void aWorkbookAsExcelWritesItConverts() throws Exception {
        // Maps an entry name to a rewrite of its text; each entry is taken out of the map as it is
        // used.
        Map<String, UnaryOperator<String>> edits = new HashMap<String, UnaryOperator<String>>();
        // a theme laid out over several lines
        edits.put("xl/theme/theme1.xml", xml -> "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"
                + "<a:themeElements><a:clrScheme name=\"Office\">\n  <a:dk1><a:sysClr val=\"windowText\"/></a:dk1>\n"
                + "  <a:dk2><a:srgbClr val=\"1F497D\"/></a:dk2>\n</a:clrScheme></a:themeElements></a:theme>");
        // no sheetFormatPr, and a General number of nine digits
        edits.put("xl/worksheets/sheet1.xml", xml -> xml.replaceAll("<sheetFormatPr[^>]*></sheetFormatPr>", "")
                .replace("<c r=\"B2\" s=\"0\" t=\"n\">", "<c r=\"B2\" s=\"4\">").replace("<v>10</v>", "<v>123456789</v>"));
        // Appends an xf with numFmtId 0, the General format; B2 is pointed at style 4 in the sheet
        // edit above.
        edits.put("xl/styles.xml", xml -> xml.replace("</cellXfs>", "<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\"/></cellXfs>"));
        // two-level categories, the outer level only where its groups start, and a second series with
        // no name and a blank point
        edits.put("xl/charts/chart1.xml", xml -> {
            // (?s) lets the dot cross lines; the greedy match takes everything from the first
            // <c:ser> to the last </c:ser>.
            String series = xml.replaceAll("(?s).*(<c:ser>.*</c:ser>).*", "$1");
            // The copy loses its name and gets values only at indexes 0 and 2. Index 1 is blank
            // and the series has no name, so the output is expected to be data:[1,null,3,] under
            // the name Series2.
            String unnamed = series.replaceAll("<c:tx>.*</c:tx>", "").replaceAll("<c:numCache>.*</c:numCache>",
                    "<c:numCache><c:pt idx=\"0\"><c:v>1</c:v></c:pt><c:pt idx=\"2\"><c:v>3</c:v></c:pt></c:numCache>");
            // The nameless copy goes after the original series, and each category block becomes
            // two levels. The inner level is Jan, Feb, Mar; the outer has Q1 at 0 and Q2 at 2, so
            // the expected labels are JanQ1, Feb, MarQ2.
            return xml.replace(series, series + unnamed).replaceAll("<c:cat>.*?</c:cat>", "<c:cat><c:multiLvlStrRef>"
                    + "<c:multiLvlStrCache><c:ptCount val=\"3\"/><c:lvl><c:pt idx=\"0\"><c:v>Jan</c:v></c:pt>"
                    + "<c:pt idx=\"1\"><c:v>Feb</c:v></c:pt><c:pt idx=\"2\"><c:v>Mar</c:v></c:pt></c:lvl><c:lvl>"
                    + "<c:pt idx=\"0\"><c:v>Q1</c:v></c:pt><c:pt idx=\"2\"><c:v>Q2</c:v></c:pt></c:lvl>"
                    + "</c:multiLvlStrCache></c:multiLvlStrRef></c:cat>");
        });
        File file = new File(application.getCacheDir(), "excel.xlsx");
        try (ZipInputStream in = new ZipInputStream(getClass().getResourceAsStream("/sample.xlsx"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // readAllBytes on a ZipInputStream reads only the current entry.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                // Used edits are removed, so the map is left holding only entries the sample
                // lacks.
                UnaryOperator<String> edit = edits.remove(entry.getName());
                // A fresh entry carrying only the name lets ZipOutputStream work out the size and
                // checksum of the rewritten bytes.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(edit == null ? data : edit.apply(new String(data, "UTF-8")).getBytes("UTF-8"));
            }
            // Entries the sample lacks are added with their edit applied to an empty string; the
            // theme edit ignores its input, so it works either way.
            for (Map.Entry<String, UnaryOperator<String>> added : edits.entrySet()) {
                out.putNextEntry(new ZipEntry(added.getKey()));
                out.write(added.getValue().apply("").getBytes("UTF-8"));
            }
        }

        final DocumentViewer viewer = open(file).get();
        // Waits both for the first sheet's URL to load and for its file to be complete.
        waitFor(() -> ("file://" + Utils.getHtmlPathByIndex(0)).equals(webView(viewer).getLastLoadedUrl())
                && read(Utils.getHtmlPathByIndex(0)).endsWith("</html>"));
        String sheet = read(Utils.getHtmlPathByIndex(0));
        // The nine-digit General number is expected with two decimals.
        assertTrue(sheet.contains("123456789.00"));
        assertTrue(sheet.contains("categories:['JanQ1','Feb','MarQ2',]"));
        assertTrue(sheet.contains("{ name:'Total',\ndata:[10,20,]\n},\n{ name:'Series2',\ndata:[1,null,3,]"));
    }

    @Test
    public void aTapOnASheetNotYetConvertedShowsProgressUntilItIs() throws Exception {
        // A plain activity to host the root view, without going through the plug-in entry.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog progress = new AlertDialog.Builder(activity).setMessage("wait").create();
        // The root view is given the dialog it shows while a sheet is not ready.
        WordExcelRootView rootView = new WordExcelRootView(activity, progress);
        ExcelxCallback callback = new ExcelxCallback(rootView);
        // Tab names arrive before any sheet has been converted.
        callback.onTabParsed(Arrays.asList("first", "second"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) rootView.findViewById(R.id.tabScroll)).getChildAt(0);
        // The tabs are added through the main looper, so this waits until both exist.
        waitFor(() -> tabs.getChildCount() == 2);

        // Sheet 2 has no converted part yet, so the tap is expected to show the dialog instead of
        // loading a page.
        tabs.getChildAt(1).performClick();
        waitFor(() -> progress.isShowing());
        // Reporting part 1 complete should close the dialog and load that sheet's file URL.
        callback.onPartComplete(1, 2);
        waitFor(() -> !progress.isShowing());
        assertEquals("file://" + Utils.getHtmlPathByIndex(1),
                shadowOf((android.webkit.WebView) rootView.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
