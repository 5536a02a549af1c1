/*
 * Adapts DialPadController to the chats tab. The holder is an Input, and the MenuType supplies the
 * search panel's type. dismiss and destroy just forward to pause and release.
 */
package com.yy.iheima;

import android.app.Activity;
import android.view.View;

import com.yy.iheima.menu.MenuType;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

/**
 * The search of the chats tab (a DialPadController under the name the chats tab uses).
 */
public class MenuController extends DialPadController {

    public static class ViewHolder extends Input {
    }

    public MenuController(Activity activity, View root, MutilWidgetRightTopbar topbar, ViewHolder holder, MenuType type) {
        // The type is read once here, so changing the MenuType later does not change which panel
        // is built.
        super(activity, root, topbar, holder, type.getSearchType());
    }

    public void dismiss() {
        pause();
    }

    public void destroy() {
        release();
    }
}
