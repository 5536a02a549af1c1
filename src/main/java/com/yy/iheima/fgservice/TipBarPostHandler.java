/*
 * Handles the server reply to the device-info post from TipBarHelper. It stores whether the tip
 * bar is needed, plus the tutorial and setting links when it is, and broadcasts the tip action if
 * auto-start is not yet handled.
 */
package com.yy.iheima.fgservice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class TipBarPostHandler extends TextHttpResponseHandler {
    final TipBarHelper owner;

    TipBarPostHandler(TipBarHelper tipBarHelper) {
        this.owner = tipBarHelper;
    }

    @Override // com.loopj.android.http.TextHttpResponseHandler
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Log.e("TIP_BAR", "post success. code=" + statusCode);
        try {
            JSONObject json = new JSONObject(response);
            // getBoolean throws when the key is missing or not a boolean, so nothing is saved and
            // the next showTipBarIfNeeded posts again.
            boolean needTipBar = json.getBoolean("need_auto_start_tip_bar");
            SharedPreferences.Editor edit = this.owner.context.getSharedPreferences("auto_start_settings", Build.VERSION.SDK_INT >= 11 ? 4 : 0).edit();
            edit.putBoolean("need_auto_start_tip_bar", needTipBar);
            if (needTipBar) {
                // optString stores an empty string for any missing field.
                edit.putString("tutorial_url", json.optString("tutorial_url"));
                edit.putString("setting_uri", json.optString("setting_uri"));
                edit.putString("setting_action", json.optString("setting_action"));
                if (!this.owner.isAutoStartHandled()) {
                    Intent intent = new Intent();
                    intent.setAction(TipBarHelper.ACTION_TIP_BAR_FILTER);
                    this.owner.context.sendBroadcast(intent);
                }
            }
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override // com.loopj.android.http.TextHttpResponseHandler
    public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
        Log.e("TIP_BAR", "post failed:" + response, error);
    }

    @Override // com.loopj.android.http.TextHttpResponseHandler
    public void onProgress(int written, int total) {
        super.onProgress(written, total);
        Log.e("TIP_BAR", "post progress:" + written + "/" + total);
    }
}
