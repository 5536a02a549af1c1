/*
 * A ContactDetailDialog is built in two steps: newDialog fills the name and avatar, then a create
 * method attaches the button actions. The app-user variant shows the dialog at once. The number
 * variant may first resolve the number through CallUtils, with a progress dialog meanwhile, and
 * leaves the buttons and the showing to showContactDialog, which takes an optional notice. Most
 * actions are handed the listener. addToContacts, startVoiceCall and sendAddRequest are shared
 * steps that the actions and other screens call.
 */
package com.yy.iheima.calllog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.status.ErrorCodes;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.util.NetworkUtil;
import com.yy.iheima.widget.dialog.OptionsDialog;

import sg.bigo.R;

/**
 * The contact dialog of a call-log entry, a search result or a keypad match: who it is, and a row
 * of buttons to call, write or add the contact. Every button tells the CallLogListener that the
 * dialog's work is done.
 */
public final class CallLogHelper2 {

    /** Told when an action of the dialog has run. */
    public interface CallLogListener {
        void onComplete(boolean success);
    }

    /**
     * Only static methods, so no instances.
     */
    private CallLogHelper2() {
    }

    /**
     * Null-safe relay, so callers may pass no listener.
     */
    static void notifyFinished(CallLogListener listener, boolean success) {
        if (listener != null) {
            listener.onComplete(success);
        }
    }

    /**
     * Shows the dialog of an app user: message, free call and, when video is set, a video call;
     * the avatar opens the profile.
     */
    public static ContactDetailDialog create(Activity activity, CallUtils.DialogHolder holder, int uid, String phone,
            String name, String headUrl, String gender, long contactId, boolean video, ErrorCodes callResult,
            CallLogListener listener) {
        // With no activity the result is null, so callers must allow for a null dialog.
        if (activity == null) {
            return null;
        }
        ContactDetailDialog dialog = newDialog(activity, uid, phone, name, headUrl, gender, contactId);
        dialog.setThumbnailAction(new AddContactAction(activity, uid, contactId, listener));
        dialog.addIconButton(R.drawable.btn_info_dlg_msg, R.string.message, new MessageAction(uid, activity, listener));
        dialog.addIconButton(R.drawable.btn_info_dlg_voice, R.string.voice_call,
                new VoiceCallCheckAction(activity, holder, phone, uid, listener));
        // Without video the dialog has two buttons, message and voice.
        if (video) {
            dialog.addIconButton(R.drawable.btn_info_dlg_video, R.string.video_call, new VideoCallAction(activity, phone, uid));
        }
        dialog.show();
        return dialog;
    }

