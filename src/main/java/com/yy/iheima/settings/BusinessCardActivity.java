/*
 * Shows the signed-in user's business card and lets them edit it in a separate input screen. After
 * login, if the service is bound, openRadar reads the user's contact info locally or asks
 * UserInfoPuller for it, and onHandoffRequested copies contactInfo and businessCard into the text
 * views. The top-bar edit button passes the current values to InputBusinessCardActivity.
 * onActivityResult shows the returned values, then sends a changed nickname and a changed card to
 * the server through UserOutlets, each with its own update callback. contactInfo and businessCard
 * are the shared state that all these steps read and write.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.BusinessCard;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.Logger;

import java.util.HashMap;

import sg.bigo.R;

public class BusinessCardActivity extends BaseActivity implements View.OnClickListener, UserInfoPuller.UserInfoCallback {

    static final String TAG = BusinessCardActivity.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult;
     * both places must use the same value.
     */
    private static final int REQUEST_CODE_EDIT_CARD = 8;

    private MutilWidgetRightTopbar topbar;

    private RelativeLayout editLayout;
    private ImageButton editButton;

    private RelativeLayout nameLayout;
    private RelativeLayout englishNameLayout;
    private RelativeLayout positionLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout companyLayout;
    private RelativeLayout departmentLayout;
    private RelativeLayout locationLayout;

    private TextView nameView;
    private TextView englishNameView;
    private TextView positionView;
    private TextView emailView;
    private TextView companyView;
    private TextView departmentView;
    TextView locationView;

    /**
     * Card being displayed and edited. openRadar sets it from local contact info only while it is
     * null, and onUserInfos replaces it with the pulled one.
     */
    private BusinessCard businessCard ;
    /**
     * Local contact record of the current user. It stays null when openRadar has to pull from the
     * server, because onUserInfos only sets businessCard.
     */
    private ContactInfoStruct contactInfo;

    private Runnable reloadTask = new GravityAlignRunnable(this);

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // openRadar needs the bound service for the uid lookup, so it is skipped when unbound, but
        // the top bar is refreshed either way.
        if (YYGlobals.isBound()) {
            try {
                this.openRadar();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        this.topbar.refreshState();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_setting_business_card);
        this.topbar = (MutilWidgetRightTopbar) this.findViewById(R.id.tb_topbar);
        this.topbar.setTitle(R.string.setting_business_card);

        // The edit control is inflated from its own layout and added to the top bar; its
        // right_single_layout id is what onClick switches on.
        View v = LayoutInflater.from(this).inflate(R.layout.topbar_right_textview, null);
        this.editLayout = (RelativeLayout) v.findViewById(R.id.right_single_layout);
        this.editLayout.setOnClickListener(this);
        this.editButton = (ImageButton) v.findViewById(R.id.right_btn_hook);
        this.editButton.setImageResource(R.drawable.btn_edit_frame);
        topbar.addRightView(v, true);

        this.nameView = (TextView) this.findViewById(R.id.tv_name);
        this.englishNameView = (TextView) this.findViewById(R.id.tv_english_name);
        this.positionView = (TextView) this.findViewById(R.id.tv_position);
        this.emailView = (TextView) this.findViewById(R.id.tv_email);
        this.companyView = (TextView) this.findViewById(R.id.tv_company);
        this.departmentView = (TextView) this.findViewById(R.id.tv_department);
        this.locationView = (TextView) this.findViewById(R.id.tv_location);

        this.nameLayout = (RelativeLayout) this.findViewById(R.id.rl_name);
        this.englishNameLayout = (RelativeLayout) this.findViewById(R.id.rl_english_name);
        this.positionLayout = (RelativeLayout) this.findViewById(R.id.rl_position);
        this.emailLayout = (RelativeLayout) this.findViewById(R.id.rl_email);
        this.companyLayout = (RelativeLayout) this.findViewById(R.id.rl_company);
        this.departmentLayout = (RelativeLayout) this.findViewById(R.id.rl_department);
        this.locationLayout = (RelativeLayout) this.findViewById(R.id.rl_location);

        this.nameLayout.setOnClickListener(this);
        this.englishNameLayout.setOnClickListener(this);
        this.positionLayout.setOnClickListener(this);
        this.emailLayout.setOnClickListener(this);
        this.companyLayout.setOnClickListener(this);
        this.departmentLayout.setOnClickListener(this);
        this.locationLayout.setOnClickListener(this);

        // When the selected language index is 0 the English-name row is hidden, though
        // onHandoffRequested still fills its text view.
        int currentLanguage = LanguageUtils.getSelectedIndex(this);
        if(currentLanguage == 0)
            englishNameLayout.setVisibility(View.GONE);

    }

    // Loads the current user's contact info locally, or pulls it from the server if missing.
    private void openRadar() throws YYServiceUnboundException {
        // The uid comes from ConfigOutlets.getUid(); onUserInfos uses the same call to pick
        // this user out of the pulled map, so the two must stay in step.
        int uid =  ConfigOutlets.getUid();
        contactInfo = ContactInfoUtils.getContactInfo(this, uid);
        if(contactInfo != null) {
            // A card already held is kept; only a null card is filled from the stored contact
            // info.
            if(businessCard == null)
                businessCard = contactInfo.businessCard;
            this.onHandoffRequested();
        }else{
            // The pull is asynchronous, with this activity as the callback, so results arrive
            // later in onUserInfos or onError rather than here.
            UserInfoPuller.getInstance(this).pullUserInfoByUids(new int[]{uid}, this);
        }

    }

    /**
     * Copies the shared state into the text views. Each part is optional: the name needs
     * contactInfo and the other six fields need businessCard. A null part leaves its views as they
     * were.
     */
    private void onHandoffRequested() {

        if(contactInfo != null){
            this.nameView.setText(contactInfo.name);
        }

        if(businessCard != null) {
            this.englishNameView.setText(businessCard.foreignName);
            this.positionView.setText(businessCard.post);
            this.emailView.setText(businessCard.displayEmail);
            this.companyView.setText(businessCard.company);
            this.departmentView.setText(businessCard.department);
            this.locationView.setText(businessCard.city);
        }

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, InputBusinessCardActivity.class);
        switch (view.getId()) {
            case R.id.right_single_layout:
                // The editor opens only when both the contact info and the card are loaded, so its
                // preset fields are never read from a null object. The stat event is reported on
                // every click of this button, whether or not the editor opens.
                if(businessCard != null && contactInfo != null) {
                    intent.putExtra("extra_title", this.getString(R.string.setting_business_card));
                    intent.putExtra("extra_preset_name", contactInfo.name);
                    intent.putExtra("extra_preset_location", businessCard.city);
                    intent.putExtra("extra_preset_english_name", businessCard.foreignName);
                    intent.putExtra("extra_preset_post", businessCard.post);
                    intent.putExtra("extra_preset_mail", businessCard.displayEmail);
                    intent.putExtra("extra_preset_company", businessCard.company);
                    intent.putExtra("extra_preset_department", businessCard.department);
                    this.startActivityForResult(intent, REQUEST_CODE_EDIT_CARD);
                }
                StatReporter.reportEvent("BusiCard_Add", null);
                break;
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless they come from the edit request, were confirmed with
        // RESULT_OK and carry data.
        if (requestCode == REQUEST_CODE_EDIT_CARD && resultCode == RESULT_OK && data != null) {
            String name = data.getStringExtra("extra_result_name");
            String englishName = data.getStringExtra("extra_result_english_name");
            String post = data.getStringExtra("extra_result-post");
            String company = data.getStringExtra("extra_result_company");
            String mail = data.getStringExtra("extra_result_email");
            String department = data.getStringExtra("extra_result_department");
            String location = data.getStringExtra("extra_result_location");

            // The views show the returned values at once, before anything is saved.
            nameView.setText(name);
            locationView.setText(location);
            englishNameView.setText(englishName);
            positionView.setText(post);
            emailView.setText(mail);
            companyView.setText(company);
            departmentView.setText(department);

            if(contactInfo != null) {
                // TextUtils.equals treats two nulls as equal, so a name returned unchanged, for
                // example "Ann" against a stored "Ann", sends no update. Only a different name is
                // written to contactInfo and sent.
                if (!TextUtils.equals(name, contactInfo.name)) {
                    contactInfo.name = name;
                    try {
                        saveNickName(contactInfo.uid, name);
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no card yet, openRadar tries to load one. If local contact info exists, it sets
            // businessCard and redraws the views with the stored values. If not, it starts a pull
            // and businessCard stays null, so the card fields below are not saved in this pass.
            if(businessCard == null){
                try {
                    openRadar();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }

            if(businessCard != null){
                // All six fields are copied and the whole card is saved when any one of them
                // differs. onHandoffRequested then redraws the views from the updated card, which
                // restores the edited values if openRadar had just shown the stored ones.
                if (!TextUtils.equals(location, businessCard.city) ||
                        !TextUtils.equals(englishName, businessCard.foreignName) ||
                        !TextUtils.equals(post, businessCard.post) ||
                        !TextUtils.equals(mail, businessCard.displayEmail) ||
                        !TextUtils.equals(company, businessCard.company) ||
                        !TextUtils.equals(department, businessCard.department)){

                    businessCard.city = location;
                    businessCard.foreignName = englishName;
                    businessCard.post = post;
                    businessCard.displayEmail = mail;
                    businessCard.company = company;
                    businessCard.department = department;

                    try {
                        saveBusinessCard(contactInfo.uid, businessCard);
                        onHandoffRequested();
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Sends only the nick_name key to the server; the callback is given the name and the uid.
     */
    private void saveNickName(int uid, String nickName) throws YYServiceUnboundException {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("nick_name", nickName);
        BigoLog.info(TAG, "updating user nick name:" + nickName);
        UserOutlets.updateUserInfo(map, new NickNameUpdateCallback(this, nickName, uid));
    }

    private void saveBusinessCard(int uid, BusinessCard card) throws YYServiceUnboundException {
        // The whole card travels as one serialized string under the data6 key.
        String data6 = businessCard.toDataString();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("data6", data6);
        UserOutlets.updateUserInfo(map, new BusinessCardUpdateCallback(this, card, uid));
    }


    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> map) {
        // The pull can finish after the activity is finished; such late results, and null or empty
        // maps, are dropped.
        if (this.isFinished() || map == null || map.isEmpty()) {
            return;
        }
        ContactInfoStruct userStruct = null;
        try {
            // The map is keyed by uid. If the uid lookup throws, userStruct stays null and the
            // failure is logged below.
            userStruct = map.get(ConfigOutlets.getUid());
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        if (userStruct != null) {
            // Only the card is taken from the pulled record. contactInfo stays null, so the name
            // view is not filled.
            businessCard = userStruct.businessCard;
            onHandoffRequested();
        } else {
            Logger.e(TAG, "onPullDone can't obtain current user info");
        }

    }

    @Override
    public void onError() {
        // A failed pull is only logged; the views keep whatever they showed before.
        Logger.e(TAG, "onPullFailed can't obtain current user info");
    }
}
