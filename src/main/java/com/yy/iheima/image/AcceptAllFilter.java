/*
 * A Volley request filter that matches every request, so passing it to a queue's cancelAll cancels
 * all the requests in that queue.
 */
package com.yy.iheima.image;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class AcceptAllFilter implements RequestQueue.RequestFilter {
    final ImageCacheManager manager;
    AcceptAllFilter(ImageCacheManager manager) {
        super();
        this.manager = manager;
    }
    @Override
    public boolean apply(Request<?> request) {
        return true;
    }
}
