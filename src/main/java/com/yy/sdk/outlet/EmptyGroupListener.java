/*
 * Provides empty bodies for every GroupListener callback, so a subclass can override just the
 * events it cares about.
 */
package com.yy.sdk.outlet;

import java.util.List;

/**
 * None of these methods does any work. Passing an instance where a GroupListener is required
 * silently ignores every group, flag, mic, text, user-list and role event. A subclass inherits
 * these empty bodies for each callback it does not override, so a forgotten override produces no
 * error, only missing behaviour. When GroupListener gains a method, it must be added here too, or
 * this class stops compiling.
 */
public class EmptyGroupListener
  implements GroupListener
{
  @Override
  public void onGlobalFlagEvent(boolean flag, int code)
  {
  }

  @Override
  public void onGlobalFlagEvent2(boolean flag, int code)
  {
  }

  @Override
  public void onGroupChanged(Group group)
  {
  }

  @Override
  public void onGroupCodeEvent(Group group, int code)
  {
  }

  @Override
  public void onGroupFlagCodeEvent(Group group, boolean flag, int code)
  {
  }

  @Override
  public void onGroupFlagCodeEvent2(Group group, boolean flag, int code, int extra)
  {
  }

  @Override
  public void onGroupFlagCodeEvent3(Group group, boolean flag, int code)
  {
  }

  @Override
  public void onGroupFlagCodeEvent4(Group group, boolean flag, int code, int extra)
  {
  }

  @Override
  public void onGroupFlagCodeEvent5(Group group, boolean flag, int code)
  {
  }

  @Override
  public void onGroupFlagCodeEvent6(Group group, boolean flag, int code)
  {
  }

  @Override
  public void onGroupFlagEvent(Group group, boolean flag)
  {
  }

  @Override
  public void onGroupIntEvent(long id, int code)
  {
  }

  @Override
  public void onGroupMicEvent(Group group, boolean flag, int code, int first, int second, int[] values)
  {
  }

  @Override
  public void onGroupRemoved(Group group)
  {
  }

  @Override
  public void onGroupTextEvent(Group group, boolean flag, int code, String text)
  {
  }

  @Override
  public void onGroupUpdated(Group group)
  {
  }

  @Override
  public void onGroupUsersEvent(Group group, boolean flag, int code, List<Integer> users, int extra)
  {
  }

  @Override
  public void onMemberRoleChanged(Group group, Group.GroupMember.GroupRole role)
  {
  }
}
