/*
 * Parses a scanned business card and shows it. onCreate reads the card type and text from the
 * intent and runs the ZXing vCard or MECARD parser. showBusinessCard then fills the detail rows
 * and adds one inflated row per phone number. A detail row is made visible only when it gets
 * non-empty text. Alongside, cardData collects the values under keys such as name, phone, company
 * and notes.
 */
package com.yy.iheima.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.AddressBookDoCoMoResultParser;
import com.google.zxing.client.result.VCardResultParser;
import com.yy.iheima.BaseActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public class QRScanBusinessCardResultActivity extends BaseActivity {

    public static final String KEY_BUSINESS_CARD_TYPE = "Key_Business_Card_Type";
    public static final String KEY_BUSINESS_CARD_CODE_TEXT = "Key_Business_Card_Code_Text";

    public static final int TYPE_VCARD = 1;
    public static final int TYPE_MECARD = 2;

    public static final String TAG = QRScanBusinessCardResultActivity.class.getSimpleName();

    private DefaultRightTopBar topbar;

    // data of the person
    private TextView nameView, emailView, websiteView, companyView, locationView, positionView, noteView;
    private LinearLayout buttonsContainer;
    /**
     * Filled only by showBusinessCard; an unknown card type leaves it empty.
     */
    Bundle cardData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_business_card_result);

        // set top bar
        topbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.qr_scan_result);

        // The views must be found before the parse below writes into them.
        onInviteRejected();

        // A missing or unknown type (the default is 0) skips parsing, so no rows are filled.
        int type = this.getIntent().getIntExtra(KEY_BUSINESS_CARD_TYPE, 0);
        String codeText = this.getIntent().getStringExtra(KEY_BUSINESS_CARD_CODE_TEXT);
        cardData = new Bundle();

        BigoLog.info(TAG, "codeText://   " + codeText);
        switch (type) {
            case TYPE_VCARD:
                // The ZXing Result is built from the text alone, with no raw bytes, points or
                // format.
                Result resultV = new Result(codeText, null, null, null);
                AddressBookParsedResult vCard = new VCardResultParser().parse(resultV);
                showBusinessCard(vCard);
                break;

            case TYPE_MECARD:
                // One more ';' is appended before parsing as a MECARD, adding a field terminator
                // after the last field.
                Result resultM = new Result(codeText + ';', null, null, null);
                AddressBookParsedResult meCard = new AddressBookDoCoMoResultParser().parse(resultM);
                showBusinessCard(meCard);
                break;
        }

    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        topbar.setLoggedIn(true);
        topbar.onLoginReady();
    }

    private void onInviteRejected() {
        nameView = (TextView) findViewById(R.id.tv_name);
        emailView = (TextView) findViewById(R.id.tv_email);
        websiteView = (TextView) findViewById(R.id.tv_website);
        companyView = (TextView) findViewById(R.id.tv_company);
        locationView = (TextView) findViewById(R.id.tv_location);
        positionView = (TextView) findViewById(R.id.tv_position);
        noteView = (TextView) findViewById(R.id.tv_note);

        buttonsContainer = (LinearLayout) findViewById(R.id.ll_buttons);

        Button addContactButton = (Button) findViewById(R.id.btn_add_contact);
        addContactButton.setOnClickListener(new AddContactListener(this));
    }

    private void showBusinessCard(AddressBookParsedResult card) {
        BigoLog.info(TAG, "AddressBookParsedResult://   " + card);
        // When several names, addresses, emails or URLs are present, only the first one is used.
        if (card.getNames() != null && card.getNames().length > 0) {
            cardData.putString("name", card.getNames()[0]);
            setOptionalText(nameView, card.getNames()[0]);
        }
        String[] phones = card.getPhoneNumbers();
        String[] phoneTypes = card.getPhoneTypes();
        if (phones != null) {
            // Without a type for each number one-to-one, every phone gets the telephone tag.
            if (phoneTypes == null || phoneTypes.length != phones.length) {
                for (int i = 0; i < phones.length; i++) {
                    View item = this.createPhoneRow(phones[i], false);
                    buttonsContainer.addView(item);

                    saveContactField(i, phones[i]);
                }
            } else {
                for (int i = 0; i < phones.length; i++) {
                    // Only the exact type string CELL gets the mobile tag; any other type is shown
                    // as a telephone.
                    boolean isCell = "CELL".equals(phoneTypes[i]);
                    View item;
                    if (isCell) {
                        item = this.createPhoneRow(phones[i], true);
                        buttonsContainer.addView(item);
                    } else {
                        item = this.createPhoneRow(phones[i], false);
                        buttonsContainer.addView(item);
                    }

                    saveContactField(i, phones[i]);

                }
            }
        }

        if (!TextUtils.isEmpty(card.getOrg())) {
            cardData.putString("company", card.getOrg());
            setOptionalText(companyView, card.getOrg());
        }

        if (!TextUtils.isEmpty(card.getTitle())) {
            cardData.putString("job_title", card.getTitle());
            setOptionalText(positionView, card.getTitle());
        }

        // address remembers first address
        if (card.getAddresses() != null && card.getAddresses().length > 0) {
            cardData.putString("postal", card.getAddresses()[0]);
            setOptionalText(locationView, card.getAddresses()[0]);
        }

        if (card.getEmails() != null && card.getEmails().length > 0) {
            cardData.putString("email", card.getEmails()[0]);
            // The email is stored with type 2 and marked as primary.
            cardData.putInt("email_type", 2);
            cardData.putBoolean("email_isprimary", true);
            setOptionalText(emailView, card.getEmails()[0]);
        }

        if (card.getURLs() != null && card.getURLs().length > 0) {
            // The first URL goes into notes as well as into the website row, after any extra phone
            // numbers.
            appendNote(card.getURLs()[0]);
            setOptionalText(websiteView, card.getURLs()[0]);
        }

        if (!TextUtils.isEmpty(card.getNote())) {
            setOptionalText(noteView, card.getNote());
            // The note is appended after the URL, so notes read: extra phones, then the URL, then
            // the note.
            appendNote(card.getNote());
        }

    }

    /**
     * Inflates a row showing a phone number, tagged as a mobile number when isCell is true
     * and as a telephone number otherwise.
     */
    private View createPhoneRow(String value, boolean isCell) {
        View item = LayoutInflater.from(this).inflate(R.layout.item_business_card_phone, null);
        TextView tvTag = (TextView) item.findViewById(R.id.tv_tag_phone);
        TextView tvPhone = (TextView) item.findViewById(R.id.tv_phone);

        if (isCell) {
            tvTag.setText(this.getString(R.string.contact_phone));
        } else {
            tvTag.setText(this.getString(R.string.contact_tele));
        }
        tvPhone.setText(value);

        return item;
    }

    private void appendNote(String note) {
        // Joins with a newline; the first value is stored as is, e.g. a URL then a note give
        // "url\nnote".
        String oldNote = cardData.getString("notes");
        if (!TextUtils.isEmpty(oldNote)) {
            oldNote = oldNote + "\n" + note;
        } else {
            oldNote = note;
        }
        cardData.putString("notes", oldNote);
    }

    private void setOptionalText(TextView oText, String text) {
        // Empty text leaves the row as the layout set it; the text view's parent must be a
        // LinearLayout.
        if (!TextUtils.isEmpty(text)) {
            oText.setText(text);
            LinearLayout ll = (LinearLayout) oText.getParent();
            ll.setVisibility(View.VISIBLE);
        }
    }

    private void saveContactField(int position, String value) {
        // The first three numbers fill phone, secondary_phone and tertiary_phone; later ones go to
        // notes. E.g. with five numbers, the fourth and fifth are appended there, before any URL
        // or note.
        switch (position) {
            case 0:
                cardData.putString("phone", value);
                break;
            case 1:
                cardData.putString("secondary_phone", value);
                break;
            case 2:
                cardData.putString("tertiary_phone", value);
                break;
            default:
                appendNote(value);
                break;
        }
    }
}
