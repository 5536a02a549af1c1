/*
 * Builds a settings screen of tutorial rows picked by device checks. onCreate inflates only the
 * ViewStubs that apply, sets each row's tutorial_title text and attaches a click handler to its
 * rl_block view. The rows depend on MyApplication.isMiui(), isHuawei() and isEmui3(), plus the
 * need_auto_start intent extra for the last row. Every handler that takes preferences shares the
 * one auto_start_settings file, and getAndSetFlag uses that file to record that a step has been
 * seen. Stubs that no branch touches stay uninflated.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.MyApplication;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public class TutorialActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * When true, this boolean intent extra gives the auto-start row AutoStartSettingsClick and the
	 * setting_text title, ahead of the isHuawei() variant.
	 */
	public static final String NEED_AUTO_START_EXTRA = "need_auto_start";
	/**
	 * These page addresses are exposed for other classes, and nothing in this class reads them.
	 */
	public static final String MIUI_V6_HARASSMENT_URL = "http://help.example/tutorial/miui_v6_harassment.html";
	public static final String TUTORIAL_10_URL = "http://help.example/tutorial/10.html";
	public static final String HUAWEI_URL = "http://help.example/tutorial/huawei.html";
	public static final String TUTORIAL_11_URL = "http://help.example/tutorial/11.html";
	public static final String EMUI3_NOTIFICATION_URL = "http://help.example/tutorial/emui3_notification.html";
	public static final String EMUI3_PROTECT_APP_URL = "http://help.example/tutorial/emui3_protectApp.html";
	public static final String EMUI3_AUTO_START_URL = "http://help.example/tutorial/emui3_auto_sart.html";
	public static final String EMUI3_PERMISSION_URL = "http://help.example/tutorial/emui3_permission.html";
	
	/**
	 * Each inflated row stays null unless its branch in onCreate ran.
	 */
	private View emptyPhoneView;
	private View contactsView;
	private View permissionView;
	private View screenOffView;
	private View autoStartView;
	private DefaultRightTopBar topBar;
	
	private ViewStub emuiNotificationStub;
	private ViewStub emptyPhoneStub;
	private ViewStub contactsStub;
	private ViewStub permissionStub;
	private ViewStub screenOffStub;
	private ViewStub autoStartStub;

	Context appContext;

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	// 设置后，返回是否之前保存过值
	public boolean getAndSetFlag(SharedPreferences sharedPreferences,
			String key) {
		// A missing key defaults to false, meaning never seen. For example, the first call returns
		// false and stores true, and every later call returns true without writing.
		boolean used = sharedPreferences.getBoolean(key, false);
		if (!used) {
			// The write is skipped when the flag is already true, and commit() writes
			// synchronously before returning.
			sharedPreferences.edit().putBoolean(key, true).commit();
		}
		return used;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = this.getApplicationContext();
		setContentView(R.layout.layout_settings_tutorial);

		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitle(
				R.string.setting_yymeet_tutorial);
		
		// One private preferences file is passed to every flag-using handler, so they all read and
		// write the same keys.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"auto_start_settings", Context.MODE_PRIVATE);

		// isMiui() is checked before isHuawei(), so if both were true only this branch would build
		// rows.
		if (MyApplication.isMiui()) {
			// EmptyPhone Setting
		    emptyPhoneStub = (ViewStub) findViewById(R.id.vs_block_emptyphone_tutorial);
	        emptyPhoneView = emptyPhoneStub.inflate();
			((TextView) emptyPhoneView.findViewById(R.id.tutorial_title))
					.setText(R.string.block_emptyphone_tutorial_title);
			emptyPhoneView.findViewById(R.id.rl_block).setOnClickListener(
					new BlockTutorialClick(this, sharedPreferences));
			
			// Contacts Permission Setting
			contactsStub = (ViewStub) findViewById(R.id.vs_block_contacts_tutorial);
			contactsView = contactsStub.inflate();
			((TextView) contactsView.findViewById(R.id.tutorial_title))
					.setText(R.string.block_contacts_tutorial_title);
			contactsView.findViewById(R.id.rl_block).setOnClickListener(
					new AuthorizationTutorialClick(this, sharedPreferences));
		} else if (MyApplication.isHuawei()) {
			/**
			 * EMUI 3.0 允许通知
			 */
			if (MyApplication.isEmui3()) {
				// EMUI 3 adds a notification row that the older Huawei path lacks, and it uses
				// Emui3 handlers for the other two rows.
				emuiNotificationStub = (ViewStub) findViewById(R.id.vs_emui_notification_tutorial);
				View notificationView = emuiNotificationStub.inflate();
				((TextView) notificationView.findViewById(R.id.tutorial_title))
						.setText(R.string.emui_notification_tutorial_title);
				notificationView.findViewById(R.id.rl_block).setOnClickListener(
						new Emui3NotificationTutorialClick(this, sharedPreferences));

				// These stubs are the same ids the isMiui() branch uses, and because the branches
				// exclude each other each stub is inflated at most once.
				permissionStub = (ViewStub) findViewById(R.id.vs_block_emptyphone_tutorial);
				permissionView = permissionStub.inflate();
				((TextView) permissionView.findViewById(R.id.tutorial_title))
						.setText(R.string.apply_permission_tutorial_title);
				permissionView.findViewById(R.id.rl_block).setOnClickListener(
						new Emui3PermissionTutorialClick(this, sharedPreferences));
				
				screenOffStub = (ViewStub) findViewById(R.id.vs_block_contacts_tutorial);
				screenOffView = screenOffStub.inflate();
				((TextView) screenOffView.findViewById(R.id.tutorial_title))
						.setText(R.string.run_after_screenoff_tutorial_title);
				screenOffView.findViewById(R.id.rl_block).setOnClickListener(
						new Emui3ProtectedAppTutorialClick(this, sharedPreferences));
				
			} else {
				/**
				 * 权限配置
				 */
				permissionStub = (ViewStub) findViewById(R.id.vs_block_emptyphone_tutorial);
				// Huawei devices without EMUI 3 fill the same two stubs, using the Huawei handlers
				// instead.
				permissionView = permissionStub.inflate();
				((TextView) permissionView.findViewById(R.id.tutorial_title))
						.setText(R.string.apply_permission_tutorial_title);
				permissionView.findViewById(R.id.rl_block).setOnClickListener(
						new HuaweiPermissionTutorialClick(this, sharedPreferences));
				
				screenOffStub = (ViewStub) findViewById(R.id.vs_block_contacts_tutorial);
				screenOffView = screenOffStub.inflate();
				((TextView) screenOffView.findViewById(R.id.tutorial_title))
						.setText(R.string.run_after_screenoff_tutorial_title);
				screenOffView.findViewById(R.id.rl_block).setOnClickListener(
						new HuaweiProtectedAppTutorialClick(this, sharedPreferences));
			}
		}
		
		// 自动启动配置
		if (getIntent().getBooleanExtra(NEED_AUTO_START_EXTRA, false)) {
			// vs_auto_start is inflated in at most one of these two branches, since a ViewStub
			// leaves the layout on its first inflate and cannot be inflated again.
			autoStartStub = (ViewStub) findViewById(R.id.vs_auto_start);
			autoStartView = autoStartStub.inflate();
			((TextView) autoStartView.findViewById(R.id.tutorial_title))
					.setText(R.string.setting_text);
			autoStartView.findViewById(R.id.rl_block).setOnClickListener(
					new AutoStartSettingsClick(this));
		} else if (MyApplication.isHuawei()) {
			// Without the extra, only Huawei devices get an auto-start row, and its handler is not
			// given the preferences.
			autoStartStub = (ViewStub) findViewById(R.id.vs_auto_start);
			autoStartView = autoStartStub.inflate();
			((TextView) autoStartView.findViewById(R.id.tutorial_title))
					.setText(R.string.auto_start_weihui_tutorial_title);
			autoStartView.findViewById(R.id.rl_block).setOnClickListener(
					new AutoStartTutorialClick(this));
		}
	}

	/**
	 * Each value equals its own name, so these act as keys rather than addresses. Being
	 * compile-time constants is what lets a non-static inner class declare them.
	 */
	public class TutorialUrls {
		public static final String MIUI_AUTHORIZATION_URL = "MIUI_AUTHORIZATION_URL";
		public static final String MIUI_V6_INTERCEPT_URL = "MIUI_V6_INTERCEPT_URL";
		public static final String MIUI_V6_PERMISSION_URL = "MIUI_V6_PERMISSION_URL";
		public static final String MIUI_BLOCK_URL = "MIUI_BLOCK_URL";

		public static final String HUAWEI_APPLY_PERMISSION_URL = "HUAWEI_APPLY_PERMISSION_URL";
		public static final String HUAWEI_PROTECTED_APP_URL = "HUAWEI_PROTECTED_APP_URL";
		public static final String HUAWEI_AUTO_START_URL = "HUAWEI_AUTO_START_URL";
		
		public static final String EMUI3_NOTIFICATION_URL = "EMUI3_NOTIFICATION_URL";
		public static final String EMUI3_PROTECTED_APP_URL = "EMUI3_PROTECTED_APP_URL";
		public static final String EMUI3_AUTO_START_URL = "EMUI3_AUTO_START_URL";
		public static final String EMUI3_PERMISSIOM_URL = "EMUI3_PERMISSIOM_URL";
	}
}
