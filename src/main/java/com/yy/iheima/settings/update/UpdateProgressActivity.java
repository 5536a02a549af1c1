/*
 * Progress screen for the update download. onCreate subscribes to UpdateManager as a java.util
 * Observer and draws the current state at once. Each notification captures status and progress on
 * the notifying thread and posts the redraw to the UI thread. show() maps each status to the bar
 * and text, and closes the screen on failure or on a reported idle. onDestroy unsubscribes, so the
 * manager stops calling back into a destroyed activity.
 */
package com.yy.iheima.settings.update;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import java.util.Observable;
import java.util.Observer;

import sg.bigo.R;

/**
 * Shows the progress of the update download that UpdateManager runs, and closes when it ends: a
 * finished download goes on to the installer, a failed one is told.
 */
public class UpdateProgressActivity extends BaseActivity implements Observer {
    private ProgressBar progressBar;
    private TextView progressText;
    private UpdateManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_progress);
        DefaultRightTopBar topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.download_new_version);
        progressBar = (ProgressBar) findViewById(R.id.pb_update_progress);
        progressText = (TextView) findViewById(R.id.tv_update_progress);
        manager = UpdateManager.getInstance(this);
        manager.addObserver(this);
        // Drawn before any notification arrives, so the screen is not blank until the download
        // reports.
        show(manager.getStatus(), manager.getProgress(), false);
    }

    @Override
    protected void onDestroy() {
        manager.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Read here and captured, so the UI draws the values of this notification even if the
        // manager changes before the Runnable runs.
        final int status = manager.getStatus();
        final int progress = manager.getProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(status, progress, true);
            }
        });
    }

    /**
     * An idle status ends the screen only when it is reported by the download (the download is
     * over); when the screen opens, the download thread may not have reported yet.
     */
    final void show(int status, int progress, boolean reported) {
        // Notifications can still arrive after finish() until onDestroy removes the observer; a
        // finishing screen ignores them.
        if (isFinished()) {
            return;
        }
        switch (status) {
            case UpdateManager.UpdateStatus.STATUS_IDLE:
                if (reported) {
                    finish();
                    break;
                }
                // fall through: the download is about to connect
            case UpdateManager.UpdateStatus.STATUS_CONNECTING:
                progressBar.setIndeterminate(true);
                progressText.setText(R.string.update_connecting);
                break;
            case UpdateManager.UpdateStatus.STATUS_DOWNLOADING:
                // A negative progress gets a spinning bar and generic text; 0 and above fill the
                // bar and show the number, e.g. 40 sets the bar to 40.
                progressBar.setIndeterminate(progress < 0);
                if (progress >= 0) {
                    progressBar.setProgress(progress);
                    progressText.setText(getString(R.string.update_progress, progress));
                } else {
                    progressText.setText(R.string.downloading);
                }
                break;
            case UpdateManager.UpdateStatus.STATUS_FAILED:
                progressText.setText(R.string.notification_download_failed);
                finish();
                break;
            default:
                break;
        }
    }
}
