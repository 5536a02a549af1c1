/*
 * Shows and edits the signed-in user's own profile (avatar, nickname, ID, phone, gender, birthday)
 * and starts logout. After login, openRadar loads the stored contact row into contactInfo and the
 * labels, then asks the server for versions or full info; onUserInfos fills the same state when a
 * full pull returns. Taps open child screens or pickers, and onActivityResultHandled applies their
 * results, sending changed fields through UserOutlets.updateUserInfo. An avatar change runs photo
 * source, crop, then uploadAvatar with a retry budget; logout passes confirmation dialogs before
 * logoutAndExit resets local stores and opens ReloginActivity.
 */
package com.yy.iheima.settings;

import com.yy.iheima.outlets.YYGlobals;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.AccountManager;
import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.chat.message.ChatMessageManager;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.content.db.ContactDatabase;
import com.yy.iheima.content.db.schema.SubPhonebookTable;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.login.FillPhoneNumberActivity;
import com.yy.iheima.login.ReloginActivity;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.prefs.DialBackPrefs;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.ContactAvatarUtil;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.PhotoPicker;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.dialog.ActionSheetDialog;
import com.yy.iheima.widget.dialog.datetimepickerdialog.DateTimePickerDialog;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.userinfo.ContactStructBuilder;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

/**
 * Serves as its own click listener, user-info pull callback and date picker listener, so taps,
 * pull results and chosen dates all come back to this one instance and its shared contactInfo.
 */
