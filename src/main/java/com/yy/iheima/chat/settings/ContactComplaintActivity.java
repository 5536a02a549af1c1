/*
 * Lets the user pick a complaint reason for one contact and saves it. onCreate builds the views,
 * the top-bar confirm action and the reason list, and reads the uid from the intent. Contact
 * details and the stored choice load only in onReadyAfterLogin, which closes the screen if no
 * contact exists for that uid. The chosen list position is shared by the click handler, the
 * adapter and the save, which stores it through ContactInfoUtils and finishes with RESULT_OK.
 */
package com.yy.iheima.chat.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.R;

public class ContactComplaintActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Intent key for the contact uid; a missing extra reads as 0.
	 */
	public static final String EXTRA_UID = "uid";

    private int uid;
	private MutilWidgetRightTopbar topBar;
	private RelativeLayout rightLayout;
	private TextView nameView;
    private TextView nickNameView;
	private TextView phoneView;
	private YYAvatar avatar;
	private ListView listView;
	private ComplaintAdapter adapter;
	/**
	 * Position in the complaint list; it is 0 until onReadyAfterLogin replaces it with the
	 * contact's stored report.
	 */
	private int selectedIndex;

    private ContactInfoStruct contact;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_single_layout:
			onInviteRejected();// 完成

			// The event payload joins index and uid, e.g. "2-12345".
			StatReporter.reportEvent("ContactComplaint_Confirm", selectedIndex+"-"+uid);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);

		// Must run here because it assigns topBar, which onReadyAfterLogin later refreshes.
		openRadar();

        nameView = (TextView) findViewById(R.id.tv_name);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		avatar = (YYAvatar) findViewById(R.id.iv_avatar);

        uid = getIntent().getIntExtra(EXTRA_UID, 0);

		listView = (ListView) findViewById(R.id.lv_complaint);
		adapter = new ComplaintAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the row that is already selected changes nothing and skips the redraw.
		if (position != selectedIndex) {
			selectedIndex = position;
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();

        contact = ContactInfoUtils.getContactInfo(this, uid);
        if (contact == null) {
            finish();
            return;
        }

        if (!StringUtils.isEmpty(contact.name)) {
            nameView.setText(contact.name);
        } else {
            StringUtils.setEmptyName(nameView);
        }
        // The nickname line formats contact.name into a string resource.
        nickNameView.setText(getString(R.string.chat_setting_blacklist_nickname, contact.name));
        phoneView.setText(contact.phone);
        avatar.setAvatar(contact.headIconUrl, contact.gender);
        // The stored report value is used directly as the highlighted list position.
        selectedIndex = contact.report;
        adapter.notifyDataSetChanged();

        topBar.refresh();
    }

	/**
	 * Saves the chosen position as the contact's report before returning RESULT_OK.
	 */
	private void onInviteRejected() {
        ContactInfoUtils.updateReport(this, uid, selectedIndex);
        setResult(RESULT_OK);
		finish();
	}

	/**
	 * Builds the top bar and adds a right-hand text view whose right_single_layout acts as the
	 * confirm button handled in onClick.
	 */
	private void openRadar() {
		topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		View rightView = LayoutInflater.from(this).inflate(
				R.layout.topbar_right_textview, null);
		topBar.addRightView(rightView, true);
		rightLayout = (RelativeLayout) rightView
				.findViewById(R.id.right_single_layout);
		rightLayout.setOnClickListener(this);
		topBar.setTitle(R.string.chat_setting_blacklist_report_abuse_content);
	}

	private class ComplaintAdapter extends BaseAdapter {
		/**
		 * Reasons come from the complaint string array; list positions index into it.
		 */
		private String[] items = getResources().getStringArray(
				R.array.complaint);

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			View v = View.inflate(ContactComplaintActivity.this, R.layout.item_complaint, null);
			TextView tv = (TextView) v.findViewById(R.id.txt_complaint);
			ImageView view = (ImageView) v.findViewById(R.id.img_selected);
			tv.setText(items[position]);
			// Only the row at selectedIndex shows the check image.
			if (selectedIndex == position) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
			return v;
		}
	}
}
