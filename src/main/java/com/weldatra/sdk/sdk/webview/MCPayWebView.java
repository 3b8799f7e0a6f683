package com.weldatra.sdk.sdk.webview;

import android.app.Activity;

/**
 * Nothing starts this screen; MCHApiFactory.finishTopSdkActivity only looks for it on AppManager's stack.
 */
public class MCPayWebView extends Activity {
}
