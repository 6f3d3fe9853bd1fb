package com.baidu.hi.office;

import android.app.AlertDialog;

import com.baidu.hi.office.utils.Utils;

/**
 * Tracks the document the viewer has open: once it is analysed (shown or failed), the viewer's
 * progress dialog goes.
 */
public class DocumentLogic {

    private static DocumentLogic instance;

    /** The progress dialog of the document being analysed; null once it is analysed */
    private AlertDialog progressDialog;

    public static synchronized DocumentLogic getInstance() {
        if (instance == null) {
            instance = new DocumentLogic();
        }
        return instance;
    }

    /**
     * The viewer hands over its progress dialog when it opens a document.
     */
    public void setProgressDialog(AlertDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Marks the open document analysed and dismisses its progress dialog.
     */
    public void setHasComplete() {
        Utils.progressDismiss(progressDialog);
        progressDialog = null;
    }
}
