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
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class XlsxTest extends ViewerTestCase {

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }

    @Test
    public void anXlsxShowsItsFirstSheetWhileTheOthersConvert() throws Exception {
        final DocumentViewer viewer = open(sample("sample.xlsx")).get();
        waitFor(() -> new File(Utils.getHtmlPathByIndex(1)).exists()
                && read(Utils.getHtmlPathByIndex(1)).endsWith("</html>"));
        waitFor(() -> ("file://" + Utils.getHtmlPathByIndex(0)).equals(webView(viewer).getLastLoadedUrl()));

        String sheet = read(Utils.getHtmlPathByIndex(0));
        assertTrue(sheet.contains("<div id=\"Sales\" >"));
        assertTrue(sheet.contains("font-weight:bold;"));
        assertTrue(sheet.contains("rowspan=\"1\" colspan=\"2\">\nMerged title"));
        assertTrue(sheet.contains("<a href=\"http://example.com/\">\nLink"));
        assertTrue(sheet.contains("unzip/xl/media/image1.png\" style=\"position:absolute;"));
        assertTrue(new File(Utils.getExtractDir("xlsx") + "/xl/media/image1.png").length() > 0);
        assertTrue(sheet.contains(".highcharts({\nchart: {\n type: 'column'"));
        assertTrue(sheet.contains("data:[10,20,]"));
        assertTrue(read(Utils.getHtmlPathByIndex(1)).contains("Second sheet"));

        // The second sheet finishing leaves the first shown and its tab highlighted.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.tabScroll)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(1).performClick();
        waitFor(() -> ("file://" + Utils.getHtmlPathByIndex(1)).equals(webView(viewer).getLastLoadedUrl()));
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void aTapOnASheetNotYetConvertedShowsProgressUntilItIs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog progress = new AlertDialog.Builder(activity).setMessage("wait").create();
        WordExcelRootView rootView = new WordExcelRootView(activity, progress);
        ExcelxCallback callback = new ExcelxCallback(rootView);
        callback.onTabParsed(Arrays.asList("first", "second"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) rootView.findViewById(R.id.tabScroll)).getChildAt(0);
        waitFor(() -> tabs.getChildCount() == 2);

        tabs.getChildAt(1).performClick();
        waitFor(() -> progress.isShowing());
        callback.onPartComplete(1, 2);
        waitFor(() -> !progress.isShowing());
        assertEquals("file://" + Utils.getHtmlPathByIndex(1),
                shadowOf((android.webkit.WebView) rootView.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
