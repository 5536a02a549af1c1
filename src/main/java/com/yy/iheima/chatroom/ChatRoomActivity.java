/*
 * Hosts a chat room as a two-page ViewPager, with chat on page 0 and members on page 1, and keeps
 * both fragments in activity fields. onCreate restores those fields from tags that
 * onSaveInstanceState stored, before the adapter is attached, and finish releases the fragments'
 * listeners. Volume keys adjust the group call audio level and show a level overlay; its hide task
 * is posted 3 s after the last change. A one-time tips dialog can appear on start.
 */
package com.yy.iheima.chatroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.BaseFragment;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.dialog.TipsDialog;
import com.yy.sdk.outlet.ChatRoomHelper;

import sg.bigo.R;

public class ChatRoomActivity extends BaseActivity {
    static final String TAG = ChatRoomActivity.class.getSimpleName();
    ChatRoomFragment chatFragment;
    String chatTagKey = "chat_tag";
    String groupTagKey = "group_tag";
    YGroupMemberFragment memberFragment;
    /**
     * Posted through mHandler 3000 ms after each visible volume change; showVolumeLevel cancels
     * any pending post first.
     */
    private Runnable hideVolumeRunnable = new VolumeBarHideTask(this);
    private TipsDialog tipsDialog;
    /**
     * Starts as true and is replaced by the stored preference in onCreate; false means the tips
     * dialog still has to be shown.
     */
    private boolean tipsShown = true;
    private ViewPager viewPager;
    RelativeLayout volumeLayout;
    private ImageView volumeImage;

