/*
 * Picks a viewer for a document from the ending of its file name. Paths ending in .pptx or .docx
 * go to their own web-page openers, and every other path gets a WordExcelRootView fed by a
 * converter that starts at once. setDestroy reads the path that init stored, so it must follow
 * init.
 */
package com.baidu.hi.office;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hi.office.callback.CallbackFactory;
import com.baidu.hi.office.converter.AbsConverter;
import com.baidu.hi.office.converter.ConverterFactory;
import com.baidu.hi.office.utils.Utils;
import com.baidu.hi.office.widget.WordExcelRootView;

import java.io.File;

public class OfficeOpen {

    private static final String TAG = "OfficeOpen";

    private AbsConverter converter;

    private String path;

    public View init(final Context context, final String path, final AlertDialog progressDialog) {
        Log.d(TAG, "path:" + path);
        this.path = path;
        // endsWith is case-sensitive, so a name such as "A.PPTX" falls through to the converter
        // branch.
        if (path.endsWith(".pptx")) {
            return new PPTXOpen().init(context, path, progressDialog);
        } else if (path.endsWith(".docx")) {
            return new DocxOpen().init(context, path, progressDialog);
        } else {
            final WordExcelRootView rootView = new WordExcelRootView(context, progressDialog);
            if (path.endsWith(".xls") || path.endsWith(".xlsx")) {
                rootView.setExcelEnable();
            }
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // converter is set only in this branch, so it stays null for .pptx and .docx paths.
            converter = ConverterFactory.createConverter(context, CallbackFactory.createCallback(
                    rootView, path), path);
            converter.start();
            return rootView;
        }
    }

    public void setDestroy() {
        Log.d(TAG, "onDestroy");
        if (converter != null) {
            converter.finish();
        }
        // For "a/b.xls", index is 3 and 3 < 6, so fileType is "xls". A path ending in a dot has
        // index == length - 1, so nothing is deleted.
        int index = path.lastIndexOf(".");
        if (index < path.length() - 1) {
            String fileType = path.substring(index + 1);
            Utils.deleteFile(new File(Utils.getCacheDir(fileType)));
        }
    }
}
