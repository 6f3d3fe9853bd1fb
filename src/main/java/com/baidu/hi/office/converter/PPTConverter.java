/*
 * Renders each slide of a .ppt file as a JPEG in the ppt cache directory, named by its zero-based
 * index. The page size is reported through setHeightAndWidth first. Each slide is then reported
 * through onPartComplete once its image is written, and onConvertSuccess(null) follows. Callers
 * find the images with getPptImageByIndex.
 */
package com.baidu.hi.office.converter;

import and.awt.Color;
import and.awt.Dimension;
import and.awt.image.BufferedImage;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.hi.office.callback.IConvertCallback;
import com.baidu.hi.office.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

import net.pbdavey.awt.Graphics2D;

import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.usermodel.SlideShow;

import vajax.imageio.ImageIO;

/**
 * .ppt文件转换
 *
 */
public class PPTConverter extends AbsConverter {

    private StringBuilder htmlContent;

    public PPTConverter(Context context, IConvertCallback callBack, String filepath){
        super(context,callBack);
        this.filePath = filepath;
        this.type = "ppt";
        htmlContent = new StringBuilder();
    }

    @Override
    protected void preConvert() throws Exception {
        //do nothing
    }

    @Override
    protected void convert() throws Exception {
        SlideShow slideShow = new SlideShow(new File(filePath));
        Dimension pageSize = slideShow.getPageSize();
        Slide[] slides = slideShow.getSlides();
        // The size is sent before any slide is drawn, so the receiver knows the image dimensions
        // in advance.
        callback.setHeightAndWidth(pageSize.height,pageSize.width);

        for (int i = 0; i < slides.length; i++) {
            // Once finish() has been called the remaining slides are skipped, and no success is
            // reported.
            if (isDestroy) continue;
            processSlide(slides[i], pageSize.width, pageSize.height, i);
        }
        if (isDestroy) return;
        callback.onConvertSuccess(null);
    }

    @Override
    protected void unzip() {
        // ppt needs no unzip step
    }

    @Override
    public void finish() {
        isDestroy = true;
    }

    /**
     * Builds the path for both writing and reading an image; for index 2 it gives
     * cacheDir/ppt_img_2.jpg. Both sides depend on this single naming rule.
     */
    public String getPptImageByIndex(int indexFromZero){
        return Utils.getCacheDir(type) + File.separator + "ppt_img_"
                + indexFromZero + ".jpg";
    }

    private void processSlide(Slide slide, int width, int height ,int indexFromZero) throws Exception {
        BufferedImage img = new BufferedImage(width, height, 2);
        Graphics2D graphics = img.createGraphics();
        // The white fill becomes the background wherever the slide draws nothing.
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, width, height);
        slide.draw(graphics);

        // A slide with the same index replaces any earlier image at that path.
        FileOutputStream out = new FileOutputStream(getPptImageByIndex(indexFromZero));
        try {
            ImageIO.write(img, Bitmap.CompressFormat.JPEG, out);
        } finally {
            out.close();
        }
        if(callback != null){
            // Passes the zero-based slide index, and the total argument is always 0.
            callback.onPartComplete(indexFromZero,0);
        }

    }

}
