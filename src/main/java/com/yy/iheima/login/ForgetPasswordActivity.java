/*
 * Drives the screen where the user enters an SMS PIN sent to the number in "extra_phone" to log in
 * and reset the password. When onReadyAfterLogin runs, it resets the statistics collector and
 * requests a PIN with LbsCalls.getPin, starting a 60-second resend countdown on countdownHandler.
 * An SMS broadcast receiver and an SMS content observer from SmsObserverHelper are registered once
 * in onResume and removed in onDestroy. extractPinFromSms pulls the code out of a message, reports
 * receipt statistics and clicks next. The next button sends the phone, PIN bytes and current uid
 * to ServiceProxy.loginToResetPassword.
 */
package com.yy.iheima.login;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LbsCalls;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.statis.StatisInfoCollector;
import com.yy.iheima.statis.StatisSendManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.SmsVerifyButton;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_PHONE = "extra_phone";
    private static final int COUNTDOWN_SECONDS = 60;
    static final String TAG = ForgetPasswordActivity.class.getSimpleName();

    private MutilWidgetRightTopbar topBar;
    SmsVerifyButton resendButton;
    private EditText pinEditText;
    private Button nextButton;
    String phoneNumber;
    String formattedPhone;
    StatisInfoCollector loginPrefs;
    /**
     * Seconds left before resend is allowed; openRadar, cancelCountdown and the end of the
     * countdown set it back to 60.
     */
    long countdownSeconds;
    private SmsObserverHelper smsHelper;
    private SmsObserverHelper.SmsResultListener smsListener;
    private BroadcastReceiver smsReceiver;
    private SmsObserverHelper.SmsContentObserver smsObserver;
    /**
     * Guards against registering the receiver and observer twice and against unregistering them
     * when not registered.
     */
    private boolean receiversRegistered = false;
    /**
     * Set only on the first PIN request, so resends keep the original time.
     */
    long firstSendTime = 0;
    /**
     * Becomes true once a code has been read from an SMS.
     */
    boolean pinReceived = false;
    /** The SMS template of the last code request, to read the code out of the message. */
    String smsTemplate;
    Handler countdownHandler = new Handler();
    Runnable countdownTask = new ResendCountdownTask(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity(this);
        setContentView(sg.bigo.R.layout.activity_forgetpassword);
        this.topBar = (MutilWidgetRightTopbar) findViewById(sg.bigo.R.id.tb_topbar);
        this.topBar.setTitleRes(sg.bigo.R.string.login_by_pincode_title);
        this.nextButton = (Button) this.topBar.findViewById(sg.bigo.R.id.btn_next);
        this.nextButton.setVisibility(0);
        this.nextButton.setOnClickListener(this);
        ImageView arrowView = (ImageView) this.topBar.findViewById(sg.bigo.R.id.img_next_arrow);
        if (arrowView != null) {
            arrowView.setVisibility(0);
        }
        this.resendButton = (SmsVerifyButton) findViewById(sg.bigo.R.id.btn_resend);
        this.resendButton.setOnClickListener(this);
        this.pinEditText = (EditText) findViewById(sg.bigo.R.id.et_pin);
        this.phoneNumber = getIntent().getStringExtra("extra_phone");
        String formatPhone = PhoneNumUtil.formatPhone(this, this.phoneNumber);
        ((TextView) findViewById(sg.bigo.R.id.tv_phone_number)).setText(formatPhone);
        this.smsListener = new SmsCodeListener(this);
        this.loginPrefs = StatisInfoCollector.getInstance();
        this.smsHelper = new SmsObserverHelper(this);
        this.smsHelper.setListener(this.smsListener);
        this.smsHelper.setActive(false);
        this.smsReceiver = this.smsHelper.getReceiver();
        // An inner-class instance bound to smsHelper.
        this.smsObserver = this.smsHelper.new SmsContentObserver();
        // The split number is passed to the statistics collector only when the split succeeds.
        Pair<String, String> data = PhoneNumUtil.splitPhone(this, this.phoneNumber);
        if (data != null) {
            StatisInfoCollector.setPhoneInfo((String) data.first, (String) data.second);
        }
    }

    /**
     * The first PIN request is made here, not in onCreate, after the stats timer has been reset
     * and started.
     */
    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        this.topBar.refresh();
        this.loginPrefs.clearParams();
        this.loginPrefs.recordStartTime();
        this.loginPrefs.scheduleTimeout();
        openRadar();
    }

    protected void onResume() {
        super.onResume();
        if (!this.receiversRegistered) {
            IntentFilter smsFilter = new IntentFilter();
            smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            smsFilter.setPriority(999);
            registerReceiver(this.smsReceiver, smsFilter);
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.smsObserver);
            this.receiversRegistered = true;
        }
    }

    public void onDestroy() {
        unregisterSmsListeners();
        unregisterActivity(this);
        super.onDestroy();
    }

    /**
     * If the service is unbound, the progress dialog shown by onUILastDeinit is dismissed. The
     * confirm event is reported either way.
     */
    public void onClick(View view) {
        if (view.getId() == sg.bigo.R.id.btn_next) {
            try {
                onUILastDeinit();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
            StatReporter.reportEvent("ForgotPwd_Confirm", null);
        } else if (view.getId() == sg.bigo.R.id.btn_resend) {
            onHandoffRequested();
            StatReporter.reportEvent("ForgotPwd_Resend", null);
        }
    }

    /**
     * An empty number shows a toast and closes the screen. Otherwise it resets the countdown,
     * starts ticking, and requests a PIN with the number as a long and the value 2.
     */
    private void openRadar() {
        if (TextUtils.isEmpty(this.phoneNumber)) {
            Toast.makeText(this, getString(sg.bigo.R.string.invalid_phone_no, new Object[]{this.phoneNumber}), 1).show();
            finish();
            return;
        }
        if (this.firstSendTime == 0) {
            this.firstSendTime = System.currentTimeMillis();
        }
        this.countdownSeconds = 60;
        getProgressDialog();
        try {
            LbsCalls.getPin(PhoneNumUtil.phoneToLong(this.phoneNumber), 2, new PinRequestCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resend restarts the stats timing before requesting a new PIN.
     */
    private void onHandoffRequested() {
        this.loginPrefs.clearParams();
        this.loginPrefs.recordStartTime();
        this.loginPrefs.scheduleTimeout();
        this.smsHelper.setActive(false);
        openRadar();
    }

    private void onUILastDeinit() throws YYServiceUnboundException {
        String pinCode = this.pinEditText.getText().toString().trim();
        // An empty PIN shows a hint and sends nothing.
        if (TextUtils.isEmpty(pinCode)) {
            Toast.makeText(this, sg.bigo.R.string.pin_input_hint, 1).show();
            return;
        }
        showProgressDialog(sg.bigo.R.string.logining);
        int lastUid = ConfigOutlets.getUid();
        long phone = PhoneNumUtil.phoneToLong(this.phoneNumber);
        // The PIN is sent as raw bytes in the platform default charset, together with the number
        // as a long and the current uid.
        ServiceProxy.loginToResetPassword(phone, pinCode.getBytes(), new PinLoginCallback(this, phone, lastUid));
    }

    /**
     * Shows the countdown text; for example, 60 shows 60, disables the button and schedules
     * countdownTask 1000 ms later. At 0 or less, it re-enables the button with the resend label
     * and resets the count to 60.
     */
    private void getProgressDialog() {
        String tip = String.format(getString(sg.bigo.R.string.pin_code_resend), new Object[]{Long.valueOf(this.countdownSeconds)});
        this.resendButton.setText(tip);
        if (this.countdownSeconds > 0) {
            this.resendButton.setEnabled(false);
            this.countdownHandler.postDelayed(this.countdownTask, 1000);
            return;
        }
        this.resendButton.setEnabled(true);
        this.resendButton.setText(getString(sg.bigo.R.string.verify_resend));
        this.countdownSeconds = 60;
    }

    final void cancelCountdown() {
        this.countdownHandler.removeCallbacks(this.countdownTask);
        this.countdownSeconds = 60;
    }

    /**
     * Any exception during unregistering is swallowed, and the flag is cleared either way, so
     * onDestroy always continues.
     */
    private void unregisterSmsListeners() {
        if (this.receiversRegistered) {
            try {
                unregisterReceiver(this.smsReceiver);
                getContentResolver().unregisterContentObserver(this.smsObserver);
            } catch (Exception e) {
            }
            this.receiversRegistered = false;
        }
    }

    /**
     * Returns false when no code is found. On success it marks the PIN as received and
     * auto-entered, records the time, cancels the timeout and sends the stats JSON if one is
     * built. It then fills the field and clicks next, which starts the login with no tap needed.
     */
    final boolean extractPinFromSms(String fullSms, String plainCode) {
        BigoLog.debug(TAG, "get content from sms, smsTemplate = " + plainCode);
        String mSmsCode = StringUtils.extractPinCode(fullSms, plainCode);
        if (TextUtils.isEmpty(mSmsCode)) {
            return false;
        }
        this.loginPrefs.putParam("isReceived", "1");
        this.loginPrefs.putParam("inputType", "1");
        this.loginPrefs.recordReceiveTime();
        this.loginPrefs.cancelTimeout();
        this.loginPrefs.collectSimInfo("0");
        if (this.loginPrefs.hasParams()) {
            String json = this.loginPrefs.buildReportJson(0, 0);
            if (json != null) {
                StatisSendManager.getInstance().sendStatis(json);
                this.loginPrefs.clearParams();
            }
        }
        this.pinReceived = true;
        this.pinEditText.setText(mSmsCode);
        if (this.nextButton != null) {
            this.nextButton.performClick();
        }
        return true;
    }
}
