/*
 * Shows one phone-book contact, picked by the contactId intent extra, with avatar, name and phone
 * numbers, and lets the user send an invitation SMS. Entries whose name equals the account alias
 * are left out of the display and out of the picker list. With more than one phone entry, the
 * invite button opens MoreDialogFragment, which shows one button per formatted number plus Cancel
 * and calls back into sendInviteSms. With exactly one entry, the SMS goes straight to that number.
 * sendInviteSms needs a bound service and a login, shows a progress dialog and registers
 * InviteSmsCallback for the sms push.
 */
package com.yy.iheima.contact.add;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactInfoFactory;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.dialog.PopupDialogFragment;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.outlet.DialbackCallLet;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

@SuppressLint({"ValidFragment"})
public class InviteFromContactActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "InviteFromContact";
    private MutilWidgetRightTopbar topbar;
    private TextView nameText;
    private TextView phoneText;
    private TextView noAccountTip;
    private Button inviteButton;
    YYAvatar avatar;

    // Created on the first multi-number click and reused afterwards.
    private MoreDialogFragment selectorDialog;

    // Raw phone entries of the contact; stays null when no contact is found, which makes the
    // invite button do nothing.
    private List<ContactInfo> contacts = null;
    // Formatted numbers without the alias-named entries, in display order; MoreDialogFragment
    // reads this list.
    private List<String> phoneNumbers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_from_contact);
        getWindow().setBackgroundDrawable(null);

        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.setting_profile);

        nameText = (TextView) findViewById(R.id.tv_contactor_name);
        phoneText = (TextView) findViewById(R.id.tv_phone_number);

        inviteButton = (Button) findViewById(R.id.btn_invite_contactor);
        inviteButton.setOnClickListener(this);
        noAccountTip = (TextView) findViewById(R.id.tv_tip_no_account);
        avatar = (YYAvatar) findViewById(R.id.image_avatar);
        // -1 marks a missing extra.
        long contactId = getIntent().getLongExtra("contactId", -1);

        // finish() does not return early, so the rest of onCreate still runs with id -1.
        if (-1 == contactId) {
            finish();
        }

        ContactEntry contact = ContactManager.getInstance().getContactEntry(contactId);
        loadAvatar(contact, contactId);
        String name = "";
        String phone = "";
        // A null entry leaves name and phone empty and contacts null.
        if (contact != null) {
            name = contact.name;

            contacts = contact.getPhones();
            phoneNumbers = new ArrayList<String>();
            String accountAlias;
            if (contacts != null) {
                accountAlias = ContactManager.getInstance().getAccountAlias();
                for (ContactInfo ci : contacts) {
                    // Entries named like the account alias are skipped here and never reach
                    // phoneNumbers.
                    if (!TextUtils.equals(ci.name, accountAlias)) {
                        String formatNumber = PhoneNumUtil.formatPhoneNumber(this, ci.phone);
                        // The first number gets a leading space and each later one a newline and a
                        // space. For example, numbers A and B give a space, A, a newline, a space,
                        // then B.
                        phone += phone == "" ? " " : "\n ";
                        phone += formatNumber;
                        phoneNumbers.add(formatNumber);
                    }
                }
            }
        }

        nameText.setText(name);
        phoneText.setText(phone);
        phoneText.setGravity(Gravity.RIGHT);

        // The tip is the name, a space, then the no-account text; a missing contact leaves only
        // the leading space before the text.
        noAccountTip.setText(name + " " + getString(R.string.tip_no_account));
        noAccountTip.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite_contactor:
                // With no contact loaded, the click is ignored.
                if (contacts == null) {
                    break;
                }
                // This count includes alias-named entries, while the picker lists only
                // phoneNumbers. A one-entry contact skips the picker and sends to its raw,
                // unformatted phone.
                if (contacts.size() > 1) {
                    if (selectorDialog == null) {
                        selectorDialog = new MoreDialogFragment();
                    }
                    selectorDialog.show(getSupportFragmentManager(), "phone_number_selector");
                } else if (contacts.size() > 0) {
                    sendInviteSms(contacts.get(0).phone);
                    StatReporter.reportEvent("InviteContact_Confirm", null);

                }
                break;
            default:
                break;
        }
    }

    // Does nothing while the service is unbound; when bound but logged out, it shows a no-network
    // toast instead.
    private void sendInviteSms(String phoneNumver) {
        if (YYGlobals.isBound()) {
            if (!LinkdFacade.isLoggedIn()) {
                Toast.makeText(this, getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            } else {
                // The progress dialog is dismissed here only if registration throws; otherwise it
                // stays up after this method returns.
                showProgressDialog(R.string.dialback_generating_invite_msg);
                try {
                    // Registers for the sms push, handing the target number to InviteSmsCallback.
                    DialbackCallLet.registerPushListener("sms",
                            new InviteSmsCallback(this, phoneNumver));
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        }
    }

    /**
     * Static, so that Android can make it again when the screen is recreated; it reads the
     * numbers from the screen it is shown on.
     */
    public static class MoreDialogFragment extends PopupDialogFragment implements View.OnClickListener {

        /**
         * Adds one full-width button per entry in the host's phoneNumbers, each tagged with its
         * number, then a Cancel button tagged with the cancel string.
         */
        @Override
        protected void onSetupDialog(Dialog dialog) {
            dialog.setContentView(R.layout.layout_invite_contactor_select_phone);

            LinearLayout phoneNumberSelectorLayout = (LinearLayout) dialog.findViewById(R.id.invite_contactor_select_phone);
            // -1 is MATCH_PARENT for both width and height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);

            // Casts the host activity, so this dialog only works when shown from
            // InviteFromContactActivity.
            List<String> phoneNumbers = ((InviteFromContactActivity) getActivity()).phoneNumbers;
            for (int i = 0; i < phoneNumbers.size(); i++) {
                LinearLayout row = new LinearLayout(getActivity());
                Button selectPhoneButton = new Button(getActivity());

                selectPhoneButton.setTag(phoneNumbers.get(i));
                selectPhoneButton.setText(phoneNumbers.get(i));
                selectPhoneButton.setBackgroundResource(R.drawable.popup_button_white);
                selectPhoneButton.setTextColor(getResources().getColor(R.color.dark_blue));
                // Unit 2 is scaled pixels, so 18 follows the user's font-size setting.
                selectPhoneButton.setTextSize(2, 18.0f);
                selectPhoneButton.setOnClickListener(this);
                selectPhoneButton.setLayoutParams(params);
                row.setPadding(20, 5, 20, 5);
                row.addView(selectPhoneButton);
                phoneNumberSelectorLayout.addView(row);
            }

            LinearLayout row = new LinearLayout(getActivity());
            Button cancleButton = new Button(getActivity());
            cancleButton.setText(getString(R.string.cancel));
            cancleButton.setTag(getString(R.string.cancel));
            cancleButton.setBackgroundResource(R.drawable.popup_button_gray);
            cancleButton.setTextColor(getResources().getColor(R.color.black));
            cancleButton.setTextSize(2, 18.0f);
            cancleButton.setOnClickListener(this);
            cancleButton.setLayoutParams(params);
            row.setPadding(20, 20, 20, 20);
            row.addView(cancleButton);
            phoneNumberSelectorLayout.addView(row);
        }

        @Override
        public void onClick(View v) {
            dismiss();
            // Buttons are told apart by tag: Cancel carries the cancel text and every other button
            // carries its number. The dialog closes before the SMS is sent.
            if (!((String) v.getTag()).equals(getString(R.string.cancel))) {
                ((InviteFromContactActivity) getActivity()).sendInviteSms((String) v.getTag());
                StatReporter.reportEvent("InviteContact_Confirm", null);
            }
        }
    }

    // Picks the avatar in this order: the struct's headIconUrl, then a photo returned directly by
    // loadContactPhoto, then a gender-based default.
    private void loadAvatar(ContactEntry contact, final long contactId) {
        String url = null;
        // info may be null, and then the default avatar gets a null gender.
        ContactInfoStruct info = ContactInfoFactory.create(InviteFromContactActivity.this, contact);
        if (info != null) {
            url = info.headIconUrl;
        }
        if (url != null) {
            avatar.setImageUrl(url);
        } else {
            BitmapDrawable image = ContactManager.getInstance().loadContactPhoto(
                    contactId,
                    new ContactAvatarLoadCallback(
                            InviteFromContactActivity.this,
                            info));
            if (image != null) {
                avatar.setImageDrawable(image);
            } else {
                avatar.setAvatar(null, info == null ? null : info.gender);
            }
        }
    }

}
