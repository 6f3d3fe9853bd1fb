/*
 * Drives DocumentViewer through ViewerTestCase. It checks the title bar and back button, followed
 * links and Back, teardown, the forward menu and the failure view. openDoc opens sample.doc with
 * the given extras and waits until the web view has been handed HTML, so each check sees a loaded
 * document. results and messages hold what the host's callback received, in order.
 */
package com.baidu.hi.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.hi.office.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class DocumentViewerTest extends ViewerTestCase {

    private DocumentViewer openDoc(JSONObject params) throws Exception {
        final DocumentViewer viewer = open(sample("sample.doc"), params).get();
        waitFor(() -> webView(viewer).getLastLoadDataWithBaseURL() != null);
        return viewer;
    }

    @Test
    public void titleBarShowsTheTitleElseTheFileName() throws Exception {
        DocumentViewer titled = openDoc(new JSONObject().put(PluginInvoker.TITLE, "Quarterly report"));
        assertEquals("Quarterly report", ((TextView) titled.findViewById(R.id.title_text)).getText());

        // An empty extras object leaves TITLE unset, so the title falls back to the file name.
        DocumentViewer untitled = openDoc(new JSONObject());
        assertEquals("sample.doc", ((TextView) untitled.findViewById(R.id.title_text)).getText());
        // The back button finishes the activity directly, without going through onKeyDown.
        untitled.findViewById(R.id.back_btn).performClick();
        assertTrue(untitled.isFinishing());
    }

    @Test
    public void aFollowedLinkOpensInTheSecondWebViewAndBackClosesItFirst() throws Exception {
        DocumentViewer viewer = openDoc(new JSONObject());
        WebView content = viewer.findViewById(R.id.webview);
        ViewGroup documentContent = viewer.findViewById(R.id.documentContent);
        // The document container holds the content web view first and the web view for followed
        // links at index 1.
        WebView linkView = (WebView) documentContent.getChildAt(1);

        // A true return means the content view does not load the link itself. Instead it loads in
        // linkView, which is shown while the content is hidden.
        assertTrue(shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "http://example.com/"));
        assertEquals("http://example.com/", shadowOf(linkView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, linkView.getVisibility());
        assertEquals(View.GONE, content.getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back is taken by the document view: it hides the link view and shows the
        // content again, and the viewer stays open.
        assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(viewer.isFinishing());
        assertEquals(View.GONE, linkView.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        // With no link open, Back reaches the viewer, which finishes.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void closingDeletesTheCacheAndReportsDestroy() throws Exception {
        ActivityController<DocumentViewer> controller = open(sample("sample.doc"));
        final DocumentViewer viewer = controller.get();
        waitFor(() -> webView(viewer).getLastLoadDataWithBaseURL() != null);
        // This is the folder the .doc's pictures were written to. Destroy must remove it entirely
        // and report DESTROY as the only result.
        File cache = new File(Utils.getCacheDir("doc"));
        assertTrue(new File(cache, "pic").list().length > 0);

        // Goes through pause and stop as the activity lifecycle would before destroy.
        controller.pause().stop().destroy();
        assertFalse(cache.exists());
        assertEquals(Arrays.asList(PluginInvoker.DESTROY), results);
    }

    @Test
    public void forwardMenuOffersWhatTheExtrasAllowAndReportsTheChoice() throws Exception {
        DocumentViewer viewer = openDoc(new JSONObject().put(PluginInvoker.HAS_FORWARD, true)
                .put(PluginInvoker.HAS_FORWARD_ECLOUD, false).put(PluginInvoker.HAS_FORWARD_NOTE, false));
        // Only HAS_FORWARD is true, so the menu holds share-to-friends and the always-present
        // other-app entry. Item 0 maps to FORWARD and item 1 to OTHER_APP_OPEN.
        viewer.findViewById(R.id.right_btn).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList(viewer.getString(R.string.share_to_friends),
                viewer.getString(R.string.other_app_open)), Arrays.asList(menu.getItems()));
        menu.clickOnItem(0);
        assertEquals(Arrays.asList(PluginInvoker.FORWARD), results);

        viewer.findViewById(R.id.right_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList(PluginInvoker.FORWARD, PluginInvoker.OTHER_APP_OPEN), results);
    }

    @Test
    public void eachForwardExtraAddsItsOwnEntryAndCode() throws Exception {
        DocumentViewer viewer = openDoc(new JSONObject().put(PluginInvoker.HAS_FORWARD, true)
                .put(PluginInvoker.HAS_FORWARD_ECLOUD, true).put(PluginInvoker.HAS_FORWARD_NOTE, true));
        // With all three extras set, the menu has four entries. Clicking entry i on the i-th
        // opening checks that each position maps to its own code, in menu order.
        for (int i = 0; i < 4; i++) {
            viewer.findViewById(R.id.right_btn).performClick();
            ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(4, menu.getItems().length);
            menu.clickOnItem(i);
        }
        assertEquals(Arrays.asList(PluginInvoker.FORWARD, PluginInvoker.FORWARD_ECLOUD,
                PluginInvoker.FORWARD_NOTE, PluginInvoker.OTHER_APP_OPEN), results);
    }

    @Test
    public void aDocumentThatFailsToConvertShowsTheFailureView() throws Exception {
        // A text file under a .doc name and under a .xls name. Each must end with the failure view
        // shown, the content hidden and the progress dialog dismissed.
        for (String name : new String[] {"broken.doc", "broken.xls"}) {
            File file = new File(application.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("not an office document".getBytes());
            }
            final DocumentViewer viewer = open(file).get();
            // Taken right after opening, so it is the viewer's progress dialog and not a later
            // one.
            final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            waitFor(() -> viewer.findViewById(R.id.analysis_fail).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, viewer.findViewById(R.id.contentContainer).getVisibility());
            assertTrue(shadowOf(progress).hasBeenDismissed());
        }
    }
}
