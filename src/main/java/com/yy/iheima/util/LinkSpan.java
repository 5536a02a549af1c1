/*
 * Clickable text span that opens its url in an ACTION_VIEW intent, started through the Context it
 * was built with.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    private String url = null;
    private Context context = null;

    LinkSpan(Context cxt) {
        context = cxt;
    }

    @Override
    public void onClick(View widget) {
        // The url is parsed when the span is clicked, so it must have been set through setUrl
        // before then.
        Uri uri = Uri.parse(url);

        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        }
    }

    public void setUrl(String siteUrl) {
        url = siteUrl;
    }

    public String getUrl() {
        return url;
    }
}
