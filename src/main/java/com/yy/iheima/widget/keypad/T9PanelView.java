/*
 * Drives a dial pad. It keeps the typed number in its own buffer and mirrors that buffer into an
 * optional bound EditText. Key, delete and long-press clicks change the buffer; showText then
 * copies it to the field, and textChanged updates the add button and tells the listeners. Edits
 * made directly in the field flow back into the buffer through a TextWatcher. The buffer and the
 * field are compared before each copy, so the two paths never echo each other into a loop. Each
 * digit key also plays a short DTMF tone from a ToneGenerator that is created on first use and
 * released on detach.
 */
package com.yy.iheima.widget.keypad;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import sg.bigo.R;

/**
 * The dial pad: keys 0 to 9, * and # type into the number field it is bound to (with a tone
 * when enabled), a delete key (a long press clears) and a dial key. Listeners hear each key,
 * each change of the number and the dial.
 */
public class T9PanelView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface KeyListener {
        void onKeyPressed(char key);
    }

    public interface TextListener {
        void onTextChanged(String text);
    }

    public interface TextChangeListener {
        void onSearchTextChanged(String key);
    }

    public interface DialListener {
        void onDialClick(String phone);
    }

    /**
     * Order follows the layout's keys only; pressKey takes each key's character from its text, not
     * from this array.
     */
    static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
            R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_star, R.id.key_pound};

    private EditText mInput;
    private View mAddButton;
    private boolean mAddFollowsInput;
    private KeyListener mKeyListener;
    private TextListener mTextListener;
    private TextChangeListener mTextChangeListener;
    private DialListener mDialListener;
    private boolean mToneEnabled = true;
    private ToneGenerator mTone;
    /**
     * The number as typed is the one source of truth: getInputText and the listeners read this
     * buffer, not the EditText.
     */
    private final StringBuilder mText = new StringBuilder();

    public T9PanelView(Context context) {
        this(context, null);
    }

    public T9PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_t9_panel, this, true);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        View delete = findViewById(R.id.btn_t9_delete);
        delete.setOnClickListener(this);
        delete.setOnLongClickListener(this);
        findViewById(R.id.btn_t9_dial).setOnClickListener(this);
    }

    /**
     * Types into {@code input}. With {@code addFollowsInput} the add button shows only while a
     * number is typed; with {@code hideSoftKeyboard} the field takes no soft keyboard.
     */
    public void bind(EditText input, View addButton, boolean addFollowsInput, boolean hideSoftKeyboard) {
        mInput = input;
        mAddButton = addButton;
        mAddFollowsInput = addFollowsInput;
        // A null input still works: the pad keeps the number in mText and tells listeners, but
        // shows it nowhere.
        if (input != null) {
            if (hideSoftKeyboard) {
                input.setShowSoftInputOnFocus(false);
            }
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // showText's own setText also lands here, but mText already matches by then,
                    // so listeners hear that change only once. Only an edit typed into the field
                    // itself refreshes the buffer.
                    if (!s.toString().equals(mText.toString())) {
                        mText.setLength(0);
                        mText.append(s);
                        textChanged();
                    }
                }
            });
            // The buffer starts from the field's current text, so a number already shown is not
            // lost on bind.
            mText.setLength(0);
            mText.append(input.getText());
        }
        updateAddButton();
    }

    public void setKeyListener(KeyListener listener) {
        mKeyListener = listener;
    }

    public void setTextListener(TextListener listener) {
        mTextListener = listener;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public void setDialListener(DialListener listener) {
        mDialListener = listener;
    }

    public void setKeypadToneEnabled(boolean enabled) {
        mToneEnabled = enabled;
    }

    public String getInputText() {
        return mText.toString();
    }

    /**
     * Same value as getInputText.
     */
    public String getInput() {
        return getInputText();
    }

    public void setInputText(String text) {
        mText.setLength(0);
        // A null text clears the number, just as an empty string does.
        if (text != null) {
            mText.append(text);
        }
        showText();
        textChanged();
    }

    /** Types one key. */
    public void pressKey(char key) {
        // The order matters: the tone and the key listener come before the field update, and the
        // text listeners hear the new number last.
        mText.append(key);
        playTone(KeyPadView.toneOf(key));
        if (mKeyListener != null) {
            mKeyListener.onKeyPressed(key);
        }
        showText();
        textChanged();
    }

    /** Deletes the last character. */
    public void deleteLast() {
        // Nothing happens on an empty number, and no listener is called.
        if (mText.length() > 0) {
            mText.setLength(mText.length() - 1);
            showText();
            textChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_t9_delete) {
            deleteLast();
        } else if (id == R.id.btn_t9_dial) {
            if (mDialListener != null) {
                mDialListener.onDialClick(getInputText());
            }
        } else if (v instanceof KeyPadView) {
            pressKey(((KeyPadView) v).getKeyChar());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        setInputText("");
        // Returning true consumes the press, so no click and no single delete follow it.
        return true;
    }

    private void showText() {
        // The equality check avoids a needless setText, which would move the cursor and fire the
        // TextWatcher again.
        if (mInput != null && !mInput.getText().toString().equals(mText.toString())) {
            mInput.setText(mText);
            // Puts the cursor after the last character, so the next key appends visibly.
            mInput.setSelection(mInput.length());
        }
    }

    private void textChanged() {
        String text = getInputText();
        updateAddButton();
        if (mTextListener != null) {
            mTextListener.onTextChanged(text);
        }
        if (mTextChangeListener != null) {
            mTextChangeListener.onSearchTextChanged(text);
        }
    }

    private void updateAddButton() {
        if (mAddButton != null && mAddFollowsInput) {
            // GONE rather than INVISIBLE lets the layout reclaim the button's space while the
            // number is empty.
            mAddButton.setVisibility(mText.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    private void playTone(int tone) {
        // A negative tone comes from toneOf for a character with no DTMF tone, such as NUL from a
        // blank key.
        if (!mToneEnabled || tone < 0) {
            return;
        }
        try {
            if (mTone == null) {
                // The generator is created lazily at volume 80 on the DTMF stream and reused for
                // every key; each tone lasts 150 ms.
                mTone = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
            }
            mTone.startTone(tone, 150);
        } catch (RuntimeException e) {
            // no tone on this device
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTone != null) {
            // The generator is released and cleared, so attaching again and pressing a key builds
            // a fresh one.
            mTone.release();
            mTone = null;
        }
        super.onDetachedFromWindow();
    }
}
