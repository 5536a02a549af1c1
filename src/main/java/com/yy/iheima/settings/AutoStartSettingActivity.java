/*
 * Opens the auto-start preferences once in onCreate and keeps an editor and the two stored values
 * in package fields, where AutoStartPositiveClickListener and AutoStartNegativeClickListener can
 * reach them. Back is overridden and opens a dialog instead of closing the screen directly.
 */
package com.yy.iheima.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.util.AutoStartPrefs;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

/**
 * Asks the user to let the app start by itself, and opens the system screen for it: the action and
 * uri come from the auto-start settings the server sent (TipBarPostHandler). Leaving the screen
 * asks whether to be reminded again.
 */
public class AutoStartSettingActivity extends BaseActivity {
    SharedPreferences.Editor prefsEditor;
    String settingsAction;
    String settingsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auto_start_setting);
        DefaultRightTopBar topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.setting_text);

        SharedPreferences prefs = getSharedPreferences(AutoStartPrefs.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        settingsAction = prefs.getString(AutoStartPrefs.KEY_SETTING_ACTION, null);
        // A null or empty stored action becomes Settings.ACTION_SETTINGS, the system's main
        // settings screen, so the button always has an action to open.
        if (settingsAction == null || settingsAction.length() == 0) {
            settingsAction = Settings.ACTION_SETTINGS;
        }
        // The uri has no fallback; it stays null when none is stored.
        settingsUrl = prefs.getString(AutoStartPrefs.KEY_SETTING_URI, null);
        findViewById(R.id.btn_auto_start_set).setOnClickListener(new AutoStartPositiveClickListener(this));
    }

    @Override
    public void onBackPressed() {
        // Doesn't call super, so back alone never closes the screen; the dialog with
        // AutoStartNegativeClickListener handles what follows.
        showFourButtonDialog(0, R.string.auto_start_leave_confirm, R.string.auto_start_go_on,
                R.string.auto_start_no_remind, new AutoStartNegativeClickListener(this));
    }
}
