/*
 * Shows a privacy settings screen with six on/off buttons and a blacklist link, and keeps one
 * boolean field per setting in step with the local config store and the server. After login,
 * onReadyAfterLogin loads every flag from ConfigOutlets and repaints the buttons. onClick sends
 * five of the buttons through small wrappers into onStatusCode, which checks connectivity, writes
 * the flipped flag locally and sends five flags as one privacy string through UserOutlets. The
 * contact-sync button is handled inline instead and is not part of that string. Each click also
 * reports a stat event carrying the flag's value after the attempt.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.util.NetworkUtil;

import java.util.HashMap;

public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The five item values match the positions of the flags in the array built in onStatusCode:
     * buddy check 0, search by phone 1, search by id 2, recommend 3, show my phone 4.
     */
    private static final int ITEM_BUDDY_CHECK = 0;
    private static final int ITEM_RECOMMEND = 3;
    private static final int ITEM_SEARCH_BY_ID = 2;
    private static final int ITEM_SEARCH_BY_PHONE = 1;
    private static final int ITEM_SHOW_MY_PHONE = 4;
    private Button buddyCheckButton;
    private TextView blacklistText;
    private DefaultRightTopBar topBar;
    private Button recommendButton;
    private Button syncContactButton;
    private Button searchByIdButton;
    private Button searchByPhoneButton;
    private Button showMyPhoneButton;
    static final String TAG = PrivacySettingActivity.class.getSimpleName();
    /**
     * These defaults stand until onReadyAfterLogin replaces them with stored values, and the
     * buttons are not repainted from them before that; only contact sync starts off.
     */
    private boolean needBuddyCheck = true;
    private boolean searchByPhone = true;
    private boolean searchById = true;
    private boolean recommend = true;
    private boolean syncContact = false;
    private boolean showMyPhone = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case sg.bigo.R.id.btn_recommend:
                getProgressDialog();
                // The event is sent after onStatusCode returns, so it carries the new value when
                // the local write succeeded, and the old value when the device was offline, not
                // logged in, or the write failed.
                StatReporter.reportEvent("PrivacySet_EnRecommend", "" + this.recommend);
                return;
            case sg.bigo.R.id.btn_search_by_phone:
                onHandoffRequested();
                StatReporter.reportEvent("PrivacySet_EnSearchByPhone", "" + this.searchByPhone);
                return;
            case sg.bigo.R.id.btn_search_by_id:
                onUILastDeinit();
                StatReporter.reportEvent("PrivacySet_EnSearchById", "" + this.searchById);
                return;
            case sg.bigo.R.id.tv_blacklist:
                // Opening the blacklist needs neither a network connection nor a login check.
                Intent intent = new Intent();
                intent.setClass(this, BlacklistActivity.class);
                startActivity(intent);
                StatReporter.reportEvent("PrivacySet_BlackList", null);
                return;
            case sg.bigo.R.id.btn_can_see_my_phone:
                toggleShowMyPhone();
                StatReporter.reportEvent("PrivacySet_EnShowMyPhone", "" + this.showMyPhone);
                return;
            case sg.bigo.R.id.btn_sync_contact:
                // Contact sync skips the network and login check that the other toggles go through
                // in onStatusCode, and it is written through ServiceProxy rather than
                // ConfigOutlets.
                this.syncContact = !this.syncContact;
                ServiceProxy.setContactSyncEnabled(getApplicationContext(), this.syncContact);
                refreshSyncContact();
                // Turning sync off also forces recommend off, but only in the field and the local
                // config; no updated privacy string is sent from here. Turning sync back on leaves
                // recommend off.
                if (!this.syncContact) {
                    this.recommend = false;
                    try {
                        ConfigOutlets.setRecommendEnabled(this.recommend);
                        refreshRecommend();
                    } catch (YYServiceUnboundException e) {
                        // If the service is unbound, the recommend field is already false but its
                        // button is not repainted, because refreshRecommend sits inside the try.
                        e.printStackTrace();
                    }
                }
                StatReporter.reportEvent("PrivacySet_EnSyncContact", "" + this.syncContact);
                return;
            case sg.bigo.R.id.btn_needbuddycheck:
                openRadar();
                StatReporter.reportEvent("PrivacySet_EnBuddyCheck", "" + this.needBuddyCheck);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(sg.bigo.R.layout.layout_settings_privacy);
        this.topBar = (DefaultRightTopBar) findViewById(sg.bigo.R.id.tb_topbar);
        this.topBar.setTitle(sg.bigo.R.string.setting_privacy_and_blacklist);
        this.buddyCheckButton = (Button) findViewById(sg.bigo.R.id.btn_needbuddycheck);
        this.buddyCheckButton.setOnClickListener(this);
        this.searchByPhoneButton = (Button) findViewById(sg.bigo.R.id.btn_search_by_phone);
        this.searchByPhoneButton.setOnClickListener(this);
        this.searchByIdButton = (Button) findViewById(sg.bigo.R.id.btn_search_by_id);
        this.searchByIdButton.setOnClickListener(this);
        this.recommendButton = (Button) findViewById(sg.bigo.R.id.btn_recommend);
        this.recommendButton.setOnClickListener(this);
        this.showMyPhoneButton = (Button) findViewById(sg.bigo.R.id.btn_can_see_my_phone);
        this.showMyPhoneButton.setOnClickListener(this);
        this.syncContactButton = (Button) findViewById(sg.bigo.R.id.btn_sync_contact);
        this.syncContactButton.setOnClickListener(this);
        this.blacklistText = (TextView) findViewById(sg.bigo.R.id.tv_blacklist);
        this.blacklistText.setOnClickListener(this);
    }

    @Override
    protected void onReadyAfterLogin() {
        // Flags are read in order. If the service turns out to be unbound partway through, the
        // flags already read keep their new values and the rest keep their previous ones. The
        // buttons are still repainted from whatever the fields hold.
        super.onReadyAfterLogin();
        try {
            this.needBuddyCheck = ConfigOutlets.isBuddyCheckNeeded();
            this.searchByPhone = ConfigOutlets.isSearchByPhoneEnabled();
            this.searchById = ConfigOutlets.isSearchByIdEnabled();
            this.recommend = ConfigOutlets.isRecommendEnabled();
            this.showMyPhone = ConfigOutlets.isShowMyPhoneEnabled();
            this.syncContact = ConfigOutlets.isContactSyncEnabled();
        } catch (YYServiceUnboundException e) {
            BigoLog.error(TAG, "Privacy setting error", e);
        }
        refreshAllToggles();
        // The connection indicator on the top bar is turned on only once login is ready.
        this.topBar.setConnectionVisible(true);
        this.topBar.refreshConnection();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void openRadar() {
        // Each of these wrappers only passes its item index to onStatusCode.
        onStatusCode(0);
    }

    private void onHandoffRequested() {
        onStatusCode(1);
    }

    private void onUILastDeinit() {
        onStatusCode(2);
    }

    private void getProgressDialog() {
        onStatusCode(3);
    }

    private void toggleShowMyPhone() {
        onStatusCode(4);
    }

    /**
     * Every toggle button is shown with one of two backgrounds, chosen by the boolean passed in.
     */
    private void setToggleBackground(Button button, boolean isOn) {
        if (isOn) {
            button.setBackgroundResource(sg.bigo.R.drawable.btn_setting_item_check_yes);
        } else {
            button.setBackgroundResource(sg.bigo.R.drawable.btn_setting_item_check_no);
        }
    }

    private void refreshBuddyCheck() {
        // The background is inverted: the button shows the yes background when needBuddyCheck is
        // false.
        setToggleBackground(this.buddyCheckButton, !this.needBuddyCheck);
    }

    private void refreshSearchByPhone() {
        setToggleBackground(this.searchByPhoneButton, this.searchByPhone);
    }

    private void refreshSearchById() {
        setToggleBackground(this.searchByIdButton, this.searchById);
    }

    private void refreshRecommend() {
        setToggleBackground(this.recommendButton, this.recommend);
    }

    private void refreshSyncContact() {
        setToggleBackground(this.syncContactButton, this.syncContact);
    }

    private void refreshShowMyPhone() {
        setToggleBackground(this.showMyPhoneButton, this.showMyPhone);
    }

    /**
     * Repaints all six buttons from the fields alone, without calling the service.
     */
    private void refreshAllToggles() {
        refreshBuddyCheck();
        refreshSearchByPhone();
        refreshSearchById();
        refreshRecommend();
        refreshSyncContact();
        refreshShowMyPhone();
    }

    // Toggles one privacy item locally and sends the full set of flags to the server.
    private void onStatusCode(int item) {
        // z starts true and is cleared only when the current flag is true, so after a successful
        // write it holds the negated flag. Only one switch case runs per call, so sharing z is
        // harmless.
        boolean z = true;
        // Without a network or a login, nothing is written or sent and the fields stay as they
        // were. The value 0 is Toast.LENGTH_SHORT.
        if (!NetworkUtil.isNetworkAvailable(this) || !LinkdFacade.isLoggedIn()) {
            Toast.makeText(this, sg.bigo.R.string.error_disconnected, 0).show();
            return;
        }
        // The array copies the five flags so that one can be flipped for the outgoing string
        // without touching the fields. Contact sync is not included, and item must be 0 to 4 or
        // the index is out of bounds.
        boolean[] settings = {this.needBuddyCheck, this.searchByPhone, this.searchById, this.recommend, this.showMyPhone};
        settings[item] = !settings[item];
        String privacy = ContactStructBuilder.buildPrivacyData(settings[0], settings[1], settings[2], settings[3], settings[4]);
        HashMap<String, String> privacyMap = new HashMap<>();
        // The whole privacy string is stored under the single key data3.
        privacyMap.put("data3", privacy);
        Log.i(TAG, "updatePrivacySetting:" + privacy);
        // Each case writes the flipped value to the local config, and flips the field and repaints
        // its button only when the setter returns true. If the setter returns false or the service
        // is unbound, both stay unchanged. For example, with searchById true and item 2,
        // settings[2] becomes false and setSearchByIdEnabled(false) is called; on success z
        // becomes false, searchById becomes false and the button switches to the no background.
        switch (item) {
            case 0:
                try {
                    if (ConfigOutlets.setBuddyCheckNeeded(!this.needBuddyCheck)) {
                        if (this.needBuddyCheck) {
                            z = false;
                        }
                        this.needBuddyCheck = z;
                        refreshBuddyCheck();
                        break;
                    }
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                    break;
                }
                break;
            case 1:
                try {
                    if (ConfigOutlets.setSearchByPhoneEnabled(!this.searchByPhone)) {
                        if (this.searchByPhone) {
                            z = false;
                        }
                        this.searchByPhone = z;
                        refreshSearchByPhone();
                        break;
                    }
                } catch (YYServiceUnboundException e2) {
                    e2.printStackTrace();
                    break;
                }
                break;
            case 2:
                try {
                    if (ConfigOutlets.setSearchByIdEnabled(!this.searchById)) {
                        if (this.searchById) {
                            z = false;
                        }
                        this.searchById = z;
                        refreshSearchById();
                        break;
                    }
                } catch (YYServiceUnboundException e3) {
                    e3.printStackTrace();
                    break;
                }
                break;
            case 3:
                try {
                    if (ConfigOutlets.setRecommendEnabled(!this.recommend)) {
                        if (this.recommend) {
                            z = false;
                        }
                        this.recommend = z;
                        refreshRecommend();
                        break;
                    }
                } catch (YYServiceUnboundException e4) {
                    e4.printStackTrace();
                    break;
                }
                break;
            case 4:
                try {
                    if (ConfigOutlets.setShowMyPhoneEnabled(!this.showMyPhone)) {
                        if (this.showMyPhone) {
                            z = false;
                        }
                        this.showMyPhone = z;
                        refreshShowMyPhone();
                        break;
                    }
                } catch (YYServiceUnboundException e5) {
                    e5.printStackTrace();
                    break;
                }
                break;
        }
        try {
            // The server update runs whatever the local write returned. It always carries the
            // flipped flag, even when the field kept its old value because the setter returned
            // false or threw.
            UserOutlets.updateUserInfo(privacyMap, new PrivacySettingCallback(this));
        } catch (YYServiceUnboundException e6) {
            e6.printStackTrace();
        }
    }
}
