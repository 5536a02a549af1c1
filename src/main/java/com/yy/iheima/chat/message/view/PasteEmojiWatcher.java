/*
 * Turns pasted text in a PasteEmojiEditText into emoji or drops it. onTextChanged records the
 * inserted range and its text, and afterTextChanged acts on them. Once detached, the watcher stays
 * off until the edit text re-adds it and sets watcherAdded again. If the inserted text equals the
 * field's last paste, it is either deleted, when matchesClipboard returns true on API 11 and
 * above, or replaced with EmojiManager's parsed form.
 */
package com.yy.iheima.chat.message.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.yy.sdk.module.msg.EmojiManager;

class PasteEmojiWatcher implements TextWatcher {

    private int start;

    private int end;

    final PasteEmojiEditText editText;

    private CharSequence inserted;

    PasteEmojiWatcher(PasteEmojiEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // At 1024 characters or more the watcher only detaches and records no new range.
        if (s.length() >= 1024) {
            if (editText.watcherAdded) {
                editText.removeTextChangedListener(editText.watcher);
                editText.watcherAdded = false;
            }
        } else {
            this.start = start;
            // end is exclusive, e.g. pasting 5 characters at offset 3 gives the range 3 to 8.
            this.end = count + start;
            this.inserted = s.subSequence(this.start, this.end);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An inserted single space leaves the watcher attached and the text untouched.
        if (this.inserted == null || !this.inserted.toString().equals(" ")) {
            // Detaching before editing s keeps the delete or replace below from calling back into
            // this watcher.
            if (editText.watcherAdded) {
                editText.removeTextChangedListener(editText.watcher);
                editText.watcherAdded = false;
            }
            String lastPaste;
            if (this.inserted != null && ((lastPaste = editText.getLastPaste()) != null && lastPaste.equals(this.inserted.toString()))) {
                if (Build.VERSION.SDK_INT >= 11) {
                    if (PasteEmojiEditText.matchesClipboard(editText, (ClipboardManager) editText.getContext().getSystemService(Context.CLIPBOARD_SERVICE))) {
                        s.delete(this.start, this.end);
                    } else {
                        s.replace(this.start, this.end, EmojiManager.getInstance(editText.getContext()).parseText(this.inserted.toString(), (TextView) null));
                    }
                } else {
                    s.replace(this.start, this.end, EmojiManager.getInstance(editText.getContext()).parseText(this.inserted.toString(), (TextView) null));
                }
            }
        }
    }
}
