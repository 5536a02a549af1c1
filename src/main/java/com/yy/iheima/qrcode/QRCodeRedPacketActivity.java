/*
 * Shows the user's dialback minutes and requests a red packet passed in by intent. onCreate and
 * onNewIntent both run onInviteRejected, which sends one request when a red-packet id is present
 * and sendRequest allows it. After login, openRadar shows the minutes. onHandoffRequested
 * refreshes them and registers a dialback event listener. The button opens ScanQRCodeActivity.
 */
package com.yy.iheima.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.imageview.NumberImageView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.outlet.DialbackCallLet;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

public class QRCodeRedPacketActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_RED_PACKET_ID = "Key_Red_Packet_Id";
    public static final String KEY_THIRD_PARTY_USER_ID = "Key_Third_Party_User_Id";

    public static final String KEY_RESULT_MESSAGE = "Key_Result_Message";

    private DefaultRightTopBar topbar;
    private NumberImageView numberView;
    private Button btnInvite;
    private Handler mHandler;

    Context context;
    /**
     * Cleared before each send; RedPacketFlagRunnable, which receives this activity, is posted
     * 1500 ms after each send.
     */
    boolean sendRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.layout_dialback_gain_charge);

        this.topbar = (DefaultRightTopBar) this.findViewById(R.id.tb_topbar);
        this.topbar.setTitle(R.string.qr_red_packet_mine);

        numberView = (NumberImageView) findViewById(R.id.iv_number_view);

        TextView topSuggest = (TextView) findViewById(R.id.tv_top_suggest);
        topSuggest.setText(R.string.qr_red_packet_already_get_title);

        TextView description = (TextView) findViewById(R.id.tv_description);
        description.setText(R.string.qr_red_packet_gain_charge_suggest);

        TextView bottomSuggest = (TextView) findViewById(R.id.tv_bottom_suggest);
        bottomSuggest.setText(R.string.qr_red_packet_gain_charge_content_suggest);

        btnInvite = (Button) findViewById(R.id.btn_invite);
        btnInvite.setText(R.string.qr_red_packet_scan);
        btnInvite.setOnClickListener(this);

        // Created on the main thread, so the delayed runnable runs there.
        mHandler = new Handler();

        // The launch intent may already carry a red-packet id.
        onInviteRejected();
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        this.topbar.setLoggedIn(true);
        this.topbar.onLoginReady();
        openRadar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes onInviteRejected read the new intent's extras instead of the first ones.
        this.setIntent(intent);
        onInviteRejected();
    }

    private void onInviteRejected() {
        // get current intent and its parameters.
        Intent mIntent = this.getIntent();
        String redPacketId = mIntent.getStringExtra(KEY_RED_PACKET_ID);
        String thirdPartyUser = mIntent.getStringExtra(KEY_THIRD_PARTY_USER_ID);
        // Needs a non-empty id and sendRequest still true; while the flag is false, further ids
        // send nothing.
        if (!TextUtils.isEmpty(redPacketId) && sendRequest) {
            sendRequest = false;
            sendRedPacketRequest(this, redPacketId, thirdPartyUser);
            this.mHandler.postDelayed(new RedPacketFlagRunnable(this), 1500);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite:
                // Uses the clicked view's context to open the scanner.
                Intent intent = new Intent(v.getContext(), ScanQRCodeActivity.class);
                v.getContext().startActivity(intent);
                break;

            default:
                break;
        }
    }

    final void openRadar() {
        try {
            // The value for status code 4 is treated as seconds and shown as whole minutes;
            // integer division drops the remainder, e.g. 150 becomes 2. A
            // YYServiceUnboundException leaves the number unchanged.
            int daySeconds = DialbackCallLet.getDialbackStatusByCode(4);
            int minutes = daySeconds / 60;

            this.numberView.setNumber(minutes, false);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    private void sendRedPacketRequest(Context context, String redPacketId, String thirdPartyUserId) {
        try {
            // When offline or logged out, only a toast is shown: no request and no progress
            // dialog.
            if (!NetworkUtil.isNetworkAvailable(context) || !LinkdFacade.isLoggedIn()) {
                Toast.makeText(context, com.yy.iheima.R.string.network_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            // When the service is not bound, nothing is sent and nothing is shown.
            if (YYGlobals.isBound()) {
                // The device id is sent as UTF-8 bytes; the result callback gets this activity and
                // the given context.
                DialbackCallLet.sendDialbackRequest(redPacketId, AppConfig.getDeviceId(context).getBytes("UTF-8"), thirdPartyUserId,
                        new RedPacketResultCallback(this, context));
                showProgressDialog(R.string.qr_red_packet_getting);
            }
        } catch (Exception e) {
            Log.e("QRcode sendRedPacketRequest error :", e.getMessage());
        }
    }

    final void onHandoffRequested() {
        try {
            openRadar();
            // Minutes are refreshed before the listener is registered; an unbound service skips
            // both remaining steps.
            DialbackCallLet.registerDialbackEventListener(new RedPacketCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

}