    /**
     * Fixed two-page adapter. Each fragment is created on its first request and kept in the
     * activity field so later calls reuse it.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {
        public MyFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment = null;
            switch (i) {
                case 0:
                    if (ChatRoomActivity.this.chatFragment == null) {
                        ChatRoomActivity.this.chatFragment = (ChatRoomFragment) Fragment.instantiate(ChatRoomActivity.this, ChatRoomFragment.class.getName());
                    }
                    fragment = ChatRoomActivity.this.chatFragment;
                    break;
                case 1:
                    if (ChatRoomActivity.this.memberFragment == null) {
                        ChatRoomActivity.this.memberFragment = (YGroupMemberFragment) Fragment.instantiate(ChatRoomActivity.this, YGroupMemberFragment.class.getName());
                    }
                    fragment = ChatRoomActivity.this.memberFragment;
                    break;
            }
            // Any position other than 0 or 1 gives null; a getCount of 2 keeps the pager in range.
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.tipsShown = AppStatusPrefs.getRoomMenberDialogTips(this);
        setContentView(R.layout.activity_room);
        this.viewPager = (ViewPager) findViewById(R.id.main_vp);
        FragmentManager fragManager = getSupportFragmentManager();
        // Runs before setAdapter so that after a recreate the fragment fields point at the
        // fragments the manager re-added. Without it the fields stay null, and the back key and
        // finish would not reach those fragments.
        restoreFragments(fragManager, savedInstanceState);
        this.viewPager.setAdapter(new MyFragmentPageAdapter(fragManager));
        this.viewPager.setOnPageChangeListener(new ChatRoomPageListener(this));
        this.volumeLayout = (RelativeLayout) findViewById(R.id.rl_volume_adjust);
        this.volumeImage = (ImageView) this.volumeLayout.findViewById(R.id.iv_volume_level);
    }

    private void restoreFragments(FragmentManager fragManager, Bundle savedInstanceState) {
        // On a fresh start the bundle is null and nothing is restored. A tag whose fragment is
        // missing or of another type is skipped.
        if (fragManager != null && savedInstanceState != null) {
            String groupTag = savedInstanceState.getString(this.groupTagKey);
            if (groupTag != null) {
                Fragment fragment = fragManager.findFragmentByTag(groupTag);
                if (fragment instanceof YGroupMemberFragment) {
                    this.memberFragment = (YGroupMemberFragment) fragment;
                }
            }
            String chatTag = savedInstanceState.getString(this.chatTagKey);
            if (chatTag != null) {
                Fragment fragment2 = fragManager.findFragmentByTag(chatTag);
                if (fragment2 instanceof ChatRoomFragment) {
                    this.chatFragment = (ChatRoomFragment) fragment2;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        onHandoffRequested();
    }

    @Override
    public void onBackPressed() {
        // Back first returns from the member page to the chat page, then minimizes the room while
        // the chat fragment exists. Only when there is no chat fragment does the activity close,
        // with the push-up animation.
        if (this.viewPager.getCurrentItem() > 0) {
            this.viewPager.setCurrentItem(0);
        } else if (this.chatFragment != null) {
            this.chatFragment.minimizeRoom();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (this.chatFragment != null) {
            this.chatFragment.unregisterListeners();
        }
        if (this.memberFragment != null) {
            this.memberFragment.releaseListeners();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.memberFragment != null) {
            String groupFragmentTag = this.memberFragment.getTag();
            // Tags are saved only when non-empty, so restoreFragments reads null for fragments
            // that were never added.
            if (!TextUtils.isEmpty(groupFragmentTag)) {
                outState.putString(this.groupTagKey, groupFragmentTag);
            }
        }
        if (this.chatFragment != null) {
            String chatFragentTag = this.chatFragment.getTag();
            if (!TextUtils.isEmpty(chatFragentTag)) {
                outState.putString(this.chatTagKey, chatFragentTag);
            }
        }
    }

    public void onInviteRejected() {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(0);
        }
    }

    private void onHandoffRequested() {
        // Shown only when the stored preference says the tips were not seen, no dialog exists yet
        // and mStarted is true. The preference is set at once so later starts skip the dialog.
        if (!this.tipsShown && this.tipsDialog == null && this.mStarted) {
            this.tipsDialog = new TipsDialog(this, R.layout.layout_chatroom_tips_content, R.id.tips_gotit);
            this.tipsDialog.show();
            this.tipsShown = true;
            AppStatusPrefs.setRoomMenberDialogTips(this, true);
        }
    }

    public void loadMembers(long roomId) {
        try {
            // The room id goes in a one-element array and the results go to RoomInfoCallback. If
            // the service is unbound, only the stack trace is printed.
            ChatRoomHelper.getRoomInfos2(new long[]{roomId}, new RoomInfoCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = true;
        // 24 and 25 are the volume up and volume down key codes; volume up passes true to
        // adjustAudioLevel.
        if (keyCode == 25 || keyCode == 24) {
            int curLevel = GroupCallManager.getInstance(getApplicationContext()).adjustAudioLevel(keyCode == 24, true);
            // -1 hands the key to default handling, and 0 or above is displayed. Any other
            // negative level is consumed and nothing is shown.
            if (curLevel == -1) {
                retVal = super.onKeyDown(keyCode, event);
            } else if (curLevel >= 0) {
                showVolumeLevel(curLevel);
            }
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    private void showVolumeLevel(int curLevel) {
        BigoLog.verbose(TAG, "showVolumeLevelView curLevel(" + curLevel + ")");
        // Level 1 shows 25%, 2 shows 50%, 3 shows 75%, and 4 or more shows 100%. Level 0 hides the
        // overlay at once; 0 and 8 are View.VISIBLE and View.GONE.
        if (curLevel > 0) {
            if (this.volumeLayout.getVisibility() != 0) {
                this.volumeLayout.setVisibility(0);
            }
            if (curLevel == 1) {
                this.volumeImage.setImageResource(R.drawable.ic_volume_level_25);
            } else if (curLevel == 2) {
                this.volumeImage.setImageResource(R.drawable.ic_volume_level_50);
            } else if (curLevel == 3) {
                this.volumeImage.setImageResource(R.drawable.ic_volume_level_75);
            } else {
                this.volumeImage.setImageResource(R.drawable.ic_volume_level_100);
            }
            // Removing the pending task before posting restarts the 3000 ms countdown, so repeated
            // presses keep the overlay up until 3 s after the last one.
            this.mHandler.removeCallbacks(this.hideVolumeRunnable);
            this.mHandler.postDelayed(this.hideVolumeRunnable, 3000L);
            return;
        }
        this.volumeLayout.setVisibility(8);
    }

    public void onStatusCode(int statusCode) {
        // The status code is used directly as the page index: 0 shows the chat page and 1 the
        // members.
        this.viewPager.setCurrentItem(statusCode);
    }
}
