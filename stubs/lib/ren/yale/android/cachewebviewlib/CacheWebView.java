// Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib): a WebView. The stand-in
// keeps no cache of its own beyond the WebView's, so clearCache() clears that.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.WebView;

public class CacheWebView extends WebView {

    public CacheWebView(Context context) {
        super(context);
    }

    /** Clears the page cache, on disk too. */
    public void clearCache() {
        clearCache(true);
    }
}
