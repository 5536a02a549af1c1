/*
 * Edits the remark for one contact, identified by the bid passed in the intent together with the
 * current remark. The input is capped at a length taken from a resource, enforced by a
 * LengthFilter plus RemarkInputFilter, and shown by an attached length indicator. Tapping the top
 * bar's right view trims the text. If it changed, it is sent through updateBuddyRemark and
 * returned to the caller as RESULT_OK; otherwise the screen closes as RESULT_CANCELED.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.ClearableEditText;
import com.yy.iheima.widget.EditTextLengthIndicate;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.R;

public class EditRemarkActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_BID = "extra_bid";
    public static final String EXTRA_REMARK = "extra_remark";
    /**
     * Defaults to 0 when the intent carries no bid.
     */
    int contactBid;
    private String originalRemark;
    private EditTextLengthIndicate remarkIndicator;
    private ClearableEditText remarkInput;
    private MutilWidgetRightTopbar topBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_remark);
        getWindow().setBackgroundDrawable(null);
        View inflate = View.inflate(this, R.layout.topbar_right_textview, null);
        this.topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        this.topBar.setTitle(getString(R.string.friend_profile_set_alias));
        this.topBar.addRightView(inflate, true);
        inflate.setOnClickListener(this);
        this.remarkIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate);
        this.remarkInput = (ClearableEditText) findViewById(R.id.et_input);
        int integer = getResources().getInteger(R.integer.length_remark);
        this.remarkIndicator.attach(this.remarkInput, integer);
        this.remarkInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(integer), new RemarkInputFilter(this)});
        this.contactBid = getIntent().getIntExtra("extra_bid", 0);
        String stringExtra = getIntent().getStringExtra("extra_remark");
        if (!TextUtils.isEmpty(stringExtra)) {
            this.remarkInput.setText(stringExtra);
            // originalRemark stays null when no remark was passed in, and onClick treats that like
            // an empty remark.
            this.originalRemark = stringExtra;
        }
    }

    @Override // com.yy.iheima.BaseActivity
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        this.topBar.refresh();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String trim = this.remarkInput.getText().toString().trim();
        // Saves only if at least one of the original and the trimmed text is non-empty and the two
        // differ. For example, no original and an input of spaces trims to empty and cancels, and
        // an original "Bob" with input " Bob " also cancels.
        if ((!TextUtils.isEmpty(this.originalRemark) || !TextUtils.isEmpty(trim)) && !TextUtils.equals(this.originalRemark, trim)) {
            ContactInfoStruct contactInfo = ContactInfoUtils.getContactInfo(this, this.contactBid);
            // A remark equal to the contact's own name is refused with a short toast, and the
            // screen stays open.
            if (contactInfo != null && TextUtils.equals(trim, contactInfo.name)) {
                Toast.makeText(this, R.string.tip_set_duplicate_remark, 0).show();
                return;
            }
            try {
                // The result is returned to the caller without waiting for the server; the reply
                // goes to RemarkUpdateCallback.
                UserOutlets.updateBuddyRemark(this.contactBid, trim, new RemarkUpdateCallback(this, trim));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                // If the service is unbound, no result is set and the activity stays open.
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra_remark", trim);
            // -1 is Activity.RESULT_OK, with the trimmed remark in extra_remark.
            setResult(-1, intent);
            finish();
            StatReporter.reportEvent("EditRemark_Confirm", null);
            return;
        }
        // 0 is RESULT_CANCELED, used when nothing changed.
        setResult(0);
        finish();
    }
}
