/*
 * A serializable list of integers that holds only the value 1.
 */
package com.yy.iheima.widget.dialog;

import java.util.ArrayList;

final class SharePopupDialog$4 extends ArrayList<Integer> {
	private static final long serialVersionUID = 1L;
	{
		add(1);
	}
}
