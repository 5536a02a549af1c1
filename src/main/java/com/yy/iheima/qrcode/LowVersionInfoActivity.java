/*
 * Shows a QR content page with an upgrade button, whose listener is given this activity.
 * checkVersion either reports a download already running, or starts a VersionChecker and shows a
 * cancellable progress dialog. onVersionCheckFinished closes that dialog again.
 */
package com.yy.iheima.qrcode;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.settings.update.UpdateManager;
import com.yy.iheima.util.VersionChecker;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public final class LowVersionInfoActivity extends BaseActivity {
    private DefaultRightTopBar topbar;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_low_version);

        topbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.title_qrcode_content);

        Button btnUpgrade = (Button) findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(new LowVersionInfoClickListener(this));
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        topbar.onLoginReady();
    }

    protected void checkVersion() {
        // While a download is in progress, only a toast is shown and no new check starts.
        if (UpdateManager.getInstance(this).isDownloading()) {
            Toast.makeText(this, R.string.setting_about_update_downloading, Toast.LENGTH_SHORT).show();
        } else {
            VersionChecker mVersionChecker = new VersionChecker(this);
            mVersionChecker.setListener(new LowVersionCheckCallback(this));
            mVersionChecker.checkVersion();
            // The dialog is shown after the check starts; the check callback and the cancel
            // listener both receive this activity.
            openRadar();
        }
    }

    private void openRadar() {
        // Created once and reused; back cancels it, but touches outside it do not.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(this.getText(R.string.setting_item_about_get_latest));
            progressDialog.setOnCancelListener(new LowVersionCancelListener(this));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    final void onVersionCheckFinished() {
        // Dismisses only a dialog that is showing, and resets its progress to 0 for the next
        // check.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.setProgress(0);
        }
    }
}
