/*
 * Handles the answer of a phone-number search on the add-friend search screen. An empty answer is
 * retried once with the country-code prefix unless searching is already set; otherwise a not-found
 * dialog is shown. A non-empty answer uses only the first uid. A friend gets an info dialog,
 * blacklisted or already added. The user's own uid gets an own-phone notice, and anyone else opens
 * the contact page; the radar is then reopened.
 */
package com.yy.iheima.contact.add;

import android.view.View;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import sg.bigo.R;

class SearchResultRunnable implements Runnable {

    final AddFriendSearchActivity activity;
    final int[] uids;
    final AppUserInfoMap[] userInfos;

    SearchResultRunnable(final AddFriendSearchActivity searchActivity, final int[] ids,
            final AppUserInfoMap[] infos) {
        activity= searchActivity;
        uids= ids;
        userInfos= infos;
    }

    @Override
    public void run() {
        // Null and empty arrays both count as no match.
        if (uids == null || uids.length < 1) {
            boolean hasPrefix = false;
            if (!activity.searching) {
                String phoneNumber = PhoneNumUtil.getCountryCode(activity.getApplicationContext());
                hasPrefix = activity.searchWithPrefix(phoneNumber);
            }
            // If a prefixed search was started, the progress dialog and searching flag are left as
            // they are.
            if (!hasPrefix) {
                activity.dismissProgressDialog();
                activity.searching = false;
                activity.showDialog(R.string.info, R.string.s_search_phone_not_found,
                        new SearchNotFoundClickListener(this));
            }
        } else {
            activity.dismissProgressDialog();
            // Only index 0 is read, so userInfos needs an entry whenever uids has one.
            ContactInfoStruct contact =
                    ContactStructBuilder.build(activity, uids[0], userInfos[0]);
            if (contact != null
                    && ContactManager.getInstance().isFriend(contact.uid)) {
                // The message is the status line, then phone and nickname lines, filled into the
                // two %s slots in that order.
                String info = "";
                if (ContactManager.getInstance().isInBlacklist(contact.uid)) {
                    info = String.format(
                            activity.getString(R.string.s_search_phone_in_blacklist) + "\n"
                                    + activity.getString(R.string.phone_number) + " %s\n"
                                    + activity.getString(R.string.nick_name) + " %s",
                            contact.phone, contact.name);
                } else {
                    info = String.format(
                            activity.getString(R.string.s_search_phone_already_added) + "\n"
                                    + activity.getString(R.string.phone_number) + " %s\n"
                                    + activity.getString(R.string.nick_name) + " %s",
                            contact.phone, contact.name);
                }
                activity.showDialogWithMessage(R.string.info, info,
                        new SearchRetryClickListener(this));
            } else {
                // A null contact also reaches this branch; the searched uid is used then.
                final int uid = contact != null ? contact.uid : uids[0];
                activity.onUILastDeinit();
                // Stays 0 if the service is unbound, so the own-uid check then compares against 0.
                int selfUid = 0;
                try {
                    selfUid = ConfigOutlets.getUid();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
                if (uid == selfUid) {
                    activity.showDialog(R.string.info, R.string.s_search_own_phone, (View.OnClickListener) null);
                } else {
                    ContactNavigator.openContactByUid(activity, uid);
                }
            }
            // Runs after every non-empty result, whichever dialog or page was chosen.
            activity.openRadar();
        }
    }
}