public class ProfileSettingActivity extends BaseActivity implements View.OnClickListener,
        UserInfoPuller.UserInfoCallback, DateTimePickerDialog.OnDateChangedListener {

    /**
     * Intent extra read once in onCreate; when it equals OPERATION_AVATAR the photo source dialog
     * opens as soon as the screen is created.
     */
    public static final String EXTRA_OPERATION = "EXTRA_OPERATION";
    public static final int OPERATION_AVATAR = 1;
    /**
     * Also used as the request code when starting AccountSettingActivity, as OPERATION_ID is for
     * IDSettingActivity; onActivityResultHandled switches on these values to apply the returned
     * name or ID.
     */
    public static final int OPERATION_NAME = 1;
    public static final int OPERATION_ID = 2;

    /**
     * Passed as the "extra_operation" extra to FillPhoneNumberActivity; an OK result arriving with
     * this request code logs the user out through onUILastDeinitFlow.
     */
    private static final int OPERATION_BIND_PHONE = 3;
    /**
     * Request code for PhoneBoundActivity; its OK result may carry a "phone" extra that replaces
     * the shown number.
     */
    private static final int REQUEST_PHONE_BOUND = 4;

    /**
     * Once this delay has passed, the AvatarUploadTimeoutRunnable posted in uploadAvatar runs
     * against the pending upload.
     */
    private static final int AVATAR_UPLOAD_TIMEOUT_MS = 10000;

    // The own user info is pulled from the server again at most every five minutes.
    private static final long PULL_INTERVAL_MS = 5 * 60 * 1000;

    private DefaultRightTopBar topBar;

    YYAvatar headIcon;

    private RelativeLayout profileLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout idLayout;
    private RelativeLayout cardLayout;
    private RelativeLayout sexLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout phoneLayout;

    private TextView nameText;
    private TextView cardText;
    TextView genderText;
    private TextView birthdayText;
    private TextView idText;

    private TextView phoneText;

    private Button logoutButton;

    public static final String TAG = ProfileSettingActivity.class.getSimpleName();
    /**
     * Own uid, written by openRadar; it stays at its previous value (0 at first) if the service
     * was unbound at that moment.
     */
    int uid;
    /**
     * Holds the EXTRA_OPERATION value from the launching intent, or -1 when the extra is absent.
     */
    private int operation = -1;
    /**
     * Budget for avatar upload attempts, counted down at the start of every uploadAvatar call and
     * checked by retryUpload. Starting at 2: first upload leaves 1, a retry leaves 0, another
     * leaves -1, and the next retryUpload shows the manual retry dialog instead.
     */
    private int uploadRetries = 2;
    /**
     * Static, so every instance of this screen shares one pull timestamp compared against
     * SystemClock.uptimeMillis(); logout sets it back to 0.
     */
    static long lastPullTime = 0;
    /**
     * Null until openRadar finds a stored row or onUserInfos receives the user's entry; while
     * null, every tap except logout only shows a loading toast.
     */
    ContactInfoStruct contactInfo;
    /**
     * Shared target for the camera or gallery pick, the crop step and the saved copy, so every
     * photo step reads and writes the same file.
     */
    File tempPhotoFile;

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // The profile is loaded only on the first login-ready call; later calls leave an already
        // loaded contactInfo as it is.
        if (this.contactInfo == null) {
            openRadar();
        }
        this.topBar.onLoginReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings_profile);

        this.topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        this.topBar.setTitle(getString(R.string.setting_profile));

        this.headIcon = (YYAvatar) findViewById(R.id.hi_profile_setting_headicon);
        this.headIcon.setOnClickListener(this);
        this.profileLayout = (RelativeLayout) findViewById(R.id.rl_profile);
        this.profileLayout.setOnClickListener(this);
        this.nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        this.nameLayout.setOnClickListener(this);
        this.phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        this.phoneLayout.setOnClickListener(this);
        this.idLayout = (RelativeLayout) findViewById(R.id.rl_id);
        this.idLayout.setOnClickListener(this);
        this.cardLayout = (RelativeLayout) findViewById(R.id.rl_card);
        this.cardLayout.setOnClickListener(this);
        this.sexLayout = (RelativeLayout) findViewById(R.id.rl_sexy);
        this.sexLayout.setOnClickListener(this);
        this.birthdayLayout = (RelativeLayout) findViewById(R.id.rl_birthday);
        this.birthdayLayout.setOnClickListener(this);

        this.nameText = (TextView) findViewById(R.id.tv_name);
        this.phoneText = (TextView) findViewById(R.id.tv_phone);
        this.idText = (TextView) findViewById(R.id.tv_id);
        this.cardText = (TextView) findViewById(R.id.tv_card);
        this.genderText = (TextView) findViewById(R.id.tv_sexy);
        this.birthdayText = (TextView) findViewById(R.id.tv_birthday);
        this.logoutButton = (Button) findViewById(R.id.logout);
        this.logoutButton.setOnClickListener(this);

        // Prefers external storage when it is mounted, otherwise falls back to the app's private
        // files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.tempPhotoFile = new File(Environment.getExternalStorageDirectory(), ".temp_photo");
        } else {
            this.tempPhotoFile = new File(getFilesDir(), ".temp_photo");
        }

        this.operation = getIntent().getIntExtra(EXTRA_OPERATION, -1);
        // Opens the picker right away, before the profile is loaded and without the network check
        // that the avatar row tap uses.
        if (this.operation == OPERATION_AVATAR) {
            PhotoPicker.showPhotoSourceDialog(this, this.tempPhotoFile);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BigoLog.info(TAG, "onDestroy");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout) {
            // Clearing the shared timestamp means the first openRadar after logging in again pulls
            // versions as soon as uptime exceeds five minutes.
            lastPullTime = 0;
            onUILastDeinit();
            StatReporter.reportEvent("MyProfile_Logout", null);
        } else {
            // Every branch below reads or edits contactInfo or its labels, so they all wait until
            // the profile has loaded.
            if (contactInfo == null) {
                Toast.makeText(getApplicationContext(), R.string.setting_profile_loading_userinfo,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.rl_profile:
                    // The stat event below is reported even when the network check fails and no
                    // picker opens.
                    if (checkNetworkToast()) {
                        PhotoPicker.showPhotoSourceDialog(this, this.tempPhotoFile);
                    }
                    StatReporter.reportEvent("MyProfile_EditAvatar", null);
                    break;
                case R.id.rl_phone:
                    String phone = this.phoneText.getText().toString();
                    // An empty label means no bound phone was shown, so the user is sent to bind
                    // one; otherwise the current number is passed to the rebinding screen.
                    if (phone.isEmpty()) {
                        intent.setClass(this, FillPhoneNumberActivity.class);
                        intent.putExtra("extra_operation", OPERATION_BIND_PHONE);
                        startActivity(intent);
                    } else {
                        intent.setClass(this, PhoneBoundActivity.class);
                        intent.putExtra("extra_phone", this.phoneText.getText());
                        intent.putExtra("extra_rebound_finished", false);
                        startActivityForResult(intent, REQUEST_PHONE_BOUND);
                    }
                    StatReporter.reportEvent("MyProfile_Phone", null);
                    break;
                case R.id.hi_profile_setting_headicon:
                    ContactAvatarUtil.showBigAvatar(this);
                    StatReporter.reportEvent("MyProfile_BigAvatar", null);
                    break;
                case R.id.rl_name:
                    intent.setClass(this, AccountSettingActivity.class);
                    startActivityForResult(intent, OPERATION_NAME);
                    StatReporter.reportEvent("MyProfile_Name", null);
                    break;
                case R.id.rl_id:
                    intent.setClass(this, IDSettingActivity.class);
                    // If the service is unbound the ID screen still opens, just without the
                    // "huanju_id" extra.
                    try {
                        intent.putExtra("huanju_id", ConfigOutlets.getUserName());
                    } catch (YYServiceUnboundException unboundException1) {
                        unboundException1.printStackTrace();
                    }
                    startActivityForResult(intent, OPERATION_ID);
                    StatReporter.reportEvent("MyProfile_ID", null);
                    break;
                case R.id.rl_card:
                    intent.setClass(this, BusinessCardActivity.class);
                    startActivity(intent);
                    StatReporter.reportEvent("MyProfile_Card", null);
                    break;
                case R.id.rl_sexy: {
                    onHandoffRequested();
                    StatReporter.reportEvent("MyProfile_Gender", null);
                    break;
                }
                case R.id.rl_birthday:
                    onInviteRejected();
                    StatReporter.reportEvent("MyProfile_Birthday", null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the birthday picker, starting at the stored birthday or today. A stored "1990-5-17"
     * splits into 1990, 5 and 17; any string that does not give exactly three parts falls back to
     * today's date. Returns at once if the activity is already finished.
     */
    private void onInviteRejected() {
        if (this.mFinished) {
            return;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month stored in the
        // birthday string.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(this.contactInfo.birthday)) {
            String birthday = this.contactInfo.birthday;
            String[] arr = birthday.split("-");
            if (arr.length == 3) {
                year = Integer.parseInt(arr[0]);
                month = Integer.parseInt(arr[1]);
                day = Integer.parseInt(arr[2]);
            }
        }

        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, this,
                DateTimePickerDialog.MAX_DATE, year, month, day);
        dateTimePickerDialog.show();
    }

    /**
     * Applies a date chosen in the picker: 2001, 3 and 9 become "2001-3-9" with no zero padding.
     * The label is always updated, but the server update runs only when this string differs from
     * contactInfo.birthday.
     */
    private void showProgressDialogWithMaxNow(int year, int month, int day) {
        String date = year + "-" + month + "-" + day;
        this.birthdayText.setText(date);
        if (!TextUtils.equals(date, this.contactInfo.birthday)) {
            this.contactInfo.birthday = date;
            updateUserBasicInfo(this.contactInfo);
        }
    }

    /**
     * Only "0" and "1" map to the first and second entries of the gender array; any other value,
     * including null, leaves the label blank.
     */
    private void updateGenderText(String gender) {
        if ("0".equals(gender)) {
            this.genderText.setText(getResources().getStringArray(R.array.gender)[0]);
        } else if ("1".equals(gender)) {
            this.genderText.setText(getResources().getStringArray(R.array.gender)[1]);
        } else {
            this.genderText.setText("");
        }
    }

    /**
     * Loads the own profile. With a stored row it fills gender, birthday and phone, then asks only
     * for the user's version when more than five minutes of uptime have passed since lastPullTime.
     * Without a row it pulls full info with this activity as the callback, so onUserInfos fills
     * contactInfo later. Nickname, avatar and ID are read from ConfigOutlets in both cases.
     */
    private void openRadar() {
        try {
            this.uid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        this.contactInfo = ContactInfoUtils.getContactInfo(this, this.uid);
        if (this.contactInfo != null) {
            updateGenderText(this.contactInfo.gender);
            this.birthdayText.setText(contactInfo.birthday);
            this.phoneText.setText(PhoneNumUtil.formatPhone(getApplicationContext(), this.contactInfo.phone));
            // With lastPullTime at 0, this pull happens whenever device uptime itself exceeds five
            // minutes.
            if (SystemClock.uptimeMillis() - lastPullTime > PULL_INTERVAL_MS) {
                Log.e("mark", "try my user info version:" + this.contactInfo.version);
                try {
                    UserInfoPuller.getInstance(getApplicationContext()).pullUserVersionsByUids
                            (new int[] { this.uid }, new ProfileUserInfoListener(this));
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                UserInfoPuller.getInstance(getApplicationContext()).pullUserInfoByUids(new int[] { this.uid }, this);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        // These three labels come from ConfigOutlets rather than contactInfo, so they show even
        // while the stored row is missing.
        try {
            this.nameText.setText(ConfigOutlets.getNickName());
            this.headIcon.setAvatar(ConfigOutlets.getHeadIconUrl(), ConfigOutlets.getGender());
            this.idText.setText(ConfigOutlets.getUserName());
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a two-item gender sheet using the same string array that updateGenderText reads; the
     * chosen item goes to GenderPickerListener.
     */
    private void onHandoffRequested() {
        String[] items = getResources().getStringArray(R.array.gender);
        ActionSheetDialog actionSheet = new ActionSheetDialog(this);
        actionSheet.addItem(items[0]).addItem(items[1]).setCancelButton(R.string.cancel);
        actionSheet.setOnItemClickListener(new GenderPickerListener(this));
        actionSheet.show();
    }

    /**
     * Handles results from child screens and photo steps. Results other than OK (-1) return early
     * without reaching super, and only 512 among them shows an error dialog. OK results first
     * reload the profile when needed, then apply the change for the given request code.
     */
    @Override
    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        if (resultCode != -1) {
            switch (resultCode) {
                case 512:
                    showDialog(R.string.info, R.string.error_set_head_ico_failed, new CancelClickListener(this));
                    break;
                default:
                    break;
            }
            return;
        }
        // Reloading here replaces contactInfo with the stored copy before the returned name or ID
        // is applied to it below.
        if (this.contactInfo == null || YYGlobals.isBound()) {
            openRadar();
        }
        switch (requestCode) {
            case OPERATION_NAME:
                if (this.contactInfo == null) {
                    Toast.makeText(getApplicationContext(), R.string.error_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (data != null) {
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        this.nameText.setText(name);
                        // The server is asked to change the nickname only when the returned name
                        // differs from the one already held.
                        if (!TextUtils.equals(name, this.contactInfo.name)) {
                            this.contactInfo.name = name;
                            updateNickName(this.contactInfo.uid, name);
                        }
                    }
                }
                break;
            case OPERATION_ID:
                if (this.contactInfo == null) {
                    Toast.makeText(getApplicationContext(), R.string.error_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (data != null) {
                    // Applied without an emptiness check, so a missing "id" extra sets the label,
                    // contactInfo and the stored user name to null.
                    String id = data.getStringExtra("id");
                    this.idText.setText(id);
                    this.contactInfo.huanjuId = id;
                    try {
                        ConfigOutlets.setUserName(id);
                    } catch (YYServiceUnboundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case OPERATION_BIND_PHONE:
                // This result path logs the user out in the same way as confirming the logout
                // dialog.
                onUILastDeinitFlow();
                break;
            case REQUEST_PHONE_BOUND:
                if (data != null) {
                    String phone = data.getStringExtra("phone");
                    if (!TextUtils.isEmpty(phone)) {
                        this.phoneText.setText(phone);
                    }
                }
                break;
            // Crops the file already written to tempPhotoFile.
            case 3344:
                PhotoPicker.cropImage(this, this.tempPhotoFile);
                break;
            // Copies the picked image URI into tempPhotoFile.
            case 3345:
                if (data != null) {
                    PhotoPicker.saveUriToFile(this, data.getData(), this.tempPhotoFile);
                }
                break;
            // Uploads the image path returned by the crop step, refusing when the profile is still
            // missing.
            case 4400:
                if (this.contactInfo == null) {
                    Toast.makeText(getApplicationContext(), R.string.uploading_avatar_failure,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (data != null) {
                    String imagePath = data.getStringExtra("image_path");
                    if (imagePath != null) {
                        uploadAvatar(imagePath);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResultHandled(requestCode, resultCode, data);
    }

    /**
     * Starts one avatar upload attempt. It uses up one unit of the retry budget, checks the
     * network, shows a progress dialog sized to the file, and posts a timeout runnable before
     * handing the file to FileUploadHelper with AvatarUploadCallback.
     */
    final void uploadAvatar(String path) {
        // Counted before the null path and network checks, so an attempt that stops at either
        // check still uses up the budget.
        this.uploadRetries--;
        if (path == null) {
            return;
        }
        if (!checkNetworkToast()) {
            return;
        }
        long fileSize = new File(path).length();
        // The dialog maximum is the file length in bytes; File.length() gives 0 for a file that
        // does not exist.
        showProgressDialogWithMax(R.string.uploading_avatar, (int) (fileSize), 0);

        // The timeout runnable and the upload callback receive the same flag and the same runnable
        // reference, which links the two paths of one attempt.
        AtomicBoolean isUploadCallbackCancelled = new AtomicBoolean(false);
        AvatarUploadTimeoutRunnable uploadProgressInterruptor = new AvatarUploadTimeoutRunnable(this,
                isUploadCallbackCancelled, path);
        mHandler.postDelayed(uploadProgressInterruptor, AVATAR_UPLOAD_TIMEOUT_MS);

        byte[] cookie;
        try {
            cookie = ConfigOutlets.getCookie();
        } catch (YYServiceUnboundException e1) {
            e1.printStackTrace();
            dismissProgressDialog();
            return;
        }
        // Without a non-empty cookie nothing is uploaded. The progress dialog and the timeout
        // stay posted, and the timeout is then the only thing that ends the attempt.
        if (cookie != null && cookie.length > 0) {
            FileUploadHelper.uploadJpegBytes(cookie, this, path, new AvatarUploadCallback(this, uploadProgressInterruptor,
                    isUploadCallbackCancelled, path));
        }
    }

    /**
     * Sends the uploaded avatar URL under the "data1" key; AvatarUploadCallbackOnSuccess receives
     * the same URL. An unbound service is only logged.
     */
    final void updateHeadIcon(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("data1", url);
        try {
            UserOutlets.updateUserInfo(map, new AvatarUploadCallbackOnSuccess(this, url));
        } catch (YYServiceUnboundException e) {
            BigoLog.error(TAG, "update head icon error", e);
        }
    }

    /**
     * Closes the current progress dialog, then either uploads again while the budget is 0 or more,
     * or offers a manual retry dialog whose listener keeps the same path.
     */
    final void retryUpload(String path) {
        dismissProgressDialog();
        if (this.uploadRetries >= 0) {
            uploadAvatar(path);
        } else {
            showFourButtonDialog(R.string.info, R.string.uploading_avatar_failure,
                    R.string.retry, R.string.cancel, new SaveClickListener
                            (this, path));
        }
    }

    /**
     * Serializes the whole struct with ContactStructBuilder.buildBasicInfo and sends it under the
     * "data2" key, so a gender or birthday change resends every basic field.
     */
    void updateUserBasicInfo(ContactInfoStruct contactInfoStruct) {
        String result = ContactStructBuilder.buildBasicInfo(contactInfoStruct);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("data2", result);
        BigoLog.info(TAG, "update user basic info:" + result);
        try {
            UserOutlets.updateUserInfo(map, new UserBasicInfoCallback(this, contactInfoStruct));
        } catch (YYServiceUnboundException e) {
            BigoLog.error(TAG, "updateUserBasicInfo error", e);
        }
    }

    /**
     * Sends only the "nick_name" key; NickNameCallback receives both the name and the uid.
     */
    private void updateNickName(int uid, String nickName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("nick_name", nickName);
        BigoLog.info(TAG, "updating user nick name:" + nickName);
        try {
            UserOutlets.updateUserInfo(map, new NickNameCallback(this, nickName, uid));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts logout from the button. An account with no password set gets a dialog offering to set
     * one instead of logging out; otherwise the confirm dialog warns that active calls will be
     * ended.
     */
    private void onUILastDeinit() {
        // Defaults to true, so the password check is skipped and the normal logout dialog shown
        // when the profile is not loaded or the service is unbound.
        boolean passwordSet = true;
        if (this.contactInfo != null) {
            try {
                passwordSet = ConfigOutlets.isPasswordSet();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        if (!passwordSet) {
            showFourButtonDialog(R.string.info, R.string.logout_without_pw,
                    R.string.setting_set_pw, R.string.cancel, new PositiveClickListener(this));
            return;
        }
        // Any active one-to-one call or group call switches both the message and the confirm
        // button to the hang-up variants.
        boolean isCalling = P2pCallManager.getInstance(getApplicationContext()).isCallActive() ||
                GroupCallManager.getInstance(getApplicationContext()).isInCall();
        int dialogMsg = isCalling ? R.string.logout_msg_withcall : R.string.logout_msg;
        int positiveBtn = isCalling ? R.string.ok_with_hangup : R.string.ok;
        showFourButtonDialog(R.string.info, dialogMsg,
                positiveBtn, R.string.no, new LogoutDialogClickListener(this));
    }

    /**
     * Leaves calls and rooms first, then either logs out through the service with a progress
     * dialog and LogoutCallback, or goes straight to logoutAndExit when no link login is active.
     */
    final void onUILastDeinitFlow() {
        leaveCallAndRoom();
        if (LinkdFacade.isLoggedIn()) {
            showProgressDialog(R.string.logging_out);
            ServiceProxy.logout(new LogoutCallback(this));
        } else {
            logoutAndExit();
        }
    }

    /**
     * Tears down local session state and switches to ReloginActivity. ReloginActivity is started
     * before the contact sync, contact database, sub-phonebook table, phone cache and dial-back
     * prefs are reset, and finish() closes this screen last.
     */
    final void logoutAndExit() {
        this.topBar.setShowStatus(false);
        AppStatusPrefs.setRunningStatus(this, 3);
        try {
            ConfigOutlets.clearLoginImsi();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        ServiceProxy.startWorkService(getApplicationContext());
        clearCaches();
        ChatMessageManager.reset(getApplicationContext());
        Intent intent = new Intent();
        intent.setClass(this, ReloginActivity.class);
        startActivity(intent);
        ContactSyncHelper.getInstance(this).reset();
        ContactDatabase.reset(this);
        SubPhonebookTable.clearTable(ContactDatabase.getDatabase());
        PhoneNumUtil.clearCache();
        DialBackPrefs.clear2(this);
        finish();
    }

    /**
     * Empties the in-memory contact, sync, call log and account holders so nothing from the old
     * account remains for the next login.
     */
    private void clearCaches() {
        ContactSyncManager.getInstance().clear();
        ContactManager.getInstance().clear();
        CallLogHelper.getInstance().clear();
        FragmentTabs.onInviteRejected();
        AccountManager.clear();
    }

    /**
     * Receives a full pull result. It reads the uid and user name first, so an unbound service
     * drops the result entirely, and an empty map keeps the current profile. Otherwise it stores
     * the user's entry, refreshes the labels and always rewrites the ID label.
     */
    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infoStructs) {
        if (isFinished()) {
            return;
        }
        int uid;
        String idText;
        try {
            uid = ConfigOutlets.getUid();
            idText = ConfigOutlets.getUserName();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            return;
        }
        if (infoStructs == null || infoStructs.isEmpty()) {
            return;
        }
        // A map without the user's uid sets contactInfo to null here, which brings back the
        // loading toast on taps.
        this.contactInfo = infoStructs.get(uid);
        if (this.contactInfo != null) {
            // The user's own row, which openRadar and the child screens' results read again.
            ContactInfoUtils.saveContactInfos(this, new ContactInfoStruct[]{this.contactInfo});
            updateGenderText(this.contactInfo.gender);
            this.birthdayText.setText(contactInfo.birthday);
            Pair pi = null;
            try {
                pi = PhoneNumUtil.parsePhone(getApplicationContext(), this.contactInfo.phone);
            } catch (NumberFormatException e) {
                BigoLog.warn("bigo-contact", "profile setting.onPullDone parse phone fail:" + this.contactInfo.phone);
            }
            // The formatted number from the parsed pair wins; if parsing gives nothing, the raw
            // value is shown unless it is empty or "0", which leave the label blank.
            if (pi != null) {
                this.phoneText.setText((CharSequence) pi.second);
            } else if (!TextUtils.isEmpty(this.contactInfo.phone) && !this.contactInfo.phone.equals("0")) {
                this.phoneText.setText(this.contactInfo.phone);
            } else {
                this.phoneText.setText("");
            }
        } else {
            BigoLog.info(TAG, "onPullDone can't obtain current user info");
            Toast.makeText(getApplicationContext(), R.string.setting_profile_loading_failed, Toast.LENGTH_SHORT)
                    .show();
        }
        this.idText.setText(idText);
    }

    /**
     * A failed pull only shows a toast; contactInfo and the labels keep what they held.
     */
    @Override
    public void onError() {
        BigoLog.info(TAG, "onPullFailed can't obtain current user info");
        Toast.makeText(getApplicationContext(), R.string.setting_profile_loading_failed, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Forwards the picked date unchanged; the month is 1-based here, as the picker was opened with
     * a 1-based month.
     */
    @Override
    public void onDateSet(DateTimePickerDialog view, int year, int month, int day) {
        showProgressDialogWithMaxNow(year, month, day);
    }
}
