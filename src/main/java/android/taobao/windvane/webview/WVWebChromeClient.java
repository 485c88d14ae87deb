package android.taobao.windvane.webview;

import android.webkit.WebChromeClient;

/**
 * The container's chrome client; pages get the platform's dialogs, titles and progress.
 */
public class WVWebChromeClient extends WebChromeClient {
}
