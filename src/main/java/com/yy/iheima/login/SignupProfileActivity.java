/*
 * Last sign-up screen. onCreate needs the UserRegisterInfo parcelable under EXTRA_REGISTER_INFO
 * and finishes at once without it. Tapping the photo frame starts the camera or gallery, then a
 * crop, then uploadAvatar, whose callback is handed this activity. The finish button checks the
 * name, offers a photo while avatarUrl is empty, and otherwise calls signupWithName, which picks
 * registerWithPhone or registerWithPinCode by registerType. onUILastDeinit pushes the name and
 * photo URLs to the profile. Back and the top bar's left button both ask before leaving.
 */
package com.yy.iheima.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.util.PhotoPicker;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

/**
 * Last step of the sign-up: a name and, if the user wants, a photo. The account is then made
 * with the verified number (SignupAutoLoginCallback after a code, SignupLoginCallback for a
 * number verified before) and logged in; the photo and name go to the profile
 * (SignupFinishCallback) and the main screen opens.
 */
public class SignupProfileActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_REGISTER_INFO = "yymeet_register_info";
    /**
     * Milliseconds before the timeout runnable posted by uploadAvatar fires: 10000 ms, that is 10
     * s.
     */
    static final long UPLOAD_TIMEOUT_MS = 10000;

    /**
     * Carries the data of the earlier steps (number, code, register type, invite code) and
     * receives the name and photo URL in signupWithName.
     */
    UserRegisterInfo signupInfo;
    EditText nameInput;
    YYAvatar avatarView;
    View avatarFrame;
    ScrollView scrollView;
    /**
     * A fixed file in the cache dir shared by the camera, gallery copy and crop steps; each new
     * photo reuses it.
     */
    File avatarFile;
    /**
     * Photo URL; signupWithName and onUILastDeinit send it only when it is non-empty, and the
     * finish button offers a photo while it is empty.
     */
    String avatarUrl;
    /**
     * Large photo URL; when it is null, onUILastDeinit sends avatarUrl in its place.
     */
    String avatarBigUrl;
    private DefaultRightTopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signupInfo = getIntent().getParcelableExtra(EXTRA_REGISTER_INFO);
        // Without the register info no step here can work, so the screen closes before its layout
        // is inflated.
        if (signupInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_signup_profile);
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.signup_profile_title);
        topBar.setLeftClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv_signup_profile);
        avatarFrame = findViewById(R.id.fl_signup_avatar);
        avatarFrame.setOnClickListener(this);
        avatarView = (YYAvatar) findViewById(R.id.iv_signup_avatar);
        nameInput = (EditText) findViewById(R.id.et_signup_name);
        nameInput.setOnFocusChangeListener(new SignupFirstFieldFocusListener(this));
        EditText inviteInput = (EditText) findViewById(R.id.et_signup_invite_code);
        inviteInput.setOnFocusChangeListener(new SignupSecondFieldFocusListener(this));
        // An invite code from the earlier steps is prefilled; the user may change it.
        if (!TextUtils.isEmpty(signupInfo.inviteCode)) {
            inviteInput.setText(signupInfo.inviteCode);
        }
        ((Button) findViewById(R.id.btn_signup_finish)).setOnClickListener(this);
        avatarFile = new File(getCacheDir(), PhotoPicker.TEMP_PHOTO_FILE_NAME);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_signup_avatar) {
            PhotoPicker.showPhotoSourceDialog(this, avatarFile);
        } else if (id == R.id.btn_signup_finish) {
            // The trimmed name is passed through CommonUtils.filterName; if nothing is left, the
            // toast shows and nothing is sent.
            String name = CommonUtils.filterName(nameInput.getText().toString().trim());
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, R.string.signup_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            String invite = ((EditText) findViewById(R.id.et_signup_invite_code)).getText().toString().trim();
            // A typed code replaces the one carried in, and an empty field keeps it: with "A1"
            // carried in and an empty field, the code stays "A1".
            signupInfo.inviteCode = TextUtils.isEmpty(invite) ? signupInfo.inviteCode : invite;
            // Without a photo URL the user is asked first, and SignupAvatarClickListener decides
            // what follows.
            if (TextUtils.isEmpty(avatarUrl)) {
                showFourButtonDialog(R.string.info, R.string.signup_avatar_tip, R.string.signup_avatar_add,
                        R.string.signup_avatar_skip, new SignupAvatarClickListener(this));
            } else {
                signupWithName(name);
            }
        } else {
            // the top bar's back: leaving drops the sign-up
            showFourButtonDialog(R.string.info, R.string.signup_quit_tip, R.string.ok, R.string.cancel,
                    new SignupCancelClickListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back asks the same question as the top bar's back, but answers go to
        // SignupCloseClickListener.
        showFourButtonDialog(R.string.info, R.string.signup_quit_tip, R.string.ok, R.string.cancel,
                new SignupCloseClickListener(this));
    }

    /** The form scrolls up so the keyboard does not cover the fields. */
    final void onInputFocused() {
        mHandler.postDelayed(new SignupScrollRunnable(this), 300);
    }

    /** Makes the account with the verified number and the profile, and logs it in. */
    final void signupWithName(String name) {
        signupInfo.nickName = name;
        signupInfo.headIconUrl = avatarUrl;
        // Registration params: nick_name and telphone are always sent; data1 and invite_code only
        // when present.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nick_name", name);
        params.put("telphone", String.valueOf(signupInfo.phone));
        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("data1", avatarUrl);
        }
        if (!TextUtils.isEmpty(signupInfo.inviteCode)) {
            params.put("invite_code", signupInfo.inviteCode);
        }
        // The account name is the phone number as decimal text, and it is given to whichever
        // callback is used.
        String account = String.valueOf(signupInfo.phone);
        showProgressDialog(R.string.signup_registering);
        // registerType 3 registers without a code; any other type sends the verification code.
        if (signupInfo.registerType == 3) {
            // validateType 1 becomes true here, and any other value becomes false.
            ServiceProxy.registerWithPhone(signupInfo.phone, signupInfo.validateType == 1, params,
                    new SignupLoginCallback(this, account));
        } else {
            // A null code is sent as an empty array, never as null; getBytes uses the platform's
            // default charset.
            byte[] code = signupInfo.verifyCode == null ? new byte[0] : signupInfo.verifyCode.getBytes();
            ServiceProxy.registerWithPinCode(signupInfo.phone, code, signupInfo.validateType == 1, params,
                    signupInfo.extraInfo, new SignupAutoLoginCallback(this, account));
        }
        // The event is reported when the request is sent, before any answer arrives.
        StatReporter.reportEvent("SignupProf_Finish", null);
    }

    /** Keeps what the login screens prefill next time: the number and the account. */
    final void savePrefData(UserRegisterInfo info, String account) throws YYServiceUnboundException {
        // commit writes synchronously; the account is stored under "phoneno" in the "app_status"
        // prefs.
        getSharedPreferences("app_status", MODE_PRIVATE).edit().putString("phoneno", account).commit();
        // A YYServiceUnboundException from ConfigOutlets passes to the caller, so the prefs file
        // may already be written when it is thrown.
        ConfigOutlets.setUserName(account);
        if (!TextUtils.isEmpty(info.headIconUrl)) {
            ConfigOutlets.setHeadIconUrl(info.headIconUrl);
        }
    }

    /** Signed up and logged in: the name and photo go to the profile, then the main screen. */
    final void onUILastDeinit() {
        HashMap<String, String> profile = new HashMap<String, String>();
        profile.put("nick_name", signupInfo.nickName);
        if (!TextUtils.isEmpty(avatarUrl)) {
            profile.put("data1", avatarUrl);
            // data2 falls back to the small URL when there is no large one.
            profile.put("data2", avatarBigUrl == null ? avatarUrl : avatarBigUrl);
        }
        showProgressDialog(R.string.signup_registering);
        try {
            UserOutlets.updateUserInfo(profile, new SignupFinishCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            // On an unbound service the progress dialog is closed and the profile update stops
            // here, with no retry.
            dismissProgressDialog();
        }
    }

    /** Notes the finished sign-up. */
    final void getProgressDialog() {
        StatReporter.reportEvent("SignupProf_Done", null);
    }

    @Override
    protected void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
        // Cancelled camera, gallery or crop results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A camera result is followed by cropping avatarFile, and a gallery pick is copied into
        // avatarFile; only a crop result with an image_path extra starts the upload.
        if (requestCode == PhotoPicker.REQUEST_CAMERA_CODE) {
            PhotoPicker.cropImage(this, avatarFile);
        } else if (requestCode == PhotoPicker.REQUEST_GALLERY_CODE && data != null) {
            PhotoPicker.saveUriToFile(this, data.getData(), avatarFile);
        } else if (requestCode == PhotoPicker.REQUEST_CROP_CODE && data != null) {
            String path = data.getStringExtra("image_path");
            if (path != null) {
                uploadAvatar(path);
            }
        }
    }

    /** Sends the photo to the file server; without progress for 10 s the upload counts as failed. */
    final void uploadAvatar(String filePath) {
        byte[] jpeg;
        try {
            FileInputStream in = new FileInputStream(filePath);
            try {
                // The buffer is sized to the file's length, and the reads loop because one read
                // may return fewer bytes than asked.
                jpeg = new byte[(int) new File(filePath).length()];
                int read = 0;
                while (read < jpeg.length) {
                    int n = in.read(jpeg, read, jpeg.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read error shows the same retry dialog as a failed upload.
            onAvatarUploadFailed(filePath);
            return;
        }
        // The same flag object goes to both the timeout runnable and the upload callback, and the
        // callback also receives the runnable, so both paths share state for this one upload.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        Runnable timeout = new AvatarUploadTimeoutRunnable(this, cancelled, filePath);
        showProgressDialog(R.string.uploading_avatar);
        // The timeout is posted before the upload starts, so it is already pending when any answer
        // arrives.
        mHandler.postDelayed(timeout, UPLOAD_TIMEOUT_MS);
        FileUploadHelper.uploadJpegBytes(jpeg, this, filePath, new AvatarUploadCallback(this, timeout, cancelled, filePath));
    }

    final void onAvatarUploadFailed(String filePath) {
        dismissProgressDialog();
        // The file path is handed to the retry listener.
        showFourButtonDialog(R.string.info, R.string.signup_avatar_failed, R.string.retry, R.string.cancel,
                new AvatarRetryClickListener(this, filePath));
    }
}
