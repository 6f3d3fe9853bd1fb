/*
 * Stand-in for the Slide class of the older Android build of POI that PPTConverter was written
 * against: it draws a POI 5 HSLFSlide.
 */
package org.apache.poi.hslf.model;

import net.pbdavey.awt.Graphics2D;

import org.apache.poi.hslf.usermodel.HSLFSlide;

public class Slide {

    private final HSLFSlide slide;

    public Slide(HSLFSlide slide) {
        this.slide = slide;
    }

    public void draw(Graphics2D graphics) {
        slide.draw(graphics.getGraphics());
    }
}
