/*
 * Stand-in for the Android port of java.awt.Graphics2D that PPTConverter was written against: it
 * passes the calls on to a java.awt.Graphics2D.
 */
package net.pbdavey.awt;

import java.awt.Color;

public class Graphics2D {

    private final java.awt.Graphics2D graphics;

    public Graphics2D(java.awt.Graphics2D graphics) {
        this.graphics = graphics;
    }

    public void setColor(Color color) {
        graphics.setColor(color);
    }

    public void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public java.awt.Graphics2D getGraphics() {
        return graphics;
    }
}
