/*
 * Drives the settings tab: a profile header with avatar, nickname and phone, plus entries for the
 * QR screens, dialback credit, buying credit and the full settings screen, all handled by one
 * onClick switch. The header is refreshed from dispatchPendingResult and from each onStart while
 * YYGlobals is bound. A stored nickname is shown directly, and an empty one triggers a user info
 * sync through a callback instead. The phone text is reparsed only when the formatted number
 * changes. "New" badges on the gain and buy credit entries stay visible until a click sets their
 * flag in "setting_pref". statusHelper is bound in onStart and unbound in onStop.
 */
package com.yy.iheima.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.BaseFragment;
import com.yy.iheima.MyApplication;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.qrcode.ContactQRCodeActivity;
import com.yy.iheima.qrcode.ScanQRCodeActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.ProgressDialogUtils;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.dialback.DialbackConstants;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.MainHandler;

import sg.bigo.R;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private DefaultRightTopBar mDefaultRightTopBar;
    private RelativeLayout profileLayout;
    private RelativeLayout dialbackGainLayout;
    private RelativeLayout myDialbackBillLayout;
    private RelativeLayout buyCreditLayout;
    private TextView settingView;
    /**
     * Package-visible, as are nameView and parsedPhone, so other classes in this package can reach
     * them.
     */
    YYAvatar headIcon;
    TextView nameView;
    private TextView phoneView;
    private TextView myQrCodeView;
    private TextView scanQrView;
    private ProgressDialogUtils statusHelper;
    private ImageView gainNewIcon;
    private ImageView buyCreditNewIcon;
    /**
     * Broadcast after the buy credit entry is clicked, once its badge flag has been stored.
     */
    public static final String ACTION_CLICK_NEW_NOTICE = "setting_action_click_new_notice";


    /**
     * Last formatted phone handled by refreshPhone. It starts null, so the first non-empty number
     * always counts as a change and posts a parse task.
     */
    private String lastPhone;
    /**
     * When non-null, its second element is the displayed phone text. refreshPhone resets it to
     * null whenever the stored phone is empty.
     */
    Pair<String, String> parsedPhone;
    private int lastState = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_setting, null);

        mDefaultRightTopBar = (DefaultRightTopBar)rootview.findViewById(R.id.tb_topbar);
        mDefaultRightTopBar.setTitle(R.string.tab_setting);
        // INVISIBLE hides the left control but keeps its space in the bar, unlike GONE.
        mDefaultRightTopBar.setLeftVisibility(View.INVISIBLE);

        // Created from the root view here and attached to the hosting activity later, in
        // onActivityCreated and onStart.
        statusHelper = new ProgressDialogUtils(rootview);

        profileLayout = (RelativeLayout)rootview.findViewById(R.id.rl_profile);
        headIcon = (YYAvatar)rootview.findViewById(R.id.hi_setting_headicon);
        nameView = (TextView)rootview.findViewById(R.id.tv_name);
        phoneView = (TextView)rootview.findViewById(R.id.tv_phone);

        scanQrView = (TextView)rootview.findViewById(R.id.tv_scan_qrcode);
        myQrCodeView = (TextView)rootview.findViewById(R.id.tv_my_qr_code);

        myDialbackBillLayout = (RelativeLayout)rootview.findViewById(R.id.rl_my_dialback_bill);
        dialbackGainLayout = (RelativeLayout)rootview.findViewById(R.id.rl_dialback_gain_bill);

        buyCreditLayout = (RelativeLayout)rootview.findViewById(R.id.rl_buycredit);
        settingView = (TextView)rootview.findViewById(R.id.tv_setting);
        gainNewIcon = (ImageView)rootview.findViewById(R.id.iv_dialback_gain_new);
        buyCreditNewIcon = (ImageView)rootview.findViewById(R.id.iv_bugcredit_new);

        profileLayout.setOnClickListener(this);
        settingView.setOnClickListener(this);

        scanQrView.setOnClickListener(this);
        myQrCodeView.setOnClickListener(this);

        myDialbackBillLayout.setOnClickListener(this);
        dialbackGainLayout.setOnClickListener(this);

        buyCreditLayout.setOnClickListener(this);
        // The avatar gets its own listener instead of the fragment's onClick switch.
        headIcon.setOnClickListener(new BigAvatarClickListener(this));
        TextView testRoom = (TextView)rootview.findViewById(R.id.tv_voiptest);
        // The test entry is wired up only in debug builds. Otherwise GONE removes it from the
        // layout entirely.
        if (BuildFlags.DEBUG) {
            testRoom.setOnClickListener(new CallOutClickListener(this));
        } else {
            testRoom.setVisibility(View.GONE);
        }
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Binding is skipped for a missing or finishing activity.
        if (activity != null && !activity.isFinishing()) {
            statusHelper.bindActivity(activity);
            statusHelper.initWithActivity(activity);
        }
    }

    @Override
    protected void dispatchPendingResult() {
        super.dispatchPendingResult();
        mDefaultRightTopBar.setShowStatus(true);
        mDefaultRightTopBar.onReady();
        try {
            refreshProfile();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (statusHelper != null) {
            statusHelper.bindActivity(getActivity());
            statusHelper.refresh();
        }
        // Skipping the refresh while the service is unbound avoids the YYServiceUnboundException
        // that the ConfigOutlets reads in refreshProfile can throw.
        if (YYGlobals.isBound()) {
            try {
                refreshProfile();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }

        // Re-reads the badge flags on every start, so they reflect clicks made before the fragment
        // was stopped.
        refreshNewNotices();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with bindActivity in onStart, so the helper holds no activity while the fragment
        // is stopped.
        if (statusHelper != null) {
            statusHelper.unbindActivity(getActivity());
        }
    }

    @Override
    public void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        // When the tab becomes visible, the helper refreshes again.
        if (visible && statusHelper != null) {
            statusHelper.refresh();
        }
    }

    /**
     * A non-empty nickname is taken as a sign that the local profile is filled in. In that case
     * the avatar, name and phone are set at once; otherwise a sync is requested and this method
     * changes no view.
     */
    private void refreshProfile() throws YYServiceUnboundException {

        String nickName = ConfigOutlets.getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            headIcon.setAvatar(ConfigOutlets.getHeadIconUrl(), ConfigOutlets.getGender(), 2);
            nameView.setText(nickName);
            refreshPhone();
        } else {
            UserOutlets.syncMyUserInfo(new SettingRefreshCallback(this));
        }
    }

    /**
     * Example: lastPhone is null and the stored phone is X, so X is recorded and a PhoneRegionTask
     * is posted. A second call with X matches lastPhone and does nothing. An empty phone clears
     * parsedPhone and updates the text right away without posting. lastPhone is set before the
     * task runs, so repeated calls with the same number post only once.
     */
    final void refreshPhone() throws YYServiceUnboundException {
        String thisPhone = ConfigOutlets.getFormattedPhone();
        if (TextUtils.isEmpty(thisPhone)) {
            lastPhone = thisPhone;
            parsedPhone = null;
            updatePhoneText();
        } else if (!TextUtils.equals(thisPhone, lastPhone)) {
            lastPhone = thisPhone;
            MainHandler.getHandler().post(new PhoneRegionTask(this, thisPhone));
        }
    }

    /**
     * Prefers the parsed second element, then the raw lastPhone, and otherwise clears the field so
     * that a removed number leaves no stale text.
     */
    final void updatePhoneText() {
        if (parsedPhone != null) {
            phoneView.setText(parsedPhone.second);
        } else {
            if (!TextUtils.isEmpty(lastPhone)) {
                phoneView.setText("" + lastPhone);
            } else {
                phoneView.setText("");
            }
        }
    }


    // Total credit in minutes, each part rounded down to whole minutes
    private int getTotalCredits() throws YYServiceUnboundException {
      int creditSum = roundDownToMinute(DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_FREE, DialbackConstants.KIND_SURPLUS))
              + roundDownToMinute(DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_LASTING, DialbackConstants.KIND_SURPLUS))
              + roundDownToMinute(DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_PURCHASED, DialbackConstants.KIND_SURPLUS));

      creditSum += roundDownToMinute(DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_FREE, DialbackConstants.KIND_INDIA_SURPLUS))
              + roundDownToMinute(DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_LASTING, DialbackConstants.KIND_INDIA_SURPLUS))
              + roundDownToMinute(DialbackCallLet.getDialbackValueForPair(DialbackConstants.ACCOUNT_PURCHASED, DialbackConstants.KIND_INDIA_SURPLUS));

      return creditSum/60;
    }

    private int roundDownToMinute(int credit) {
        return credit/(60*1) * 60;
    }


    /**
     * A true flag means the entry has been clicked, which hides its badge. Both flags default to
     * false, so the badges show until the first click. getActivity() is dereferenced without a
     * null check, so this must only run while the fragment is attached.
     */
    private void refreshNewNotices() {
        SharedPreferences settingPref = getActivity().getSharedPreferences("setting_pref", Activity.MODE_PRIVATE);
        boolean isNewGainClicked = settingPref.getBoolean("share_new_notice", false);
        boolean isNewPurchaseClicked = settingPref.getBoolean("purchase_new_notice", false);

        if (gainNewIcon != null) {
            gainNewIcon.setVisibility((isNewGainClicked) ? View.GONE : View.VISIBLE);
        }
        if (buyCreditNewIcon != null) {
            buyCreditNewIcon.setVisibility((isNewPurchaseClicked) ? View.GONE : View.VISIBLE);
        }
    }
    private class PhoneParseTask extends AsyncTask<ContactInfoStruct, Integer, Pair<String, String>> {

        private ContactInfoStruct contact;

        @Override
        protected Pair<String, String> doInBackground(ContactInfoStruct... args) {
            Pair<String, String> res = null;
            try {
                res = PhoneNumUtil.parsePhoneNumber(getActivity(), args[0].phone);
            } catch (NumberFormatException nfe) {
                BigoLog.warn("app-contact", "profile setting.onPullDone parse phone fail:" + args[0].phone);
            }
            contact = args[0];
            return res;
        }

        @Override
        protected void onPostExecute(Pair<String, String> res) {

            if (res != null) {
                phoneView.setText(res.second);
            } else {
                if (!TextUtils.isEmpty(contact.phone) && !contact.phone.equals("0")) {
                    phoneView.setText(contact.phone);
                } else {
                    phoneView.setText("");
                }
            }
        }

        @Override
        protected String getTaskName() {
            return "SetttingFragment#ParsePhoneAsynTask";
        }
    }

    @Override
    public void onClick(View v) {
        // Same pattern as SettingActivity: each case sets its own target on a fresh Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_profile:
                intent.setClass(getActivity(), ProfileSettingActivity.class);
                startActivity(intent);
                StatReporter.reportEvent("SetF_Profile", null);
                break;

            case R.id.tv_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                StatReporter.reportEvent("SetF_Set", null);
                break;

            case R.id.tv_scan_qrcode:
                intent.setClass(getActivity(), ScanQRCodeActivity.class);
                // SINGLE_TOP reuses the scanner when it is already on top of the task instead of
                // stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                StatReporter.reportEvent("SetF_ScanQR", null);
                break;

            case R.id.tv_my_qr_code:
                intent.setClass(getActivity(), ContactQRCodeActivity.class);
                try {
                    intent.putExtra("extra_contact_uid", ConfigOutlets.getUid());
                } catch (YYServiceUnboundException e) {
                    // When the uid can't be read, the break leaves the case before startActivity,
                    // so neither the screen nor the stat event happens.
                    e.printStackTrace();
                    break;
                }
                startActivity(intent);
                
                StatReporter.reportEvent("SetF_QR", null);
                break;
                
            case R.id.rl_my_dialback_bill:
            // Either id opens the credit details screen.
            case R.id.tv_my_dialback_bill_left :
                intent.setClass(getActivity(), DialbackChargeInfoActivity.class);
                startActivity(intent);
                StatReporter.reportEvent("SetF_Credit", null);
                break;

                
           case R.id.rl_dialback_gain_bill:
                intent.setClass(getActivity(), ShareToGainChargeActivity.class);
                startActivity(intent);
                // commit writes the flag before refreshNewNotices reads it back, so the gain badge
                // disappears on this same click.
                SharedPreferences prefs = getActivity().getSharedPreferences("setting_pref", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("share_new_notice", true);
                editor.commit();
                refreshNewNotices();
                StatReporter.reportEvent("SetF_GainCredit", null);
                break;
                
            case R.id.rl_buycredit:
                BaseActivity activity = (BaseActivity) getActivity();
                // When there is no activity or the network check returns false, the method returns
                // before the badge flag, broadcast and stat event, so the badge stays visible.
                if (activity == null || !activity.checkNetworkAndLink()) {
                    return;
                }
                // If purchasing is unavailable, a dialog handled by SettingClickListener is shown
                // in place of the purchase screen.
                if (MyApplication.isPurchaseAvailable()) {
                    intent.setClass(activity, BuyCreditActivity.class);
                    startActivity(intent);
                } else if (activity != null) {
                    activity.showFourButtonDialog(0,
                            R.string.no_purchase_service_short,
                            R.string.chat_p2p_call_earn, R.string.ok,
                            new SettingClickListener(this, activity));
                }

                // The badge flag is set whether the purchase screen or the dialog was shown.
                editor = getActivity().getSharedPreferences("setting_pref", Activity.MODE_PRIVATE).edit();
                editor.putBoolean("purchase_new_notice", true);
                editor.commit();
                refreshNewNotices();
                // Lets any receiver registered for ACTION_CLICK_NEW_NOTICE react to the buy credit
                // badge being cleared.
                activity.sendBroadcast(new Intent(ACTION_CLICK_NEW_NOTICE));
                StatReporter.reportEvent("SetF_BuyCredit", null);
                break;
        }
    }

    /**
     * Opens the same screen as the gain entry, but without setting share_new_notice or reporting a
     * stat event. It does nothing when the fragment has no activity.
     */
    final void openShareToGainCharge() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ShareToGainChargeActivity.class);
            startActivity(intent);
        }
    }
}
