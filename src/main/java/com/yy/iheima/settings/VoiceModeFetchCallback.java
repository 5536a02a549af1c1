/*
 * Handles the voice-mode fetch for VoiceTestingActivity. A usable result is turned into integer
 * keys and passed with its values to initMicTest, and every outcome also calls
 * startMicTestDelayed.
 */
package com.yy.iheima.settings;

import android.os.RemoteException;
import android.util.Log;

import com.yy.sdk.module.userinfo.QueryResultCallback;

class VoiceModeFetchCallback extends QueryResultCallback.Stub {

    final VoiceTestingActivity activity;

    VoiceModeFetchCallback(VoiceTestingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFetchSuccess(String[] keys, int[] values) throws RemoteException {
        Log.d(VoiceTestingActivity.TAG, "onFetchSuccess values is null? " + values + " values size = " + (values == null ? 0 : values.length));
        int[] keys_int = null;
        // Both arrays must be non-empty; otherwise initMicTest gets nulls, as on failure.
        if (keys != null && keys.length > 0 && values != null && values.length > 0) {
            keys_int = new int[keys.length];
            for (int i = 0; i < keys.length; i++) {
                try {
                    // A key that does not parse leaves 0 in its slot; for example, keys {"5","x"}
                    // become {5,0}.
                    keys_int[i] = Integer.valueOf(keys[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.initMicTest(keys_int, values);
        } else {
            activity.initMicTest(null, null);
        }
        activity.startMicTestDelayed();
    }

    @Override
    public void onFetchFailed(int code) throws RemoteException {
        Log.d(VoiceTestingActivity.TAG, "fetchVoiceModeFromServer onFetchFailed error = " + code);
        // On failure, startMicTestDelayed is called before initMicTest, the reverse of the success
        // path.
        activity.startMicTestDelayed();
        activity.initMicTest(null, null);
    }
}
