/*
 * Hides the activity's progress bar when a page finishes loading and, if updateTitle was set at
 * construction, copies the page's title into the top bar.
 */
package com.yy.iheima.settings;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageViewClient extends WebViewClient {

    final WebPageActivity activity;
    final boolean updateTitle;

    WebPageViewClient(WebPageActivity activity, boolean updateTitle) {
        this.activity = activity;
        this.updateTitle = updateTitle;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
        // updateTitle is fixed for each client, so the choice is made when the client is created.
        if (updateTitle) {
            activity.topBar.setTitle(view.getTitle());
        }
    }
}
