/*
 * Static helpers with no state beyond constants: copying streams to files, deleting files and
 * folder trees, extracting zip archives into folders under public external storage, reading one
 * entry from a zip, converting units (points, EMU, column widths, twentieths) to pixels, and
 * converting between spreadsheet column letters and numbers. The two extracting methods check each
 * entry's canonical path with isWithinDirectory before writing it. Both also clear or create their
 * target folder first. alpha2index and index2alpha convert in opposite directions, and splitIndex
 * uses alpha2index to parse a reference such as "C4".
 */
package com.baidu.hi.office.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.hi.office.DocumentApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class Utils {
    private static final String TAG = "office.Utils";
    private static final float POINT_DPI = 72.f;
    private static final float PIXEL_DPI = 96.f;
    /**
     * Used by width2pix both inside the rounding term and as the final scale factor.
     */
    private static final float MAXIMUM_DIGIT_WIDTH = 7;

    /** copy inputStream to the path of output */
    public static void copyToSDCard(InputStream inputStream, String output) throws IOException {
        // Any existing file or directory at output is removed first, so the copy never appends to
        // or merges with old content.
        File desfile = new File(output);
        Utils.deleteFile(desfile);
        FileOutputStream out = new FileOutputStream(desfile);
        try {
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            inputStream.close();
            out.close();
        }
    }


    /** unZip to output */
    public static void unZipFile (String zipfile, String output) throws Exception {
        Log.d(TAG, "zipfile:" + zipfile + "    outputfile:" + output);
        // The whole output tree is cleared so that files from an earlier extraction do not remain,
        // and the folder is then recreated.
        Utils.deleteFile(new File(output));

        File outFile = new File(output);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        InputStream in = null;
        // try-with-resources closes the ZipFile even when writing an entry fails.
        try (ZipFile zipped = new ZipFile(zipfile)) {
            Enumeration<?> en = zipped.entries();
            while (en != null && en.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) en.nextElement();

                if (zipEntry.isDirectory()) {
                    String dirName = zipEntry.getName();
                    File f = new File(outFile.getPath() + File.separator + dirName);
                    // An entry whose canonical path falls outside outFile, such as a name
                    // containing "../", is skipped rather than created.
                    if (!isWithinDirectory(outFile, f)) {
                        continue;
                    }
                    f.mkdirs();
                } else {
                    String strFilePath = outFile.getPath() + File.separator + zipEntry.getName();
                    File f = new File(strFilePath);
                    if (!isWithinDirectory(outFile, f)) {
                        continue;
                    }
                    // Parent folders come from the entry name split on "/" with the last segment
                    // dropped, so "xl/media/a.png" creates outFile/xl/media/ before the file is
                    // written.
                    if (!f.exists()) {
                        String[] arrFolderName = zipEntry.getName().split("/");
                        String strRealFolder = "";
                        for (int i = 0; i < (arrFolderName.length - 1); i++) {
                            strRealFolder += arrFolderName[i] + File.separator;
                        }
                        strRealFolder = outFile.getPath() + File.separator + strRealFolder;
                        File tempDir = new File(strRealFolder);
                        tempDir.mkdirs();
                    }
                    f.createNewFile();
                    in = zipped.getInputStream(zipEntry);
                    FileOutputStream out = new FileOutputStream(f);
                    try {
                        byte by[] = new byte[1024];
                        int c;
                        while ((c = in.read(by)) != -1) {
                            out.write(by, 0, c);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. Appending the
     * separator to the prefix keeps a sibling such as "/data/out2" from matching the base
     * "/data/out". The base itself also counts as inside.
     */
    private static boolean isWithinDirectory(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Depth-first removal that deletes children before their directory, because a non-empty
     * directory cannot be deleted. Does nothing for a missing file, and the results of delete are
     * ignored.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();

                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        }

    }

    /**
     * Null-safe and repeatable: only a dialog that is showing gets dismissed.
     */
    public static void progressDismiss(AlertDialog progressDialog){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the dialog only if it exists and is not already showing.
     */
    public static void progressShow(AlertDialog progressDialog) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Returns the "excel" subfolder of DocumentApplication.unZipPath, creating it if it is
     * missing.
     */
    public static String getRefDir(){
        String path = DocumentApplication.unZipPath + "/excel";
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        return path;
    }

    ////////////////////////////////////////////////////// getFolder
    public static String getCacheDir(String aType) {
        final String default_file = "baidu/readerCache";
        String path = Environment.getExternalStoragePublicDirectory(default_file).toString() + File.separator + aType;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getOutputDir(String aType) {
        return getCacheDir(aType) + "/out.html";
    }

    /**
     * For example, index 2 gives .../readerCache/xlsx/2.html.
     */
    public static String getHtmlPathByIndex(int aIndex) {
        return getCacheDir("xlsx") + File.separator + aIndex + ".html";
    }

    public static String getExtractDir(String aType) {
        return getCacheDir(aType) + "/unzip";
    }

    /**
     * 解压文件
     *
     * @param aOriginPath
     * @param aTargetDirectory
     * @throws Exception
     */
    public static void unzip(String aOriginPath, String aTargetDirectory) throws Exception {
        File directory = new File(aTargetDirectory);
        directory.mkdirs();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(aOriginPath));
        byte[] buf = new byte[1024];

        String entryName = null;

        File file = null;
        FileOutputStream out = null;

        int index, len;
        try {
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }

                entryName = entry.getName();
                if (entryName.startsWith("xl/media") || entryName.startsWith("word/media") || entryName.startsWith("ppt/media")) {
                    file = new File(aTargetDirectory + File.separator + entryName);
                    if (!isWithinDirectory(directory, file)) {
                        continue;
                    }

                    // The part before the last "/" is the entry's folder, so
                    // "word/media/image1.png" creates target/word/media before the file.
                    index = entryName.lastIndexOf("/");
                    if (index >= 0) {
                        new File(aTargetDirectory + File.separator + entryName.substring(0, index)).mkdirs();
                    }

                    file.createNewFile();
                    out = new FileOutputStream(file);
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // whole archive, so this loop copies exactly one entry.
                    while ((len = zis.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
        } finally {
            // If an exception ended the loop in the middle of an entry, that entry's stream is
            // closed here. Closing an already closed stream has no effect.
            if (out != null) {
                out.close();
            }
            zis.close();
        }
    }

    /**
     * Returns the open ZipInputStream positioned at the first entry whose name ends with aXmlName,
     * so reading it yields only that entry's bytes; the caller must close it. Matching is by
     * suffix, so "sheet1.xml" also matches "xl/worksheets/sheet1.xml". When nothing matches, the
     * stream is closed and null is returned.
     */
    public static InputStream getXmlFromZipFile(String aZipPath, String aXmlName) throws Exception {
        ZipInputStream zin = new ZipInputStream(new FileInputStream(aZipPath));
        ZipEntry entry;
        while ((entry = zin.getNextEntry()) != null) {
            String entryName = entry.getName();
            if (entryName.endsWith(aXmlName)) {
                return zin;
            }
        }

        zin.close();
        return null;
    }

    /**
     * getCacheDir recreates the folder if it is absent, so deleteDirectory always finds a folder
     * to remove.
     */
    public static void deleteCache(String aType) {
        File file = new File(getCacheDir(aType));

        deleteDirectory(file);
    }

    /**
     * Deletes iteratively with a stack instead of recursion. A non-empty directory is pushed back
     * beneath its children, so it is popped again only after they are gone and is then deleted as
     * empty. Example: for d containing f, it pops d and pushes d then f, pops f and deletes it,
     * then pops d, finds it empty and deletes it. Returns false for a null or missing file, on the
     * first failed delete or on any exception, and true once the stack is empty.
     */
    public static boolean deleteDirectory(File aDeletingFile) {
        if (aDeletingFile == null || !aDeletingFile.exists()) {
            return false;
        }

        Stack<File> fileStacks = new Stack<File>();
        fileStacks.push(aDeletingFile);

        while (fileStacks.size() > 0) {
            try {
                File currentFile = fileStacks.pop();
                if (currentFile == null) {
                    continue;
                }

                if (currentFile.isDirectory()) {
                    File[] files = currentFile.listFiles();
                    if (files != null && files.length > 0) {
                        fileStacks.push(currentFile);
                        for (File tmp : files) {
                            fileStacks.push(tmp);
                        }
                    } else {
                        if (!currentFile.delete()) {
                            return false;
                        }
                    }

                } else {
                    if (!currentFile.delete()) {
                        return  false;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Scales by 96/72, so 12 points become 16 pixels.
     */
    public static float point2pix(float point) {
        return point * PIXEL_DPI / POINT_DPI;
    }

    /**
     * Scales by 96/914400 and truncates, so 914400 gives 96 and 457200 gives 48.
     */
    public static int emuToPixel(int emu) {
        return (int)(emu * PIXEL_DPI / 914400);
    }

    /**
     * Math.floor(128 / 7f) is 18, so width 10 gives (2560 + 18) / 256 * 7, about 70.49 pixels.
     */
    public static float width2pix(float width) {
        return (float)(256 * width + Math.floor(128 / MAXIMUM_DIGIT_WIDTH)) / 256 * MAXIMUM_DIGIT_WIDTH;
    }

    /**
     * Reads aName as base-26 letters with A=1, most significant first: "C" is 3, "AA" is 1*26 + 1
     * = 27 and "AB" is 28. Expects upper-case A to Z only, and an empty name gives 0.
     */
    public static int alpha2index(String aName) {
        int ret = 0;
        for(int i = aName.length() - 1; i >= 0; i--) {
            ret +=(aName.charAt(i) - 'A' + 1) *  Math.pow(26, aName.length() - i - 1);
        }

        return ret;
    }

    /**
     * Works from the last letter backwards: 28 gives (27 % 26) = 1, which is 'B', then i = 27 / 26
     * = 1 gives 'A', so the result is "AB". Zero or a negative index returns an empty string.
     */
    public static String index2alpha(int aIndex) {
        String ret = "";
        // The inverse of alpha2index: 1 gives "A", 26 "Z", 27 "AA".
        for (int i = aIndex; i > 0; i = (i - 1) / 26) {
            ret = (char)('A' + (i - 1) % 26) + ret;
        }

        return ret;
    }

    public static String getExtension(String aFilename) {
        if(TextUtils.isEmpty(aFilename)){
            return "";
        }

        // Uses the last dot, so "a.tar.gz" gives "gz". A trailing dot and a name without any dot
        // both give an empty string.
        int index = aFilename.lastIndexOf(".");
        if(index >= 0) {
            return aFilename.substring(index + 1);
        }

        return "";
    }

    // y is the column taken from the letters, x is the row taken from the digits,
    // e.g. "C4" gives y=3, x=4
    public static Point splitIndex(String aIndexStr) {
        if(aIndexStr == null) {
            return null;
        }
        Point point = new Point();
        for(int i = 0; i < aIndexStr.length(); i++) {
            if(Character.isDigit(aIndexStr.charAt(i))) {
                try
                {
                    point.y = Utils.alpha2index(aIndexStr.substring(0, i));
                    point.x = Integer.valueOf(aIndexStr.substring(i));
                    return point;
                }
                catch(NumberFormatException e)
                {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Integer division truncates, so 250 gives 12 and any value under 20 gives 0.
     */
    public static int twentieth2Pixel(int aTwentieth) {
        return aTwentieth / 20;
    }

    /**
     * Maps the listed highlight color names to hex without regard to case, so "DarkBlue" gives
     * "#000080". Any other name returns null, and aColor must not be null.
     */
    public static String getHighLightColor(String aColor) {
        String ret = null;
        String lowColor = aColor.toLowerCase();
        if(lowColor.equals("black")) {
            ret = "#000000";
        } else if(lowColor.equals("blue")) {
            ret = "#0000ff";
        } else if(lowColor.equals("cyan")) {
            ret = "#00ffff";
        } else if(lowColor.equals("darkblue")) {
            ret = "#000080";
        } else if(lowColor.equals("darkcyan")) {
            ret = "#008080";
        } else if(lowColor.equals("darkgray")) {
            ret = "#808080";
        } else if(lowColor.equals("darkgreen")) {
            ret = "#008000";
        } else if(lowColor.equals("darkmagenta")) {
            ret = "#800080";
        } else if(lowColor.equals("darkred")) {
            ret = "#800000";
        } else if(lowColor.equals("darkyellow")) {
            ret = "#808000";
        } else if(lowColor.equals("green")) {
            ret = "#00ff00";
        } else if(lowColor.equals("lightgray")) {
            ret = "#c0c0c0";
        } else if(lowColor.equals("magenta")) {
            ret = "#ff00ff";
        } else if(lowColor.equals("red")) {
            ret = "#ff0000";
        } else if(lowColor.equals("white")) {
            ret = "#ffffff";
        } else if(lowColor.equals("yellow")) {
            ret = "#ffff00";
        }

        return ret;
    }

    /**
     * Picks the unit by powers of 1024, so 500 gives "500 B" and 1536 gives "1.50 KB".
     * String.format uses the default locale, so the decimal separator can vary.
     */
    public static String fileBytesShow(float size) {
        long KB = 1024;
        long MB = 1024 * KB;
        long GB = 1024 * MB;

        if (size < KB) {
            return String.format("%d B", (int) size);
        } else if (size < MB) {
            return String.format("%.2f KB", size / KB);
        } else if (size < GB) {
            return String.format("%.2f MB", size / MB);
        } else {
            return String.format("%.2f GB", size / GB);
        }
    }

    /**
     * Writes 0 to the "version" key of the private "plugin" preferences, and commit writes
     * synchronously.
     */
    public static void revertCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("plugin", Context.MODE_PRIVATE);
        sp.edit().putLong("version", 0).commit();
    }
}
