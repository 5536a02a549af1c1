/*
 * Extends EditText to record the clipboard text when the paste menu item is chosen, and to add its
 * watcher on the first paste. The watcher is held here and reaches the pasted text through
 * getLastPaste and matchesClipboard. MAX_LENGTH is the length limit that both this field and the
 * watcher use.
 */
package com.yy.iheima.chat.message.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field that shows pasted emoji tags as emoji: a paste is remembered, and the watcher then
 * turns the pasted text into its emoji form, or takes it out again when the field cannot hold it.
 */
public class PasteEmojiEditText extends EditText {

    /** Longest text the field holds, in characters; the watcher stops at this length too. */
    static final int MAX_LENGTH = 1024;

    /**
     * One watcher per field, made with the field. It is added once, on the first paste.
     */
    final PasteEmojiWatcher watcher = new PasteEmojiWatcher(this);

    /**
     * Keeps the watcher from being added twice, which would make each change reach it twice.
     */
    boolean watcherAdded;

    /**
     * The clipboard text at the most recent paste, or null when the clipboard held no text. It is
     * kept until the next paste.
     */
    private String lastPaste;

    public PasteEmojiEditText(Context context) {
        super(context);
    }

    public PasteEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    String getLastPaste() {
        return lastPaste;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only the paste item is handled here. Other items go straight to the base class.
        if (id == android.R.id.paste) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Read before super pastes, so the value matches the text this paste puts in.
            lastPaste = clipText(cm);
            if (!watcherAdded) {
                // Added before super runs the paste, so the text change from this very paste
                // reaches the watcher.
                addTextChangedListener(watcher);
                watcherAdded = true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Whether the clipboard's text, pasted into the field, makes it longer than the field holds;
     * such a paste is taken out again.
     */
    static boolean matchesClipboard(PasteEmojiEditText editText, ClipboardManager cm) {
        String clip = clipText(cm);
        // The clip text is only checked for being there, and the result depends on the field's
        // length. With text on the clipboard, a 1030-character field gives true and a
        // 1024-character field gives false.
        return clip != null && editText.getText().length() > MAX_LENGTH;
    }

    private static String clipText(ClipboardManager cm) {
        // Returns null when there is no clipboard service or no primary clip.
        if (cm == null || !cm.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = cm.getPrimaryClip();
        // Only the first item is read. An empty clip, or a first item with no text, gives null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }
}
