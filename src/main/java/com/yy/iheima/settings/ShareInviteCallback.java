/*
 * Receives the generated invite name for a share tap in InviteClickListener and sends it through
 * the channel of the tapped ShareEntryView. The progress dialog is dismissed on every outcome. An
 * error shows a failure toast, while a non-empty result chooses a channel-specific share method by
 * type and falls back to shareToPlatform.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.widget.ShareEntryView;

import sg.bigo.R;

class ShareInviteCallback implements com.yy.sdk.service.NameCallback {

    final InviteClickListener holder;

    final View shareView;

    ShareInviteCallback(InviteClickListener listener, View v) {
        holder = listener;
        shareView = v;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int error) throws RemoteException {
        holder.activity.dismissProgressDialog();
        Toast.makeText(holder.activity, R.string.dialback_generating_invite_msg_fail, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(byte[] value) throws RemoteException {
        holder.activity.dismissProgressDialog();
        // A null or empty result only dismisses the dialog, with no toast.
        if (value != null && value.length != 0) {
            String name = new String(value);
            String api_text = holder.activity.getString(R.string.share_text_platform);
            Toast.makeText(holder.activity, R.string.start_sharing, Toast.LENGTH_SHORT).show();
            // Views other than ShareEntryView get the start-sharing toast but are not shared to.
            if (shareView instanceof ShareEntryView) {
                boolean ret = false;
                int type = ((ShareEntryView) shareView).getShareType();
                // For example, type 3 calls shareByChannel3. If that call returns false, or the
                // type is unlisted (say 5), ret stays false and shareToPlatform handles it with
                // the long text.
                switch (type) {
                    case 2:
                        // this channel gets the short share text
                        if(holder.activity.sharedTypes.contains(2)) {
                            // When sharedTypes lacks 2, ret stays false and shareToPlatform is
                            // used instead.
                            ret = holder.activity.shareByChannel2(holder.activity.getString(R.string.share_text_platform_short), name);
                        }
                        break;
                    case 3:
                        ret = holder.activity.shareByChannel3(api_text, name);
                        break;
                    case 22:
                        ret = holder.activity.shareByChannel22(api_text, name);
                        break;
                    case 1:
                        ret = holder.activity.shareByChannel1(api_text, name);
                        break;
                    case 26:
                        ret = holder.activity.shareByChannel26(api_text, name);
                        break;
                }
                if(!ret) {
                    holder.activity.shareToPlatform(type, api_text, name);
                }
            }
        }
    }
}
