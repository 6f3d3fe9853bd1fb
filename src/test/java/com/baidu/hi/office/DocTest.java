/*
 * Opens sample.doc in the viewer and waits for the HTML handed to the web view. It then checks
 * that the HTML carries the sample's heading, paragraph and table text, and an img whose src names
 * a non-empty file.
 */
package com.baidu.hi.office;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DocTest extends ViewerTestCase {

    @Test
    public void aDocShowsAsHtmlWithItsPictures() throws Exception {
        final DocumentViewer viewer = open(sample("sample.doc")).get();
        waitFor(() -> webView(viewer).getLastLoadDataWithBaseURL() != null);
        String html = webView(viewer).getLastLoadDataWithBaseURL().data;

        assertTrue(html.contains("Report heading"));
        assertTrue(html.contains("A paragraph of the report."));
        assertTrue(html.contains("<table"));
        assertTrue(html.contains("Cell B2"));
        // The first img's src is read as a file path, so the picture must have been written to
        // disk.
        Matcher picture = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
        assertTrue(picture.find());
        assertTrue(new File(picture.group(1)).length() > 0);
    }
}
