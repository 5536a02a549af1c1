/*
 * Shows a scanned code's text, read from the "text" extra, with a top-bar button whose listener is
 * given this activity. showCopyDialog opens a sheet with a copy item and a cancel item. That sheet
 * is dismissed whenever the activity pauses.
 */
package com.yy.iheima.qrcode;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.R;

public final class QRCodeScanResultActivity extends BaseActivity {
    private MutilWidgetRightTopbar topbar;
    private ActionSheetDialog2 dlg;

    String resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode_scan_result);

        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.title_qrcode_content);

        final ImageButton ib = new ImageButton(this);
        ib.setImageResource(R.drawable.btn_more_normal);
        ib.setBackgroundResource(R.drawable.topbar_btn);
        topbar.addRightWidget(ib, true);
        ib.setOnClickListener(new ScanResultClickListener(this));

        // A missing extra gives null, which leaves the text view empty.
        resultText = getIntent().getStringExtra("text");
        TextView tv = (TextView) findViewById(R.id.textView);
        tv.setText(resultText);
    }

    protected void showCopyDialog() {
        // Built once and reused; its item listener receives this activity.
        if (dlg == null) {
            dlg = new ActionSheetDialog2(this);
            dlg.addItemRes(R.string.copy_content);
            dlg.addCancelItemRes(R.string.cancel);
            dlg.setOnItemClickListener(new ScanResultCopyListener(this));
        }
        dlg.show();
    }

    private void openRadar() {
        // Does nothing if the sheet was never built.
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        this.topbar.onLoginReady();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the sheet so it does not remain open after the activity leaves the foreground.
        openRadar();
    }
}
