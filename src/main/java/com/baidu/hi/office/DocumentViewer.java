/*
 * Shows one document in an activity. onCreate reads the path and title extras and fills the title
 * bar, then shows a progress dialog and registers it with DocumentLogic. OfficeOpen then builds
 * the document view from that path and dialog, and the view is added to the parent layout. The
 * right button builds a menu from the forward extras and reports the chosen entry's code to the
 * host through PluginInvoker.onResult. Back is offered to the document view before the viewer
 * finishes. onDestroy dismisses the dialog, tells OfficeOpen to tear down and reports DESTROY to
 * the host.
 */
package com.baidu.hi.office;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.office.utils.Utils;
import com.baidu.megapp.ma.MAActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one document under a title bar. Started by PluginInvoker with the host's extras.
 */
public class DocumentViewer extends MAActivity {

    /**
     * Kept so that onDestroy can call setDestroy on the same opener that built the view.
     */
    private OfficeOpen officeOpen;

    /** The view that OfficeOpen made for the document */
    private View documentView;

    /**
     * The same dialog goes to DocumentLogic and to OfficeOpen, so either the loaded page or the
     * opener can dismiss it; onDestroy dismisses it as well.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent = getIntent();
        String path = intent.getStringExtra(PluginInvoker.FILE_PATH);
        // An empty or missing title falls back to the file name, so /sdcard/a/report.doc shows
        // report.doc.
        String title = intent.getStringExtra(PluginInvoker.TITLE);
        ((TextView) findViewById(R.id.title_text)).setText(TextUtils.isEmpty(title)
                ? new File(path).getName() : title);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardMenu();
            }
        });

        // It is not cancellable, so Back cannot remove it; it stays until something dismisses it.
        progressDialog = new AlertDialog.Builder(this).setMessage(R.string.please_wait)
                .setCancelable(false).create();
        progressDialog.show();
        DocumentLogic.getInstance().setProgressDialog(progressDialog);
        officeOpen = new OfficeOpen();
        documentView = officeOpen.init(this, path, progressDialog);
        ((ViewGroup) findViewById(R.id.parent)).addView(documentView);
    }

    /**
     * The menu of the title bar's right button: each entry the extras allow, and opening the file
     * with another app; the choice goes to the host.
     */
    private void showForwardMenu() {
        Intent intent = getIntent();
        // labels and codes grow in step, so the index the dialog reports picks the matching code.
        // For example, with only HAS_FORWARD set the menu is share-to-friends then other-app, and
        // which=1 gives OTHER_APP_OPEN.
        List<String> labels = new ArrayList<String>();
        final List<Integer> codes = new ArrayList<Integer>();
        if (intent.getBooleanExtra(PluginInvoker.HAS_FORWARD, false)) {
            labels.add(getString(R.string.share_to_friends));
            codes.add(PluginInvoker.FORWARD);
        }
        if (intent.getBooleanExtra(PluginInvoker.HAS_FORWARD_ECLOUD, false)) {
            labels.add(getString(R.string.share_to_ecloud));
            codes.add(PluginInvoker.FORWARD_ECLOUD);
        }
        if (intent.getBooleanExtra(PluginInvoker.HAS_FORWARD_NOTE, false)) {
            labels.add(getString(R.string.share_to_note));
            codes.add(PluginInvoker.FORWARD_NOTE);
        }
        // Opening with another app is always the last entry, whatever the extras say.
        labels.add(getString(R.string.other_app_open));
        codes.add(PluginInvoker.OTHER_APP_OPEN);
        new AlertDialog.Builder(this).setItems(labels.toArray(new String[0]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The viewer only reports the choice; the host acts on the code.
                        PluginInvoker.onResult(codes.get(which));
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The document view goes first: a followed link closes before the viewer does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A false return means the view had nothing of its own to close, and only then does
            // the viewer finish. Either way Back is consumed here.
            if (!documentView.onKeyDown(keyCode, event)) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here too keeps the dialog from outliving the activity when the document never
        // finished; DESTROY reaches the host before the activity's own teardown.
        Utils.progressDismiss(progressDialog);
        officeOpen.setDestroy();
        PluginInvoker.onResult(PluginInvoker.DESTROY);
        super.onDestroy();
    }
}
