/*
 * Looks up local contacts and app users for a typed phone number and shows them in the stranger
 * list. attach must run first: search does nothing without a context, and the other methods use
 * the list and adapter that attach obtains. search normalizes the input, shows an empty view
 * labelled with the raw query, and queries local contacts on an AsyncTask. An empty local result
 * starts UserOutlets.searchUsers with this controller as listener. The uids it returns are pulled
 * through UserInfoPuller into ContactsLoadListener, which fills the adapter and may post the
 * matched contact to infoListener.
 */
package com.yy.iheima.contact.filter;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public class StrangerFilterController implements AppUserInfoListener {
    /**
     * Taken from the list view in attach, so the list must already have a StrangerAdapter set;
     * ContactsLoadListener writes into it.
     */
    StrangerAdapter adapter;
    /**
     * Receives taps and long presses on the empty view; may be null, in which case those presses
     * do nothing.
     */
    FilterActionCallback callback;
    private Context context;
    /**
     * Optional; when it is null, a search user whose phone matches is not reported.
     */
    ContactInfoListener infoListener;
    /**
     * Set by each search and used for the local query, the remote search and the phone match in
     * ContactsLoadListener.
     */
    String normalizedNumber;
    /**
     * The raw, unnormalized input, shown as the empty view's name.
     */
    private String query;
    private View rootView;
    private ListView listView;
    private EmptyViewHolder emptyHolder;
    private View emptyView;
    /**
     * Bound to the main looper, so ContactSelectRunnable runs on the UI thread whichever thread
     * delivers the user infos.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public interface ContactInfoListener {
        void onContactFound(ContactInfoStruct contactInfoStruct);
    }

    public interface FilterActionCallback {
        void onClick();

        boolean onLongClick();
    }

    /**
     * Holds the same child views as a stranger row, bound once to the inflated empty view.
     */
    private class EmptyViewHolder {
        YYAvatar avatar;
        ImageView indicator;
        TextView nameView;
        TextView phoneView;
        View rootView;

        public void bindViews(View view) {
            this.rootView = view;
            this.avatar = (YYAvatar) this.rootView.findViewById(R.id.iv_avatar);
            this.nameView = (TextView) this.rootView.findViewById(R.id.tv_name);
            this.phoneView = (TextView) this.rootView.findViewById(R.id.tv_phone);
            this.indicator = (ImageView) this.rootView.findViewById(R.id.iv_indicator);
            // The default image is set once here, because the empty view is bound only once.
            this.avatar.setDefaultImageResId(R.drawable.default_contact_icon_stranger);
        }

        public void setName(String name) {
            if (this.nameView != null) {
                this.nameView.setText(name);
            }
        }

        public void setPhone(String phone) {
            if (this.phoneView != null) {
                this.phoneView.setText(phone);
            }
        }
    }

    /**
     * Reads contacts on a worker thread in doInBackground and applies them to the adapter on the
     * main thread in onPostExecute.
     */
    class LoadStrangersTask extends AsyncTask<Void, Void, List<ContactInfoStruct>> {
        @Override
        protected List<ContactInfoStruct> doInBackground(Void... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(List<ContactInfoStruct> result) {
            onContactsLoaded(result);
        }

        /**
         * Builds one ContactInfoStruct per cursor row from fixed column indices. A null cursor or
         * a cursor with no rows yields an empty list, which then triggers the remote search.
         */
        protected List<ContactInfoStruct> loadContacts(Void... params) {
            List<ContactInfoStruct> contacts = new ArrayList<>();
            Cursor cursor = ContactInfoUtils.queryByPhone(StrangerFilterController.this.context, StrangerFilterController.this.normalizedNumber);
            if (cursor != null) {
                // moveToFirst already fails on an empty cursor; the count check adds the same
                // condition.
                if (cursor.moveToFirst() && cursor.getCount() >= 1) {
                    do {
                        String name = cursor.getString(4);
                        String phone = cursor.getString(3);
                        String avatarUrl = cursor.getString(12);
                        String avatarKey = cursor.getString(6);
                        int uid = cursor.getInt(1);
                        ContactInfoStruct contact = new ContactInfoStruct();
                        contact.name = name;
                        contact.phone = phone;
                        contact.headIconUrl = avatarUrl;
                        // The value read as avatarKey goes into gender, which StrangerAdapter
                        // passes to setAvatar together with the URL.
                        contact.gender = avatarKey;
                        contact.uid = uid;
                        contacts.add(contact);
                    } while (cursor.moveToNext());
                }
                // Closed here, after reading, only when a cursor was returned.
                cursor.close();
            }
            return contacts;
        }

        /**
         * Runs on the main thread, where changing the adapter and starting the remote search are
         * done.
         */
        protected void onContactsLoaded(List<ContactInfoStruct> contacts) {
            // An empty local result clears the list and starts the remote user search.
            if (contacts.size() == 0) {
                StrangerFilterController.this.adapter.replaceItems(contacts);
                StrangerFilterController.this.adapter.notifyDataSetChanged();
                StrangerFilterController.this.loadStrangerInfo();
                return;
            }
            StrangerFilterController.this.adapter.replaceItems(contacts);
            StrangerFilterController.this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must precede search. The adapter is cast from whatever the list holds, so any other adapter
     * type throws ClassCastException here.
     */
    public void attach(Context context, View root) {
        this.context = context;
        this.rootView = root;
        this.listView = (ListView) this.rootView.findViewById(R.id.listView_stranger_filter);
        this.adapter = (StrangerAdapter) this.listView.getAdapter();
    }

    public void setCallback(FilterActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Before attach the context is null and the whole call is ignored, including updating the
     * query.
     */
    public void search(String input) {
        if (this.context != null) {
            this.query = input;
            // If normalization yields an empty string, only the empty view's label changes and no
            // lookup starts.
            this.normalizedNumber = PhoneNumUtil.normalizePhone(this.context, input);
            showEmptyView();
            if (!TextUtils.isEmpty(this.normalizedNumber)) {
                // A new task starts on every search; tasks from earlier searches are not cancelled
                // here and still apply their results when they finish.
                new LoadStrangersTask().execute(new Void[0]);
            }
        }
    }

    private void showEmptyView() {
        // The stub is inflated only once, on the first search; its name is set from the current
        // query on every search.
        if (this.emptyView == null && this.rootView != null) {
            ViewStub stub = (ViewStub) this.rootView.findViewById(R.id.viewstub_list_filter_emptyView);
            if (stub != null) {
                stub.inflate();
            }
            this.emptyView = this.rootView.findViewById(R.id.list_filter_emptyView);
            // The platform list selector background gives the empty view press feedback like a
            // normal row.
            this.emptyView.setBackgroundResource(android.R.drawable.list_selector_background);
            this.emptyView.setOnLongClickListener(new EmptyViewLongClickListener(this));
            this.emptyView.setOnClickListener(new EmptyViewClickListener(this));
            this.emptyHolder = new EmptyViewHolder();
            this.emptyHolder.bindViews(this.emptyView);
            // The ListView shows this view in place of the list while the adapter reports no
            // items.
            this.listView.setEmptyView(this.emptyView);
        }
        if (this.emptyHolder != null) {
            this.emptyHolder.setName(this.query);
        }
    }

    public void setInfoListener(ContactInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * Runs only while the service is bound; otherwise no remote search happens and the list stays
     * empty. Results come back through onUserInfoBatchChanged.
     */
    private void loadStrangerInfo() {
        if (YYGlobals.isBound()) {
            try {
                // This controller is passed as the AppUserInfoListener that receives the matching
                // uids.
                UserOutlets.searchUsers(this.normalizedNumber, this);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserInfoBatchChanged(int[] uids, AppUserInfoMap[] appUserInfoMaps) throws RemoteException {
        // A null or empty uid array ends the search without a pull, leaving the cleared list and
        // its empty view.
        if (uids != null && uids.length > 0) {
            try {
                // The matching uids are pulled through UserInfoPuller, and ContactsLoadListener
                // fills the list with the profiles that come back.
                UserInfoPuller.getInstance(this.context).pullUserInfoByUids(uids, new ContactsLoadListener(this));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserInfoChanged(int uid) throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
