package com.baidu.hi.office.converter;

import android.content.Context;

import com.baidu.hi.office.callback.IConvertCallback;
import com.baidu.hi.office.model.excelx.Relations;
import com.baidu.hi.office.model.excelx.SharedStrings;
import com.baidu.hi.office.model.excelx.Styles;
import com.baidu.hi.office.model.excelx.Theme;
import com.baidu.hi.office.model.excelx.WorkBook;
import com.baidu.hi.office.utils.Utils;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * .xlsx格式文件转换
 *
 */
public class ExcelxConverter extends AbsConverter{

    private int completedIndex;
    private List<String> sheetNames;
    private ExecutorService threadPool;
    private IConvertCallback threadCallback;

    public ExcelxConverter(Context context, IConvertCallback callBack, String filePath){
        super(context,callBack);
        this.filePath = filePath;
        this.type = "xlsx";
        this.threadPool = Executors.newSingleThreadExecutor();
        this.threadCallback = new ThreadCallBack();
    }

    @Override
    protected void preConvert() throws Exception {
        // Relations, theme, styles and shared strings are loaded before workbook.xml, and any
        // optional part missing from the archive is skipped.
        Relations.open(filePath);
        InputStream input = Utils.getXmlFromZipFile(filePath,"xl/theme/theme1.xml");
        if (input != null) {
            Theme.open(input);
        }
        input = Utils.getXmlFromZipFile(filePath, "xl/styles.xml");
        if (input != null) {
            Styles.open(input);
        }
        input = Utils.getXmlFromZipFile(filePath, "xl/sharedStrings.xml");
        if (input != null) {
            SharedStrings.open(input);
        }
        input = Utils.getXmlFromZipFile(filePath, "xl/workbook.xml");
        if (input != null) {
            WorkBook.open(input);
        }
        callback.onTabParsed(WorkBook.getSheetNames());
    }

    @Override
    protected void convert() throws Exception {
        sheetNames = WorkBook.getSheetNames();
        // The first sheet runs on its own thread, outside the pool, so it can be shown without
        // waiting for the others; an empty workbook would throw here.
        new ConvertThread(0,threadCallback,sheetNames.get(0),filePath).start();
    }

    @Override
    protected void unzip() throws Exception {
        Utils.deleteCache(type);
        Utils.unzip(filePath,Utils.getExtractDir(type));
    }

    @Override
    public void finish() {
        isDestroy = true;
        try{
            // shutdownNow interrupts queued sheet work; the thread started for sheet 0 is not in
            // the pool and is only stopped by isDestroy.
            threadPool.shutdownNow();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    class ThreadCallBack implements IConvertCallback{

        @Override
        public synchronized void onPartComplete(int complete, int total) {
            // The total passed in is ignored and replaced with the sheet count, so callers always
            // see progress against every sheet.
            callback.onPartComplete(complete,sheetNames.size());
            completedIndex++;
            // Success fires once completedIndex reaches the sheet count. Sheet 0's thread and the
            // pool's thread both report here, so the count is kept under this callback's lock;
            // completedIndex is never reset, so a second convert() on the same instance would not
            // report success again.
            if(completedIndex == sheetNames.size()){//所有sheet转换完成
                callback.onConvertSuccess(null);
            }
        }

        @Override
        public void onConvertFail(String message) {
            callback.onConvertFail(message);
        }

        @Override
        public void onSheetRowComplete(int sheetIndex, String htmlStr, int rowIndex) {
            // A row callback for sheet 1 at row 0 marks the first sheet's start; only then are
            // the remaining sheets queued, and the notification is consumed rather than
            // forwarded.
            if(sheetIndex == 1 && rowIndex == 0){//开启其余sheet转换
                for(int i = 1; i < sheetNames.size(); i++) {
                    // The pool is single-threaded, so the queued sheets convert one after another
                    // in index order.
                    threadPool.submit(new ConvertThread(i,threadCallback,sheetNames.get(i),filePath));
                }
            }else{
                callback.onSheetRowComplete(sheetIndex,htmlStr,rowIndex);
            }
        }

        @Override
        public void onTabParsed(List<String> tabNames) {
            //do nothing
        }

        @Override
        public void setHeightAndWidth(int height, int width) {
            //do nothing
        }

        @Override
        public void onConvertSuccess(String htmlString) {
            //do nothing
        }

    }

}
