/*
 * Shows a contact's QR code and lets the user send, share or save it as an image. onCreate reads
 * the contact uid and binds the views. Once the base class calls onReadyAfterLogin, GenQrCodeTask
 * loads the contact, posts its info through mHandler, encodes the QR bitmap and then sets it on
 * the image view. The "more" dialog is built once, reused, and dismissed on pause. Its actions
 * capture one of two layout views from the drawing cache and then write, share or save the copy.
 */
package com.yy.iheima.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.ContactStruct;
import com.yy.iheima.content.ContactDao;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.share.ShareHelper;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.util.TimeFormatUtil;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sg.bigo.R;

// 二维码分享界面
public class ContactQRCodeActivity extends BaseShareActivity {

	/**
	 * Intent extra with the uid of the contact whose code is shown.
	 */
	public static final String EXTRA_CONTACT_UID = "extra_contact_uid";

	int contactUid;
	private YYAvatar imageAvatar;
	private YYAvatar centerAvatar;
	private TextView nameText;
	private TextView secondNameText;
	private ImageView qrCodeView;
	private MutilWidgetRightTopbar topbar;
	private ActionSheetDialog2 moreDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 0 is the default for a missing extra and is treated as no contact, so the activity
        // finishes before inflating any layout.
        contactUid = getIntent().getIntExtra(EXTRA_CONTACT_UID, 0);
        if (contactUid == 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_my_qrcode);
        getWindow().setBackgroundDrawable(null);

		// Must run after setContentView, because it looks up the top bar in the inflated layout.
		onInviteRejected();

		// 二维码信息栏
		imageAvatar = (YYAvatar) findViewById(R.id.image_avatar);
		centerAvatar = (YYAvatar) findViewById(R.id.center_avatar);

		nameText = (TextView)findViewById(R.id.tv_name);
		secondNameText = (TextView)findViewById(R.id.tv_second_name);

