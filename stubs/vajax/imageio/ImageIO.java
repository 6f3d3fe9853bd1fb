/*
 * Stand-in for the Android port of javax.imageio.ImageIO that PPTConverter was written against:
 * it writes the image with javax.imageio, as RGB on white, since JPEG has no alpha.
 */
package vajax.imageio;

import and.awt.image.BufferedImage;

import android.graphics.Bitmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.OutputStream;

public class ImageIO {

    public static boolean write(BufferedImage image, Bitmap.CompressFormat format, OutputStream out)
            throws IOException {
        java.awt.image.BufferedImage source = image.getImage();
        java.awt.image.BufferedImage rgb = new java.awt.image.BufferedImage(source.getWidth(),
                source.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = rgb.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
        graphics.drawImage(source, 0, 0, null);
        graphics.dispose();
        return javax.imageio.ImageIO.write(rgb, format.name(), out);
    }
}
