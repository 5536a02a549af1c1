/*
 * Shows a group's QR code page. In onCreate, the group's name and avatar are filled in from local
 * data, keyed by mGroupId from the intent. Once login is ready, GenQRCodeTask builds the QR bitmap
 * on a worker thread. The top-bar action opens an action sheet, whose listener is given this
 * activity. shareQrCode and saveQrCodeToGallery each render an on-screen layout into a bitmap with
 * the same drawing-cache steps. The first writes a JPEG to the cache directory and opens
 * ShareContactActivity; the second saves to the album through BitmapUtils.
 */
package com.yy.iheima.qrcode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.image.avatar.AvatarLoader;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.ApkInstaller;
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

public class GroupQRCodeActivity extends BaseActivity implements View.OnClickListener {
    private MutilWidgetRightTopbar topbar;
    private RelativeLayout rightMutilLayout;
    private ImageView iv_qrcode;
    private ImageView rightIcon;
    private ActionSheetDialog2 dlg;
    private TextView tvName;
    private int mGroupId;
    private YYAvatar avatar;
    YYAvatar centerAvatar;

    @Override
    public void onClick(View view) {
        // Only the top-bar widget registered in onUILastDeinit uses this listener; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.right_mutil_layout:
                getProgressDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        // Read before the helpers below, because each of them looks up the group by this id; a
        // missing extra leaves it 0.
        mGroupId = getIntent().getIntExtra("group_sid", 0);
        // Sets topbar, which onReadyAfterLogin later calls onLoginReady on.
        onUILastDeinit();
        onHandoffRequested();
        openRadar();
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // QR generation waits for login, and its result reaches iv_qrcode on the main thread
        // through onPostExecute.
        new GenQRCodeTask().execute(new String[0]);
        topbar.onLoginReady();
    }

