/*
 * Edits the user's alias in a group. The input is capped at an integer resource length, and after
 * login it is prefilled from the group_nick_name extra and a listener is bound on the Group.
 * Confirm sends the trimmed text through group.updateAlias whenever it differs from the old value,
 * which can include an empty string. The group is looked up directly by the long group_gid extra,
 * and a missing id finishes the activity.
 */
package com.yy.iheima.chat.settings;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.ClearableEditText;
import com.yy.iheima.widget.EditTextLengthIndicate;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;

import sg.bigo.R;

public class GroupNickNameActivity extends BaseActivity implements View.OnClickListener {

  private ClearableEditText nameInput;
  private MutilWidgetRightTopbar topbar;
  private RelativeLayout rightSingleLayout;
  private EditTextLengthIndicate lengthIndicator;

  private long groupId;
  private String oldNickName;
  private Group group;
  private GroupListener groupListener;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.right_single_layout:
        onHandoffRequested();
        StatReporter.reportEvent("GroupNick_Confirm", nameInput.getText().toString().trim());
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This screen reuses the group name layout and its view ids.
    setContentView(R.layout.activity_set_group_name);
    nameInput = (ClearableEditText) findViewById(R.id.edit_group_name);
    // The limit comes from its own integer resource and is shared by the filter and the indicator.
    int length = getResources().getInteger(R.integer.length_group_nick_name);
    nameInput.setFilters(new InputFilter[] {
      new InputFilter.LengthFilter(length)
    });
    lengthIndicator = (EditTextLengthIndicate)findViewById(R.id.tv_indicate);
    lengthIndicator.bind(
        nameInput, length
    );
    // The topbar is built in onCreate so it exists when onReadyAfterLogin calls topbar.onReady.
    openRadar();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (group != null && groupListener != null) {
      group.removeGroupListener(groupListener);
    }
  }

  @Override
  protected void onReadyAfterLogin() {
    super.onReadyAfterLogin();
    onInviteRejected();
    topbar.onReady();
  }

  private void onInviteRejected() {
    groupId = getIntent().getLongExtra("group_gid", 0);
    // A missing extra reads as 0. The activity finishes and returns before anything is prefilled
    // or bound.
    if (groupId == 0) {
      finish();
      return;
    }

    oldNickName = getIntent().getStringExtra("group_nick_name");
    // The cursor is moved to the end of the prefilled alias.
    if (!TextUtils.isEmpty(oldNickName)) {
      nameInput.setText(oldNickName);
      nameInput.setSelection(oldNickName.length());
    }
    
    bindGroup(groupId);
  }

  private void bindGroup(long gid) {
    group = GroupController.getInstance(getApplicationContext()).getGroup(gid);
    if (group != null) {
      groupListener = new GroupNickNameListener(this);
      group.addGroupListener(groupListener);
    }
  }

  private void openRadar() {
    topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
    View view = LayoutInflater.from(this).inflate(
        R.layout.topbar_right_textview, null);
    topbar.addRightView(view, true);

    rightSingleLayout = (RelativeLayout) view.findViewById(R.id.right_single_layout);
    rightSingleLayout.setOnClickListener(this);
    topbar.setTitle(R.string.chat_setting_group_nickname_title);
    rightSingleLayout.setVisibility(View.VISIBLE);
  }

  private void onHandoffRequested() {
    String newNickName = nameInput.getText().toString().trim();
    // Any difference is sent, including empty text. Example: if the old alias is "Sam" and the
    // field is cleared, "" is not equal to "Sam", so updateAlias("") is called. When the extra is
    // absent, oldNickName is null and equals returns false for every input.
    if (!newNickName.equals(oldNickName) && group != null) {
      group.updateAlias(newNickName);
    }
  }
}
