/*
 * Shows one contact's details, identified by a phone-book contact id, a lookup key and/or a user
 * uid from the starting Intent, and lists its phone numbers as cards with region, rate and a call
 * label. onCreate wires the views and listeners, then onUILastDeinit starts LoadContactTask, which
 * reads the local entry and remote info off the UI thread and passes a LoadResult to
 * bindContactInfo. If neither source is available, the task asks UserInfoPuller instead, and
 * onUserInfos binds the result later. bindContactInfo fills the header, builds the phone cards
 * (which sort numbers into friend, registered and unregistered lists), and then lets updateButtons
 * choose which call, message and invite controls appear. Rates come through two asynchronous
 * stages, refreshRates and onRateLookupDone, and refreshRateViews applies them from rateMap.
 * MoreDialogFragment offers edit, share, delete and block actions that call back into the
 * activity.
 */
package com.yy.iheima.contact;

import android.support.v4.app.FragmentManager;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.ContactStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.contacts.phonebook.ContactInfoFactory;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.contacts.phonebook.PhoneBookReader;
import com.yy.iheima.content.ContactDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.qrcode.ContactQRCodeActivity;
import com.yy.iheima.settings.PhoneBookContactSettingActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NameAndAvatarUtils;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.dialog.ConfirmDialog;
import com.yy.iheima.widget.dialog.PopupDialogFragment;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.util.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.R;

/**
 * Both ContactManager contact changes and ContactSyncManager friend loads rerun the whole load
 * through onUILastDeinit. The UserInfoPuller callbacks bind remote info when no local contact
 * could be read.
 */
public final class PhoneBookContactInfoActivity extends BaseActivity implements View.OnClickListener, ContactManager.ContactChangeListener, ContactSyncManager.FriendChangeListener, UserInfoPuller.UserInfoCallback {
    private static final String TAG = "PhoneBookContactInfo";

    /**
     * MoreDialogFragment passes this request code when it starts EditRemarkActivity, and
     * onActivityResult matches it to apply the returned remark.
     */
    public static final int REQUEST_EDIT_REMARK = 1000;
    private MutilWidgetRightTopbar topbar;

    private TextView nameView;
    private TextView postDepartView;
    private TextView companyView;
    YYAvatar avatar;
    private ImageView tipImage;
    private TextView tipText;
    /**
     * Remote profile for uid, read first in onCreate and replaced by onUserInfos. buildPhoneCards
     * falls back to its phone when there is no local phone list.
     */
    com.yy.iheima.contacts.ContactInfoStruct contactInfo;
    private com.yy.iheima.contacts.ContactStruct contactStruct;

    /**
     * Zero or -1 means no phone-book contact (see isValidContactId). LoadContactTask may overwrite
     * this and lookupKey from its background thread when the lookup key resolves to a different
     * id.
     */
    long contactId;
    String lookupKey;
    /**
     * Zero means no user account. Friend checks, blacklist checks, the QR button and remote-info
     * pulls all key off this value.
     */
    int uid;

    /**
     * Read only once in onCreate, to choose the title. Later code asks ContactManager again
     * instead of using this flag.
     */
    private boolean isFriend;
    /**
     * Keyed by normalized phone. updateRateRow shows a rate when the value is above 0 and a
     * not-supported text when it is -1, and leaves the row alone when the key is absent.
     */
    Map<String, Integer> rateMap = new HashMap<String, Integer>();
    /**
     * Replaced by the local contact's phones in loadPhoneList. buildPhoneCards appends a
     * synthesized entry when there are no local phones but remote info exists.
     */
    List<com.yy.iheima.contacts.ContactInfo> phoneList = new ArrayList<ContactInfo>();
    /**
     * bindContactInfo recreates these three lists before each card build, and createPhoneCard and
     * buildPhoneCards fill them. updateInviteButton reads them to pick the invite text and
     * targets.
     */
    private List<String> friendPhones;
    private List<String> unregisteredPhones;
    private List<String> registeredPhones;
    /**
     * Raw phone strings that already have a card. createPhoneCard returns null for a repeat, so
     * each number gets at most one card per build.
     */
    private HashSet<String> shownPhones = new HashSet<String>();

    private Button removeBlacklistButton;
    private LinearLayout cardsLayout;
    private ContactEntry localContact;
    private ImageButton qrcodeButton;
    private RelativeLayout rightMenuLayout;
    private ImageView rightMenuIcon;
    /**
     * These counts drive updateButtons. onUILastDeinit resets them to 0 before each reload, and
     * buildPhoneCards adds to them.
     */
    private int friendCount = 0;
    private int registeredCount = 0;
    /**
     * Call-label TextViews in card creation order. onResume pairs them with phoneList by index.
     */
    private ArrayList<TextView> rateViews = new ArrayList<TextView>();
    private HashSet<View> cardViews = new HashSet<View>();
    private LoadContactTask loadTask;
    private TextView inviteButton;
    com.yy.iheima.widget.dialog.ActionSheetDialog2 inviteDialog;
    CallUtils.DialogHolder rateLoader = new CallUtils.DialogHolder();

    private ContentObserver contactObserver;
    private String displayName;

    /**
     * The observer is built once here so that onCreate can register and onDestroy can unregister
     * the same instance.
     */
    public PhoneBookContactInfoActivity() {
        contactObserver = new PhoneBookObserver(this, mHandler);
    }

    /**
     * Mirrors a stored preference so the phone-number tip dialog appears once across launches.
     */
    private boolean tipShown = false;
    private View freeCallLayout;
    private View videoMsgLayout;
    private View freeCallButton;
    private View freeMsgButton;
    private View videoCallButton;
    private MoreDialogFragment moreDialog;
    com.yy.iheima.widget.dialog.TipsDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extras default to 0 when absent. The friend flag and remote info are read
        // before the validity check below.
        contactId = getIntent().getLongExtra("contact_id", 0);
        lookupKey = getIntent().getStringExtra("lookup_key");
        uid = getIntent().getIntExtra("extra_uid", 0);
        isFriend = ContactManager.getInstance().isFriend(uid);
        contactInfo = ContactInfoUtils.getContactInfo(this, uid);

