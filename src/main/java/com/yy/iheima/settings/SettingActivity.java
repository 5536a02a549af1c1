/*
 * Shows the settings menu and routes each tap on one of its entries to a sub-screen. onCreate
 * looks up each entry's TextView and registers the activity itself as their click listener, so all
 * taps arrive in the single switch in onClick. Each case builds an Intent for its target screen,
 * starts it and, apart from the voice test, reports a stat event. The tutorial entry forwards a
 * flag read from shared preferences during onCreate. The voice test is gated on the current call
 * state.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.PhoneStateChecker;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView messageChatView;
    private TextView messageCallView;
    private TextView notificationView;
    private TextView privacyView;
    private TextView accountSafetyView;
    private TextView languageView;
    private TextView tutorialView;
    private TextView aboutView;
    private TextView voiceTestView;
    private DefaultRightTopBar mDefaultRightTopBar;
    /**
     * Read once in onCreate and then only forwarded to the tutorial screen, so a later change to
     * the stored preference is not seen until this activity is created again.
     */
    private boolean needAutoStartTip = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        
        mDefaultRightTopBar = (DefaultRightTopBar)findViewById(R.id.tb_topbar);
        mDefaultRightTopBar.setTitle(R.string.setting);
        
        messageCallView = (TextView)findViewById(R.id.tv_message_call);
        messageCallView.setOnClickListener(this);
        messageChatView = (TextView)findViewById(R.id.tv_message_chat);
        messageChatView.setOnClickListener(this);
        notificationView = (TextView)findViewById(R.id.tv_notification);
        notificationView.setOnClickListener(this);
        privacyView = (TextView)findViewById(R.id.tv_privacy);
        privacyView.setOnClickListener(this);
        accountSafetyView = (TextView)findViewById(R.id.tv_account_safety);
        accountSafetyView.setOnClickListener(this);
        languageView = (TextView)findViewById(R.id.tv_language);
        languageView.setOnClickListener(this);
        
        // Defaults to false when the "auto_start_settings" file has no "need_auto_start_tip_bar"
        // entry.
        needAutoStartTip = getSharedPreferences("auto_start_settings", Context.MODE_PRIVATE).getBoolean("need_auto_start_tip_bar", false);
        
        aboutView = (TextView)findViewById(R.id.tv_about);
        aboutView.setOnClickListener(this);
        
        voiceTestView = (TextView) findViewById(R.id.tv_voice_test);
        voiceTestView.setOnClickListener(this);
        tutorialView = (TextView) findViewById(R.id.tv_tutorial);
        tutorialView.setOnClickListener(this);
    }
    
    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // The top bar is only told it is ready once login has completed, after the base class has
        // handled it.
        this.mDefaultRightTopBar.onReady();
    }
    
    @Override
    public void onClick(View v) {

        // A fresh Intent is built on every click and each case sets only its target class; an id
        // outside the switch leaves it unused, so nothing happens.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_message_call:
                intent.setClass(this, GeneralCallSettingActivity.class);
                this.startActivity(intent);
                StatReporter.reportEvent("Set_Call", null);
                break;
                
            case R.id.tv_message_chat:
                intent.setClass(this, GeneralChatSettingActivity.class);
                this.startActivity(intent);
                StatReporter.reportEvent("Set_Chat", null);
                break;
                
            case R.id.tv_notification:
                intent.setClass(this, MessageSettingActivity.class);
                this.startActivity(intent);
                StatReporter.reportEvent("Set_Notify", null);
                break;
                
            case R.id.tv_account_safety:
                intent.setClass(this, SafetySettingActivity.class);
                this.startActivity(intent);
                StatReporter.reportEvent("Set_Safety", null);
                break;
                
            case R.id.tv_privacy:
                intent.setClass(this, PrivacySettingActivity.class);
                this.startActivity(intent);
                StatReporter.reportEvent("Set_Privacy", null);
                break;
                
            case R.id.tv_language:
                intent.setClass(this, LanguageSettingActivity.class);
                this.startActivity(intent);
                StatReporter.reportEvent("Set_Lang", null);
                break;
            case R.id.tv_voice_test:
                // The voice test is only opened while no call is going on
                if (!PhoneStateChecker.isIdle()
                        || P2pCallManager.getInstance(getApplicationContext()).isCallActive()
                        || GroupCallManager.getInstance(getApplicationContext()).getRoom() != null) {
                    // The message string comes from com.yy.iheima.R rather than the sg.bigo.R used
                    // elsewhere in this class. Returning here skips startActivity.
                    Toast.makeText(this, com.yy.iheima.R.string.calling, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike the other entries, no stat event is reported when the voice test opens.
                intent.setClass(this, VoiceTestingActivity.class);
                this.startActivity(intent);
                break;
            case R.id.tv_about:
                intent.setClass(this, AboutActivity.class);
                this.startActivity(intent);
                StatReporter.reportEvent("Set_About", null);
                break;
                
            case R.id.tv_tutorial:
                intent.setClass(this, TutorialActivity.class);
                // Passes on the value read in onCreate, so the tutorial sees the preference as it
                // stood when this screen was created.
                intent.putExtra("need_auto_start", this.needAutoStartTip);
                this.startActivity(intent);
                StatReporter.reportEvent("Set_Tutorial", null);
                break;
        }
    }
}
