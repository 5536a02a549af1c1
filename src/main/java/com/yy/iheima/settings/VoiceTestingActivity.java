/*
 * Runs a microphone check: the user starts it, watches a level icon and answers yes or no.
 * onCreate shows a loading view and disables start. Once login is ready, onReadyAfterLogin creates
 * the MicTest, hooks its volume listener and posts ShowVoiceUiTask. Start requests audio focus,
 * runs the test and schedules a reset after MIC_TEST_TIMEOUT_MS. Interruptions all go through
 * stopMicTestIfNeed: the back key, focus loss, a ringing phone, or the app's own incoming call or
 * room invite broadcasts. The phone receiver lives between onStart and onStop, and onDestroy
 * releases the MicTest and audio focus.
 */
package com.yy.iheima.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.outlets.IntentConstants;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.lorlator.mobile.audio.mictest.MicTest;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

public class VoiceTestingActivity extends BaseActivity implements
		AudioManager.OnAudioFocusChangeListener, View.OnClickListener {

	public static final String MIC_TEST_GUIDE_URL = "http://help.example/tutorial/guide/mobileConfig2.html";

	/**
	 * After ten seconds VoiceTestingResetTask runs, unless stopMicTestIfNeed removes it first.
	 */
	private static final int MIC_TEST_TIMEOUT_MS = 10000;
	/**
	 * These event ids go to HiidoSDK through reportHiidoStat.
	 */
	private static final String CLICK_START_MIC_TEST = "ClickStartMicTest";
	private static final String CAN_HEAR = "CanHear";
	private static final String CAN_NOT_HEAR = "CanNotHear";

	static final String TAG = VoiceTestingActivity.class.getSimpleName();

	private DefaultRightTopBar topBar;
	private TextView tipText;
	private Button noButton,yesButton;

	/**
	 * The handler is bound to the main looper, so the timeout task and ShowVoiceUiTask run on the
	 * UI thread.
	 */
	protected Handler uiHandler = new Handler(Looper.getMainLooper());
	Button startButton;
	private ImageView micImage;
	private LinearLayout resultLayout;
	

	// 保存当前的检测状态
	boolean testRunning = false;
	/**
	 * This value is handed to setMicMaxVol just before the report is built, and this class only
	 * reads it, never assigns it.
	 */
	int micMaxVol;

	private MicTest micTest;

	private AudioManager audioManager;
	private PhoneStateReceiver phoneStateReceiver;

	/**
	 * Stays true from the focus request until a loss callback, and getAndSet keeps
	 * requestAudioFocus from asking twice.
	 */
	private AtomicBoolean audioFocusHeld = new AtomicBoolean(false);
	
	//进度条
	 View loadingView;
	 View contentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_voice_testing);

		// UI Setup
		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setListener(new VoiceTestingStartClick(this));
		loadingView = findViewById(R.id.voice_test_loading);
		contentView = findViewById(R.id.voice_test_content);
		
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		

		topBar.setTitle(R.string.setting_voice_testting);

		tipText = (TextView) findViewById(R.id.tv_voice_testing_tip);
		
		startButton = (Button) findViewById(R.id.btn_voice_testting_start);
		micImage = (ImageView) findViewById(R.id.iv_voice_testing_recording);
		noButton = (Button) findViewById(R.id.btn_voice_testing_no);
		yesButton = (Button) findViewById(R.id.btn_voice_testing_yes);
		
		resultLayout = (LinearLayout) findViewById(R.id.ll_voice_testting_result_parent);
		
		startButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);

		// mic 测试初始化之前禁用开始按钮
		startButton.setEnabled(false);
		
		
		// Focus is only requested at test start; once openRadar nulls this on destroy,
		// requestAudioFocus does nothing.
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		
		

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
	}

	/**
	 * 登录就绪后初始化 mic 测试
	 */
	@Override
	protected void onReadyAfterLogin() {
		super.onReadyAfterLogin();

		
		topBar.onReady();

		// With null arrays, setCallConfig is skipped and no call configuration is applied.
		initMicTest(null, null);
		startMicTestDelayed();

		return;
	}

	private void fetchVoiceModeFromServer(String MODEL)
			throws YYServiceUnboundException {
		Log.d(TAG, "fetchVoiceModeFromServer MODEL = " + MODEL);
		// Asks for the voice mode of MODEL with VoiceModeFetchCallback receiving the reply, and
		// throws if the service is unbound.
		UserOutlets.fetchVoiceMode(MODEL, 0,
				new VoiceModeFetchCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any MicTest and abandons focus, and nulls both fields so a repeat call does
		// nothing.
		openRadar();
	}

	private void openRadar() {
		if (micTest != null) {
			micTest.StopMicTest();
			micTest = null;
		}
		if (audioManager != null) {
			audioManager.abandonAudioFocus(this);
			audioManager = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		onUILastDeinit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		onHandoffRequested();
	}

	private void reportHiidoStat(String eventId, String label) {
		Log.d(TAG, "reportHiidoStat uid = " + StatState.uid
				+ "  eventId = " + eventId + "  label = " + label);
		HiidoSDK.instance().reportTimesEvent(StatState.uid, eventId, label);
	}

	private void onHandoffRequested() {
		// 注册广播接收者，监听电话的状态
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intentFilter.addAction(IntentConstants.INCOMING_CALL_ACTION);
		intentFilter.addAction(IntentConstants.INCOMING_INVITE_ROOM_ACTION);
		// onUILastDeinit nulls the field, so each onStart after an onStop registers a fresh
		// receiver.
		if (this.phoneStateReceiver == null) {
			this.phoneStateReceiver = new PhoneStateReceiver();
		}
		registerReceiver(this.phoneStateReceiver, intentFilter);
	}

	private void onUILastDeinit() {
		// The null check keeps a repeated onStop from unregistering twice, which would throw
		// IllegalArgumentException.
		if (phoneStateReceiver != null) {
			unregisterReceiver(phoneStateReceiver);
			phoneStateReceiver = null;
		}
	}

	
	/**
	 * Returns the screen to idle: lowest mic icon, start enabled and visible with its label,
	 * result buttons hidden.
	 */
	private void getProgressDialog() {
		setMicImage(0);
		startButton.setEnabled(true);
		startButton.setVisibility(View.VISIBLE);
		startButton.setText(R.string.setting_voice_testing_start);
		setResultVisibility(View.GONE);
	}

	final void startMicTestDelayed() {
		// Posts with no delay, so ShowVoiceUiTask runs after the current callback returns.
		this.uiHandler.post( new ShowVoiceUiTask(this));
	}
	
	/**
	 * Moves to the answer stage: restores the start label and enabled state but hides the button,
	 * then shows the yes/no layout. Does nothing if the layout is null.
	 */
	final void showStartButton(){
		if(resultLayout != null){
			startButton.setText(R.string.setting_voice_testing_start);
			startButton.setEnabled(true);
			startButton.setVisibility(View.GONE);
			setResultVisibility(View.VISIBLE);
		}
	}
	
	private void showTipsText(){
		tipText.setText(R.string.setting_voice_testing_tips2);
	}
	
	private void setResultVisibility(int vis){
		resultLayout.setVisibility(vis);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		// Focus is requested before MicTest starts, and testRunning is set so that a later
		// stopMicTestIfNeed cancels the timeout and resets the UI.
		case R.id.btn_voice_testting_start:
			showTipsText();
			startButton.setEnabled(false);
			startButton
					.setText(R.string.setting_voice_testing_recording);
			requestAudioFocus();
			startMicTest();

			testRunning = true;

			reportHiidoStat(CLICK_START_MIC_TEST, null);
			break;
		// The answer is reported and MicTest stopped before the dialog appears, and when a MicTest
		// exists testRunning is cleared too.
		case R.id.btn_voice_testing_yes:
			reportMicTestResult(true);
			onYesHearClicked();
			reportHiidoStat(CAN_HEAR, null);
			break;
		case R.id.btn_voice_testing_no:
			reportMicTestResult(false);
			onNoHearClicked();
			reportHiidoStat(CAN_NOT_HEAR, null);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true after the test stops and the screen finishes, while
		// other keys get default handling.
		boolean value = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopMicTestIfNeed();

			exitTest();
			break;
		default:
			value = super.onKeyDown(keyCode, event);
			break;
		}
		return value;
	}


	// AudioFocus

	private void requestAudioFocus() {
		// For example, the first start sets the flag and requests focus; a second start while the
		// flag is still held skips the request.
		if (audioManager != null
				&& !this.audioFocusHeld.getAndSet(true)) {
			audioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
		}
	}

	private void startMicTest()
	{
		Log.d(TAG, "startMicTest");
		if (micTest != null)
		{
			micTest.StartMicTest();
		}
		// The timeout is posted even when micTest is null.
		uiHandler.postDelayed(micTestTimeoutRunnable,
				MIC_TEST_TIMEOUT_MS);
	}
	
	/**
	 * A single shared instance lets removeCallbacks find and cancel the pending timeout.
	 */
	private Runnable micTestTimeoutRunnable = new VoiceTestingResetTask(VoiceTestingActivity.this);

	void initMicTest(int[] samplingRates, int[] audioStreams) {
		// An existing MicTest is reused, and only the listener and the optional config are
		// reapplied.
		if (this.micTest == null) {
			this.micTest = new MicTest(this.getApplicationContext());
		}

		if (samplingRates != null && audioStreams != null) {
			this.micTest.setCallConfig(samplingRates, audioStreams);
		}

		this.micTest.setLocalSpeakVolListener(new VoiceVolumeCallback(this));
	}
	
	final void stopMicTestIfNeed() {
		Log.d(TAG, "stopMicTestIfNeed ");
		// testRunning is read before it is cleared below, so only an active test cancels its
		// timeout and resets the UI.
		if (testRunning) {
			this.uiHandler.removeCallbacks(micTestTimeoutRunnable);
			getProgressDialog();
		}
		if (micTest != null) {
			micTest.StopMicTest();
			testRunning = false;
		}
	}

	private void reportMicTestResult(boolean canHear) {
		// The peak volume and the user's answer must both be set before getMicTestReport builds
		// the report.
		if (this.micTest != null) {
			this.micTest.setMicMaxVol(micMaxVol);
			this.micTest.setUserAnswer(canHear);
			reportVoiceResult(this.micTest.getMicTestReport());

			micTest.StopMicTest();
			testRunning = false;
		}
	}

	private void reportVoiceResult(HashMap<Integer, Integer> data) {
		// A null report is skipped, and an unbound service is only logged, so the dialog still
		// follows.
		if (data != null) {
			try {
				UserOutlets.reportMicTestResult(data);
			} catch (YYServiceUnboundException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void onNoHearClicked() {
		showNoHearDialog(R.string.setting_voice_testing_no);
	}

	private void onYesHearClicked() {
		showYesHearDialog();
	}


	private void showNoHearDialog(int titleId) {
		showDialog(titleId, R.string.setting_voice_testing_no_alert_msg,
				new VoiceTestingRetryClick(VoiceTestingActivity.this));
	}

	private void showYesHearDialog() {
		showDialog(R.string.setting_voice_testing_yes_alert_title,
				R.string.setting_voice_testing_yes_alert_msg,
				new VoiceTestingRestartClick(this));
	}

	/**
	 * 退出语音检测
	 */
	final void exitTest() {
		finish();
	}

	// --------------------------Mic Testing Result
	// Callback--------------------------
	void setMicImage(int level) {
		// 获取图片， 设置当前图片
		switch (level) {
		// Levels 0 to 6 pick icons mic1 to mic7, and any other value shows mic1; for example,
		// level 3 shows mic4.
		case 0:
			micImage.setImageResource(R.drawable.ic_voice_testting_mic1);
			break;
		case 1:
			micImage.setImageResource(R.drawable.ic_voice_testting_mic2);
			break;
		case 2:
			micImage.setImageResource(R.drawable.ic_voice_testting_mic3);
			break;
		case 3:
			micImage.setImageResource(R.drawable.ic_voice_testting_mic4);
			break;
		case 4:
			micImage.setImageResource(R.drawable.ic_voice_testting_mic5);
			break;
		case 5:
			micImage.setImageResource(R.drawable.ic_voice_testting_mic6);
			break;
		case 6:
			micImage.setImageResource(R.drawable.ic_voice_testting_mic7);
			break;
		default:
			micImage.setImageResource(R.drawable.ic_voice_testting_mic1);
			break;
		}
	}

	// --------------------------AudioFocus Callback--------------------------
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		// All three loss kinds end the test, and gain events match no case and are ignored.
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			Log.d(TAG, "onAudioFocusChange  AudioManager.AUDIOFOCUS_LOSS ");
			// 无法享有焦点
			this.audioFocusHeld.set(false);

			stopMicTestIfNeed();
			break;
		}
	}

	// -------====----------------------Phone State
	// checker-------------------------
	private class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String phoneState = intent
					.getStringExtra(TelephonyManager.EXTRA_STATE);

			// Only the ringing state stops the test, and comparing constant-first tolerates a
			// missing EXTRA_STATE.
			if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)
					&& TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
				stopMicTestIfNeed();
			} else if (action.equals(IntentConstants.INCOMING_CALL_ACTION)
					|| action
							.equals(IntentConstants.INCOMING_INVITE_ROOM_ACTION)) {
				stopMicTestIfNeed();
			}
		}
	}
}