        // At least a contact id or a uid is needed. Otherwise the activity finishes before any
        // layout is set.
        if (contactId == 0 && uid == 0) {
            BigoLog.warn(TAG, "Passin contact id invalid");
            finish();
            return;
        }
        setContentView(R.layout.activity_phonebook_contact_info);
        getWindow().setBackgroundDrawable(null);
        topbar = (MutilWidgetRightTopbar) this.findViewById(R.id.tb_topbar);
        topbar.setTitleColor(Color.WHITE);
        topbar.setTopbarBackgroundColor(getResources().getColor(R.color.intl_contact_topbar_bg_color));
        topbar.setBackButtonResource(R.drawable.intl_contact_backbtn_selector);
        cardsLayout = (LinearLayout) findViewById(R.id.layout_cards);
        avatar = (YYAvatar) findViewById(R.id.image_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        postDepartView = (TextView) findViewById(R.id.tv_post_depart);
        companyView = (TextView) findViewById(R.id.tv_company);
        tipImage = (ImageView) findViewById(R.id.image_contact_tip);
        tipText = (TextView) findViewById(R.id.tv_contact_tip);
        // Registered with notifyForDescendants false and undone in onDestroy. The ContactManager
        // listener below has the same lifetime, while the ContactSyncManager listener lives only
        // between onResume and onPause.
        this.getContentResolver().registerContentObserver(ContactSyncHelper.CONTENT_URI, false, contactObserver);
        ContactManager.getInstance().addListener(this);
        tipShown = AppStatusPrefs.getPhonenoDialogTips(this);
        freeCallLayout = findViewById(R.id.layout_freecall);
        freeCallButton = findViewById(R.id.btn_freecall);
        videoMsgLayout = findViewById(R.id.layout_videomsg);
        freeMsgButton = findViewById(R.id.btn_intl_freemsg);
        videoCallButton = findViewById(R.id.btn_intl_videocall);
        inviteButton = (TextView) findViewById(R.id.btn_invite);
        // Stays hidden until updateInviteButton decides, from the phone lists, whether an add or
        // invite action applies.
        inviteButton.setVisibility(View.GONE);
        removeBlacklistButton = (Button) this.findViewById(R.id.btn_remove_blacklist);
        removeBlacklistButton.setOnClickListener(this);
        qrcodeButton = (ImageButton) this.findViewById(R.id.btn_show_qrcode);
        qrcodeButton.setOnClickListener(this);
        // Inflated without a parent and then handed to the topbar as its right widget. Its click
        // handler is a separate listener object that holds this activity.
        View rightMenuView = LayoutInflater.from(this).inflate(R.layout.topbar_right_mutil_widget, null);
        rightMenuLayout = (RelativeLayout) rightMenuView.findViewById(R.id.right_mutil_layout);
        rightMenuLayout.setOnClickListener(new ShowMoreClickListener(this));
        rightMenuLayout.setVisibility(View.VISIBLE);
        rightMenuIcon = (ImageView) rightMenuView.findViewById(R.id.img_right);
        rightMenuIcon.setBackgroundResource(R.drawable.intl_contact_morebtn_selector);
        rightMenuIcon.setVisibility(View.VISIBLE);

        topbar.addRightView(rightMenuView, true);

        // Loaded only for a real uid. A failure is logged and leaves contactStruct null, which
        // onActivityResult and MoreDialogFragment check before use.
        if (uid != 0) {
            try {
                this.contactStruct = ContactDao.getContact(this, uid);
            } catch (Exception e) {
                BigoLog.warn(TAG, "exception " + e);
            }
        }

        if (!isFriend) {
            topbar.setTitle(R.string.title_contact_info);
        } else {
            topbar.setTitle(R.string.setting_profile);
        }
        // Starts the first load. The same method reruns on contact changes and friend loads.
        onUILastDeinit();
    }

    /**
     * Creates the more-actions fragment once and reuses it. The isAdded check keeps a second tap
     * from showing it twice. show2 captures the blacklist state at the moment it is shown.
     */
    final void onHandoffRequested() {
        if (moreDialog == null) {
            moreDialog = new MoreDialogFragment();
        }
        if (!moreDialog.isAdded()) {
            moreDialog.show2(getSupportFragmentManager(), uid, contactId, this);
        }
    }

    @Override
    public void onServiceBound() {
        super.onServiceBound();
        topbar.onServiceBound();
    }

    @Override
    protected void onPause() {
        // Friend-change callbacks are received only while the activity is in the foreground.
        ContactSyncManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContactSyncManager.getInstance().addListener(this);
        // Pairs phoneList[i] with rateViews[i] and stops when the labels run out. A positive
        // per-minute allowance gives the free-call label; otherwise it shows the plain dial label.
        // refreshRateViews then overrides rows whose rate is known.
        for (int i = 0; i < phoneList.size(); i++) {
            if (i >= rateViews.size()) {
                break;
            }
            int realRate = getRatePerMinute(phoneList.get(i).phone);
            TextView tv = rateViews.get(i);
            if (realRate > 0) {
                tv.setText(R.string.bigo_out);
            } else {
                tv.setText(R.string.dial_call);
            }
        }
        refreshRateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.getContentResolver().unregisterContentObserver(contactObserver);
        ContactManager.getInstance().removeListener(this);
    }

    /**
     * Resets counters and the seen-phone set, cancels a task that is still running, then starts a
     * fresh LoadContactTask. A task that is pending but not running is not cancelled here.
     */
    final void onUILastDeinit() {
        friendCount = 0;
        registeredCount = 0;
        shownPhones.clear();
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadContactTask();
        loadTask.execute(new Void[0]);
    }

    /**
     * Called with a null entry and phone list from onUserInfos, and with both from
     * LoadContactTask. Each call rebuilds the header, avatar, cards and buttons.
     */
    private void bindContactInfo(com.yy.iheima.contacts.ContactInfoStruct contactInfo, com.yy.iheima.contacts.ContactEntry contactEntry, List<com.yy.iheima.contacts.ContactInfo> phoneList) {
        String avatarUrl = null;
        String thumbUrl = null;
        int lastUpdateTime = 0;
        ContactManager manager = ContactManager.getInstance();
        if (contactEntry != null) {
            // The name is overwritten only when the entry has one. refreshHeader runs afterwards
            // and can replace it with a remark or the remote name.
            if (!TextUtils.isEmpty(contactEntry.name)) {
                displayName = contactEntry.name;
                nameView.setText(displayName);
            }
            String post = contactEntry.positionTitle;
            if (!TextUtils.isEmpty(post)) {
                postDepartView.setVisibility(View.VISIBLE);
                postDepartView.setText(post);
            } else {
                postDepartView.setVisibility(View.GONE);
            }
            String company = contactEntry.company;
            if (!TextUtils.isEmpty(company)) {
                companyView.setVisibility(View.VISIBLE);
                companyView.setText(company);
            } else {
                companyView.setVisibility(View.GONE);
            }
        }
        refreshHeader();
        // Both URLs are the remote head icon, and the version is passed to the avatar click
        // listener as its update time.
        if (contactInfo != null) {
            avatarUrl = contactInfo.headIconUrl;
            thumbUrl = contactInfo.headIconUrl;
            lastUpdateTime = contactInfo.version;
        }
        // The avatar comes from, in order: the remote URL, then the phone-book avatar from
        // ContactManager (with a callback for later delivery), then a lookup by phone in
        // loadAvatar.
        if (avatarUrl != null) {
            avatar.setImageUrl(avatarUrl);
        } else {
            BitmapDrawable avatarBmd = manager.getContactAvatar(contactId, new AvatarLoadCallback(this, contactInfo));
            if (avatarBmd != null) {
                avatar.setImageDrawable(avatarBmd);
            } else {
                loadAvatar(contactInfo);
            }
        }

        AvatarClickListener avatarClicker = new AvatarClickListener(this, lastUpdateTime, thumbUrl, avatarUrl, contactInfo);
        avatar.setOnClickListener(avatarClicker);

        // Fresh lists for every bind, so classifications from an earlier load never carry over
        // into updateInviteButton.
        friendPhones = new ArrayList<String>();
        unregisteredPhones = new ArrayList<String>();
        registeredPhones = new ArrayList<String>();
        buildPhoneCards(phoneList, contactInfo, manager);

        // Shown only for a user. Nothing here hides it again on a later bind.
        if (uid != 0) {
            qrcodeButton.setVisibility(View.VISIBLE);
        }

        // 是否在被屏蔽名单里
        updateButtons(uid != 0 && ContactManager.getInstance().isInBlacklist(uid));
        // Applies any rates already in rateMap to the newly created rows, before the lookups
        // started in buildPhoneCards complete.
        refreshRateViews();
    }

