/*
 * Finishes a voice clip's download on the adapter's handler: it drops the path from the downloads
 * in flight, plays the clip and marks it read when it is still the one asked to play, or shows a
 * failure toast otherwise, and then redraws the list.
 */
package com.yy.iheima.chat.message;

import android.view.View;
import android.widget.Toast;

import com.yy.iheima.datatypes.YYVoiceMessage;
import com.yy.iheima.util.FileUploadHelper;

import sg.bigo.R;

/**
 * A voice clip's download is over: it plays when the user asked for it meanwhile or before; a
 * later tap plays the file, or tries a failed download again.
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
        // The adapter's shared state and its list are only touched inside a runnable posted to the
        // adapter's handler.
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                // The clip still counts as wanted only while the adapter's playing path equals
                // this path; a tap on another clip meanwhile changes it, so this one stays silent.
                boolean wanted = voicePath.equals(adapter.playingPath);
                // The download is over: a later tap plays the file (or fetches it again).
                adapter.downloadedPaths.remove(voicePath);
                // Code RESULT_CODE_1 is the branch that plays the file; every other code is
                // treated as a failed download.
                if (code == FileUploadHelper.RESULT_CODE_1) {
                    if (wanted) {
                        adapter.playVoiceInternal(voicePath, -1);
                        adapter.markVoiceRead(voice);
                    }
                } else {
                    if (wanted) {
                        // Clearing the playing path lets a later tap try again, instead of waiting
                        // on a download that is over.
                        adapter.playingPath = null;
                        Toast.makeText(adapter.context, R.string.play_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                // Redraws every row, so the clip's row drops its loading state whatever the
                // outcome.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStatus(int status, int bytesTransferred) {
    }
}
