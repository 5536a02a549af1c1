/*
 * A background task that does no work and returns null; it differs from other tasks only by the
 * fixed name it reports.
 */
package com.yy.iheima;

import com.yy.sdk.util.AsyncTask;

class DummyAppTask extends AsyncTask<Void, Void, Void> {
    final MyApplication application;

    DummyAppTask(MyApplication application) {
        this.application = application;
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        return null;
    }

    @Override
    protected String getTaskName() {
        return "MyApplication#DummyTask";
    }
}