    /**
     * Gender and phone come from remote info. If there is no phone, the first local phone is used,
     * and the phone passed on may still be null.
     */
    private void loadAvatar(com.yy.iheima.contacts.ContactInfoStruct contactInfo) {
        String gender = null;
        String phone = null;
        if (contactInfo != null) {
            gender = contactInfo.gender;
            phone = contactInfo.phone;
        }
        ContactEntry contactEntry = this.localContact;
        if (TextUtils.isEmpty(phone) && contactEntry != null) {
            List<ContactInfo> phones = contactEntry.getPhones();
            if (phones != null && phones.size() > 0) {
                phone = phones.get(0).phone;
            }
        }
        NameAndAvatarUtils.getInstance().loadAvatarByPhone(this, phone, gender, new AvatarImageCallback(this), null);
    }

    /**
     * Clears the views, labels, rate rows and seen set before rebuilding, so a repeated bind never
     * doubles the cards.
     */
    private void buildPhoneCards(List<com.yy.iheima.contacts.ContactInfo> phoneList, com.yy.iheima.contacts.ContactInfoStruct contactInfo, ContactManager manager) {
        cardsLayout.removeAllViews();
        rateViews.clear();
        rateRows.clear();
        shownPhones.clear();

        // No local phones but remote info exists: a single ContactInfo of type 2 is synthesized
        // from the remote phone and appended to the phoneList field, not to the parameter.
        if ((phoneList == null || phoneList.size() == 0) && this.contactInfo != null) {
            ContactInfo entry = new ContactInfo();
            entry.phone = this.contactInfo.phone;
            entry.type = 2;
            entry.formattedPhone = PhoneNumUtil.normalizePhone(this.contactInfo.phone);
            this.phoneList.add(entry);
            if (!registeredPhones.contains(entry.phone)) {
                registeredPhones.add(entry.phone);
            }
            // The number is shown in full only when the remote profile allows it (showPhone);
            // otherwise it is masked.
            View phoneCard = createPhoneCard(entry, contactInfo != null ? contactInfo.showPhone : false);
            // Added only outside the "no valid contact and not a friend" state, and only when the
            // remote phone is non-empty.
            if (phoneCard != null && !getProgressDialog()) {
                if (contactInfo != null && !TextUtils.isEmpty(contactInfo.phone)) {
                    cardsLayout.addView(phoneCard);
                }
            }
            // For a friend uid both lists end up holding the phone, because it was put in
            // registeredPhones above. That gives friendCount 1 and registeredCount 1.
            if (manager.isFriend(uid)) {
                if (!friendPhones.contains(entry.phone)) {
                    friendPhones.add(entry.phone);
                }
            } else if (manager.isUserPhone(entry.phone)) {
                if (!registeredPhones.contains(entry.phone)) {
                    registeredPhones.add(entry.phone);
                }
            }
            friendCount = friendPhones.size();
            registeredCount = registeredPhones.size();
        } else {
            // The user's own number is skipped. The counters grow per list entry, before
            // createPhoneCard drops repeated numbers.
            for (int index = 0; index < phoneList.size(); index++) {
                ContactInfo entry = phoneList.get(index);
                if (TextUtils.equals(entry.formattedPhone, ContactManager.getInstance().getMyPhone())) {
                    continue;
                }
                if (manager.isFriendPhone(entry.phone)) {
                    friendCount++;
                } else if (manager.isUserPhone(entry.phone)) {
                    registeredCount++;
                }

                // Local phone-book numbers are always shown unmasked.
                View phoneCard = createPhoneCard(entry, true);
                if (phoneCard != null && !getProgressDialog()) {
                    cardsLayout.addView(phoneCard);
                }
                showTipsDialog();
            }
        }

        // Runs after all rows exist, so every rate row takes part in one lookup batch.
        refreshRates();

        // Adds a 120-pixel spacer as the last child of the card list.
        FrameLayout bottomIndicator = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 120);
        bottomIndicator.setLayoutParams(params);
        cardsLayout.addView(bottomIndicator);

