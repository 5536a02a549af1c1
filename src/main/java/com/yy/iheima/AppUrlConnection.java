/*
 * A URL connection tied to the application whose connect step does nothing.
 */
package com.yy.iheima;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

class AppUrlConnection extends URLConnection {
    final MyApplication application;

    protected AppUrlConnection(MyApplication application, URL url) {
        super(url);
        this.application = application;
        // This default is shared by every URLConnection, so connections created later also start
        // with caching off.
        setDefaultUseCaches(false);
    }

    @Override // java.net.URLConnection
    public void connect() throws IOException {
    }
}
