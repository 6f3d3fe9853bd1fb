/*
 * Builds a two-slide PowerPoint file with POI, opens it through the viewer, and waits until the
 * web view has loaded the second slide's image. It then checks three things. The page HTML
 * references the first slide's image, and each slide was rendered to a 720×540 JPEG that is white
 * with dark pixels where the text box sits. The web view's page size equals one slide's height.
 */
package com.baidu.hi.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.hi.office.utils.Utils;
import com.baidu.hi.office.widget.CustomWebView;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.junit.Test;

public class PptTest extends ViewerTestCase {

    @Test
    public void aPptShowsEachSlideAsAnImage() throws Exception {
        HSLFSlideShow slideShow = new HSLFSlideShow();
        for (int i = 1; i <= 2; i++) {
            HSLFTextBox text = slideShow.createSlide().createTextBox();
            text.setText("Slide " + i);
            // Box at x 50, y 50, 300 wide and 60 high; the pixel scan below covers exactly this
            // rectangle, x 50–349 and y 50–109.
            text.setAnchor(new Rectangle(50, 50, 300, 60));
        }
        File file = new File(application.getCacheDir(), "slides.ppt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            slideShow.write(out);
        }
        final DocumentViewer viewer = open(file).get();
        // Slide images are numbered from 0, so ppt_img_1.jpg is the second slide; once it has
        // loaded, both images exist on disk.
        final String secondSlide = Utils.getCacheDir("ppt") + "/ppt_img_1.jpg";
        // String.valueOf turns a null URL into the text "null", so contains can be asked before
        // anything has loaded.
        waitFor(() -> String.valueOf(webView(viewer).getLastLoadedUrl()).contains(secondSlide));

        assertTrue(webView(viewer).getLastLoadDataWithBaseURL().data
                .contains("<img src='" + Utils.getCacheDir("ppt") + "/ppt_img_0.jpg'/>"));
        for (String slide : new String[] {"ppt_img_0.jpg", "ppt_img_1.jpg"}) {
            BufferedImage image = ImageIO.read(new File(Utils.getCacheDir("ppt"), slide));
            // Each image is expected at the slide page size, one pixel per unit.
            assertEquals(720, image.getWidth());
            assertEquals(540, image.getHeight());
            // The slide is drawn on white, with its text in dark pixels.
            assertEquals(0xffffff, image.getRGB(5, 5) & 0xffffff);
            boolean text = false;
            for (int x = 50; x < 350 && !text; x++) {
                for (int y = 50; y < 110 && !text; y++) {
                    // Only the low byte, the blue channel, is read; a value under 100 counts as
                    // text, and the first such pixel ends both loops.
                    text = (image.getRGB(x, y) & 0xff) < 100;
                }
            }
            assertTrue(slide, text);
        }
        // The scroll thumb and page label work in slide heights.
        assertEquals(540, ((CustomWebView) viewer.findViewById(R.id.webview)).getPageSize());
    }
}
