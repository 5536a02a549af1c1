/*
 * Shows a web page in a WebView, with its URL, title and display flags read from the launching
 * intent, and exposes a JavaScript object named openApp to that page. onCreate reads the extras,
 * enables JavaScript and DOM storage, and registers the bridge before it loads the URL, then sets
 * up the top bar. Bridge methods are called off the UI thread, so each one only posts a task to
 * the activity's handler. On the UI thread, the task runs only if the current page's host is in
 * OWN_HOSTS. Once the window detaches, the WebView is destroyed and nulled, so later tasks find no
 * page and do nothing.
 */
package com.yy.iheima.settings;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.Logger;

import java.util.Arrays;

import sg.bigo.R;

/**
 * web 教程页面
 */
public class WebPageActivity extends BaseShareActivity {

	public static final String EXTRA_TUTORIAL_URL = "tutorial_url";
	public static final String EXTRA_TUTORIAL_TITLE = "tutorial_title";
	public static final String EXTRA_WEB_TITLE = "extra_web_title";
	public static final String EXTRA_BACK_TO_PROFILE_TAB = "back_to_profile_tab";
	public static final String EXTRA_TUTORIAL_HAS_READ = "tutorial_has_read";
	public static final String EXTRA_NEED_TOP_BAR = "need_top_bar";

	/** Hosts of the app's own pages (tutorials, credit, QR code handler): the bridge serves only them. */
	private static final String[] OWN_HOSTS = {"help.example", "www.qrhandler.example"};

	MutilWidgetRightTopbar topBar;
	WebView webView;
	private String tutorialUrl = null;
	private String  tutorialTitle = null;
	ProgressBar progressBar = null;
	/**
	 * Set from the intent; when true, the back key returns to the main tabs instead of the default
	 * back handling.
	 */
	boolean backToProfileTab = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tutorialUrl = getIntent().getStringExtra(EXTRA_TUTORIAL_URL);
        tutorialTitle = getIntent().getStringExtra(EXTRA_TUTORIAL_TITLE);
        boolean hide_title = getIntent().getBooleanExtra(EXTRA_WEB_TITLE, false);
        getIntent().getBooleanExtra(EXTRA_TUTORIAL_HAS_READ, false);
		backToProfileTab = getIntent().getBooleanExtra(EXTRA_BACK_TO_PROFILE_TAB, false);

        setContentView(R.layout.activity_tutorial_page);
        getWindow().setBackgroundDrawable(null);
        progressBar = (ProgressBar) findViewById(R.id.tutorial_loading);

        webView = (WebView) findViewById(R.id.wv_tutorial_webview);

        WebSettings webSettings =  webView.getSettings();

        Logger.log("lorlator-app", "loading web page:" + tutorialUrl);
        webSettings.setJavaScriptEnabled(true);  // 激活js
		webSettings.setDomStorageEnabled(true);  // 支持H5的Local Storage
		// Registered before the first loadUrl so the loaded page already sees the openApp object.
		webView.addJavascriptInterface(new OpenApp(), "openApp");  // openApp/open

		openRadar();

        webView.setWebViewClient(new WebPageViewClient(this, hide_title));
        topBar = ((MutilWidgetRightTopbar) findViewById(R.id.tb_topbar));
        // The top bar is shown unless the intent explicitly passes false; the title is set only
        // when hide_title is false.
        if (!getIntent()
				.getBooleanExtra(EXTRA_NEED_TOP_BAR, true)) {
			topBar.setVisibility(View.GONE);
		}
		else {
        	if(!hide_title){
        		topBar.setTitle(tutorialTitle);
        	}
        	// Adds the right-hand action button and the left close handler, so both exist only
        	// when the top bar is visible.
        	onInviteRejected();
        }
    }

	private void onInviteRejected() {

		LinearLayout tutorialRightButton = (LinearLayout) View.inflate(this,
				R.layout.layout_tutorial_right_button, null);
		tutorialRightButton.setOnClickListener(new WebPageActionClick(this));

		topBar.addRightView(tutorialRightButton, false);
		topBar.findViewById(R.id.layout_left).setOnClickListener(
				new WebPageCloseClick(this));
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Guards against a second detach; isOwnPage also relies on this null to refuse bridge
		// calls afterwards.
		if (this.webView != null) {
			this.webView.destroy();
			this.webView = null;
		}
	}

	final void openRadar() {
		webView.loadUrl(tutorialUrl);
	}

	/** Whether the page shown now is on one of the app's own hosts; called on the UI thread. */
	final boolean isOwnPage() {
		String url = webView == null ? null : webView.getUrl();
		return url != null && Arrays.asList(OWN_HOSTS).contains(Uri.parse(url).getHost());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With the flag false there is no break, so the back key falls through to the default
			// branch.
			if (backToProfileTab) {
				FragmentTabs.backToMain(this, "setting");
				finish();
				break;
			}
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	class OpenApp {
		final WebPageActivity activity = WebPageActivity.this;

		/** Runs a bridge call on the UI thread, and only for a page on one of the app's own hosts. */
		private void postIfOwnPage(final Runnable task) {
			// The host check happens when the task runs, not when JavaScript calls, so it tests
			// the page shown at that moment.
			WebPageActivity.this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isOwnPage()) {
						task.run();
					}
				}
			});
		}

		@JavascriptInterface
		public void open(final String type,final String param) {
			postIfOwnPage(new OpenAppIntentTask(this, type, param));
		}

        @JavascriptInterface
        public void invite(final String uid, final String msg){
            postIfOwnPage(new OpenInviteDialogTask(this, uid, msg));
        }

        @JavascriptInterface
		public void openShareToGainActivity(final boolean isSuccess){
			postIfOwnPage(new OpenShareToGainTask(this, isSuccess));
		}

		@JavascriptInterface
		public void requestToken(){
			postIfOwnPage(new RequestTokenTask(this));
		}

        @JavascriptInterface
        public void openVoiceTesting() {
        	postIfOwnPage(new OpenVoiceTestingTask(this));
        }
    }
}
