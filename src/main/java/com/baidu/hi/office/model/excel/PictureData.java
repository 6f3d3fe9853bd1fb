package com.baidu.hi.office.model.excel;

import android.util.Log;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 *  图片数据
 */
public class PictureData {

    public HSSFPictureData hssfPictureData;
    public HSSFClientAnchor clientAnchor;
    public HSSFSheet mSheet;

    public PictureData(HSSFPictureData aHssfPictureData, HSSFClientAnchor aHssfClientAnchor, HSSFSheet aSheet) {
        hssfPictureData = aHssfPictureData;
        clientAnchor = aHssfClientAnchor;
        mSheet = aSheet;
    }

    public String getPicPosition() {
        //left
        int leftCol = clientAnchor.getCol1();
        int leftOffset = 0;
        for (int i = 0; i < leftCol; i++) {
            leftOffset += mSheet.getColumnWidth(i);
        }
        // dx1 runs from 0 to 1024 across the starting column, so 512 adds half that column's
        // width.
        leftOffset += (int) ((float) mSheet.getColumnWidth(leftCol) * clientAnchor.getDx1() / 1024f);// 单位转化 偏移量范围为0-1024 ,按比例换算
        leftOffset = unitsToPx(leftOffset);
        Log.d("PictureData", "leftoffset: " + leftOffset);
        //top
        // 首先获取图片在哪个行开始
        int topRow = clientAnchor.getRow1();
        int topOffset = 0;// 首先加上之前行的高度
        for (int i = 0; i < topRow; i++) {
            if (mSheet.getRow(i) == null) {
                topOffset += mSheet.getDefaultRowHeight();
            } else {
                topOffset += mSheet.getRow(i).getHeight();// 获取行高 单位是unit
            }
        }
        // 但是有些图片的起始部分是在该行内容的一部分，即图片未从行首开始 所以加上图片的偏移
        try {
            // dy1 is scaled by 256; a missing start row falls back to the default height, as the
            // bottom edge does.
            topOffset += (int) (getRowHeight(topRow) * clientAnchor.getDy1() / 256f); // 单位转化
        } catch (Exception e) {
        }

        // Row heights are in twips, and 20 twips make 1 pt, so 300 twips give 15 pt.
        topOffset = (int) (topOffset / 20f);// 单位转成pt
        Log.d("PictureData", "topoffset: " + topOffset);
        //right
        int rightcol = clientAnchor.getCol2();
        int rightoffset = 0;
        for (int i = 0; i < rightcol; i++) {
            rightoffset += mSheet.getColumnWidth(i);
        }
        rightoffset += (int) ((float) mSheet.getColumnWidth(rightcol) * clientAnchor.getDx2() / 1024f);// 单位转化
        rightoffset = unitsToPx(rightoffset);
        Log.d("PictureData", "rightoffset: " + rightoffset);
        //bottom
        int bottomrow = clientAnchor.getRow2();
        int bottomoffset = 0;
        for (int i = 0; i < bottomrow; i++) {
            if (mSheet.getRow(i) == null) {
                bottomoffset += mSheet.getDefaultRowHeight();
            } else {
                bottomoffset += mSheet.getRow(i).getHeight();
            }
        }
        try {
            // A missing bottom row falls back to the default height too.
            bottomoffset += (int) (getRowHeight(bottomrow) * clientAnchor.getDy2() / 256f);
        } catch (Exception e) {
        }

        bottomoffset = (int) (bottomoffset / 20f);
        Log.d("PictureData", "bottomoffset: " + bottomoffset);
        // Width and height are derived as right minus left and bottom minus top, so they become
        // negative if the anchor's second corner lies before its first.
        return "left:" + leftOffset + "px;top:" + topOffset + "pt;width:" + (rightoffset - leftOffset) + "px;height:" + (bottomoffset - topOffset) + "pt";

    }

    /**
     * A row's height in twips; a row with no record has the sheet's default height.
     */
    private float getRowHeight(int aRow) {
        return mSheet.getRow(aRow) == null ? mSheet.getDefaultRowHeight() : mSheet.getRow(aRow).getHeight();
    }

    /**
     * Column units to px, as the page's columns are measured.
     */
    static int unitsToPx(int units) {
        // 表格默认的每个字符占用256个unit 表格默认的每个字符占用7个像素px  计算换算比例1unit=7/256px
        return units / 256 * 7 + Math.round(units % 256 / 36.57143f);
    }

}
