package com.baidu.hi.office;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.baidu.hi.office.utils.Utils;

import java.io.File;

/**
 * The plug-in's Application: unpacks the web files that the document pages load (jQuery,
 * Highcharts, the excel script and style, the pptx and docx pages) into unZipPath.
 */
public class DocumentApplication extends Application {

    private static final String TAG = "DocumentApplication";

    /** Zip of the web files in the plug-in's assets */
    private static final String WEB_ZIP = "office_web.zip";

    /** Folder the web files are unpacked to; read by the converters and the pages' loaders */
    public static String unZipPath;

    @Override
    public void onCreate() {
        super.onCreate();
        // Beside PPTXOpen's temporary copy, so the pages and the files they open share one root.
        File root = new File(Environment.getExternalStorageDirectory(), "BaiduHi");
        root.mkdirs();
        unZipPath = root + "/office";
        String zipPath = root + "/" + WEB_ZIP;
        try {
            Utils.copyToSDCard(getAssets().open(WEB_ZIP), zipPath);
            Utils.unZipFile(zipPath, unZipPath);
        } catch (Exception e) {
            Log.e(TAG, "unpack web files failed", e);
        }
    }
}
