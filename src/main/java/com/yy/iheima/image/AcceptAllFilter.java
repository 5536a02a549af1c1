package com.yy.iheima.image;

import com.android.volley.Request;
import com.android.volley.k;

/**
 * Request filter that matches every request; clearCaches uses it to cancel the whole queue.
 */
class AcceptAllFilter implements k.a_2 {
    final ImageCacheManager manager;
    AcceptAllFilter(ImageCacheManager manager) {
        super();
        this.manager = manager;
    }
    @Override
    public boolean a(Request<?> request) {
        return true;
    }
}
