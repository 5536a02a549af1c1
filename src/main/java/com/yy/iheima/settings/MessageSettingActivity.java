/*
 * Shows the message-notification settings screen, where each switch is a Button whose background
 * drawable marks it on or off. State lives in the private SharedPreferences file "setting_pref";
 * onCreate binds the views and calls openRadar, which repaints the switches from those
 * preferences. onClick flips one stored boolean, for most switches only after ConfigOutlets
 * accepts it, then repaints through the matching refresh method. Sub-options hide when their
 * parent is off: the detail block follows message_notification, the group ring row follows
 * message_ring, and the group vibrate row follows message_vibrate.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener{
	private DefaultRightTopBar topBar;

    private Button notificationButton;
    private LinearLayout messageNotifyDetailLayout;
    private Button ringButton;
    private RelativeLayout groupRingLayout;
    private Button groupRingButton;
    private Button vibrateButton;
    private RelativeLayout groupVibrateLayout;
    private Button groupVibrateButton;
    private Button detailInNotificationButton;
    private Button nightModeButton;
    private Button volumeKeyToMuteButton;
    private View ringDivider;
    private View vibrateDivider;
	/**
	 * Read by every refresh method, so it must be assigned before the first repaint.
	 */
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_message);
		
		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitle(R.string.setting_notification);
		notificationButton = (Button) findViewById(R.id.btn_notification);
		notificationButton.setOnClickListener(this);
		messageNotifyDetailLayout = (LinearLayout) findViewById(R.id.layout_message_notify_detail);
		ringButton = (Button) findViewById(R.id.btn_ring);
		ringButton.setOnClickListener(this);
		groupRingLayout = (RelativeLayout) findViewById(R.id.rl_group_ring);
		groupRingButton = (Button) findViewById(R.id.btn_group_ring);
		groupRingButton.setOnClickListener(this);
		vibrateButton = (Button) findViewById(R.id.btn_vibrate);
		vibrateButton.setOnClickListener(this);
		groupVibrateLayout = (RelativeLayout) findViewById(R.id.rl_group_vibrate);
		groupVibrateButton = (Button) findViewById(R.id.btn_group_vibrate);
		groupVibrateButton.setOnClickListener(this);
		detailInNotificationButton = (Button) findViewById(R.id.btn_detail_in_notification);
		detailInNotificationButton.setOnClickListener(this);
		nightModeButton = (Button) findViewById(R.id.btn_night_mode);
		nightModeButton.setOnClickListener(this);
		volumeKeyToMuteButton = (Button)findViewById(R.id.btn_volume_key_to_mute);
		volumeKeyToMuteButton.setOnClickListener(this);
        ringDivider = (View) findViewById(R.id.ring_divider);
        vibrateDivider = (View) findViewById(R.id.vibrate_divider);
		
		// Must come before openRadar below, which reads it. Every key defaults to true except
		// night_mode, which defaults to false, in both onClick and the refresh methods.
		prefs = this.getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
		
		openRadar();
	}
	
	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		// The top bar is only told it is ready once the base class reports login.
		topBar.onReady();
	}

	@Override
	public void onClick(View v) {
		// Each toggle is stored locally only after the service accepted the new value.
		boolean check;
		// Each case reads the current value with the same default the refresh method uses, negates
		// it and writes it back. Example: the first tap on btn_ring with nothing stored reads
		// true, so check is false; if setMessageRingEnabled returns true, false is committed, the
		// ring switch shows check_no and the group ring row and divider are hidden.
		switch (v.getId()) {
		case R.id.btn_notification:
			check = !prefs.getBoolean("message_notification", true);
			try {
				// If the service returns false or is unbound, neither the preference nor the
				// button changes; the exception is only printed.
				if (ConfigOutlets.setMessageNotifyEnabled(check)) {
					prefs.edit().putBoolean("message_notification", check)
							.commit();
					// The whole screen is repainted because turning notifications on must show the
					// detail block and repaint every switch inside it.
					openRadar();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			// Sent even when the service refused or threw, so the event carries the value tried,
			// not the value stored.
			StatReporter.reportEvent("MsgSet_Notify", "" + check);
			break;
		case R.id.btn_ring:
			check = !prefs.getBoolean("message_ring", true);
			try {
				if (ConfigOutlets.setMessageRingEnabled(check)) {
					prefs.edit().putBoolean("message_ring", check)
							.commit();
					// Repaints the ring switch and also shows or hides the group ring row with its
					// divider.
					onHandoffRequested();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("MsgSet_Ring", "" + check);
			break;
		case R.id.btn_group_ring:
			check = !prefs.getBoolean("group_message_ring", true);
			try {
				if (ConfigOutlets.setGroupMessageRingEnabled(check)) {
					prefs.edit().putBoolean("group_message_ring", check)
							.commit();

					onUILastDeinit();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("MsgSet_GroupRing", "" + check);
			break;
		case R.id.btn_vibrate:
			check = !prefs.getBoolean("message_vibrate", true);
			try {
				if (ConfigOutlets.setMessageVibrateEnabled(check)) {
					prefs.edit().putBoolean("message_vibrate", check)
							.commit();
					// Repaints the vibrate switch and also shows or hides the group vibrate row
					// with its divider.
					getProgressDialog();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("MsgSet_Vibrate", "" + check);
			break;
		case R.id.btn_group_vibrate:
			check = !prefs.getBoolean("group_message_vibrate", true);
			try {
				if (ConfigOutlets.setGroupMessageVibrateEnabled(check)) {
					prefs.edit().putBoolean("group_message_vibrate", check)
							.commit();
					updateGroupVibrate();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("MsgSet_GroupVibrate", "" + check);
			break;
		case R.id.btn_volume_key_to_mute:
			check = !prefs.getBoolean("volume_key_to_mute", true);
			// No service call is made for this switch; it is committed locally at once, so every
			// tap flips it.
			prefs.edit().putBoolean("volume_key_to_mute", check).commit();
			onInviteRejected();
			StatReporter.reportEvent("MsgSet_DownMute", "" + check);
			break;
		case R.id.btn_detail_in_notification:
			check = !prefs.getBoolean("show_detail", true);
			try {
				if (ConfigOutlets.setShowMessageDetail(check)) {
					prefs.edit().putBoolean("show_detail", check)
							.commit();
					updateDetailInNotification();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("MsgSet_ShowDetail", "" + check);
			break;
		case R.id.btn_night_mode:
			// The false default must match updateNightMode, or the first tap would display the
			// opposite of what gets stored.
			check = !prefs.getBoolean("night_mode", false);
			try {
				if (ConfigOutlets.setNightMode(check)) {
					prefs.edit().putBoolean("night_mode", check).commit();
					updateNightMode();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("MsgSet_NightMode", "" + check);
			break;
		}
	}

	/**
	 * Called by openRadar whatever message_notification holds, so this switch is painted even when
	 * the detail block is hidden.
	 */
	private void onInviteRejected() {
		if (prefs.getBoolean("volume_key_to_mute", true)) {
			volumeKeyToMuteButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			volumeKeyToMuteButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	/**
	 * When notifications are off, only the top switch is painted and the child switches keep their
	 * old backgrounds; they are repainted from prefs the next time notifications are turned on.
	 */
	private void openRadar() {
        onInviteRejected();
		if (prefs.getBoolean("message_notification", true)) {
			notificationButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);

            onHandoffRequested();
            onUILastDeinit();
            getProgressDialog();
            updateGroupVibrate();
            updateDetailInNotification();
            updateNightMode();
            messageNotifyDetailLayout.setVisibility(View.VISIBLE);
        } else {
            notificationButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
            messageNotifyDetailLayout.setVisibility(View.GONE);

		}
	}

    /**
     * Also repaints the group ring switch, since its row becomes visible whenever ring is on.
     */
    private void onHandoffRequested() {
        if (prefs.getBoolean("message_ring", true)) {
            ringButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
            onUILastDeinit();
            groupRingLayout.setVisibility(View.VISIBLE);
            ringDivider.setVisibility(View.VISIBLE);
        } else {
            ringButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
            groupRingLayout.setVisibility(View.GONE);
            ringDivider.setVisibility(View.GONE);
        }
    }
    
    private void onUILastDeinit() {
        if (prefs.getBoolean("group_message_ring", true)) {
            groupRingButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
        } else {
            groupRingButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
        }
    }
    
    /**
     * Also repaints the group vibrate switch, since its row becomes visible whenever vibrate is
     * on.
     */
    private void getProgressDialog() {
        if (prefs.getBoolean("message_vibrate", true)) {
            vibrateButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
            updateGroupVibrate();
            groupVibrateLayout.setVisibility(View.VISIBLE);
        	vibrateDivider.setVisibility(View.VISIBLE);
        } else {
            vibrateButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
            groupVibrateLayout.setVisibility(View.GONE);
        	vibrateDivider.setVisibility(View.GONE);
        }
    }
    
    /**
     * Like the other single-switch refreshers below, this maps its key to check_yes or check_no
     * using the same default as onClick.
     */
    private void updateGroupVibrate() {
        if (prefs.getBoolean("group_message_vibrate", true)) {
            groupVibrateButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
        } else {
            groupVibrateButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
        }
    }
    
    private void updateDetailInNotification() {
        if (prefs.getBoolean("show_detail", true)) {
            detailInNotificationButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
        } else {
            detailInNotificationButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
        }
    }
    
    private void updateNightMode() {
        if (prefs.getBoolean("night_mode", false)) {
            nightModeButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
        } else {
            nightModeButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
        }
    }

}
