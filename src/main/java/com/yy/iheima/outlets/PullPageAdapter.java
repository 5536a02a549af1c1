/*
 * Chains page-sized user-info requests for one PullState, collecting every page into state.users
 * and reporting once at the end. Each page gets a new adapter from
 * UserInfoPuller.pullUsersInPages. UserInfoResponse posts results to the main handler, so the
 * shared state is updated on the main thread.
 */
package com.yy.iheima.outlets;

import com.yy.iheima.contacts.ContactInfoStruct;

import java.util.HashMap;
import java.util.List;

class PullPageAdapter implements UserInfoPuller.UserInfoCallback {

    final UserInfoPuller owner;
    final UserInfoPuller.PullState state;

    PullPageAdapter(UserInfoPuller owner, UserInfoPuller.PullState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> idContacts) {
        state.users.putAll(idContacts);
        // The step of 20 matches PAGE_SIZE. With total 45, pages cover 0-20, 20-40 and 40-45, then
        // offset 60 >= 45 ends the chain.
        state.offset += 20;     // page size

        if (state.offset < state.total) {
            int offset = state.offset + 20;
            offset = offset > state.total? state.total : offset;
            List<Integer> tmp = state.uids.subList(state.offset, offset);
            if (state.state != UserInfoPuller.PullState.STATE_CANCELLED)
                owner.pullUsersInPages(tmp, state);

        } else if (!state.users.isEmpty()
                   && state.state != UserInfoPuller.PullState.STATE_CANCELLED
                   && state.callback != null) {
            state.callback.onUserInfos(state.users);
        }
    }

    @Override
    public void onError() {
        // A failed page ends the chain, because later pages are only requested from onUserInfos.
        if (state.state != UserInfoPuller.PullState.STATE_CANCELLED && state.callback != null)
            state.callback.onError();
    }
}
