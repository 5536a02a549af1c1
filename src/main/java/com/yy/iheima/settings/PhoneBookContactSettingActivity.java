/*
 * Edits an existing phone-book contact, or creates a new one when the intent carries no contact id
 * (the id then defaults to -1). onCreate binds the views; in create mode it prefills name, company
 * and avatar from intent extras and appends one phone row. In edit mode, onResume reloads the
 * contact from ContactManager, snapshots it into oldContact, rebuilds the existing phone rows and
 * adds one new-number row. Each row's spinner, text field and listeners share its ContactInfo
 * object, so edits change that object directly and set the changed flag. On save, readInputs
 * writes name, company and position changes into originalContact, and ContactSaveTask runs only if
 * something changed.
 */
package com.yy.iheima.settings;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.ContactInfo;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactInfoFactory;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.ContactTypes;
import com.yy.iheima.util.PhotoPicker;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.BuildFlags;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

/**
 * 通讯录联系人信息编辑和创建页面,如果给定了Phone Contact Id,将采用编辑模式.
 */
public class PhoneBookContactSettingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "PBContactSetAct";

	/**
	 * Intent extra keys. EXTRA_CONTACT_ID selects edit mode; launch fills the EXTRA_NEW_* keys
	 * only when it has no contact id, to prefill create mode.
	 */
	public static final String EXTRA_CONTACT_ID = "contact_id";
	public static final String EXTRA_NEW_PHONE_NUM = "new_phone_num";
	public static final String EXTRA_NEW_CONTACT_NAME = "new_contact_name";
	public static final String EXTRA_NEW_CONTACT_CAMPANY = "new_contact_campany";
	public static final String EXTRA_NEW_CONTACT_HEADER = "new_contact_header";
	public static final String EXTRA_NEW_CONTACT_GENDER = "new_contact_gender";

	public static final int MODE_CREATE = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_OTHER = 2;

	private MutilWidgetRightTopbar topBar;
	private RelativeLayout rightLayout;
	private ImageView rightDoneIcon;

	LinearLayout phoneContainer;

	private RelativeLayout headIconLayout;
	YYAvatar avatar;

	private EditText nameEdit;
	private EditText companyEdit;
	private EditText positionEdit;

	private LayoutTransition layoutTransition; // 联系人电话行增加or删除动画

	/**
	 * 编辑模式。当Activity启动意图参数contactId为-1时，为创建模式，否则为编辑模式。
	 */
	boolean isCreateMode = false;

	/**
	 * Holds -1 in create mode.
	 */
	private long contactId; // Contacts.CONTACT_ID

	/**
	 * A fresh empty entry in create mode; in edit mode it is reloaded on every onResume, and
	 * readInputs writes the typed name, company and position into it.
	 */
	ContactEntry originalContact; // 原始联系人，通讯录联系人编辑前的数据

	/**
	 * Snapshot whose phone list holds per-item copies, so later edits to the live phone objects
	 * don't reach it; logUpdate reads old numbers from it by dataId. Null when the contact was not
	 * found.
	 */
	private ContactEntry oldContact; // 缓存原始联系人对象，用于在电话变更（删除和编辑时记录旧电话号码）

	/**
	 * In edit mode this is the same list object as originalContact.getPhones(), so row edits
	 * change originalContact itself. While it is null, readInputs does nothing.
	 */
	private List<ContactInfo> phones; // 当前联系人电话列表，由于尚未发生变更，当前数据和原始联系人一致

	/**
	 * Rows added by addPhoneRow; buildSaveContact keeps only those with a non-empty number.
	 */
	List<ContactInfo> newPhones = new ArrayList<ContactInfo>(); // 新增加的电话

	private String newPhoneNum; // 启动时预填的电话号码

	private String name; // 当前联系人名字（原始）

	private String company; // 当前联系人公司（原始）

	/**
	 * The formattedPhone values joined with commas, for example "123,456".
	 */
	private String phoneNumbers; // 当前联系人电话（原始）

	private File tempPhotoFile = null; // 选择相机或图库组件路径

	/**
	 * Path of the cropped avatar from request 4400; when it is non-null it is shown first and
	 * counts as a change on save.
	 */
	String imagePath = null;

	private boolean changed = false; // 标记页面是否改变

	/**
	 * Lets onResume remove the previously built existing-phone rows before it rebuilds them, so
	 * the rows are not duplicated.
	 */
	List<View> phoneViews = new ArrayList<View>(); // 手机和固定电话输入部分视图

	/**
	 * A non-zero contactId opens edit mode. Zero reads the raw contact's fields into extras and
	 * omits the id, so the activity falls back to -1 and opens in create mode.
	 */
	public static void launch(Activity context, long contactId, int rawContactId, int requestCode) {
		Intent intent = new Intent(context, PhoneBookContactSettingActivity.class);
		if (contactId != 0) {
			intent.putExtra(EXTRA_CONTACT_ID, contactId);
		} else {
			ContactInfoStruct info = ContactInfoUtils.getContactInfo(context, rawContactId);
			intent.putExtra(EXTRA_NEW_CONTACT_NAME, info.name);
			intent.putExtra(EXTRA_NEW_CONTACT_CAMPANY, info.businessCard.company);
			intent.putExtra(EXTRA_NEW_PHONE_NUM, info.phone);
			intent.putExtra(EXTRA_NEW_CONTACT_HEADER, info.headIconUrl);
			intent.putExtra(EXTRA_NEW_CONTACT_GENDER, info.gender);
		}
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		topBar.onLoginReady();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_book_contact_setting);

		topBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		LayoutInflater inflate = LayoutInflater.from(this);
		View menu = inflate.inflate(R.layout.topbar_right_mutil_widget, null);
		rightLayout = (RelativeLayout) menu.findViewById(R.id.right_mutil_layout);
		rightLayout.setOnClickListener(this);
		rightDoneIcon = (ImageView) menu.findViewById(R.id.img_right);
		rightDoneIcon.setBackgroundResource(R.drawable.btn_done);
		topBar.addRightView(menu, true);

		phoneContainer = (LinearLayout) findViewById(R.id.ll_container_all_phone);

		headIconLayout = (RelativeLayout) findViewById(R.id.rl_edit_head_icon);
		headIconLayout.setOnClickListener(this);
		avatar = (YYAvatar) findViewById(R.id.image_avatar);

		nameEdit = (EditText) findViewById(R.id.et_name);
		companyEdit = (EditText) findViewById(R.id.et_company);
		positionEdit = (EditText) findViewById(R.id.et_postion);

		// With no id extra, the default of -1 puts the activity in create mode.
		contactId = getIntent().getLongExtra(EXTRA_CONTACT_ID, -1);
		newPhoneNum = getIntent().getStringExtra(EXTRA_NEW_PHONE_NUM);
		isCreateMode = contactId == -1;

		if (isCreateMode) { // 创建模式
			topBar.setTitle(R.string.contact_setting_title_create);
			phones = new ArrayList<ContactInfo>();
			originalContact = new ContactEntry();
			onUILastDeinit();
			// phones is still empty here, so onHandoffRequested logs an error and the new row
			// keeps its default rawContactId.
			addPhoneRow(newPhoneNum);
			// 获取焦点
			nameEdit.requestFocus();
		} else { // 编辑模式
			topBar.setTitle(R.string.contact_setting_title_edit);
		}

		// LayoutTransition needs API 11 or later, so older devices add and remove rows without
		// animation.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) { // LayoutTransition 仅在 Android 3.0 及以上可用
			onInviteRejected();
		}
		// 初始化选择相机组件路径
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), ".temp_photo");
		} else {
			tempPhotoFile = new File(getFilesDir(), ".temp_photo");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isCreateMode) {
			// 设置联系人当前值
			originalContact = ContactManager.getInstance().getContact(contactId);
			if (originalContact != null) {
				name = originalContact.name;
				company = originalContact.company;
				// The copy constructor is followed by setPhones with per-item copies, so the
				// snapshot keeps the numbers as they were before editing.
				oldContact = new ContactEntry(originalContact);
				List<ContactInfo> cil = new ArrayList<ContactInfo>();
				if (originalContact.getPhones() != null) {
					for (ContactInfo info : originalContact.getPhones()) {
						cil.add(new ContactInfo(info));
					}
					oldContact.setPhones(cil); // 缓存电话列表
				}
				phones = originalContact.getPhones(); // 初始化为原始数据
				if (phones != null) {
					StringBuilder sb = new StringBuilder();
					for (ContactInfo info : phones) {
						sb.append(info.formattedPhone).append(",");
					}
					// Drops the trailing comma, for example "123,456," becomes "123,456". An empty
					// list leaves phoneNumbers unchanged.
					if (sb.length() > 0) {
						phoneNumbers = sb.substring(0, sb.length() - 1);
					}

					getProgressDialog();
					for (View phoneView : phoneViews) { // 移除所有电话号码视图
						phoneContainer.removeView(phoneView);
					}
					addPhoneViews();
					// newPhones lasts across resumes, so only the first resume adds a new-number
					// row and later resumes don't stack extra rows.
					if (newPhones.size() == 0) {
						addPhoneRow(newPhoneNum);
					}
				}
			} else {
				oldContact = null;
			}
		}
	}

	/**
	 * 电话新行出现和消失进行动画
	 */
	@SuppressLint("NewApi")
	private void onInviteRejected() {
		layoutTransition = new LayoutTransition();
		phoneContainer.setLayoutTransition(layoutTransition);
	}

	/**
	 * Returns the first type in CONTACT_TYPE_ORDER not used by any existing or newly added phone.
	 * For example, with order [A, B, C], an existing A and a new B, it returns C. If every type is
	 * taken, it returns the first type.
	 */
	private int openRadar() {
		int[] phoneTypes = ContactTypes.CONTACT_TYPE_ORDER;
		for (int type : phoneTypes) {
			boolean exist = false;
			// 先遍历原始联系人
			for (ContactInfo ci : originalContact.getPhones()) {
				if (ci.type == type) {
					exist = true;
					break;
				}
			}
			// 再遍历新增加的电话
			for (ContactInfo ci : newPhones) {
				if (ci.type == type) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				return type;
			}
		}
		return ContactTypes.CONTACT_TYPE_ORDER[0];
	}

	/**
	 * Builds the blank ContactInfo behind a new row, with the type chosen by openRadar and an
	 * empty number. It copies rawContactId from the first existing phone so the number is attached
	 * to the same raw contact.
	 */
	private ContactInfo onHandoffRequested() {
		ContactInfo oci = new ContactInfo();
		if (phones.size() > 0) {
			oci.rawContactId = phones.get(0).rawContactId; // 沿用第一个电话的值
		} else {
			BigoLog.error(TAG, "Phone list empty. May no create new phone!");
		}
		oci.type = openRadar();
		oci.phone = "";
		return oci;
	}

	/**
	 * Create-mode prefill: it copies name, company and avatar URL/gender from the extras that
	 * launch puts in when there is no contact id.
	 */
	private void onUILastDeinit() {
		String name = getIntent().getStringExtra(EXTRA_NEW_CONTACT_NAME);
		String company = getIntent().getStringExtra(EXTRA_NEW_CONTACT_CAMPANY);
		String header = getIntent().getStringExtra(EXTRA_NEW_CONTACT_HEADER);
		String gender = getIntent().getStringExtra(EXTRA_NEW_CONTACT_GENDER);

		nameEdit.setText(name);
		companyEdit.setText(company);
		avatar.setImageUrl(header, gender);
	}

	/**
	 * 更新基本信息视图
	 */
	private void getProgressDialog() {
		// Shows the avatar from the first source available: the freshly cropped photo, then
		// cis.headIconUrl, then the local avatar from ContactManager (its callback may deliver it
		// later), and last the default picture chosen by gender.
		ContactInfoStruct cis = ContactInfoFactory.create(this, originalContact);
		nameEdit.setText(originalContact.name);
		companyEdit.setText(originalContact.company);
		positionEdit.setText(originalContact.positionTitle);

		String headIconUrl = null;
		String headIconUrlThumb = null;
		int status = 0;

		if (cis != null) {
			headIconUrl = cis.headIconUrl;
			headIconUrlThumb = cis.headIconUrl;
			status = cis.type;
		}

		if (imagePath != null) { // 优先显示现场拍照采集图片
			Bitmap bmp = loadPhotoBitmap();
			if (null != bmp) {
				avatar.setImageBitmap(bmp);
			}
		} else if (headIconUrl != null) {
			avatar.setImageUrl(headIconUrl);
		} else { // 显示本地联系人头像或者显示默认头像
			BitmapDrawable drawable = ContactManager.getInstance().loadAvatar(contactId,
					new ContactAvatarCallback(this, cis));
			if (drawable != null) {
				avatar.setImageDrawable(drawable);
			} else {
				avatar.setImageUrl(null, cis == null ? null : cis.gender);
			}
		}
	}

	/**
	 * 将电话视图逐条加入界面
	 */
	private void addPhoneViews() {
		// Existing rows are inserted at indexes 0..n-1 so they stay above the new-number row that
		// addPhoneRow appends at the end.
		int i = 0;
		for (ContactInfo phone : phones) {
			PhoneEditorHolder item = createPhoneView(phone);
			item.phoneEdit.addTextChangedListener(new ContactNameWatcher(this, phone));
			item.deleteButton.setOnClickListener(new PhoneRemoveClickListener(this, phone, item));
			// 已有电话按顺序插入在第i行，位于新增电话行之前
			phoneContainer.addView(item.rootView, i);
			phoneViews.add(item.rootView);
			i++;
		}
	}

	/**
	 * 返回电话输入Container视图，编辑/新加号码复用
	 */
	private PhoneEditorHolder createPhoneView(ContactInfo contactInfo) {
		// Inflates one phone row. Its spinner lists the type labels and is tagged with
		// contactInfo, which is how onItemSelected finds the object to change.
		View phoneView = View.inflate(this, R.layout.item_contact_phone_editor, null);
		Spinner spinner = (Spinner) phoneView.findViewById(R.id.sp_phone_type);
		spinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item,
				ContactTypes.getContactTypeLabels(this)));
		spinner.setOnItemSelectedListener(this);
		spinner.setTag(contactInfo);

		// Selecting the current type here does not count as a change, because onItemSelected marks
		// a change only when the type differs.
		spinner.setSelection(ContactTypes.indexOfContactType(contactInfo.type));
		EditText phoneEdit = (EditText) phoneView.findViewById(R.id.edit_phone); // 电话号码输入框
		phoneEdit.setText(contactInfo.phone);
		phoneEdit.setTag(contactInfo);
		ImageButton deleteButton = (ImageButton) phoneView.findViewById(R.id.btn_delete); // 删除按钮
		PhoneEditorHolder holder = new PhoneEditorHolder();
		holder.rootView = phoneView;
		holder.phoneEdit = phoneEdit;
		holder.deleteButton = deleteButton;
		return holder;
	}

	/**
	 * 加入电话行
	 */
	final void addEmptyPhone() {
		// Appends a blank row; an empty number leaves changeType and the changed flag as they
		// were.
		addPhoneRow("");
	}

	/**
	 * 在末尾增加一个新电话号码行，若给定号码不为空则自动填入并标记变更
	 */
	private void addPhoneRow(String newPhone) {
		// The new ContactInfo is registered in newPhones before its view is built, so
		// buildSaveContact and openRadar both see it.
		ContactInfo oci = onHandoffRequested();
		newPhones.add(oci);
		PhoneEditorHolder item = createPhoneView(oci);
		item.deleteButton.setVisibility(View.GONE); // 新增加的一行不具有删除权限
		// 新加电话数字编辑框Focus，编辑变更
		item.phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this, item));

		item.phoneEdit.addTextChangedListener(new PhoneTextWatcher(this, oci, item));

		item.deleteButton.setOnClickListener(new PhoneDeleteClickListener(this, oci, item)); // 删除按钮Listener，删除添加的一行
		// Appended as the last child, below every existing row.
		phoneContainer.addView(item.rootView, phoneContainer.getChildCount());
		// A prefilled number counts as an addition straight away. Blank rows become CHANGE_ADD
		// only in buildSaveContact, once they hold text.
		if (!TextUtils.isEmpty(newPhone)) { // 自动填写给定的电话号码，并标记当前为新增电话
			item.phoneEdit.setText(newPhone);
			oci.phone = newPhone;
			oci.changeType = ContactInfo.CHANGE_ADD;
			item.phoneEdit.requestFocus();
			markChanged(); // 标记变更
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_edit_head_icon:// 编辑头像
			PhotoPicker.showPhotoSourceDialog(this, tempPhotoFile);
			break;
		case R.id.right_mutil_layout: // 右侧完成/保存
			// The permission check comes first. A blank name shows a toast instead of saving, and
			// the confirm event is reported in both cases.
			if (checkWritePermission()) {
				if (!TextUtils.isEmpty(nameEdit.getText())) {
					save();
				} else {
					Toast.makeText(this, getString(R.string.username_can_not_empty),
							Toast.LENGTH_SHORT).show();
				}
				StatReporter.reportEvent("PhoneBookAdd_Confirm", null);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Lists the other contacts linked to this one, leaving out the contact itself and any id
	 * ContactManager cannot resolve.
	 */
	final List<ContactEntry> getLinkedContacts() {
		List<Long> linkedContactIds = ContactManager.getInstance().getLinkedContactIds(contactId);
		List<ContactEntry> linkedContacts = new ArrayList<ContactEntry>();
		if (linkedContactIds != null) {
			for (Long linkedContactId : linkedContactIds) {
				if (linkedContactId != contactId) {
					ContactEntry temp = ContactManager.getInstance().getContact(linkedContactId);
					if (temp != null) {
						linkedContacts.add(temp);
					}
				}
			}
		}
		return linkedContacts;
	}

	/**
	 * Copies name and company only when their update flags are set. Deleted or updated phones are
	 * matched to the target's phones by formattedPhone, and only the first match gets the change
	 * type and number. Added phones are not copied.
	 */
	void copyChangedFields(ContactEntry src, ContactEntry target) {
		if (src.needUpdateName) {
			target.name = src.name;
			target.needUpdateName = true;
		}

		if (src.needUpdateCompany) {
			target.company = src.company;
			target.needUpdateCompany = true;
		}

		if (src.getPhones() != null) {
			for (ContactInfo srcInfo : src.getPhones()) {
				if (srcInfo.changeType == ContactInfo.CHANGE_DELETE
						|| srcInfo.changeType == ContactInfo.CHANGE_UPDATE) { // 删除和更新的数据
					for (ContactInfo targetInfo : target.getPhones()) {
						if (TextUtils.equals(srcInfo.formattedPhone, targetInfo.formattedPhone)) {
							targetInfo.changeType = srcInfo.changeType;
							targetInfo.phone = srcInfo.phone;
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * 合并已有电话和新增电话，生成待保存的联系人
	 * 
	 * @param edited
	 *            当前编辑的contactEntry
	 */
	ContactEntry buildSaveContact(ContactEntry edited) {
		// 将新增加电话列表和已编辑过的电话列表进行合并
		List<ContactInfo> editedPhones = new ArrayList<ContactInfo>(edited.getPhones());
		for (ContactInfo ci : newPhones) { // newPhones保存的是需要新增的联系人电话
			if (!TextUtils.isEmpty(ci.phone)) {
				ci.changeType = ContactInfo.CHANGE_ADD;
				editedPhones.add(ci); // 空的电话号码不创建新号码
			}
		}
		// Copies the edited entry, then replaces its phone list with the merged one.
		ContactEntry toSave = new ContactEntry(edited);
		toSave.setPhones(editedPhones);
		return toSave;

	}

	/**
	 * 保存变更
	 */
	private void save() {
		// readInputs may set changed, and changed may already be true from row edits, type changes
		// or a prefilled number.
		readInputs();
		if (changed) {
			new ContactSaveTask(this).execute();
		} else {
			Toast.makeText(this, R.string.contact_setting_no_changed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each step is null-checked: with no IME service, no focused view or no window token, nothing
	 * happens.
	 */
	final void hideKeyboard2() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focus = getCurrentFocus();
			if (focus != null) {
				IBinder binder = focus.getWindowToken();
				if (binder != null) {
					imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * Debug builds only. The old name, company and position come from the first original phone
	 * entry; for an updated number, the old value is the last oldContact phone with the same
	 * dataId.
	 */
	void logUpdate(ContactEntry src) {
		if (BuildFlags.DEBUG) {
			StringBuilder sb = new StringBuilder();
			List<ContactInfo> oldPhones = originalContact.getPhones();
			String name = "";
			String company = "";
			String pos = "";
			if (oldPhones != null && oldPhones.size() > 0) {
				name = oldPhones.get(0).name;
				company = oldPhones.get(0).company;
				pos = oldPhones.get(0).positionTitle;
			}
			sb.append("unpdate on:").append(name).append("\n");
			if (src.needUpdateName) {
				sb.append("name changed:").append(name).append("->").append(src.name).append("\n");
			}

			if (src.needUpdateCompany) {
				sb.append("company changed:").append(company).append("->").append(src.company)
						.append("\n");
			}

			if (src.needUpdatePosition) {
				sb.append("position changed:").append(pos).append("->").append(src.positionTitle).append("\n");
			}

			if (src.getPhones() != null) {
				for (ContactInfo ci : src.getPhones()) {
					switch (ci.changeType) {
					case ContactInfo.CHANGE_UPDATE:
						String oldnum = "";
						if (oldContact != null && oldContact.getPhones() != null) {
							for (ContactInfo temp : oldContact.getPhones()) {
								if (temp.dataId == ci.dataId) {
									oldnum = temp.phone;
								}
							}
						}
						sb.append("unpdate phone:").append(oldnum).append("->").append(ci.phone)
								.append(" dataId:").append(ci.dataId).append("\n");
						break;
					case ContactInfo.CHANGE_DELETE:
						sb.append("delete phone:").append(ci.phone).append(" dataId:").append(ci.dataId)
								.append("\n");
						break;
					case ContactInfo.CHANGE_ADD:
						sb.append("create phone:").append(ci.phone).append(" type:").append(ci.type)
								.append("\n");
						break;
					default:
						break;
					}
				}
			}
			BuildFlags.log(TAG, sb.append("end unpdate.").toString());
		}
	}

	/**
	 * Debug builds only. Numbers and types are joined with ";", for example "123;456;".
	 */
	void logCreate(ContactEntry contact) {
		if (BuildFlags.DEBUG) {
			String name = contact.name;
			String company = contact.company;
			String pos = contact.positionTitle;
			String nums = "";
			String types = "";
			if (contact.getPhones() != null) {
				for (ContactInfo info : contact.getPhones()) {
					nums += info.phone + ";";
					types += info.type + ";";
				}
			}

			BuildFlags.log(
					TAG,
					String.format(
							"create contact. contactName:%s, company:%s, position:%s, phones:%s, types:%s",
							name, company, pos, nums, types));
		}
	}

	/**
	 * 读取用户所有输入数据
	 */
	private void readInputs() {
		// A null original name always counts as changed, even when the input is empty.
		if (phones != null) {
			boolean anyChanged = false;
			String inputName = nameEdit.getText().toString().trim();
			String inputCompany = companyEdit.getText().toString().trim();
			String inputPosition = positionEdit.getText().toString().trim();

			if (originalContact.name == null || !originalContact.name.equals(inputName)) {
				originalContact.name = inputName;
				originalContact.needUpdateName = true;
				anyChanged = true;
			}

			// Company (and position below) count as changed only when at least one side is
			// non-empty and the trimmed input differs. For example, a null original with empty
			// input is no change, but "Acme" to "" is a change.
			if ((!TextUtils.isEmpty(originalContact.company) || !TextUtils.isEmpty(inputCompany))
					&& !inputCompany.equals(originalContact.company)) {
				originalContact.company = inputCompany;
				originalContact.needUpdateCompany = true;
				anyChanged = true;
			}

			if ((!TextUtils.isEmpty(originalContact.positionTitle) || !TextUtils.isEmpty(inputPosition))
					&& !inputPosition.equals(originalContact.positionTitle)) {
				originalContact.positionTitle = inputPosition;
				originalContact.needUpdatePosition = true;
				anyChanged = true;
			}

			// A new avatar counts as a change, though it is not stored on originalContact here.
			if (!TextUtils.isEmpty(imagePath)) { // 选择了新头像也视为变更
				anyChanged = true;
			}

			if (anyChanged) {
				markChanged();
			}
		}
	}

	/**
	 * 修改电话类型
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View itemView, int pos, long id) {
		// pos indexes CONTACT_TYPE_ORDER and is bounds-checked. A new row whose type changes also
		// gets CHANGE_UPDATE, but buildSaveContact sets CHANGE_ADD again on every non-empty new
		// phone.
		if (itemView != null && itemView.getParent() != null
				&& itemView.getParent() instanceof View) {
			View parentView =  (View) itemView.getParent();
			if (parentView != null && parentView.getTag() != null
					&& parentView.getTag() instanceof ContactInfo) {
				ContactInfo info = (ContactInfo) parentView.getTag();
				if ((info != null) && (pos < ContactTypes.CONTACT_TYPE_ORDER.length)
						&& (info.type != ContactTypes.CONTACT_TYPE_ORDER[pos])) {
					info.type = ContactTypes.CONTACT_TYPE_ORDER[pos];
					info.changeType = ContactInfo.CHANGE_UPDATE;
					markChanged();
				}
			}
		}
	}

	final void markChanged() {
		changed = true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		return;
	}

	/**
	 * 检测写通讯录权限
	 */
	private boolean checkWritePermission() {
		// Shows a toast and returns false when WRITE_CONTACTS is not granted.
		boolean granted = false;
		PackageManager pm = getPackageManager();
		pm.checkPermission("android.permission.WRITE_CONTACTS", getPackageName());
		if (pm.checkPermission("android.permission.WRITE_CONTACTS", getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			granted = true;
		}
		if (!granted) {
			Toast.makeText(this, R.string.contact_setting_no_write_permission, Toast.LENGTH_SHORT)
					.show();
		}
		return granted;
	}

	/**
	 * Gives the row view, number field and delete button of one phone row to the code that adds
	 * its listeners.
	 */
	final class PhoneEditorHolder {
		public View rootView;
		public EditText phoneEdit;
		public ImageButton deleteButton;

		private PhoneEditorHolder() {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-OK result of 512 shows an error dialog. On OK, a camera result goes on to
		// cropping, a gallery result is saved into tempPhotoFile, and a crop result (4400) stores
		// image_path and shows the picture.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			switch (resultCode) {
			case 512:
				showDialog(R.string.info, R.string.error_set_head_ico_failed,
						new PhoneBookBackClickListener(this));
				break;
			default:
				break;
			}
		} else {
			switch (requestCode) {
			case 3344: { // 相机拍照返回
				PhotoPicker.cropImage(this, tempPhotoFile);
				break;
			}
			case 3345: { // 相册选择照片返回
				if (data != null) {
					PhotoPicker.saveUriToFile(this, data.getData(), tempPhotoFile);
				}
				break;
			}
			case 4400: { // 图像裁剪完成，实际展示裁剪后图片
				String path = data.getStringExtra("image_path");
				imagePath = path;
				Bitmap bmp = loadPhotoBitmap();
				if (null != bmp) {
					avatar.setImageBitmap(bmp);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Decodes the chosen image file and masks it with the default contact icon through
	 * BitmapUtils. Callers skip a null result.
	 */
	private Bitmap loadPhotoBitmap() {
		String path = imagePath;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_contact_icon_male);

		bmp = BitmapUtils.maskWithBitmap(BitmapFactory.decodeFile(path), bmp);
		return bmp;
	}
}
