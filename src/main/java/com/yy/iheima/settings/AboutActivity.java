/*
 * About screen: shows the current and latest version, a QR code for the invite URL, and rows for
 * rating, sharing, update check, feedback and agreement. After login, onReadyAfterLogin either
 * registers a push listener for the invite URL or generates the QR code from the stored URL, fills
 * in the version, and refreshes the latest-version display. An update check moves checkState from
 * 0 to 1, shows a progress dialog through onInviteRejected, and posts checkUpdateRunnable;
 * openRadar closes that dialog. Helper listener classes call back into the package-visible methods
 * and fields.
 */
package com.yy.iheima.settings;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.login.UserAgreementActivity;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.qrcode.QRCodeHelper;
import com.yy.iheima.settings.update.UpdateManager;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.share.ShareHelper;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.TimeFormatUtil;
import com.yy.iheima.util.VersionChecker;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.MainHandler;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.R;

public class AboutActivity extends BaseShareActivity implements View.OnClickListener {

	static final String TAG = AboutActivity.class.getSimpleName();
	
	/**
	 * Read and written by the update row and helper classes; a new check starts only from 0.
	 */
	AtomicInteger checkState = new AtomicInteger(0) ; // 0: init;  1: process;  2: finish
	ProgressDialog checkProgressDialog = null ;
	int versionCode = 0;
	
	/**
	 * Key under which invitePrefs stores the invite URL. QRCodeGenTask falls back to a built-in
	 * default when it is absent.
	 */
	private static final String PREF_KEY_INVITE_URL = "User_Private_Invite_bigo_Url";
	private static final int CHECK_STATE_INIT = 0;
	private static final int CHECK_STATE_PROCESS = 1;
	private static final int CHECK_STATE_FINISH = 2;
	
	private MutilWidgetRightTopbar topbar;
	private RelativeLayout updateLayout;
	private RelativeLayout agreementLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout markScoreLayout;

	private TextView copyrightView;
	private TextView currentVersionView;
	
	TextView latestVersionView;
	ImageView latestVersionIcon;

	private ImageView qrCodeImage;
	
	private ActionSheetDialog2 qrActionSheet;

	SharedPreferences invitePrefs;
	private Context context;
	
	/**
	 * Together with clickCount, tracks the rapid version-label clicks that handleVersionClick
	 * counts.
	 */
	long lastClickTime;
	int clickCount;
	
	/**
	 * Posted with a 500 ms delay when an update check starts.
	 */
	Runnable checkUpdateRunnable = new VersionCheckTimeoutRunnable(this);

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.rl_mark_score:
			Uri uri;
			try {
				// A missing market app raises ActivityNotFoundException and only shows a toast.
				// The event is reported either way.
				uri = Uri.parse("market://details?id=" + getPackageName());
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (android.content.ActivityNotFoundException anfe) {
				Toast.makeText(this, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
			}
			StatReporter.reportEvent("About_Score", null);
			break;

		case R.id.rl_share:
			ShareHelper.shareApp(this);
			StatReporter.reportEvent("About_Share", null);
			break;
		case R.id.rl_update:
			// While a download runs, the click only toasts and returns, so no check starts and no
			// event is reported.
			if (UpdateManager.getInstance(context).isDownloading()) {
				Toast.makeText(this, R.string.setting_about_update_downloading, Toast.LENGTH_SHORT).show();
				return;
			} else if (checkState.get() == 0) {
				checkState.set(1) ;
				onInviteRejected() ;
				MainHandler.getHandler().postDelayed(checkUpdateRunnable, 500) ;
				StatReporter.reportEvent("About_CheckUpdate", null);
			}
			break;

		case R.id.rl_feedback: {
			openFeedback();
			StatReporter.reportEvent("About_Feedback", null);
		}
			break;
		case R.id.rl_agreement: {
			intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
			StatReporter.reportEvent("About_Agreement", null);
		}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_settings_about);

		initTopbar();

		markScoreLayout = (RelativeLayout) findViewById(R.id.rl_mark_score);
		markScoreLayout.setOnClickListener(this);
		// The rating row is made visible only when some activity can handle the market intent. Its
		// click listener is set in both cases.
		Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		if (isIntentResolvable(this, rateIntent)) {
			markScoreLayout.setVisibility(View.VISIBLE);
			markScoreLayout.setOnClickListener(this);
		}
		updateLayout = (RelativeLayout) findViewById(R.id.rl_update);
		updateLayout.setOnClickListener(this);

		agreementLayout = (RelativeLayout) findViewById(R.id.rl_agreement);
		agreementLayout.setOnClickListener(this);

		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
		shareLayout.setOnClickListener(this);

		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
		feedbackLayout.setOnClickListener(this);

		currentVersionView = (TextView) findViewById(R.id.tv_curr_version);
		latestVersionView = (TextView) findViewById(R.id.tv_latest_version);
		latestVersionIcon = (ImageView) findViewById(R.id.iv_latest_version);

		qrCodeImage = (ImageView) findViewById(R.id.iv_qrshare);

		currentVersionView.setOnClickListener(new AboutClickListener(this));
		currentVersionView.setOnLongClickListener(new AboutLongClickListener(this));

		copyrightView = (TextView) findViewById(R.id.copyright_logo);
		String copyright_text = getResources().getString(R.string.setting_item_about_copycright);
		copyrightView.setText(Html.fromHtml(copyright_text));

		// Backing store read by QRCodeGenTask for the invite URL.
		invitePrefs = getSharedPreferences("User_Private_Invite_Url", MODE_PRIVATE);
	}
	
