/*
 * The callback keeps the clickSequence of its tap, and a name counts only if
 * fragment.clickSequence still equals it and pendingCallLog exists. For example, after taps 4 then
 * 5, callback 4's name goes unused.
 */
package com.yy.iheima.calllog;

import com.yy.iheima.util.NameAndAvatarUtils;

/**
 * The name of a tapped row arrived: it goes into that row's contact dialog, unless another row
 * was tapped since.
 */
final class NameLookupCallback implements NameAndAvatarUtils.NameResultCallback {
    final CallLogFragment fragment;
    final int sequence;

    NameLookupCallback(CallLogFragment fragment, int sequence) {
        this.fragment = fragment;
        this.sequence = sequence;
    }

    @Override
    public void onNameResult(String name) {
        if (name != null && sequence == fragment.clickSequence && fragment.pendingCallLog != null) {
            fragment.pendingCallLog.setName(name);
        }
    }
}
