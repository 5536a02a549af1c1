/*
 * Callback interface for group events. Most of them pass the affected Group with a boolean flag
 * and an int code, and some add an int value, text, user ids or an int array. Two global events
 * carry no Group at all, and onGroupIntEvent takes a raw group id instead of a Group object.
 */
package com.yy.sdk.outlet;

import java.util.List;

public abstract interface GroupListener
{
  public abstract void onGroupIntEvent(long groupId, int value);
  
  public abstract void onGroupChanged(Group group);
  
  public abstract void onGroupCodeEvent(Group group, int code);
  
  public abstract void onMemberRoleChanged(Group group, Group.GroupMember.GroupRole role);
  
  public abstract void onGroupFlagEvent(Group group, boolean flag);
  
  public abstract void onGroupFlagCodeEvent(Group group, boolean flag, int code);
  
  public abstract void onGroupFlagCodeEvent2(Group group, boolean flag, int code, int value);
  
  public abstract void onGroupMicEvent(Group group, boolean flag, int code, int valueA, int valueB, int[] values);
  
  public abstract void onGroupTextEvent(Group group, boolean flag, int code, String text);
  
  /**
   * ids is a List of boxed Integers, so unlike the int array in onGroupMicEvent it can hold null
   * entries.
   */
  public abstract void onGroupUsersEvent(Group group, boolean flag, int code, List<Integer> ids, int value);
  
  public abstract void onGlobalFlagEvent(boolean flag, int code);
  
  public abstract void onGroupRemoved(Group group);
  
  public abstract void onGroupFlagCodeEvent3(Group group, boolean flag, int code);
  
  public abstract void onGroupFlagCodeEvent4(Group group, boolean flag, int code, int value);
  
  public abstract void onGlobalFlagEvent2(boolean flag, int code);
  
  public abstract void onGroupUpdated(Group group);
  
  public abstract void onGroupFlagCodeEvent5(Group group, boolean flag, int code);
  
  public abstract void onGroupFlagCodeEvent6(Group group, boolean flag, int code);
}
