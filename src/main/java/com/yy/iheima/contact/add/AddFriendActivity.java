/*
 * Holds a two-page ViewFlipper: page 0 is the add-friend screen and page 1 is the
 * hold-to-find-friend radar run by HoldToFindFriendFragment. openRadar slides left to page 1 and
 * starts the fragment's hold state. The back key or onInviteRejected ends the hold, slides right
 * to page 0 and clears the fragment's results. While page 1 is shown, touch events go to the
 * fragment first.
 */
package com.yy.iheima.contact.add;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.util.BigoLog;

import sg.bigo.R;

public final class AddFriendActivity extends BaseActivity implements AddFriendFragment.RadarHost {
	private static final String TAG = "AddFriend";

	private static final int ANIMATION_DURATION = 300;
	private ViewFlipper viewFlipper;
	private HoldToFindFriendFragment findFriendFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		getWindow().setBackgroundDrawable(null);

		viewFlipper = (ViewFlipper) findViewById(R.id.vf_container);
		// The fragment is found by its "find_friend" tag, so the layout must declare it with that
		// tag.
		findFriendFragment = (HoldToFindFriendFragment) getSupportFragmentManager().findFragmentByTag("find_friend");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on the radar page returns to page 0 and consumes the key; otherwise the default
		// back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && viewFlipper.getDisplayedChild() == 1) {
			onInviteRejected();
			BigoLog.info(TAG, "Stop find neighbors: onKeyDown");
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	public void onInviteRejected() {
		// Ends the hold first, then flips back, then clears the found results.
		findFriendFragment.onHoldEnd();
		onHandoffRequested();
		findFriendFragment.clearResults();
	}

	private void onHandoffRequested() {
		if (viewFlipper.getDisplayedChild() == 1) {
			Animation in = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
			Animation out = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			in.setDuration(ANIMATION_DURATION);
			out.setDuration(ANIMATION_DURATION);
			viewFlipper.setInAnimation(in);
			viewFlipper.setOutAnimation(out);
			viewFlipper.showPrevious();
		}
	}

	@Override
	public void openRadar() {

		if (viewFlipper.getDisplayedChild() == 0) {
			Animation in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			Animation out = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			in.setDuration(ANIMATION_DURATION);
			out.setDuration(ANIMATION_DURATION);
			viewFlipper.setInAnimation(in);
			viewFlipper.setOutAnimation(out);
			viewFlipper.showNext();
			// Resets the fragment to its empty state before starting a new hold.
			findFriendFragment.showEmptyState();
			findFriendFragment.onHoldStart();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the radar page is shown, the fragment may consume the touch; otherwise normal
		// dispatch goes on.
		if (viewFlipper.getDisplayedChild() == 1 && findFriendFragment != null && findFriendFragment.handleTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

}
