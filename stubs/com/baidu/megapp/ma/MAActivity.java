/*
 * Stand-in for the host app's plug-in activity base, which the host hands to the plug-ins it
 * loads. The plug-in's activities extend it; here it is a plain Activity.
 */
package com.baidu.megapp.ma;

import android.app.Activity;

public class MAActivity extends Activity {
}
