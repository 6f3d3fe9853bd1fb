/*
 * Converts an .xls workbook into one HTML string using Apache POI. preConvert clears the xls
 * cache; convert then loads the workbook, records where each picture sits on each sheet, and
 * collects every sheet's name and table width. The names go out through onTabParsed. The widths,
 * the picture list and the CSS, jQuery and script paths go to ExcelDocument2HtmlConverter, and its
 * HTML goes out through onConvertSuccess. finish only sets isDestroy, which convert and
 * generatePictures check between steps so that a cancelled run stops without reporting success.
 */
package com.baidu.hi.office.converter;

import android.content.Context;

import com.baidu.hi.office.DocumentApplication;
import com.baidu.hi.office.callback.IConvertCallback;
import com.baidu.hi.office.model.excel.ExcelDocument2HtmlConverter;
import com.baidu.hi.office.model.excel.PictureData;
import com.baidu.hi.office.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPictureData;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * .xls格式文件转换
 *
 */
public class ExcelConverter extends AbsConverter {

    /**
     * Reused across convert calls; it is filled by generatePictures and read by the HTML
     * converter.
     */
    private List<PictureData> pictureDataList;

    public ExcelConverter(Context context, IConvertCallback callBack, String filepath) {
        super(context, callBack);
        this.filePath = filepath;
        this.type = "xls";
    }

    @Override
    protected void preConvert() throws Exception {
        Utils.deleteCache(type);
    }

    @Override
    protected void convert() throws Exception {
        // Clearing it instead of keeping old entries stops a second convert on the same instance
        // from carrying pictures over from the previous file.
        if (pictureDataList != null) {
            pictureDataList.clear();
        } else {
            pictureDataList = new ArrayList<PictureData>();
        }

        String rootXlsPath = Utils.getCacheDir(type);
        File picDir = new File(rootXlsPath + File.separator + "pic");
        picDir.mkdirs();

        FileInputStream fis = new FileInputStream(filePath);
        POIFSFileSystem poifs;
        // The POIFSFileSystem stream constructor reads the whole stream into memory, so the file
        // can be closed before the workbook is built from it.
        try {
            poifs = new POIFSFileSystem(fis);
        } finally {
            fis.close();
        }
        // The false argument tells POI not to preserve the raw file nodes.
        HSSFWorkbook workBook = new HSSFWorkbook(poifs, false);
        // This must run after pictureDataList has been prepared above, or adding to it would fail.
        generatePictures(workBook);
        List<String> sheetNames = new ArrayList<String>();
        List<Integer> sheetSize = new ArrayList<Integer>();
        if (isDestroy) return;
        ExcelDocument2HtmlConverter converter = new ExcelDocument2HtmlConverter();
        // Both lists are indexed by sheet position, so sheetSize.get(i) is the table width of
        // sheet i when processWorkbook receives it.
        for (int i = 0; i < workBook.getNumberOfSheets(); ++i) {
            sheetNames.add(workBook.getSheetName(i));
            sheetSize.add(converter.findTotalTableWidth(workBook.getSheetAt(i)));
        }
        callback.onTabParsed(sheetNames);
        converter.setSheetPicInfo(pictureDataList);
        converter.setCssPath(Utils.getRefDir() + "/excel/defaultexcelstyle.css");
        converter.setJqueryPath(DocumentApplication.unZipPath + "/jquery-1.11.3.min.js");
        converter.setJSPath(Utils.getRefDir() + "/excel/excelscript.js");
        if (isDestroy) return;
        converter.processWorkbook(workBook, sheetSize);
        if (isDestroy) return;
        callback.onConvertSuccess(converter.getHtmlString());
    }

    /**
     * Pairs every picture shape on each sheet with its image bytes and anchor. getPictureIndex
     * counts from 1, so index 1 maps to element 0 of getAllPictures. A sheet is skipped if the
     * workbook has no pictures or the sheet has no drawing.
     */
    private void generatePictures(HSSFWorkbook workbook) {
        if (workbook == null) return;
        int sheetNum = workbook.getNumberOfSheets();
        for (int k = 0; k < sheetNum; k++) {
            if (isDestroy) continue;
            HSSFSheet sheet = workbook.getSheetAt(k);
            List<HSSFPictureData> pictureList = workbook.getAllPictures();
            if (pictureList.size() <= 0) continue;
            HSSFPatriarch patriarch = sheet.getDrawingPatriarch();
            if (patriarch == null) continue;
            List<HSSFShape> list = patriarch.getChildren();
            if (list == null) continue;
            for (HSSFShape shape : list) {
                if (shape instanceof HSSFPicture) {
                    if (isDestroy) continue;
                    pictureDataList.add(new PictureData(pictureList
                            .get(((HSSFPicture) shape).getPictureIndex() - 1),
                            (HSSFClientAnchor) shape.getAnchor(), sheet));
                }
            }
        }
    }

    @Override
    protected void unzip() {
        // xls needs no unzip step
    }

    @Override
    public void finish() {
        // Any running convert notices the flag only at its next check.
        isDestroy = true;
    }

}