    private void openRadar() {
        avatar = (YYAvatar) findViewById(R.id.iv_avatar);
        avatar.setImageResource(R.drawable.default_group_icon);
        centerAvatar = (YYAvatar) findViewById(R.id.center_avatar);
        centerAvatar.setImageResource(R.drawable.default_group_icon);
        // The avatar cache is keyed by the group id as a string; a hit fills both image views and
        // skips the loader.
        Bitmap cache = ImageCacheManager.getInstance().getAvatarCache().get(String.valueOf(mGroupId));
        if (cache != null) {
            // 如果这张有缓存的话就直接使用
            centerAvatar.setImageBitmap(cache);
            avatar.setImageBitmap(cache);
        } else {
            // The background is set first because its bitmap width decides the size requested from
            // the loader.
            avatar.setImageResource(R.drawable.group_avatar_background);
            // Half of the background width minus six density-scaled units; e.g. a 200 px
            // background at density 2.0 gives (200 - 12) / 2 = 94 px square.
            int avatarWidth = (int) ((((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() - ApkInstaller.getDensity((Context) this) * 2.0F * 3.0F) / 2.0F);
            AvatarLoader.loadGroupAvatar(avatar, this, mGroupId, avatarWidth, avatarWidth, new GroupQRCodeAvatarCallback(this));
        }
    }

    private void onHandoffRequested() {
        tvName = (TextView) this.findViewById(R.id.tv_name);
        int gverstion = GroupDbUtils.getTimestamp(this, mGroupId);
        // The group id combined with its stored timestamp gives the long id the chat lookups take;
        // generateQrCode builds it the same way.
        long groupId = ChatUtils.makeLong(mGroupId, gverstion);
        String name = GroupDbUtils.getGroupName(this, mGroupId);
        // Name fallback order: group table name, then chat name, then a formatted default that
        // includes the member count.
        if (name == null || name.isEmpty()) {
            name = ChatUtils.getChatName(this, groupId);
        }
        if (name == null || name.isEmpty()) {
            name = this.getString(com.yy.iheima.R.string.group_talk_name, ChatUtils.getMemberCount(this, groupId));
        } else if (GroupDbUtils.hasGroupPrefix(name)) {
            name = GroupDbUtils.getNameOrUnnamed(this, name);
        }
        tvName.setText(name);
    }

    private void onUILastDeinit() {
        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        // Inflated without a parent and added to the top bar; the click area and icon are then
        // found inside this view, not in the activity layout.
        View view = LayoutInflater.from(this).inflate(R.layout.topbar_right_mutil_widget, null);
        topbar.addRightWidget(view, true);

        rightMutilLayout = (RelativeLayout) view.findViewById(R.id.right_mutil_layout);
        rightMutilLayout.setOnClickListener(this);
        rightIcon = (ImageView) view.findViewById(R.id.img_right);

        topbar.setTitle(R.string.chat_setting_group_item_qrcode);
        rightIcon.setBackgroundResource(R.drawable.btn_more_normal);
    }


    private void getProgressDialog() {
        // The sheet is built once with send, save and cancel items and reused on later taps.
        if (dlg == null) {
            dlg = new ActionSheetDialog2(this);
            dlg.addItem(getString(R.string.chat_setting_group_qrcode_send))
                    .addItem(getString(R.string.chat_setting_group_qrcode_save))
                    .addCancelItem(getString(R.string.cancel));
            dlg.setOnItemClickListener(new GroupQRCodeDialogListener(this));
        }
        dlg.show();
    }

    private Bitmap captureImageContainer() {
        View view = findViewById(R.id.layout_image_container);
        if (view != null) {
            return captureView(view);
        }
        return null;
    }

    private Bitmap captureView(View view) {
        // Saves the three cache settings so the view can be put back as it was after the capture.
        boolean willNotCache = view.willNotCacheDrawing();
        boolean initialCacheEnabled = view.isDrawingCacheEnabled();
        int initialCacheQuality = view.getDrawingCacheBackgroundColor();

        view.setDrawingCacheEnabled(true);
        view.setWillNotCacheDrawing(false);
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        // A cache built with a non-transparent background colour is dropped before rebuilding with
        // a transparent one.
        if (initialCacheQuality != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        // The bitmap is taken with createBitmap before the cache is destroyed below; a null cache
        // gives a null result.
        Bitmap drawingCache = view.getDrawingCache(true);
        Bitmap bitmap = null;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
        }

        // Restores the saved settings and frees the cache.
        view.setDrawingCacheEnabled(initialCacheEnabled);
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(initialCacheQuality);
        view.destroyDrawingCache();

        return bitmap;
    }

    final void shareQrCode() {
        // Nothing happens when the container is absent or cannot be captured.
        Bitmap bm = captureImageContainer();
        if (bm != null) {
            // The name is qrcode_ plus the current time in milliseconds, plus .jpg, stored
            // directly in the app cache directory.
            String qrcodeName = "qrcode_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            String savePath = this.getCacheDir().getPath() + "/" + qrcodeName;
            File qrcodeFile = new File(savePath);
            BufferedOutputStream bos = null;
            try {
                qrcodeFile.createNewFile();
                bos = new BufferedOutputStream(new FileOutputStream(qrcodeFile));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        // JPEG at quality 90; a failed compress or an IOException returns early,
                        // so no share screen opens and this activity stays.
                        if (!bm.compress(Bitmap.CompressFormat.JPEG, 90, bos)) {
                            BigoLog.warn("DEBUG", "Cann't compress bitmap to png.");
                            bos.close();
                            return;
                        }
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            // The bitmap is recycled once written, since only the file path is passed on.
            if (!bm.isRecycled()) {
                bm.recycle();
            }
            final Intent intent = new Intent(this, ShareContactActivity.class);
            intent.putExtra("extra_content", "");
            intent.putExtra("extra_path", savePath);
            // The share screen gets empty content, the file path and operation code 2; this
            // activity then finishes.
            intent.putExtra("extra_operation", 2);
            startActivity(intent);
            GroupQRCodeActivity.this.finish();
        }
    }


    final void saveQrCodeToGallery() {
        String name = tvName.getText().toString();
        // Album file name is qrcode_ plus the name shown in tvName, or a file timestamp when that
        // text is empty.
        String picturePath = "qrcode_" + (StringUtils.isEmpty(name) ? TimeFormatUtil.getFileTimestamp() : name);
        // A null path is treated as failure; otherwise the toast appends the returned path.
        String path = BitmapUtils.saveBitmapToAlbum(this, onInviteRejected(), picturePath);
        if (path != null) {
            Toast.makeText(this, this.getString(R.string.chat_setting_group_qrcode_save_qrcode_at) + path, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, this.getString(R.string.chat_setting_group_qrcode_save_qrcode_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same capture steps as captureView, but for layout_to_convert, which is used directly, so the
     * layout must contain it.
     */
    public Bitmap onInviteRejected() {
        View view = findViewById(R.id.layout_to_convert);
        boolean willNotCache = view.willNotCacheDrawing();
        boolean initialCacheEnabled = view.isDrawingCacheEnabled();
        int initialCacheQuality = view.getDrawingCacheBackgroundColor();

        view.setDrawingCacheEnabled(true);
        view.setWillNotCacheDrawing(false);
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        if (initialCacheQuality != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache(true);
        Bitmap bitmap = null;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
        }

        view.setDrawingCacheEnabled(initialCacheEnabled);
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(initialCacheQuality);
        view.destroyDrawingCache();

        return bitmap;
    }

    private class GenQRCodeTask extends AsyncTask<String, Object, Bitmap> {

        @Override
        protected String getTaskName() {
            return "GroupQRCodeActivity##GenQRCodeTask";
        }

        @Override
        protected Bitmap doInBackground(String[] params) {
            return generateQrCode(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result from generateQrCode leaves iv_qrcode with no image.
            showBitmap(bitmap);

        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            // A cancelled task frees its bitmap instead of showing it.
            recycleBitmap(bitmap);
        }

        protected Bitmap generateQrCode(String[] params) {
            int gverstion = GroupDbUtils.getTimestamp(GroupQRCodeActivity.this, mGroupId);
            long groupId = ChatUtils.makeLong(mGroupId, gverstion);

            String content = QRCodeHelper.encodeGroupQRCode(GroupQRCodeActivity.this, groupId);
            // No encodable content for the group means no bitmap.
            if (content == null) {
                return null;
            }

            // Side is 240 dp in pixels, raised to the image view's width if that is larger; e.g.
            // density 3.0 gives 720, and an 800 px wide view lifts it to 800. A view not yet laid
            // out reports width 0, so 720 stays.
            int size = (int) (240 * getResources().getDisplayMetrics().density);
            if (size < iv_qrcode.getWidth()) {
                size = iv_qrcode.getWidth();
            }
            return QRCodeHelper.encodeQRCode(content, size, size);
        }

        protected void recycleBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        protected void showBitmap(Bitmap bitmap) {
            iv_qrcode.setImageBitmap(bitmap);
        }
    }
}
