/*
 * Dialog that shows a contact's avatar and name above a container of action buttons, all inflated
 * from the contact_detail_dialog layout. Callers fill it through setters and add buttons one at a
 * time, each with a DialogAction that runs on click. Icon buttons and the avatar dismiss the
 * dialog before running their action, while drawable buttons keep it open.
 */
package com.yy.iheima.calllog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.iheima.image.avatar.YYAvatar;

import sg.bigo.R;

public class ContactDetailDialog extends Dialog {
    private YYAvatar avatarView;
    private LinearLayout buttonContainer;
    private TextView nameView;

    /**
     * Null is accepted wherever an action is passed, because each click listener skips a null
     * action.
     */
    public interface DialogAction {
        void perform();
    }

    public ContactDetailDialog(Context context) {
        super(context, R.style.AlertDialog);
        // The three views are found once here and kept in fields, so the setters below work on
        // them directly.
        View detail = View.inflate(getContext(), R.layout.contact_detail_dialog, null);
        this.buttonContainer = (LinearLayout) detail.findViewById(R.id.layout_contact_btns);
        this.nameView = (TextView) detail.findViewById(R.id.tv_name);
        this.avatarView = (YYAvatar) detail.findViewById(R.id.contact_detail_dialog_thumbnail);
        setContentView(detail);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Height wraps the content (-2) and width matches the parent (-1), so the dialog spans the
        // full window width.
        p.height = -2;
        p.width = -1;
        getWindow().setAttributes(p);
    }

    public void setAvatarRes(int res) {
        this.avatarView.setImageRes(res);
    }

    public void setAvatarUrl(String big, String small) {
        this.avatarView.setImageUrl(big, small);
    }

    public void setAvatarUrlWithType(String big, String small, int type) {
        this.avatarView.setImageUrlWithType(big, small, type);
    }

    public void setAvatarDrawable(BitmapDrawable drawable) {
        this.avatarView.setImageDrawable(drawable);
    }

    public void setThumbnailAction(DialogAction action) {
        // Clicking the avatar dismisses the dialog and then runs the action. Calling this again
        // replaces the previous listener.
        this.avatarView.setOnClickListener(new DismissClickListener(this, action));
    }

    public void setName(String name) {
        this.nameView.setText(name);
    }

    public String getName() {
        // Returns an empty string, not null, when the name view has no text.
        CharSequence charSequence = this.nameView.getText();
        if (charSequence != null) {
            return charSequence.toString();
        }
        return "";
    }

    public void addIconButton(int iconRes, int textRes, DialogAction action) {
        // A new button is inflated and appended on every call, so buttons appear in the order they
        // are added, and repeated calls add duplicates.
        Button button = (Button) View.inflate(getContext(), R.layout.contact_detail_dialog_button, null);
        button.setText(textRes);
        // The icon goes in the top drawable slot, above the text.
        button.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        button.setOnClickListener(new ActionClickListener(this, action));
        // Each button gets weight 1, so all added buttons share the container's space equally
        // along its orientation.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1.0f;
        this.buttonContainer.addView(button, params);
    }

    public void addDrawableButton(Drawable drawable, String title, DialogAction action) {
        Button button = (Button) View.inflate(getContext(), R.layout.contact_detail_dialog_button, null);
        button.setText(title);
        button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // Unlike addIconButton, clicks on this button run the action without dismissing the
        // dialog.
        button.setOnClickListener(new ActionOnlyClickListener(this, action));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.weight = 1.0f;
        this.buttonContainer.addView(button, params);
    }

    public void showSysCallNotice(int stringId) {
        // Ids of zero or less are ignored and leave the notice view untouched.
        if (stringId > 0) {
            TextView noticeTxt = (TextView) findViewById(R.id.tv_syscallnotice);
            // The lookup returns null if the content view has no such view; in that case nothing
            // changes.
            if (noticeTxt != null) {
                noticeTxt.setText(stringId);
                // 0 is View.VISIBLE.
                noticeTxt.setVisibility(0);
            }
        }
    }
}
