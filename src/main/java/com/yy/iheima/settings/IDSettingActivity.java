/*
 * Lets the user set an account ID once. If the launching intent carries a non-empty "huanju_id"
 * extra, the ID is shown read-only. Otherwise an edit field and a top-bar confirm button appear.
 * Confirming validates the text. A changed ID goes to UserOutlets.bindHuanjuId with an
 * IdBindCallback holding this activity and the requested ID, behind a progress dialog. An ID equal
 * to the current one is returned at once through finishWithId.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.ClearableEditText;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import java.util.regex.Pattern;

import sg.bigo.R;

public class IDSettingActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = IDSettingActivity.class.getSimpleName();

    private MutilWidgetRightTopbar topbar;
    private LinearLayout editLayout, displayLayout;
    ClearableEditText idInput;
    private RelativeLayout rightLayout;
    private TextView idText;
    private String currentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_account);

        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.setting_id);

        editLayout = (LinearLayout) findViewById(R.id.ll_id_edit);
        idInput = (ClearableEditText) findViewById(R.id.et_input);
        // The filter stops typing at the length_id resource value; the regex's own 6-to-100 range
        // is checked separately on confirm, so whichever limit is lower wins.
        int maxLenth = getResources().getInteger(R.integer.length_id);
        idInput.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(maxLenth)
        });
        displayLayout = (LinearLayout) findViewById(R.id.ll_id_display);
        idText = (TextView) findViewById(R.id.tv_huanju_id);
        // init view
        currentId = getIntent().getStringExtra("huanju_id");
        if (!TextUtils.isEmpty(currentId)) { // id is init
            idText.setText(currentId);
            editLayout.setVisibility(View.GONE);
            displayLayout.setVisibility(View.VISIBLE);
        } else { // id is empty
            // The confirm button is added only in edit mode, so the right_single_layout case in
            // onClick can fire only when no ID was passed in.
            View rightView = LayoutInflater.from(this).inflate(R.layout.topbar_right_textview, null);
            topbar.addRightView(rightView, true);
            rightLayout = (RelativeLayout) rightView.findViewById(R.id.right_single_layout);
            rightLayout.setOnClickListener(this);

            rightLayout.setVisibility(View.VISIBLE);
            idInput.setText("");
            editLayout.setVisibility(View.VISIBLE);
            displayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        topbar.refreshConnectionState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_single_layout:
            String id = idInput.getEditableText().toString();
            if (TextUtils.isEmpty(id)) {
                idInput.setError(getString(R.string.setting_nicemeet_id_not_empty));
            } else if (!Pattern.matches("^[a-zA-Z][a-zA-Z0-9]{5,99}", id)) { // must start with a letter, 6-100 letters or digits
                idInput.setError(getString(R.string.setting_nicemeet_id_format));
            } else if (!TextUtils.equals(currentId, id)) { // show progress
                // The progress dialog is opened inside requestIdChange, so dismissing it here
                // keeps the screen from staying blocked when the service is unbound.
                try {
                    requestIdChange(id);
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            } else {
                finishWithId(currentId);
            }
            // Sent on every confirm tap, including empty or rejected input, with the raw typed
            // text as the value.
            StatReporter.reportEvent("BigoId_Confirm", id);
            break;

        default:
            break;
        }
    }

    private void requestIdChange(final String huanJuId) throws YYServiceUnboundException {
        // The dialog is shown before the bind call so that a throw from bindHuanjuId reaches a
        // caller that can dismiss it.
        showProgressDialog(R.string.setting_nicemeet_id_progress);
        UserOutlets.bindHuanjuId(huanJuId, new IdBindCallback(this, huanJuId));

    }

    /**
     * Hands the ID back under the "id" extra with RESULT_OK and closes this screen.
     */
    final void finishWithId(String id) {
        Intent intent = new Intent(this, ProfileSettingActivity.class);
        intent.putExtra("id", id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
