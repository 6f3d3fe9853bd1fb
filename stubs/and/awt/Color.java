/*
 * Stand-in for the Android port of java.awt.Color that PPTConverter was written against; the JVM
 * that runs the plug-in here has java.awt itself.
 */
package and.awt;

public class Color extends java.awt.Color {

    public static final Color white = new Color(255, 255, 255);

    public Color(int r, int g, int b) {
        super(r, g, b);
    }
}
