package com.yy.iheima.chat.message;

import android.view.View;
import android.widget.Toast;

import com.yy.iheima.datatypes.YYVoiceMessage;
import com.yy.iheima.util.FileUploadHelper;

import sg.bigo.R;

/**
 * A voice clip has been downloaded: it plays when the user asked for it, meanwhile or before; a
 * failed download may be tried again by another tap.
 */
class VoiceDownloadCallback implements FileUploadHelper.UploadCallback {
    final TimelineAdapter adapter;
    final String voicePath;
    final View view;
    final boolean play;
    final YYVoiceMessage voice;

    VoiceDownloadCallback(TimelineAdapter adapter, String voicePath, View view, boolean play, YYVoiceMessage voice) {
        this.adapter = adapter;
        this.voicePath = voicePath;
        this.view = view;
        this.play = play;
        this.voice = voice;
    }

    @Override
    public void onError(final int code, String result) {
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                boolean wanted = voicePath.equals(adapter.playingPath);
                if (code == FileUploadHelper.RESULT_CODE_1) {
                    if (wanted) {
                        adapter.playVoiceInternal(voicePath, -1);
                        adapter.markVoiceRead(voice);
                    }
                } else {
                    adapter.downloadedPaths.remove(voicePath);
                    if (wanted) {
                        adapter.playingPath = null;
                        Toast.makeText(adapter.context, R.string.play_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStatus(int status, int bytesTransferred) {
    }
}
