/*
 * One click-listener class serves several views of the contacts tab: each instance is built with
 * one of the action constants, and onClick switches on it. HideThenClick wraps a listener so the
 * add menu closes before that listener runs. PressFeedback gives views a pressed look while
 * touched. Actions need the fragment to be attached, because getActivity supplies the activity
 * that starts each screen.
 */
package com.yy.iheima.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.yy.iheima.contact.add.AddFriendActivity;
import com.yy.iheima.settings.PhoneBookContactSettingActivity;
import com.yy.iheima.stat.StatReporter;

/**
 * The taps of the contacts tab's top bar, add menu and list header: each action is one kind.
 */
final class ContactTabActions implements View.OnClickListener {
    static final int ADD_FRIEND = 0;
    static final int NEW_CONTACT = 1;
    static final int TOGGLE_MENU = 2;
    static final int OPEN_FRIENDS = 3;

    final ContactFragment fragment;
    final int action;

    ContactTabActions(ContactFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        // A tap that comes after the fragment has left its activity is ignored.
        if (activity == null) {
            return;
        }
        switch (action) {
            case ADD_FRIEND:
                activity.startActivity(new Intent(activity, AddFriendActivity.class));
                // Each started screen is reported to StatReporter under its own event name, after
                // it is started.
                StatReporter.reportEvent("ContactF_AddFriend", null);
                break;
            case NEW_CONTACT:
                activity.startActivity(new Intent(activity, PhoneBookContactSettingActivity.class));
                StatReporter.reportEvent("ContactF_NewContact", null);
                break;
            case TOGGLE_MENU:
                // The menu's current visibility decides the step: an open menu closes, a closed
                // one opens, with true passed both ways.
                if (fragment.addMenuLayout.getVisibility() == View.VISIBLE) {
                    fragment.hideAddMenu(true);
                } else {
                    fragment.showAddMenu(true);
                }
                break;
            case OPEN_FRIENDS:
                // Opening the friends screen reports no event.
                activity.startActivity(new Intent(activity, YFriendsActivity.class));
                break;
            // An unknown action value does nothing.
            default:
                break;
        }
    }

    /** The add menu closes before the menu item's own action runs. */
    static final class HideThenClick implements View.OnClickListener {
        final ContactFragment fragment;
        final View.OnClickListener then;

        HideThenClick(ContactFragment fragment, View.OnClickListener then) {
            this.fragment = fragment;
            this.then = then;
        }

        @Override
        public void onClick(View v) {
            // The menu closes with false, unlike the toggle's true, and then the wrapped listener
            // gets the same view.
            fragment.hideAddMenu(false);
            then.onClick(v);
        }
    }

    /** The menu items and header rows show they are pressed while a finger is on them. */
    static final class PressFeedback implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires.
            return false;
        }
    }
}
