/*
 * Shows a web tutorial for the phone's call-blocking settings, with a button that opens a settings
 * screen. onCreate takes the page address from the intent, or from the saved preferences when the
 * intent has none. It loads the page with scripts on and exposes AppOpener to page scripts, and
 * AppOpener hands each request to mHandler. showsTutorialSite compares the shown page with
 * tutorialUrl, so tutorialUrl must be set in onCreate before any check. onDestroy releases the
 * WebView.
 */
package com.yy.iheima.settings;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.util.AutoStartPrefs;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

/**
 * Tutorial page for the phone's call-blocking settings. A page on the tutorial's own site may
 * open a system screen through the "openApp" script interface; the button opens the screen the
 * server named.
 */
public class BlockSettingActivity extends BaseActivity {
    WebView webView;
    String tutorialUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_block_setting);
        DefaultRightTopBar topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.block_emptyphone_tutorial_title);

        // The intent's address wins, and the preference is read only when the extra is absent;
        // when both are missing, nothing is loaded.
        String url = getIntent().getStringExtra(WebPageActivity.EXTRA_TUTORIAL_URL);
        if (url == null) {
            url = getSharedPreferences(AutoStartPrefs.PREFS_NAME, MODE_PRIVATE)
                    .getString(AutoStartPrefs.KEY_BLOCK_TUTORIAL_URL, null);
        }
        tutorialUrl = url;
        webView = (WebView) findViewById(R.id.wv_block_tutorial);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Interface methods called by scripts run on a WebView background thread, so open only
        // posts the work to mHandler.
        webView.addJavascriptInterface(new AppOpener(), "openApp");
        // A plain client keeps followed links inside this WebView rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }

        String action = getIntent().getStringExtra(AutoStartPrefs.KEY_SETTING_ACTION);
        String uri = getIntent().getStringExtra(AutoStartPrefs.KEY_SETTING_URI);
        // Without a settings action the button is hidden rather than left doing nothing.
        if (action != null) {
            findViewById(R.id.btn_open_block_setting).setOnClickListener(new OpenAppClickListener(this, action, uri));
        } else {
            findViewById(R.id.btn_open_block_setting).setVisibility(android.view.View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Whether the page shown is on the tutorial's own site (scheme and host), the only one whose
     * script may open a screen.
     */
    boolean showsTutorialSite() {
        String shown = webView == null ? null : webView.getUrl();
        if (shown == null) {
            return false;
        }
        // Only scheme and host are compared, so pages at other paths or ports of the tutorial's
        // host count as its site.
        Uri page = Uri.parse(shown);
        Uri tutorial = Uri.parse(tutorialUrl);
        return TextUtils.equals(page.getScheme(), tutorial.getScheme())
                && TextUtils.equals(page.getHost(), tutorial.getHost());
    }

    class AppOpener {
        final BlockSettingActivity activity = BlockSettingActivity.this;

        @JavascriptInterface
        public void open(String action, String uri) {
            mHandler.post(new OpenAppRunnable(this, action, uri));
        }
    }
}