	// Three clicks within 1.5 seconds offer to switch between debug and release mode
	final void handleVersionClick() {
		long cur_time = System.currentTimeMillis() ;
		// First click in a series records its time and counts 1.
		if (lastClickTime == 0) {
			lastClickTime = cur_time ;
			clickCount ++ ;
		} else if (cur_time - lastClickTime > 1500) {
			lastClickTime = 0 ;
			clickCount = 0 ;
		} else {
			clickCount++ ;
			// The third click inside the window opens a dialog offering the opposite of the
			// current debugMode. Further quick clicks open it again, since nothing resets the
			// count here.
			if (clickCount >= 3) {
				showHtmlDialogWithTwoButtons(R.string.info, BuildFlags.debugMode 
						? getString(R.string.setting_nicemeet_for_switch_to_release_mode)
						: getString(R.string.setting_nicemeet_for_switch_to_debug_mode),
						R.string.ok, R.string.cancel, new DebugModeToggleClick(this));
			}
		}
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin() ;

		topbar.onReady() ;
		try {
			// When logged in, InviteUrlCallback receives the URL by push; otherwise the QR code is
			// built at once from the stored or default URL.
			if (YYGlobals.isBound() && LinkdFacade.isLoggedIn()) {
				DialbackCallLet.registerPushListener("bigo", new InviteUrlCallback(this));
			} else {
				new QRCodeGenTask().execute();
			}

			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			currentVersionView.setText(info.versionName);
			versionCode = info.versionCode ;
			// Non-release builds show the version as name-code, for example 1.2-34.
			if (!BuildFlags.IS_RELEASE) {
				currentVersionView.setText(info.versionName + "-" + info.versionCode + "");
			}
		} catch (YYServiceUnboundException e1) {
			e1.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Runs even when an exception above skipped setting the version text.
		refreshVersionInfo();
	}
	
	final void refreshVersionInfo() {
		// Posted to the UI thread so it can be called from background callbacks.
		runOnUiThread(new ShowLatestVersionRunnable(this));
	}

	final void fetchLatestVersion() {
		VersionChecker checker = new VersionChecker(this);
		// VersionCheckCallback receives the checker's result for this activity.
		checker.setListener(new VersionCheckCallback(this));
		checker.checkVersion();
	}
	
	/**
	 * Synchronized with openRadar, and creates the dialog only when none exists, so repeated calls
	 * never stack dialogs. Cancelling goes to VersionCheckCancelListener.
	 */
	public synchronized void onInviteRejected() {
		if (checkProgressDialog == null) {
			Log.e(TAG, "showCheckProcess") ;
			checkProgressDialog = new ProgressDialog(this) ;
			checkProgressDialog.setCancelable(true);
			checkProgressDialog.setCanceledOnTouchOutside(false);
			checkProgressDialog.setOnCancelListener(new VersionCheckCancelListener(this));
			checkProgressDialog.setMessage(getText(R.string.setting_item_about_get_latest));
			checkProgressDialog.show() ;
		}
	}
	
	public synchronized void openRadar() {
		Log.e(TAG, "hideCheckProcess") ;
		if (checkProgressDialog!=null) {
			if (checkProgressDialog.isShowing()) {
				checkProgressDialog.dismiss();
				checkProgressDialog.setProgress(0);
			}
			// Clearing the field lets the next onInviteRejected create a fresh dialog.
			checkProgressDialog = null;
		}
	}

	private void initTopbar() {
		topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		topbar.setTitle(R.string.setting_about);
		ImageButton rb = new ImageButton(this) ;
		rb.setBackgroundResource(R.drawable.topbar_btn);
		rb.setImageResource(R.drawable.btn_more_normal) ;
		topbar.addRightView(rb, true);
		// The overflow button in the top bar is handled by CheckUpdateClickListener.
		rb.setOnClickListener(new CheckUpdateClickListener(this));
	}
	
	final void showQrDialog() throws YYServiceUnboundException {
        // The action sheet is built once and reused; its only item is save, handled by
        // AboutDialogListener.
        if (qrActionSheet == null) {
            qrActionSheet = new ActionSheetDialog2(this);
            qrActionSheet.addItem(getResources().getString(R.string.contact_qrcode_save));
            qrActionSheet.setCancelText(getResources().getString(R.string.cancel));
            qrActionSheet.setOnItemClickListener(new AboutDialogListener(this));
        }
        qrActionSheet.show();
    }

	final void saveQrCode() {
		String fileName = "qrcode_" + TimeFormatUtil.getFileTimestamp();
		// Does nothing until the QR bitmap has been set. The drawable is assumed to be a
		// BitmapDrawable, as set by QRCodeGenTask.
		if (qrCodeImage.getDrawable() != null) {
			Bitmap bmp = ((BitmapDrawable) qrCodeImage.getDrawable()).getBitmap();
			// A null path means saving failed, which is reported with the failure toast.
			String filePath = BitmapUtils.saveBitmapToAlbum(this, bmp, fileName);
			if (filePath != null) {
				Toast.makeText(this, getResources().getString(R.string.contact_save_qrcode_at) + filePath, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.contact_save_qrcode_failed), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void openFeedback() {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}
	
	private boolean isIntentResolvable(Context context, Intent intent) {
		PackageManager manager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY limits the match to activities that accept implicit intents, so an
		// empty list means startActivity would fail.
		List<ResolveInfo> info = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return info.size() > 0;
	}

	@SuppressWarnings("hiding")
	class QRCodeGenTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected String getTaskName() {
			return "AboutActivity##GenQRCodeTask";
		}

		@Override
		protected Bitmap doInBackground(String... param) {
			String url = null ;
			// A non-empty first argument is the URL; no argument or an empty one falls back to the
			// stored URL, then to the built-in default.
			if (param != null && param.length > 0) {
				if (!TextUtils.isEmpty(param[0])) {
					url = param[0] ;
				} else {
					url = invitePrefs.getString(PREF_KEY_INVITE_URL, "http://www.invite.example") ;
				}
			} else {
				url = invitePrefs.getString(PREF_KEY_INVITE_URL, "http://www.invite.example") ;
			}
			// At least 150 dp in pixels, or the image view's width if larger. For example, density
			// 2 gives 300, and a 400 px wide view raises it to 400.
			int qrcodeSize = (int) (150 * getResources().getDisplayMetrics().density);
			if (qrcodeSize < qrCodeImage.getWidth()) {
				qrcodeSize = qrCodeImage.getWidth();
			}
			return QRCodeHelper.encodeQRCode(url, qrcodeSize, qrcodeSize);
		}

		@Override
		protected void onCancelled(Bitmap b) {
			// A cancelled task's bitmap is never shown, so it is recycled here.
			if (b != null) {
				b.recycle();
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The bitmap is skipped if generation failed or isFinished() reports true.
			if (result != null && !isFinished()) {
				qrCodeImage.setImageBitmap(result);
			}
		}
	}
}
