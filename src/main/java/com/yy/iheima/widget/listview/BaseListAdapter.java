package com.yy.iheima.widget.listview;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
