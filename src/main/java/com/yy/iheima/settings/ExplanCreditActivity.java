/*
 * Shows a help page of three numbered credit explanations, each an ExplanCreditView whose title
 * and text come from string resources, added in order to one container with dividers inflated into
 * it.
 */
package com.yy.iheima.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.widget.ExplanCreditView;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public class ExplanCreditActivity extends BaseActivity {
	
	private DefaultRightTopBar mTopBar;
	private LinearLayout mContainerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_explancredit_activity);
		mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		mTopBar.setTitle(R.string.what_is_credit);
		mContainerLayout = (LinearLayout) findViewById(R.id.ll_explancredit);
		addItem(mContainerLayout,
				showProgressDialogWithMaxNow(0, R.string.what_is_credit, R.string.what_is_credit_explan));
		addItem(mContainerLayout,
				showProgressDialogWithMaxNow(1, R.string.how_to_obtain_credit, R.string.how_to_obtain_credit_explan));
		addItem(mContainerLayout,
				showProgressDialogWithMaxNow(2, R.string.purchase_problem_feedback, R.string.purchase_problem_feedback_explan));
	}
	
	/**
	 * Builds one item whose title is numbered from position + 1, e.g. position 0 gives "1."
	 * followed by the title.
	 */
	private  ExplanCreditView showProgressDialogWithMaxNow(int position, int titleRes, int conrentRes) {
		ExplanCreditView view = new ExplanCreditView(this);
		view.setContent(String.valueOf(position + 1) + "." + getString(titleRes), getString(conrentRes));
		return view;
	}

	private void addItem(ViewGroup parent, ExplanCreditView view) {
		// A divider is inflated straight into parent only when it already has children, so no
		// divider is added for an empty parent.
		if (parent.getChildCount() > 0) {
			LayoutInflater.from(this).inflate(R.layout.layout_divider, parent);
		}
		// The index is the child count minus one: for an empty parent that is -1, which addView
		// treats as appending; otherwise the view goes just before the current last child.
		parent.addView(view, parent.getChildCount() - 1);
	}

}
