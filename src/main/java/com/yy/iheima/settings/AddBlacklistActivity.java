/*
 * Runs the blacklist search in steps: search reads the trimmed input and asks UserOutlets for the
 * user, handleUserInfo turns an answer into the result area, and the add button opens a
 * confirmation dialog with BlacklistConfirmClickListener. updateBlacklist stores the found contact
 * and sends the blacklist update. searchKey and searchResult carry the state between these steps,
 * and the add button does nothing while searchResult is null.
 */
package com.yy.iheima.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.ClearableEditText;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.Collections;

import sg.bigo.R;

/**
 * Finds a user by account (phone or ID) and, after a confirmation, adds them to the blacklist.
 * The result area shows the user found (child 0) or that none was found (child 1).
 */
public class AddBlacklistActivity extends BaseActivity implements View.OnClickListener {
    private DefaultRightTopBar topBar;
    ClearableEditText searchInput;
    ViewAnimator resultAnimator;
    private YYAvatar resultAvatar;
    private TextView resultName;
    /**
     * Trimmed text of the last search sent; shown as the name when the user found has none.
     */
    String searchKey;
    /**
     * User from the last answer; null before any answer and after a not-found one.
     */
    ContactInfoStruct searchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_add_blacklist);
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.setting_blacklist_add);
        searchInput = (ClearableEditText) findViewById(R.id.et_search_account);
        searchInput.setOnEditorActionListener(new BlacklistSearchActionListener(this));
        searchInput.setClearableEditTextListener(new BlacklistSearchClearListener(this));
        resultAnimator = (ViewAnimator) findViewById(R.id.va_search_result);
        resultAvatar = (YYAvatar) findViewById(R.id.img_avatar);
        resultName = (TextView) findViewById(R.id.tv_result_name);
        findViewById(R.id.btn_add_blacklist).setOnClickListener(this);
        findViewById(R.id.ll_add_blacklist_root).setOnClickListener(new HideKeyboardClickListener(this));
    }

    /**
     * Returns without a request for empty input or when checkNetworkToast returns false; the
     * exception comes from UserOutlets.searchUsers.
     */
    void search() throws YYServiceUnboundException {
        String key = searchInput.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty and sends nothing.
        if (TextUtils.isEmpty(key) || !checkNetworkToast()) {
            return;
        }
        hideKeyboard(searchInput);
        // Saved only once the request is going out, so an ignored search keeps the previous key.
        searchKey = key;
        UserOutlets.searchUsers(key, new BlacklistUserInfoCallback(this));
    }

    static void handleUserInfo(AddBlacklistActivity activity, int uid, AppUserInfoMap info) {
        // A null from ContactStructBuilder.build is treated as no user found.
        activity.searchResult = ContactStructBuilder.build(activity, uid, info);
        // Shown on every answer, found or not.
        activity.resultAnimator.setVisibility(View.VISIBLE);
        if (activity.searchResult == null) {
            activity.resultAnimator.setDisplayedChild(1);
            return;
        }
        activity.resultAnimator.setDisplayedChild(0);
        activity.resultAvatar.setAvatar(activity.searchResult.headIconUrl, activity.searchResult.gender);
        // Falls back to the search key when the name is empty: a search for 12345 whose user has
        // no name shows 12345.
        activity.resultName.setText(TextUtils.isEmpty(activity.searchResult.name)
                ? activity.searchKey : activity.searchResult.name);
    }

    /**
     * Uses the activity's searchResult together with the uid given; searchResult must be non-null,
     * since the local write uses it.
     */
    static void updateBlacklist(AddBlacklistActivity activity, int uid) throws YYServiceUnboundException {
        // The user found is kept among the known users, whose rows the blacklist's answer marks.
        ContactInfoUtils.upsertContactInfos(activity, Collections.singletonList(activity.searchResult));
        // Sends a one-element uid array with the flag true; the answer goes to
        // BlacklistUpdateCallback.
        UserOutlets.updateBlackList(new int[]{uid}, true, new BlacklistUpdateCallback(activity));
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a search has found a user, because searchResult is null before
        // that and after a not-found answer.
        if (v.getId() == R.id.btn_add_blacklist && searchResult != null) {
            showFourButtonDialog(R.string.setting_blacklist, R.string.setting_blacklist_add_confirm,
                    R.string.ok, R.string.cancel, new BlacklistConfirmClickListener(this));
        }
    }
}
