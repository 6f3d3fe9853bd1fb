/*
 * Checks that application start-up unpacked the web archive. Each file the pages load must exist
 * with content, the scripts must carry the functions called on them, and both page files must
 * include chooser.js. It also checks that a file that is not a zip makes unZipFile throw
 * IOException.
 */
package com.baidu.hi.office;

import static org.junit.Assert.assertTrue;

import com.baidu.hi.office.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class DocumentApplicationTest extends ViewerTestCase {

    @Test
    public void startUpUnpacksTheWebFilesThePagesLoad() throws Exception {
        // jQuery, the pages and chooser.js sit under unZipPath; Highcharts and the excel script
        // and style sit under Utils.getRefDir.
        String[] paths = {
                DocumentApplication.unZipPath + "/jquery-1.11.3.min.js",
                Utils.getRefDir() + "/highcharts.js",
                Utils.getRefDir() + "/excel/excelscript.js",
                Utils.getRefDir() + "/excel/defaultexcelstyle.css",
                DocumentApplication.unZipPath + "/pptx/pptx.html",
                DocumentApplication.unZipPath + "/pptx/pptx-preview.umd.js",
                DocumentApplication.unZipPath + "/docx/docx.html",
                DocumentApplication.unZipPath + "/docx/docx-preview.min.js",
                DocumentApplication.unZipPath + "/docx/jszip.min.js",
                DocumentApplication.unZipPath + "/chooser.js",
        };
        for (String path : paths) {
            assertTrue(path, new File(path).length() > 0);
        }
        // ChartScript calls jQuery's $(...).highcharts(...), which the Highcharts build must add.
        assertTrue(read(paths[0]).contains("jQuery v1.11.3"));
        assertTrue(read(paths[1]).contains("jQuery.fn.highcharts"));
        // Indexes refer to the paths array: 2 is excelscript.js, 9 is chooser.js, and 4 and 6 are
        // the pptx and docx pages.
        assertTrue(read(paths[2]).contains("function onTabClick(showingName, hidingName)"));
        assertTrue(read(paths[9]).contains("function analogClick()"));
        assertTrue(read(paths[4]).contains("<script src=\"../chooser.js\"></script>"));
        assertTrue(read(paths[6]).contains("<script src=\"../chooser.js\"></script>"));
    }

    @Test(expected = IOException.class)
    public void anArchiveThatCannotBeReadFailsTheUnpack() throws Exception {
        // Plain text under a .zip name; the test passes only if unZipFile throws IOException
        // instead of returning normally.
        File broken = new File(application.getCacheDir(), "broken.zip");
        Files.write(broken.toPath(), "not a zip".getBytes("UTF-8"));
        Utils.unZipFile(broken.getPath(), application.getCacheDir() + "/unpacked");
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
    }
}
