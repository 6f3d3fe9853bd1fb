/*
 * Stand-in for the Android port of java.awt.image.BufferedImage that PPTConverter was written
 * against: it holds a java.awt image and hands out the port's Graphics2D drawing onto it.
 */
package and.awt.image;

import net.pbdavey.awt.Graphics2D;

public class BufferedImage {

    private final java.awt.image.BufferedImage image;

    public BufferedImage(int width, int height, int imageType) {
        image = new java.awt.image.BufferedImage(width, height, imageType);
    }

    public Graphics2D createGraphics() {
        return new Graphics2D(image.createGraphics());
    }

    public java.awt.image.BufferedImage getImage() {
        return image;
    }
}
