/*
 * Stand-in for the SlideShow class of the older Android build of POI that PPTConverter was
 * written against: it reads the file with POI 5's HSLFSlideShow.
 */
package org.apache.poi.hslf.usermodel;

import and.awt.Dimension;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.poi.hslf.model.Slide;

public class SlideShow {

    private final HSLFSlideShow slideShow;

    public SlideShow(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            slideShow = new HSLFSlideShow(input);
        }
    }

    public Dimension getPageSize() {
        return new Dimension(slideShow.getPageSize());
    }

    public Slide[] getSlides() {
        List<HSLFSlide> slides = slideShow.getSlides();
        Slide[] result = new Slide[slides.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Slide(slides.get(i));
        }
        return result;
    }
}