		// 二维码内容
		qrCodeView = (ImageView)findViewById(R.id.iv_qrcode);
    }

	private void onInviteRejected() {// 初始化 TopBar 及右侧"更多"按钮
		topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		topbar.setTitle(getResources().getString(R.string.contact_two_d_code));

		ImageButton btn = new ImageButton(this);
		btn.setBackgroundResource(R.drawable.topbar_btn);
		btn.setImageResource(R.drawable.btn_more_normal);
		topbar.addRightView(btn, true);

		btn.setOnClickListener(new ContactQRCodeClickListener(this));
	}

	@Override
	protected void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		topbar.refresh();
		// QR generation starts here rather than in onCreate, so it waits for the base class's
		// login callback. Each call starts a new task.
		new GenQrCodeTask().execute();
	}

	@Override
	protected void onPause() {
		onHandoffRequested();
		super.onPause();
	}

	class GenQrCodeTask extends AsyncTask<Void, Void, Bitmap> {
		final ContactQRCodeActivity activity = ContactQRCodeActivity.this;

		private GenQrCodeTask() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// 生成二维码图片
			Bitmap contactQrBitmap = null;
			final ContactInfoStruct contactStruct = ContactInfoUtils.getContactInfo(
					ContactQRCodeActivity.this, contactUid);
			// get local friend info
			final ContactStruct localFriend = ContactDao.getContact(
					ContactQRCodeActivity.this, contactUid);
			// Posts the contact info together with the local contact, which may be null. Nothing
			// is posted when the info lookup returns null, but encoding still goes ahead.
			if (contactStruct != null) {
				mHandler.post(new ContactQRCodeRunnable(this, contactStruct, localFriend));
			}
			String qrInfo = QRCodeHelper.encodeContactQRCode(
					ContactQRCodeActivity.this, contactUid);
			if (qrInfo != null) {
				// Pixel size for 240 density-independent units, e.g. 480 at density 2.0. If the
				// view is already wider, its width is used instead, and the bitmap is always
				// square.
				int w = (int) (240 * getResources().getDisplayMetrics().density);
				if (w < qrCodeView.getWidth()) {
					w = qrCodeView.getWidth();
				}
				contactQrBitmap = QRCodeHelper.encodeQRCode(qrInfo, w, w);
			}
			return contactQrBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showQrBitmap(result);
		}

		@Override
		protected String getTaskName() {
			return "ContactQRCodeActivity##GenQRCodeTask";
		}

		@Override
		protected void onCancelled(Bitmap result) {
			// A bitmap from a cancelled task is never shown, so it is recycled here.
			recycleBitmap(result);
		}

		protected void recycleBitmap(Bitmap result) {
			if (result != null) {
				result.recycle();
			}
		}

		protected void showQrBitmap(Bitmap result) {
			// Skips a null result, and skips any screen for which isFinished() reports true.
			if (result != null && !isFinished()) {
				// show qrcode
				qrCodeView.setImageBitmap(result);
			}
		}

	}

	/**
	 * The dialog is built on first use and then reused, so myUid and the item list are fixed at
	 * that moment. If the service is not bound, myUid is 0.
	 */
	final void showMoreOptions() throws YYServiceUnboundException {
		if(moreDialog == null) {
			int myUid;
			if(YYGlobals.isBound()) {
				myUid = ConfigOutlets.getUid();
			} else {
				myUid =0;
			}
			moreDialog = new ActionSheetDialog2(this);

			moreDialog.addItem(getResources()
					.getString(R.string.contact_send_qrcode));// 发送二维码

			// The share item appears only for the user's own code. The items are send, share, save
			// for oneself and send, save otherwise, and the listener receives myUid.
			if(contactUid == myUid) {
				moreDialog.addItem(getResources()
						.getString(R.string.contact_share_qrcode));//分享二维码
			}
			moreDialog.addItem(getResources()
					.getString(R.string.contact_qrcode_save));// 保存二维码
			moreDialog.setCancelItem(getResources().getString(
					R.string.cancel));// 取消
			moreDialog.setOnItemClickListener(new ContactQRCodeDialogListener(this, myUid));
		}
		moreDialog.show();
	}

	private void onHandoffRequested() {
		if(moreDialog != null) {
			moreDialog.dismiss();
		}
	}

	final void sendQrCode() {

        // Null if the container view is missing or its cache could not be built.
        Bitmap bitmap = captureImageContainer();
        if (bitmap == null)
            return;

        // Uses the current time in milliseconds, e.g. qrcode_1000.jpg, and the file goes in the
        // app cache directory.
        String filename = "qrcode_" + String.valueOf((System.currentTimeMillis())) + ".jpg";
        String fullpath = getCacheDir().getPath() + "/" + filename;

        File file = new File(fullpath);
        BufferedOutputStream os = null;
        try {
            file.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Compression runs only if the stream opened, as JPEG at quality 90. On a compression
            // failure or IOException the method returns without recycling or opening the share
            // screen.
            if (os != null) {
                try {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90 , os)) {
                        BigoLog.warn("DEBUG","Cann't compress bitmap to png.");
                        os.close();
                        return;
                    }
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        // The pixels are already in the file, so the capture is freed before the path is passed
        // on.
        if (!bitmap.isRecycled()){
            bitmap.recycle();
        }
        Intent intent = new Intent(ContactQRCodeActivity.this,
                ShareContactActivity.class);
        intent.putExtra("extra_content", "");
        intent.putExtra("extra_path", fullpath);
        // ShareContactActivity receives the file path, an empty content and operation 2. This
        // screen then finishes.
        intent.putExtra("extra_operation", 2);
        startActivity(intent);
        finish();
    }
	final void shareQrBitmap() {
		Bitmap captureBmp = captureConvertLayout();

		ShareHelper.shareBitmap(this, captureBmp);
	}

	final void saveQrCode() {
		// Builds the album file name from a timestamp. A null path from BitmapUtils selects the
		// failure toast.
		String filename = "qrcode_" + TimeFormatUtil.getFileTimestamp();
		Bitmap captureBmp = captureConvertLayout();

		final String resultPath = BitmapUtils
				.saveBitmapToAlbum(this, captureBmp, filename);
		if (!captureBmp.isRecycled()) {
			captureBmp.recycle();
		}

		if (resultPath != null) {
			Toast.makeText(
					this,
					getResources().getString(R.string.contact_save_qrcode_at)
							+ resultPath, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.contact_save_qrcode_failed),
					Toast.LENGTH_LONG).show();
		}
	}

	private Bitmap captureView(View view) {
		// Saves the caching flags and background colour so they can be restored after the capture.
		boolean willNotCache = view.willNotCacheDrawing();
		boolean cacheEnabled = view.isDrawingCacheEnabled();
		view.setWillNotCacheDrawing(false);
		int color = view.getDrawingCacheBackgroundColor();

		view.setDrawingCacheEnabled(true);// 开启cache.
		view.setDrawingCacheBackgroundColor(0);// 设置默认的cache颜色
		// A cache built with a non-zero background is destroyed so that the rebuild uses
		// background 0.
		if (color != 0) {
			view.destroyDrawingCache();// 销毁之前的cache
		}
		view.buildDrawingCache();// 重新根据view构建绘图cache。

		Bitmap cacheBitmap = view.getDrawingCache(true);// 获取cache
		Bitmap bitmap = null;
		if (cacheBitmap != null) {
			// Copies the cache bitmap, because destroyDrawingCache below releases the original.
			// Without the copy the caller would hold a freed bitmap.
			bitmap = Bitmap.createBitmap(cacheBitmap);// 根据cache创建一个新的bitmap对象
		}
		// 还原数据
		view.setDrawingCacheEnabled(cacheEnabled);
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);
		view.destroyDrawingCache();

		return bitmap;
	}

	private Bitmap captureConvertLayout() {
		View view = findViewById(R.id.layout_to_convert);
		return captureView(view);
	}

	private Bitmap captureImageContainer() {
		View view = findViewById(R.id.layout_image_container);
		// Unlike captureConvertLayout, returns null for a missing view instead of passing null to
		// captureView.
		return view != null ? captureView(view) : null;
	}

	final void bindContactInfo(ContactInfoStruct friendInfo, ContactStruct localFriend) {
        Drawable drawable = null;
        // Gender "0" gets the male ring, "1" the female ring, and any other value gets none, which
        // clears the right-side drawable.
        if ("0".equals(friendInfo.gender)) {
            drawable = getResources().getDrawable(R.drawable.ic_male_ring);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        } else if ("1".equals(friendInfo.gender)) {
            drawable = getResources().getDrawable(
                    R.drawable.ic_female_ring);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }

		imageAvatar.setImageUrl(friendInfo.headIconUrl, friendInfo.gender);
		centerAvatar.setImageUrl(friendInfo.headIconUrl, friendInfo.gender);

		nameText.setCompoundDrawables(null, null, drawable, null);
		// A non-empty local name becomes the main name, and the profile name moves to the second
		// line with a nickname prefix. Otherwise the profile name is shown, or an empty-name
		// placeholder.
		if (localFriend == null || StringUtils.isEmpty(localFriend.name)) {
			if (!StringUtils.isEmpty(friendInfo.name)) {
				nameText.setText(friendInfo.name);
			} else {
				StringUtils.setEmptyName(nameText);
			}
		} else {
			nameText.setText(localFriend.name);
			// Visibility is set only in this branch. The first branch leaves the second line as
			// the layout declares it.
			secondNameText.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(friendInfo.name)) {
				secondNameText.setText(getString(R.string.nick_name) + friendInfo.name);
			} else {
				StringUtils.setEmptyName(secondNameText);
			}
		}
	}

}
