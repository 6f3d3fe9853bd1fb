/*
 * Calls PluginInvoker.invoke as a host would. startPlugin with valid params yields an intent for
 * DocumentViewer that carries every extra unchanged, with no callback result. Each kind of bad
 * params yields no intent and one -101 result. A method other than startPlugin does nothing.
 */
package com.baidu.hi.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class PluginInvokerTest extends ViewerTestCase {

    @Test
    public void startPluginStartsTheViewerWithTheHostsExtras() throws Exception {
        // The file must exist, since a path to a missing file is rejected, as the second case of
        // the next test shows.
        File file = new File(application.getCacheDir(), "report.doc");
        file.createNewFile();
        Intent intent = invoke(new JSONObject().put(PluginInvoker.FILE_PATH, file.getPath())
                .put(PluginInvoker.TITLE, "Report").put(PluginInvoker.HAS_FORWARD, true)
                .put(PluginInvoker.HAS_FORWARD_ECLOUD, false).put(PluginInvoker.HAS_FORWARD_NOTE, true)
                .put(PluginInvoker.HAS_SEND_TO_EAPP, "eapp").toString());

        assertEquals(DocumentViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra(PluginInvoker.FILE_PATH));
        assertEquals("Report", intent.getStringExtra(PluginInvoker.TITLE));
        assertTrue(intent.getBooleanExtra(PluginInvoker.HAS_FORWARD, false));
        assertFalse(intent.getBooleanExtra(PluginInvoker.HAS_FORWARD_ECLOUD, true));
        assertTrue(intent.getBooleanExtra(PluginInvoker.HAS_FORWARD_NOTE, false));
        // HAS_SEND_TO_EAPP is passed through as a string, unlike the boolean forward extras.
        assertEquals("eapp", intent.getStringExtra(PluginInvoker.HAS_SEND_TO_EAPP));
        assertTrue(results.isEmpty());
    }

    @Test
    public void badParamsReachTheCallbackAsDataError() throws Exception {
        File file = new File(application.getCacheDir(), "report.doc");
        file.createNewFile();
        // The four cases in order are: no FILE_PATH, a path with no file behind it, text that is
        // not JSON, and a HAS_FORWARD that is not a boolean.
        assertNull(invoke("{}"));
        assertNull(invoke(new JSONObject().put(PluginInvoker.FILE_PATH, file.getPath() + ".gone").toString()));
        assertNull(invoke("not json"));
        assertNull(invoke(new JSONObject().put(PluginInvoker.FILE_PATH, file.getPath())
                .put(PluginInvoker.HAS_FORWARD, "maybe").toString()));

        // Each case reports -101. The first two carry fixed messages, while the two parse failures
        // only need some message.
        assertEquals(Arrays.asList(-101, -101, -101, -101), results);
        assertEquals("没有找到文件路径", messages.get(0));
        assertEquals("文件不存在", messages.get(1));
        assertNotNull(messages.get(2));
        assertNotNull(messages.get(3));
    }

    @Test
    public void otherMethodsAreIgnored() throws Exception {
        File file = new File(application.getCacheDir(), "report.doc");
        file.createNewFile();
        // stopPlugin with valid params still starts nothing and calls back nothing.
        new PluginInvoker().invoke(application, "com.baidu.hi.office", "stopPlugin",
                new JSONObject().put(PluginInvoker.FILE_PATH, file.getPath()).toString(), callback, null);

        assertTrue(results.isEmpty());
        assertNull(org.robolectric.Shadows.shadowOf(application).getNextStartedActivity());
    }
}
