/*
 * Screen where holding a button searches for nearby users. Pressing starts a radar animation and
 * posts the poll task after a 300 ms delay. Releasing, or pausing the fragment, stops the radar
 * and posts a stop task with the same delay. Found neighbors arrive through FindNeighborListener
 * callbacks. Uids not already in shownUserIds are pulled through UserInfoPuller with a
 * NeighborFoundCallback. The result adapter and shownUserIds together form the result state and
 * are cleared together at each new hold, while the friend-change callbacks shown here only redraw
 * the list.
 */
package com.yy.iheima.contact.add;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseFragment;
import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.FriendRequest;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.UserInfoPuller;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.notify.ResumeNotifier;
import com.yy.iheima.widget.HoldImageButton;
import com.yy.iheima.widget.RadarView;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.module.friend.FindNeighborListener;
import com.yy.sdk.protocol.friend.NeighborInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sg.bigo.R;

public final class HoldToFindFriendFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, ContactManager.ContactChangeListener,
        ContactSyncManager.FriendChangeListener, HoldImageButton.HoldListener,
        FindNeighborListener {

    private static final String LOG_TAG = "HoldToFind";

    private MutilWidgetRightTopbar topbar;

    HoldImageButton holdButton;
    LinearLayout loadingLayout;
    TextView emptyText;
    private RadarView radarView;

    LinearLayout resultLayout;
    private ListView resultList;
    SearchResultAdapter resultAdapter;

    /**
     * Delay in milliseconds applied both to the find poll task and to the stop task.
     */
    private static final int SCAN_DELAY_MS = 300;

    /**
     * Set to this fragment in onCreateView.
     */
    FindNeighborListener neighborListener;

    /**
     * True from an accepted onHoldStart until the next onHoldEnd; read through isFinding.
     */
    private boolean finding = false;

    /**
     * Uids already shown; onNeighborsFound skips these when choosing which users to pull.
     */
    HashSet<Integer> shownUserIds = new HashSet<Integer>();
    /**
     * Created once per fragment, so scheduleFind posts this same instance on every hold.
     */
    Runnable findRunnable = new FindNeighborsPollTask(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hold_to_find_friend, parent, false);
        holdButton = (HoldImageButton) root.findViewById(R.id.btn_hold);
        holdButton.setVisibility(View.VISIBLE);
        // This fragment receives the button's onHoldStart and onHoldEnd calls.
        holdButton.setHoldListener(this);

        initTopbar(root);
        initEmptyView(root);
        initResultList(root);

        // These listeners are registered here and removed in onDestroyView, so the change
        // callbacks only arrive while the view exists.
        ContactManager.getInstance().addListener(this);
        ContactSyncManager.getInstance().addListener(this);

        neighborListener = this;
        return root;
    }

    @Override
    public void onDestroyView() {
        ContactManager.getInstance().removeListener(this);
        ContactSyncManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The radar is looked up through the activity's window rather than through the inflated
        // root.
        radarView = (RadarView) getActivity().findViewById(R.id.rv_anim);
        holdButton.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        BigoLog.debug(LOG_TAG, "onYYCreate");
        topbar.onYYCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the resume notification only when isVisible() holds.
        if (isVisible()) {
            ResumeNotifier.getInstance().notifyResumed(null, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always ends a hold: finding is cleared, the radar stops and a stop task is
        // posted, even if no hold was active.
        onHoldEnd();
    }

    @Override
    public void onHoldStart() {
        // Without a bound service and a login, only a toast is shown and finding stays false.
        if (YYGlobals.isBound() && LinkdFacade.isLoggedIn()) {
            // A zero width means the button is not laid out yet; showFindingState centres the
            // radar from the button's bounds, so the hold is ignored for now.
            if (holdButton.getWidth() == 0) {
                return;
            }
            // Each hold starts from an empty list, with the adapter and shownUserIds both cleared.
            if (resultAdapter != null) {
                clearResults();
                resultAdapter.notifyDataSetChanged();
            }

            finding = true;
            holdButton.setPressed(true);
            updateFindingUi();
            // The first poll runs SCAN_DELAY_MS, 300 ms, after the press.
            scheduleFind();
        } else {
            Toast toast = Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 100);
            toast.show();
        }
    }

    @Override
    public void onHoldEnd() {
        // This runs unconditionally, so calling it without an active hold still posts a stop task.
        finding = false;
        holdButton.setPressed(false);
        resetFindUi();
        stopFindNeighbors();
    }

    public boolean isFinding() {
        return finding;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        // Returns false until onCreateView has set holdButton, so earlier touches are not
        // consumed.
        return holdButton != null && holdButton.handleTouchEvent(event);
    }

    public void scheduleFind() {
        // Handler.postDelayed queues a new message each time, so repeated calls add the same
        // runnable again rather than replacing it.
        mHandler.postDelayed(findRunnable, SCAN_DELAY_MS);
    }

    public void stopFindNeighbors() {
        BigoLog.info(LOG_TAG, "Stop find neighbors");
        // The stop task uses the same 300 ms delay as the find task. So for a tap pressed at t and
        // released at t+50, the find runs at t+300 and the stop at t+350, after it.
        mHandler.postDelayed(new FindNeighborsStopTask(this), SCAN_DELAY_MS);
    }

    private void initTopbar(View content) {
        topbar = (MutilWidgetRightTopbar) content.findViewById(R.id.tb_topbar);
        topbar.setTitle(R.string.title_find_friend_nearby);
        topbar.setTopbarClickListener(new AddFriendActivityClickListener(this));
    }

    private void initEmptyView(View content) {
        loadingLayout = (LinearLayout) content.findViewById(R.id.ll_loading_empty);
        emptyText = (TextView) loadingLayout.findViewById(R.id.tv_empty);
    }

    private void initResultList(View parent) {
        resultLayout = (LinearLayout) parent.findViewById(R.id.ll_results);
        resultList = (ListView) resultLayout.findViewById(R.id.list);
        // Rows are later tapped through this adapter, which looks this fragment up under the tag
        // find_friend.
        resultAdapter = new SearchResultAdapter(getActivity());
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
    }

    @Override
    public IBinder asBinder() {
        // Returns null, so there is no binder behind this listener.
        return null;
    }

    @Override
    public void onFindFailed(int error) throws RemoteException {
        BigoLog.debug(LOG_TAG, "onNeighborFindingFailed:" + error);
        // On failure the radar stops and the loading area shows the failure text in place of the
        // result list.
        radarView.stop();
        emptyText.setText(R.string.s_hold_find_failed);
        loadingLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    private void showFindingState() {
        // The radar is centred on the hold button's middle, shifted by the radar's own offset. For
        // example, a button with left 100 and width 80 gives cx 140; with a radar left of 20, the
        // radar x is 120.
        int cx = holdButton.getLeft() + ((holdButton.getWidth() / 2));
        int cy = holdButton.getTop() + ((holdButton.getHeight() / 2));

        radarView.start(cx - radarView.getLeft(), cy - radarView.getTop());

        // Existing results stay visible; only an empty list is replaced by the finding text. Since
        // onHoldStart clears the adapter first, this text normally appears on each hold.
        if (resultAdapter.getCount() > 0) {
            //we already have neighbors？ no change
        } else {
            emptyText.setText(R.string.s_hold_finding);
            emptyText.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading area with no message and hides the result list.
     */
    public void showEmptyState() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFindComplete() throws RemoteException {
        // Completion is only logged; the UI changes come from the found and failed callbacks.
        BigoLog.debug(LOG_TAG, "onNeighborFindingComplete");
    }

    final void postResetUi() {
        // Posted rather than run directly, so the list update runs later through mHandler.
        mHandler.post(new NeighborListUpdateTask(this));
    }

    @Override
    public void onNeighborsFound(NeighborInfo[] neighbors) throws RemoteException {
        // Callbacks can arrive after the fragment is detached, when getActivity() and the views are no
        // longer usable.
        if (isDetached()) {
            BigoLog.debug(LOG_TAG, "onNeighborFound but isDetached");
            return;
        }

        BigoLog.debug(LOG_TAG, "onNeighborFound:" + neighbors);

        // Only unseen uids are pulled. For example, neighbors 5, 7 and 9 with shownUserIds {7}
        // give [5, 9]. A uid repeated within one batch is added twice.
        ArrayList<Integer> needLoadIds = new ArrayList<Integer>();
        for (NeighborInfo neighbor : neighbors) {
            if (!shownUserIds.contains(neighbor.uid)) {
                needLoadIds.add(neighbor.uid);
            }
        }

        if (needLoadIds.size() > 0) {
            try {
                // User info comes back through NeighborFoundCallback. If the service is unbound,
                // the batch is only printed and dropped.
                UserInfoPuller
                        .getInstance(getActivity())
                        .pullUserInfo(needLoadIds, new NeighborFoundCallback(this));
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }

        }

    }

    public void updateFindingUi() {
        showFindingState();
    }

    public void resetFindUi() {
        // The radar stops at once, while the list update is posted.
        radarView.stop();
        postResetUi();
    }

    public void clearResults() {
        // Both are cleared together, so neighbors with uids seen on an earlier hold are pulled
        // again.
        resultAdapter.clearResults();
        shownUserIds.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are ContactInfoStruct because the list's adapter is the SearchResultAdapter set in
        // initResultList.
        ContactInfoStruct contact = (ContactInfoStruct) parent.getAdapter().getItem(position);
        if (contact != null) {
            ContactNavigator.openContactStruct(getActivity(), contact);
        }
    }

    @Override
    public void onFriendRequestsChanged(List<FriendRequest> friendList) {
        BigoLog.debug(LOG_TAG, "OnFriendRequestChange:" + friendList);
        // Rows read friend and request state when they are bound, so a redraw is enough to show
        // changes. The adapter is null before onCreateView.
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFriendLoaded() {
        BigoLog.debug(LOG_TAG, "onFriendLoaded");
        // Same redraw as for request changes, guarded for the same reason.
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

}
