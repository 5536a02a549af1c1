/*
 * Edits the group's name. The input is capped at an integer resource length and shows a live
 * length indicator. After login the field is prefilled from the group_name extra and a listener is
 * bound on the Group. Confirm sends the trimmed text through the Group only when it is non-empty
 * and differs from the old name. The Group is found with a long built by ChatUtils.makeLong from
 * the int sid and a timestamp read from the group database.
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
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.widget.ClearableEditText;
import com.yy.iheima.widget.EditTextLengthIndicate;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupListener;

import sg.bigo.R;

public class GroupNameActivity extends BaseActivity implements View.OnClickListener {

  private RelativeLayout rightSingleLayout;
  ClearableEditText nameInput;

  /**
   * Int sid from the group_sid extra. It is combined with the stored timestamp before getGroup is
   * called.
   */
  private int groupId;
  private String oldName;
  private MutilWidgetRightTopbar topbar;
  private EditTextLengthIndicate lengthIndicator;
  private Group group;
  private GroupListener groupListener;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.right_single_layout:
        onHandoffRequested();
        // The trimmed text is reported even when no rename was sent, for example when it is empty
        // or unchanged.
        StatReporter.reportEvent("GroupName_Confirm", nameInput.getText().toString().trim());
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_group_name);
    nameInput = (ClearableEditText) findViewById(R.id.edit_group_name);
    lengthIndicator = (EditTextLengthIndicate)findViewById(R.id.tv_indicate);
    int length = getResources().getInteger(R.integer.length_group_name);
    // The LengthFilter stops typing past the limit, and the indicator is bound with the same value
    // so both agree.
    nameInput.setFilters(new InputFilter[] {
      new InputFilter.LengthFilter(length)
    });
    lengthIndicator.bind(
      nameInput, length
    );
    // The topbar is built here so that onReadyAfterLogin can call topbar.onReady on it.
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
    oldName = getIntent().getStringExtra("group_name");
    if (!TextUtils.isEmpty(oldName)) {
      nameInput.setText(oldName);
      // The cursor is placed after the prefilled text.
      nameInput.setSelection(oldName.length());
    }
    groupId = getIntent().getIntExtra("group_sid", 0);
    // The sid and the stored timestamp go through ChatUtils.makeLong to form the id that getGroup
    // takes.
    int gTag = GroupDbUtils.getTimestamp(GroupNameActivity.this, groupId);
    bindGroup(ChatUtils.makeLong(groupId, gTag));
  }
  
  private void bindGroup(long gid) {
    group = GroupController.getInstance(getApplicationContext()).getGroup(gid);
    if (group != null) {
      groupListener = new GroupNameGroupListener(this);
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
    topbar.setTitle(R.string.chat_setting_group_name_title);
    rightSingleLayout.setVisibility(View.VISIBLE);
  }

  private void onHandoffRequested() {
    String newName = nameInput.getText().toString().trim();
    // Input of only spaces trims to empty and is ignored.
    if (newName == null || newName.isEmpty()) {
      return;
    }

    // No request is sent when the name is unchanged or no group was bound.
    if (!newName.equals(oldName)) {
      if (group != null) {
        group.setGroupName(newName);
      }
    }
  }
}
