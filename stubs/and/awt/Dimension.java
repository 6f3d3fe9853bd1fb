/*
 * Stand-in for the Android port of java.awt.Dimension that PPTConverter was written against.
 */
package and.awt;

public class Dimension extends java.awt.Dimension {

    public Dimension(java.awt.Dimension size) {
        super(size);
    }
}