        // The tip image and text are shown in the same state that suppressed the card above.
        if (getProgressDialog()) {
            tipImage.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only computes a flag: true when there is no valid phone-book contact and uid is not a
     * friend. No dialog is shown here.
     */
    private boolean getProgressDialog() {
        boolean showProgress = (contactId == -1 || contactId == 0) && !ContactManager.getInstance().isFriend(uid);
        return showProgress;
    }

    /**
     * Not blacklisted: with no friend or registered numbers, both action rows are hidden. With
     * friend numbers, both rows are shown. With only registered numbers, only free call is shown.
     * For example, 0 friends and 2 registered gives free call with the multi-number listener.
     * Blacklisted: only the remove button is shown.
     */
    void updateButtons(boolean isBlacklist) {
        if (!isBlacklist) {
            removeBlacklistButton.setVisibility(View.GONE);
            updateInviteButton();
            if (friendCount + registeredCount == 0) {
                videoMsgLayout.setVisibility(View.GONE);
                freeCallLayout.setVisibility(View.GONE);
            } else if (friendCount != 0) {
                videoMsgLayout.setVisibility(View.VISIBLE);
                freeCallLayout.setVisibility(View.VISIBLE);
                setupVideoCallClick(friendCount, registeredCount);
                setupFreeCallClick(friendCount, registeredCount);
                setupFreeMsgClick(friendCount, registeredCount);
            } else {
                freeCallLayout.setVisibility(View.VISIBLE);
                videoMsgLayout.setVisibility(View.GONE);
                setupFreeCallClick(friendCount, registeredCount);
            }
        } else {
            removeBlacklistButton.setVisibility(View.VISIBLE);
            videoMsgLayout.setVisibility(View.GONE);
            freeCallLayout.setVisibility(View.GONE);
        }
        // The more menu is hidden when there is no phone-book contact and no friend number.
        // Nothing here shows it again.
        if (!isValidContactId(contactId) && friendCount == 0 && rightMenuLayout != null) {
            rightMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A friend number needs no invite. Otherwise registered numbers get the "add" text, and any
     * other case invites unregistered numbers.
     */
    private void updateInviteButton() {
        if (friendPhones.size() > 0) {
            inviteButton.setVisibility(View.GONE);
        } else if (registeredPhones.size() > 0) {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setText(R.string.add_for_free_call);
            setupInviteClick(registeredPhones, PhoneOwnerType.WEIHUI_USER);
        } else {
            inviteButton.setVisibility(View.VISIBLE);
            inviteButton.setText(R.string.invite_for_free_call);
            setupInviteClick(unregisteredPhones, PhoneOwnerType.NO_REGISTED);
        }
    }

    /**
     * One number gets a direct listener. Any other count, including zero, builds an action sheet
     * of the numbers that the button opens.
     */
    private void setupInviteClick(List<String> phoneNums, PhoneOwnerType type) {
        inviteButton.setVisibility(View.VISIBLE);
        if (phoneNums.size() == 1) {
            inviteButton.setOnClickListener(new InviteClickListener(this, phoneNums, type));
        } else {
            inviteDialog = new com.yy.iheima.widget.dialog.ActionSheetDialog2(this);
            inviteDialog.setTitle(R.string.s_select_phone);
            for (String phone : phoneNums) {
                inviteDialog.addItem(phone);
            }
            inviteDialog.setCancelText(getResources().getString(R.string.cancel));
            inviteDialog.setOnItemClickListener(new InviteDialogListener(this, phoneNums, type));
            inviteButton.setOnClickListener(new ShowDialogClickListener2(this));
        }
    }

    /**
     * Unregistered numbers get an invite SMS, and registered ones get a confirm dialog for the uid
     * owning that phone. WEIHUI_FRIEND falls to the default and does nothing.
     */
    void onPhoneOwnerAction(String phoneNo, PhoneOwnerType type) {
        switch (type) {
            case NO_REGISTED:
                sendInviteSms(phoneNo);
                break;
            case WEIHUI_USER:
                ContactManager manager = ContactManager.getInstance();
                showConfirmDialog(manager.getUidByPhone(phoneNo));
                break;
            default:
                break;
        }
    }

    /**
     * Only the friend count picks the listener: one friend number starts a call directly, and more
     * than one uses the multi-number listener.
     */
    private void setupVideoCallClick(int friendCount, int registeredCount) {
        if (friendCount != 0) {
            if (friendCount == 1) {
                videoCallButton.setOnClickListener(new VideoCallClickListener(this));
            } else if (friendCount > 1) {
                videoCallButton.setOnClickListener(new FreeVideoCallClickListener(this));
            }
        }
    }

    /**
     * Friend and registered numbers together pick the listener. With zero numbers the button keeps
     * whatever listener it had.
     */
    private void setupFreeCallClick(int friendCount, int registeredCount) {
        if (friendCount + registeredCount == 1) {
            freeCallButton.setOnClickListener(new VoiceCallClickListener(this));
        } else if (friendCount + registeredCount > 1) {
            freeCallButton.setOnClickListener(new MultiVoiceCallClickListener(this));
        }
    }

    /**
     * Called only when friendCount is non-zero, from updateButtons. A count of 1 messages
     * directly; otherwise a number must be chosen.
     */
    private void setupFreeMsgClick(int friendCount, int registeredCount) {
        if (friendCount != 0) {
            if (friendCount == 1) {
                freeMsgButton.setOnClickListener(new MessageClickListener(this));
            } else {
                freeMsgButton.setOnClickListener(new MultiMessageClickListener(this));
            }
        }
    }

    private void showConfirmDialog(int uid) {
        ConfirmDialog.showDialog(this, false, new AddNumberCallback(this, uid));
    }

    /**
     * Stars four characters that end four before the end. For "13812345678" (length 11), start is
     * 3, giving "138****5678". For "123456", start is clamped to 0, giving "****56". For "123",
     * every character becomes a star.
     */
    private String maskPhone(String phoneNum) {
        if (phoneNum == null || phoneNum.length() == 0) {
            return "";
        }
        int bitStart = phoneNum.length() - 4 - 4;
        if (bitStart < 0) {
            bitStart = 0;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phoneNum.length(); i++) {
            if (i < bitStart || i >= (bitStart + 4)) {
                sb.append(phoneNum.substring(i, i + 1));
            } else {
                sb.append("*");
            }
        }
        return sb.toString();
    }

    /**
     * pendingPhones collects every phone given a rate row and is not cleared here. refreshRates
     * copies it into lastPhones and stamps lastRateTime.
     */
    Set<String> pendingPhones = new HashSet<String>();
    List<RateRow> rateRows = new ArrayList<RateRow>();
    long lastRateTime = 0;
    Set<String> lastPhones = new HashSet<String>();

    /**
     * One instance is shared by all lookup callbacks of a refreshRates pass. onRateLookupDone
     * compares pendingCount with the row count to know when the last lookup has reported.
     */
    class LookupBatch {
        Set<String> phones = new HashSet<String>();
        int pendingCount = 0;

        private LookupBatch() {
        }
    }

    private void refreshRates() {
        lastPhones.clear();
        lastPhones.addAll(pendingPhones);
        lastRateTime = System.currentTimeMillis();
        int rateRowsCount = rateRows.size();
        final LookupBatch batch = new LookupBatch();
        // With no rows, no lookup starts and onRateLookupDone is never reached from this pass.
        for (RateRow row : rateRows) {
            CallUtils.resolveNumber(this, row.phone,
                    new PhoneLookupCallback(this, batch, row, rateRowsCount));
        }
    }

    /**
     * Acts only when the batch count reaches the row count. For example, with 3 rows it waits
     * until pendingCount is 3, then fetches charges for the collected phones, or just refreshes
     * the views if none were collected.
     */
    void onRateLookupDone(LookupBatch batch, int rateRowsCount) {
        if (batch.pendingCount == rateRowsCount) {
            if (batch.phones.size() > 0) {
                CallUtils.CallChargeCache.fetchChargeBatch(batch.phones, new TagMapCallback(this));
            } else {
                refreshRateViews();
            }
        }
    }

    final void refreshRateViews() {
        for (RateRow row : rateRows) {
            updateRateRow(row);
        }
    }

    /**
     * Returns a per-minute figure: the value from DialbackCallLet divided by 60 using integer
     * division. Numbers starting with "+91" or "0091" use the India credit instead. The result is 0
     * if the service is unbound.
     */
    private int getRatePerMinute(String phoneNumber) {
        int unit = 0;
        try {
            // For example, a limit of 600 gives 10 and a limit of 59 gives 0.
            unit = DialbackCallLet.getDialbackLimit() / 60;
            if (!TextUtils.isEmpty(phoneNumber)) {
                if (phoneNumber.startsWith("+91") || phoneNumber.startsWith("0091")) {
                    unit = CallUtils.getLocalCallSeconds() / 60;
                }
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        return unit;
    }

    /**
     * Weak references let discarded card views be collected. updateRateRow skips a row once either
     * view is gone. normalizedPhone is the rateMap key.
     */
    class RateRow {
        WeakReference<TextView> rateViewRef;
        WeakReference<TextView> iconViewRef;
        String phone;
        String normalizedPhone;

        private RateRow() {
        }
    }

    /**
     * Rate 120 shows the plural rate text; the allowance is then compared with 120/60 = 2.0, and
     * an allowance of 10 gives the free-call label, 2 or less the normal-call label. Rate 1 uses
     * the singular text, and 0 or values below -1 change nothing.
     */
    private void updateRateRow(RateRow row) {
        TextView rateView = row.rateViewRef.get();
        TextView tv = row.iconViewRef.get();
        String phone = row.normalizedPhone;
        if (rateView == null || tv == null) {
            return;
        }
        // An empty key clears the rate text but leaves the call label as it was.
        if (TextUtils.isEmpty(phone)) {
            rateView.setText("");
            return;
        }
        Integer rate = rateMap.get(phone);
        if (rate == null) {
            return;
        }
        if (rate > 0) {
            rateView.setText(getString(rate > 1 ? R.string.call_tel_rate_m : R.string.call_tel_rate, String.valueOf(rate)));
            int unit = getRatePerMinute(phone);
            if (unit > (float) rate / 60) {
                tv.setText(R.string.bigo_out);
            } else {
                tv.setText(R.string.bigo_out_normal_call);
            }
        } else if (rate == -1) {
            rateView.setText(getString(R.string.bigoout_notsupport));
            tv.setText(R.string.bigo_out_normal_call);
        }
    }

    /**
     * An empty phone shows the unknown-location text at once. Otherwise RegionLookupTask runs on
     * the parallel executor and fills the TextView later.
     */
    private void showLocation(TextView tv, String phone) {
        if (tv == null) {
            return;
        }
        String defLocation = getString(R.string.unknown_location);
        if (TextUtils.isEmpty(phone)) {
            tv.setText(defLocation);
        } else {
            new RegionLookupTask(this, phone, tv).executeParallel(new Void[0]);
        }
    }

    /**
     * Returns null for a phone already shown in this build, and callers skip null cards. The card
     * is inflated against cardsLayout for its layout params but not attached.
     */
    private View createPhoneCard(com.yy.iheima.contacts.ContactInfo phoneEntry, boolean isFriend) {
        View phoneCard = null;
        if (!shownPhones.contains(phoneEntry.phone)) {
            shownPhones.add(phoneEntry.phone);
            phoneCard = this.getLayoutInflater().inflate(R.layout.layout_detail_card_friend, cardsLayout, false);
            TextView tv = (TextView) phoneCard.findViewById(R.id.tv_phone);
            TextView tag = (TextView) phoneCard.findViewById(R.id.tv_phone_region);
            TextView rateView = (TextView) phoneCard.findViewById(R.id.tv_phone_price);
            TextView bigoFreeCall = (TextView) phoneCard.findViewById(R.id.tv_bigo_icon);
            // Here the flag only means "show the full number". Callers pass true for phone-book
            // entries and showPhone for the remote phone.
            if (isFriend) {
                tv.setText(phoneEntry.phone);
            } else {
                tv.setText(maskPhone(phoneEntry.phone));
            }
            // Every card's label goes into rateViews, but only non-empty phones get a rate row and
            // join pendingPhones.
            rateViews.add(bigoFreeCall);

            showLocation(tag, phoneEntry.formattedPhone);

            if (!TextUtils.isEmpty(phoneEntry.phone)) {
                RateRow rateRow = new RateRow();
                rateRow.phone = phoneEntry.phone;
                rateRow.rateViewRef = new WeakReference<TextView>(rateView);
                rateRow.iconViewRef = new WeakReference<TextView>(bigoFreeCall);
                rateRows.add(rateRow);
                pendingPhones.add(phoneEntry.phone);
            }

            boolean isUser = false;
            // A friend phone joins friendPhones only when it maps to a non-zero uid, without a
            // duplicate check. The seen set prevents repeats within one build.
            if (ContactManager.getInstance().isFriendPhone(phoneEntry.phone)) {
                isUser = true;
                int status = ContactManager.getInstance().getUidByPhone(phoneEntry.phone);
                if (status != 0) {
                    friendPhones.add(phoneEntry.phone);
                }
            } else if (ContactManager.getInstance().isUserPhone(phoneEntry.phone)) {
                isUser = true;
                if (!registeredPhones.contains(phoneEntry.phone)) {
                    registeredPhones.add(phoneEntry.phone);
                }
            } else {
                if (!unregisteredPhones.contains(phoneEntry.phone)) {
                    unregisteredPhones.add(phoneEntry.phone);
                }
            }
            // For a user number shown in full with no country code of its own, the code of its
            // formatted form is prefixed with "+" when it differs from the device's region.
            if (isUser && isFriend) {
                if (PhoneNumUtil.getCountryCode(phoneEntry.phone) == null) {
                    String currentNumRegion = PhoneNumUtil.getCountryCode(phoneEntry.formattedPhone);
                    String phoneRegion = PhoneNumUtil.getCountryCode(this);
                    if (currentNumRegion != null && !currentNumRegion.equalsIgnoreCase(phoneRegion)) {
                        tv.setText("+" + currentNumRegion + phoneEntry.phone);
                    }
                }
            }

            phoneCard.setOnClickListener(new BigoOutClickListener(this, phoneEntry, isFriend));
            phoneCard.setOnLongClickListener(new PhoneNumLongClickListener(this, isFriend, phoneEntry));
            cardViews.add(phoneCard);
        }

        return phoneCard;
    }

    /**
     * The outcome of the clipboard copy picks which toast appears.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void copyPhone(String phone) {
        if (ApkInstaller.copyToClipboard(this, phone)) {
            Toast.makeText(this, R.string.contact_num_already_copyed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.contact_num_cannot_copyed, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onFriendRequestsChanged(List<FriendRequest> requestList) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_qrcode:
                Intent intent = new Intent(this, ContactQRCodeActivity.class);
                intent.putExtra("extra_contact_uid", uid);
                startActivity(intent);
                StatReporter.reportEvent("ContactIf_QRCode", null);
                break;
            case R.id.btn_remove_blacklist:
                this.setBlacklisted(uid, false, false);
                StatReporter.reportEvent("ContactIf_RemBlack", null);
                break;
            case R.id.right_mutil_layout:
                PhoneBookContactSettingActivity.launch(this, contactId, uid, 0);
                StatReporter.reportEvent("ContactIf_Setting", null);
                break;
            default:
                break;
        }
    }

    /**
     * Request 0 with result 0 closes this screen. For a remark edit, both the cached struct and
     * remote info are updated before the header is redrawn; refreshHeader shows the remark only
     * for a friend.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == 0) {
                finish();
            }
        } else if (requestCode == REQUEST_EDIT_REMARK) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String remark = bundle.getString("extra_remark");
                    if (remark != null) {
                        if (contactStruct != null) {
                            contactStruct.remark = remark;
                        }
                        if (contactInfo != null) {
                            contactInfo.remark = remark;
                        }
                    }
                    refreshHeader();
                }
            }
        }
    }

    /**
     * Does nothing when the service is not bound, and toasts when not logged in. Otherwise it
     * shows progress and registers an SMS push listener, and if the service turns out to be
     * unbound the progress is dismissed.
     */
    private void sendInviteSms(String phone) {
        if (YYGlobals.isBound()) {

            if (!LinkdFacade.isLoggedIn()) {
                Toast.makeText(this, getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                return;
            }

            showProgressDialog(R.string.dialback_generating_invite_msg);
            try {
                DialbackCallLet.registerPushListener("sms", new InviteSmsCallback(this, phone));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                dismissProgressDialog();
            }
        }
    }

    /**
     * Runs on LoadContactTask's background thread. It fills the entry's phones first and then
     * takes the entry's list as phoneList.
     */
    private void loadPhoneList() {
        if (localContact != null) {
            ContactInfoFactory.fillPhones(localContact);
            phoneList = localContact.getPhones();
        }
    }

    /**
     * Sets the SMS icon on the button and returns a listener for the caller to attach.
     */
    private View.OnClickListener createSmsClickListener(ImageButton button, final String number) {
        button.setImageResource(R.drawable.btn_phonebook_item_send_sms);
        return new SysSmsClickListener(this, number);
    }

    @Override
    public void onContactChanged() {
        onUILastDeinit();
    }

    /**
     * Shows the tip only if it was never shown before, no tip dialog exists yet, and the activity
     * is started. The flag is saved at once so it is never shown again.
     */
    private void showTipsDialog() {
        if (!tipShown && tipsDialog == null && mStarted) {
            tipsDialog = new com.yy.iheima.widget.dialog.TipsDialog(this, R.layout.layout_concat_phoneno_tips_content, R.id.tips_gotit);
            tipsDialog.show();
            tipShown = true;
            AppStatusPrefs.setPhonenoDialogTips(this, true);
        }
    }

    /**
     * The progress text comes from remove first, then blacklist. If the service is unbound,
     * progress is dismissed, and a remove request also closes the activity.
     */
    public void setBlacklisted(int uid, final boolean blacklist, boolean remove) {
        if (remove) {
            showProgressDialog(R.string.please_wait);
        } else if (blacklist) {
            showProgressDialog(R.string.setting_privacy_blacklist_update);
        } else {
            showProgressDialog(R.string.setting_privacy_blacklist_unblocking);
        }
        try {
            UserOutlets.updateBlackList(new int[] {
                    uid
            }, blacklist, new BlacklistCallback(this, blacklist, remove));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            dismissProgressDialog();
            if (remove) {
                finish();
            }
        }
    }

    private void shareContactCard() {
        Intent intent = new Intent(this, ShareContactActivity.class);
        SimpleContactStruct scs = new SimpleContactStruct();
        // The second argument of copyFrom is passed as null. The share screen gets the struct with
        // operation 0.
        scs.copyFrom(contactInfo, null);
        intent.putExtra("extra_contact", scs);
        intent.putExtra("extra_operation", 0);
        startActivity(intent);
    }

    /**
     * Delegates to choosePhoneToCall, which shares a number as text.
     */
    public void openRadar() {
        choosePhoneToCall();
    }

    /**
     * The phone is appended only after a non-empty name. For example, name "A" and phone "123"
     * give "A\n123", while an empty name gives "". The text is sent with operation 4.
     */
    void shareText(String name, String phoneNum) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        }
        if (sb.length() > 0 && !TextUtils.isEmpty(phoneNum)) {
            sb.append("\n");
            sb.append(phoneNum);
        }
        Intent it = new Intent(this, ShareContactActivity.class);
        it.putExtra("extra_text", sb.toString());
        it.putExtra("extra_operation", 4);
        startActivity(it);
    }

    /**
     * Does nothing without remote info. The title is the remote phone formatted for display, and
     * the item order fixes which index the listener receives.
     */
    final void showContactMenu() {
        if (this.contactInfo != null) {
            com.yy.iheima.widget.dialog.ActionSheetDialog dialog = new com.yy.iheima.widget.dialog.ActionSheetDialog(this);
            String displayNum = PhoneNumUtil.formatPhone(getBaseContext(), this.contactInfo.phone);
            ContactActionDialogListener listener = new ContactActionDialogListener(this);
            dialog.setOnItemClickListener(listener);
            dialog.setTitle(displayNum);
            dialog.addItem(R.string.menu_add_contact);
            dialog.addItem(R.string.menu_copy_phone_number);
            dialog.addItem(R.string.cancel);
            dialog.show();
        }
    }

    /**
     * Kept so that a sheet still showing is dismissed before a new one is built.
     */
    com.yy.iheima.widget.dialog.ActionSheetDialog2 phoneSelectDialog;

    /**
     * One phone is shared directly. Several phones are offered in a sheet, where numbers known as
     * friend or user numbers carry a registered icon.
     */
    private void choosePhoneToCall() {
        if (phoneList == null || phoneList.size() == 0) {
            return;
        }
        if (phoneList.size() == 1) {
            shareText(phoneList.get(0).name, phoneList.get(0).formattedPhone);
        } else {
            if (phoneSelectDialog != null && phoneSelectDialog.isShowing()) {
                phoneSelectDialog.dismiss();
            }
            phoneSelectDialog = new com.yy.iheima.widget.dialog.ActionSheetDialog2(this);
            phoneSelectDialog.setTitle(R.string.s_select_phone);
            for (ContactInfo ci : phoneList) {
                String phone = ci.formattedPhone;
                if (ContactManager.getInstance().isFriendFormattedPhone(phone) || ContactManager.getInstance().isUserFormattedPhone(phone)) {
                    phoneSelectDialog.addItemWithIcon(phone, getResources().getDrawable(R.drawable.ic_registered));
                } else {
                    phoneSelectDialog.addItem(phone);
                }
            }
            phoneSelectDialog.setCancelText(getResources().getString(R.string.cancel));
            phoneSelectDialog.setOnItemClickListener(new SelectToSendDialogListener(this));
            phoneSelectDialog.show();
        }
    }

    private void confirmBlacklist() {
        this.showFourButtonDialog(R.string.info, R.string.add_to_blacklist, R.string.ok, R.string.cancel, new BlacklistConfirmClickListener(this));
    }

    /**
     * The name comes from ContactManager, then remote info. With neither, no dialog appears.
     */
    private void confirmDeleteFriend() {
        String name = ContactManager.getInstance().getDisplayName(uid);
        if (name == null && contactInfo != null) {
            name = contactInfo.name;
        }
        if (name != null) {
            this.showHtmlDialogWithTwoButtons(R.string.info, String.format(getString(R.string.delete_friend_and_chat_history), name), R.string.ok, R.string.cancel, new MessageConfirmClickListener(this));
        }
    }

    /**
     * Checks the permission at run time and toasts when it is missing, so the delete dialog opens
     * only with write access.
     */
    private boolean checkWriteContactsPermission() {
        PackageManager pm = getPackageManager();
        if (pm.checkPermission(Manifest.permission.WRITE_CONTACTS, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            Toast.makeText(this, R.string.contact_setting_no_write_permission, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void confirmDeleteContact() {
        if (checkWriteContactsPermission()) {
            // Falls back to the unknown-name text when no local contact is loaded.
            String name = localContact != null ? localContact.name : getString(R.string.name_unknown);
            this.showHtmlDialogWithTwoButtons(R.string.info, String.format(getString(R.string.delete_phone_contact_confirm), name), R.string.ok, R.string.cancel, new ShareConfirmClickListener(this));
        }
    }

    /**
     * Deletes the local phone-book contact by lookup key. An id of -1 or a failed delete toasts an
     * error; success sets result 1 and finishes. Nothing happens without a contact id or a loaded
     * entry.
     */
    final void finishIfSaved() {
        if (contactId == 0 || localContact == null) {
            return;
        }
        long deleteId = localContact.getContactId();
        boolean failed = deleteId == -1 ? true : !PhoneBookReader.deleteContact(this, localContact.getLookupKey());
        if (failed) {
            Toast.makeText(this, R.string.contact_setting_save_failed, Toast.LENGTH_LONG).show();
        } else {
            setResult(1);
            this.finish();
        }
    }

    /**
     * The argument is used as the uid of the buddy to delete. Progress is dismissed if the service
     * turns out to be unbound.
     */
    public void onStatusCode(int statusCode) {
        showProgressDialog(R.string.deleting_friend);
        try {
            UserOutlets.deleteBuddy(statusCode, new DeleteFriendCallback(this, statusCode));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * The displayName field is filled once, from the remote name, when nothing set it before. The
     * local variable shadows it and picks, in order: the remark (for friends only), the local
     * contact name, then the remote name.
     */
    private void refreshHeader() {
        if (contactInfo != null) {
            if (displayName == null) {
                displayName = contactInfo.name;
            }
            String displayName = null;
            if (!TextUtils.isEmpty(contactInfo.remark) && ContactManager.getInstance().isFriend(uid)) {
                displayName = contactInfo.remark;
            } else if (this.localContact != null && !TextUtils.isEmpty(localContact.name)) {
                displayName = localContact.name;
            } else {
                displayName = contactInfo.name;
            }
            nameView.setText(displayName);
            Drawable gender = null;
            // Gender "0" gives the male ring and "1" the female ring; any other value shows no
            // icon. setBounds is required because setCompoundDrawables uses the drawable's own
            // bounds.
            if ("0".equals(contactInfo.gender)) {
                gender = getResources().getDrawable(R.drawable.ic_male_ring);
            } else if ("1".equals(contactInfo.gender)) {
                gender = getResources().getDrawable(R.drawable.ic_female_ring);
            }
            if (gender != null) {
                gender.setBounds(0, 0, gender.getMinimumWidth(), gender.getMinimumHeight());
            }
            nameView.setCompoundDrawables(null, null, gender, null);
        }
    }

    static boolean isValidContactId(long id) {
        return id != -1 && id != 0;
    }

    /**
     * Ignored after finish. A profile for uid is bound with no local entry or phones, so
     * buildPhoneCards takes its synthesized-phone path. A toast appears only when no profile was
     * ever loaded.
     */
    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> infos) {
        if (this.isFinished()) {
            return;
        }
        ContactInfoStruct struct = infos.get(uid);
        if (struct != null) {
            this.contactInfo = struct;
            bindContactInfo(contactInfo, null, null);
        } else if (this.contactInfo == null) {
            Toast.makeText(this, R.string.get_detail_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError() {
        if (this.isFinished()) {
            return;
        }
        if (contactInfo == null) {
            Toast.makeText(this, R.string.get_detail_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFriendLoaded() {
        onUILastDeinit();
    }

    enum PhoneOwnerType {
        NO_REGISTED, WEIHUI_FRIEND, WEIHUI_USER
    }

    class LoadResult {
        ContactEntry contactEntry;
        com.yy.iheima.contacts.ContactInfoStruct contactInfo;
        List<com.yy.iheima.contacts.ContactInfo> phones;
    }

    /**
     * onPreExecute shows progress on the UI thread. doInBackground writes contactId, lookupKey,
     * localContact and phoneList from the worker thread, and onPostExecute binds on the UI thread.
     */
    class LoadContactTask extends AsyncTask<Void, Void, LoadResult> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(R.string.loading);
        }

        @Override
        protected LoadResult doInBackground(Void... params) {
            LoadResult result = null;
            com.yy.iheima.contacts.ContactInfoStruct remoteContact = null;
            // The lookup key resolves the current phone-book id, and a different id replaces the
            // one passed in.
            if (lookupKey != null) {
                long lookupContactId = PhoneBookReader.lookupContactId(PhoneBookContactInfoActivity.this, contactId, lookupKey);
                if (lookupContactId != contactId) {
                    contactId = lookupContactId;
                    BigoLog.info(TAG, "contact id changed");
                }
            }
            if (isValidContactId(contactId)) {
                long startTime = System.currentTimeMillis();
                ContactEntry entry = ContactManager.getInstance().getContactEntry(contactId);
                localContact = entry;
                if (entry != null) {
                    lookupKey = entry.getLookupKey();
                    loadPhoneList();
                }
                BigoLog.info(TAG, "LoadPhones task do in background cost:" + (System.currentTimeMillis() - startTime));
                // Without a usable uid, the remote-style info is built from the local entry (null
                // if there is none). Otherwise it is read for uid.
                if (uid == 0 || uid == -1) {
                    if (entry != null) {
                        remoteContact = ContactInfoFactory.create(getApplicationContext(), entry);
                    }
                } else {
                    remoteContact = ContactInfoUtils.getContactInfo(getApplicationContext(), uid);
                }

                result = new LoadResult();
                result.contactEntry = localContact;
                result.contactInfo = remoteContact;
                result.phones = phoneList;
            } else if (contactInfo != null) {
                result = new LoadResult();
                result.contactEntry = null;
                result.contactInfo = contactInfo;
                result.phones = null;
            } else {
                // Nothing is available locally, so a pull is requested and null is returned.
                // onPostExecute then only dismisses progress, and binding waits for onUserInfos.
                try {
                    UserInfoPuller.getInstance(PhoneBookContactInfoActivity.this).pullUserInfoByUids(new int[] {
                            uid
                    }, PhoneBookContactInfoActivity.this);
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(LoadResult result) {
            // Dismissed before the checks, so progress never stays up when the result is null or
            // the activity has finished.
            dismissProgressDialog();
            if (result == null || isFinished()) {
                return;
            }
            bindContactInfo(result.contactInfo, result.contactEntry, result.phones);
        }

        @Override
        protected String getTaskName() {
            return "PhoneBookContactInfoActivity##UpdateContactTask";
        }
    }

    /**
     * Action sheet for the contact. Its actions cast the host activity to
     * PhoneBookContactInfoActivity, so it must be shown from that activity.
     */
    public static class MoreDialogFragment extends PopupDialogFragment implements View.OnClickListener {
        private Button editRemarkButton;
        private Button sendInfoButton;
        private Button editInfoButton;
        private Button deleteContactButton;
        private Button blockButton;
        private Button deleteFriendButton;
        private Button cancelButton;
        private boolean isBlocked;
        private int uid;
        private long contactId;

        /**
         * Sets uid, contact id and blacklist state before showing, so onSetupDialog sees them. It
         * is shown under a fixed tag.
         */
        public void show2(FragmentManager manager, int uid, long contactId, Context ctx) {
            isBlocked = ContactManager.getInstance().isInBlacklist(uid);
            this.uid = uid;
            this.contactId = contactId;
            super.show(manager, "huanju_friend_more");
        }

        @Override
        protected void onSetupDialog(Dialog dialog) {
            dialog.setContentView(R.layout.layout_huanju_friend_more_dialog);
            editRemarkButton = (Button) dialog.findViewById(R.id.btn_editremark);
            sendInfoButton = (Button) dialog.findViewById(R.id.btn_sendcontactinfo);
            editInfoButton = (Button) dialog.findViewById(R.id.btn_editcontactinfo);
            deleteContactButton = (Button) dialog.findViewById(R.id.btn_deletecontact);
            blockButton = (Button) dialog.findViewById(R.id.btn_blockfriend);
            deleteFriendButton = (Button) dialog.findViewById(R.id.btn_deletefriend);
            cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

            editRemarkButton.setOnClickListener(this);
            sendInfoButton.setOnClickListener(this);
            editInfoButton.setOnClickListener(this);
            deleteContactButton.setOnClickListener(this);
            blockButton.setOnClickListener(this);
            deleteFriendButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // For a friend: remark, send, delete friend and, if not blocked, block are shown, plus
            // contact edit and delete when there is a phone-book id. A non-friend with an id gets
            // send, edit and delete contact.
            if (ContactManager.getInstance().isFriend(uid)) {
                editRemarkButton.setVisibility(View.VISIBLE);
                sendInfoButton.setVisibility(View.VISIBLE);
                if (!isBlocked) {
                    blockButton.setVisibility(View.VISIBLE);
                }
                deleteFriendButton.setVisibility(View.VISIBLE);
                if (contactId > 0) {
                    editInfoButton.setVisibility(View.VISIBLE);
                    deleteContactButton.setVisibility(View.VISIBLE);
                }
            } else if (contactId > 0) {
                sendInfoButton.setVisibility(View.VISIBLE);
                editInfoButton.setVisibility(View.VISIBLE);
                deleteContactButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Dismissed before the action runs, so an action that opens another dialog or screen
            // is not stacked on this one.
            dismiss();
            switch (v.getId()) {
                case R.id.btn_editremark:
                    Intent it = new Intent(getActivity(), EditRemarkActivity.class);
                    it.putExtra("extra_bid", ((PhoneBookContactInfoActivity) getActivity()).uid);
                    if (((PhoneBookContactInfoActivity) getActivity()).contactStruct != null) {
                        it.putExtra("extra_remark", ((PhoneBookContactInfoActivity) getActivity()).contactStruct.remark);
                    }
                    BigoLog.info("acme-contact", "PhoneBookContactInfoActivity#startForResult:1000");
                    getActivity().startActivityForResult(it, REQUEST_EDIT_REMARK);
                    StatReporter.reportEvent("ContactIf_MoreEdit", null);
                    break;
                case R.id.btn_sendcontactinfo:
                    // With a phone-book id, a number is shared as text through openRadar.
                    // Otherwise the remote contact card is shared.
                    if (contactId > 0) {
                        ((PhoneBookContactInfoActivity) getActivity()).openRadar();
                    } else {
                        ((PhoneBookContactInfoActivity) getActivity()).shareContactCard();
                    }
                    StatReporter.reportEvent("ContactIf_MoreSend", null);
                    break;
                case R.id.btn_editcontactinfo:
                    PhoneBookContactSettingActivity.launch(getActivity(), contactId, uid, 0);
                    break;
                case R.id.btn_deletecontact:
                    ((PhoneBookContactInfoActivity) getActivity()).confirmDeleteContact();
                    StatReporter.reportEvent("ContactIf_MoreDelete", null);
                    break;
                case R.id.btn_blockfriend:
                    // isBlocked was captured in show2. A blocked contact is unblocked at once,
                    // while blocking first asks for confirmation.
                    if (isBlocked) {
                        ((PhoneBookContactInfoActivity) getActivity()).setBlacklisted(uid, false, false);
                    } else {
                        ((PhoneBookContactInfoActivity) getActivity()).confirmBlacklist();
                    }
                    StatReporter.reportEvent("ContactIf_MoreBlock", null);
                    break;
                case R.id.btn_deletefriend:
                    ((PhoneBookContactInfoActivity) getActivity()).confirmDeleteFriend();
                    StatReporter.reportEvent("ContactIf_MoreDelete", null);
                    break;
                default:
                    break;
            }
        }
    }

}
