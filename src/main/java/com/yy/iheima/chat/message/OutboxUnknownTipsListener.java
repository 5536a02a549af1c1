/*
 * A link-click listener that opens AboutActivity.
 */
package com.yy.iheima.chat.message;

import android.content.Intent;

import com.yy.iheima.settings.AboutActivity;
import com.yy.iheima.widget.TextLinkHelper;

/**
 * A message of a kind this version cannot show carries a link to the About screen, where the app
 * is updated.
 */
class OutboxUnknownTipsListener implements TextLinkHelper.OnLinkClickListener {
    final TimelineAdapter adapter;

    OutboxUnknownTipsListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLinkClick() {
        // The adapter's context is used both to start the activity and as the intent's source.
        adapter.context.startActivity(new Intent(adapter.context, AboutActivity.class));
    }
}