    /**
     * Shows the dialog of a phone number: a paid call, an SMS and, when canAdd is set, adding the
     * number to the phone book. With checkCredit the number is first resolved and checked, and the
     * dialog tells when the call is not supported or the credit is short.
     */
    public static ContactDetailDialog create(Activity activity, CallUtils.DialogHolder holder, int uid, String phone,
            String name, String headUrl, String gender, boolean canAdd, long contactId, boolean checkCredit,
            CallLogListener listener) {
        // The same null rule as the other create.
        if (activity == null) {
            return null;
        }
        ContactDetailDialog dialog = newDialog(activity, uid, phone, name, headUrl, gender, contactId);
        // The check needs all four: the flag, a non-empty number, a network and a login. If any is
        // missing, for example offline with checkCredit set, the dialog shows at once with no
        // notice.
        if (checkCredit && !TextUtils.isEmpty(phone) && NetworkUtil.isNetworkAvailable(activity)
                && LinkdFacade.isLoggedIn()) {
            // Only a BaseActivity can show the loading spinner; other activities wait without one.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgressDialog(R.string.loading);
            }
            // In this path the dialog is returned before it has buttons or is shown;
            // CreditCheckCallback receives it with the data needed to finish it.
            CallUtils.resolveNumber(activity, phone, new CreditCheckCallback(activity, dialog, holder, uid, phone, name,
                    headUrl, gender, canAdd, contactId, listener));
        } else {
            showContactDialog(dialog, activity, holder, uid, phone, name, headUrl, gender, canAdd, contactId, null,
                    listener);
        }
        // Callers get the same dialog object in both paths, so they can hold it even while the
        // check runs.
        return dialog;
    }

    /**
     * Adds the number's buttons to a dialog made by create and shows it, with the notice (a string
     * id) when one is given.
     */
    static void showContactDialog(ContactDetailDialog dialog, Activity activity, CallUtils.DialogHolder holder, int uid,
            String phone, String name, String headUrl, String gender, boolean canAdd, long contactId, Integer notice,
            CallLogListener listener) {
        // A finishing activity gets no dialog, and the one passed in stays unshown.
        if (activity.isFinishing()) {
            return;
        }
        // Only a known user (uid not 0) gets an avatar action; for a plain number none is set.
        if (uid != 0) {
            dialog.setThumbnailAction(new AddContactAction2(activity, uid));
        }
        dialog.addIconButton(R.drawable.btn_info_dlg_voice, R.string.intl_free_call,
                new CallLogVoiceAction(phone, activity, holder, uid, name, null, listener));
        dialog.addIconButton(R.drawable.btn_info_dlg_sms, R.string.sms, new CallLogMsgAction(activity, phone, listener));
        if (canAdd) {
            // The contact is added with an empty note. The anonymous class captures the
            // parameters, so they must stay unassigned in this method.
            dialog.addIconButton(R.drawable.btn_info_dlg_add, R.string.menu_add_contact, new ContactDetailDialog.DialogAction() {
                @Override
                public void perform() {
                    addToContacts(activity, phone, name, "", headUrl, gender, listener);
                }
            });
        }
        if (notice != null) {
            dialog.showSysCallNotice(notice);
        }
        dialog.show();
    }

    private static ContactDetailDialog newDialog(Activity activity, int uid, String phone, String name,
            String headUrl, String gender, long contactId) {
        ContactDetailDialog dialog = new ContactDetailDialog(activity);
        // An empty or null name shows the number instead; for example, name "" with phone 12345
        // titles the dialog 12345.
        dialog.setName(TextUtils.isEmpty(name) ? phone : name);
        // The phone-book photo is looked up only for a positive contactId.
        BitmapDrawable photo = contactId > 0 ? ContactManager.getInstance().getAvatar(contactId) : null;
        // Avatar order: a server URL wins, then the phone-book photo, then a gender default while
        // the avatar is fetched in the background.
        if (!TextUtils.isEmpty(headUrl)) {
            dialog.setAvatarUrl(headUrl, gender);
        } else if (photo != null) {
            dialog.setAvatarDrawable(photo);
        } else {
            dialog.setAvatarUrl(null, gender);
            // In this branch headUrl is empty, so the lookup has the contact id, uid and phone to
            // go on; AvatarLoadCallback receives the result for this dialog.
            NameAndAvatarUtils.getInstance().loadAvatarByUid(activity, contactId, uid, phone, headUrl, gender,
                    new AvatarLoadCallback(dialog), null);
        }
        return dialog;
    }

    /**
     * A paid call to the number (a dial-back call); offline the phone's own call is offered.
     */
    static void startVoiceCall(Activity activity, CallUtils.DialogHolder holder, int uid, String phone, long contactId,
            String name, ErrorCodes callResult) {
        // Either no network or no login leads to CallUtils.showCallDialog, and no dial-back is
        // placed.
        if (!NetworkUtil.isNetworkAvailable(activity) || !LinkdFacade.isLoggedIn()) {
            CallUtils.showCallDialog(holder, activity, phone);
            return;
        }
        CallUtils.dialPhoneNumber(activity, phone, callResult);
    }

    /**
     * Asks whether to create a phone-book contact for the number or to add it to an existing one.
     */
    public static void addToContacts(Activity activity, String phone, String name, String note, String headUrl,
            String gender, CallLogListener listener) {
        // The OptionsDialog's two rows are the create-new and add-to-existing strings, in that
        // order; CreateContactDialogListener acts on the choice and gets the listener.
        new OptionsDialog(activity, new CreateContactDialogListener(activity, name, note, phone, headUrl, gender, listener),
                R.string.create_new_contact, R.string.add_to_existing_contact).show();
    }

    /**
     * Sends a friend request with the message to the user, as from the own name and avatar.
     */
    public static void sendAddRequest(BaseActivity activity, String message, int uid, String name) {
        try {
            // The own nickname comes from ConfigOutlets, and the result goes to a
            // RemoteServiceCallback for the activity.
            UserOutlets.requestAddBuddy(uid, name, ConfigOutlets.getNickName(), message, new RemoteServiceCallback(activity));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
