/*
 * Full-screen picture viewer that pages through images from one of two sources: a parcelled list
 * of general items from the intent, or a chat's picture messages loaded around the message that
 * was opened. Each source is wrapped in an IDataControl, which FilePagerAdapterV2 reads by
 * position to build the pages of the GalleryViewPager. onCreate only binds views and reads the
 * mode flag. The data control and adapter are built later in onReadyAfterLogin, so anything that
 * touches them must run after that. Message loading and gallery saving are posted to the main
 * handler as tasks that report back through callbacks, while taps toggle the top bar and the more
 * dialog offers forwarding and saving of the current page.
 */
package com.yy.iheima.chat.message.picture;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseScaleAplhaActivity;
import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.widget.dialog.PopupDialogFragment;
import com.yy.iheima.widget.touchimagepager.gallerywidget.FilePagerAdapterV2;
import com.yy.iheima.widget.touchimagepager.gallerywidget.GalleryViewPager;
import com.yy.iheima.widget.touchimagepager.gallerywidget.IDataControl;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;
import com.yy.iheima.widget.touchimagepager.touchview.GalleryTouchImageView;
import com.yy.sdk.util.MainHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public final class PictureViewerActivityV2 extends BaseScaleAplhaActivity implements View.OnClickListener {
    /**
     * Intent extra keys; the mode key is also read as a literal string in onCreate, so both must
     * stay equal.
     */
    public static final String KEY_GENERAL_DEFAULT_INDEX = "key_general_default_index";
    public static final String KEY_GENERAL_ITEMS = "key_general_items";
    public static final String KEY_IS_YYPICTURE_MESSAGE = "key_is_yypicture_message";
    /**
     * Load modes passed as loadWise to loadPictures: 2 loads around a message, 1 loads older
     * pictures and 0 loads newer ones.
     */
    private static final int LOAD_AROUND_MESSAGE = 2;
    private static final int LOAD_NEXT = 0;
    private static final int LOAD_PREVIOUS = 1;
    private static final int MAX_PRELOAD_COUNT = 10;
    static final String TAG = PictureViewerActivityV2.class.getSimpleName();
    private ImageView backButton;
    IDataControl dataControl;
    /**
     * True between onPause and onPostResume; showMoreDialog does nothing while it is set.
     */
    private boolean isPaused;
    private boolean isYyPictureMessage = false;
    boolean isPageLoading = false;
    private MoreDialogFragment moreDialog;
    private ImageView moreButton;
    /**
     * Callbacks and anchor ids for paging in message mode; preloadAround passes preLoadId for
     * older loads and nextLoadId for newer ones.
     */
    MessagesLoadedListener nextLoadCallback;
    long nextLoadId;
    FilePagerAdapterV2 pagerAdapter;
    ProgressBar progressBar;
    int pageIndex = 0;
    long preLoadId;
    private MessagesLoadedListener preLoadCallback;
    RelativeLayout topBar;
    private TextView titleView;
    GalleryViewPager viewPager;

    /**
     * Picture entry for general mode, carried through the intent as a Parcelable list under
     * KEY_GENERAL_ITEMS.
     */
    public static class GeneralItem implements Parcelable {
        public static final Creator CREATOR = new GeneralItemCreator();
        private boolean outgoing = false;
        private String localPath;
        private String fileKey;
        private String url;

        public GeneralItem() {
        }

        /**
         * Reads fields in the same order writeToParcel writes them (localPath, url, fileKey, then
         * outgoing as an int); changing one order without the other mixes up the strings.
         */
        public GeneralItem(Parcel in) {
            this.localPath = in.readString();
            this.url = in.readString();
            this.fileKey = in.readString();
            this.outgoing = in.readInt() == 1;
        }

        public boolean isOutgoing() {
            return this.outgoing;
        }

        public void setOutgoing(boolean outgoing) {
            this.outgoing = outgoing;
        }

        public String getFileKey() {
            return this.fileKey;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public String getUrl() {
            return this.url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalPath() {
            return this.localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.localPath);
            dest.writeString(this.url);
            dest.writeString(this.fileKey);
            // Booleans go through the parcel as 1 or 0, and the reading constructor treats only 1
            // as outgoing.
            int i = this.outgoing ? 1 : 0;
            dest.writeInt(i);
        }
    }

    /**
     * Maps IDataControl queries onto GeneralItem fields: thumbnail is the file key, image is the
     * URL, file is the local path, and outgoing items face OUT.
     */
    private static class GeneralDataControl implements IDataControl {
        private Context context;
        List<GeneralItem> items = new ArrayList();

        /**
         * Keeps the caller's list itself, not a copy, so later changes to that list show up in the
         * pager's counts and lookups.
         */
        private GeneralDataControl(List<GeneralItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public List<GeneralItem> getItems() {
            return this.items;
        }

        public void setItems(List<GeneralItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter sees zero pages.
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return !isValidIndex(position) ? null : this.items.get(position);
        }

        @Override
        public String getThumbnailPath(int position) {
            return !isValidIndex(position) ? null : ((GeneralItem) this.items.get(position)).getFileKey();
        }

        @Override
        public String getImagePath(int position) {
            return !isValidIndex(position) ? null : ((GeneralItem) this.items.get(position)).getUrl();
        }

        @Override
        public String getFilePath(int position) {
            return !isValidIndex(position) ? null : ((GeneralItem) this.items.get(position)).getLocalPath();
        }

        @Override
        public DIRECTION getDirection(int position) {
            // Out-of-range positions fall back to IN rather than failing.
            return !isValidIndex(position) ? DIRECTION.IN : ((GeneralItem) this.items.get(position)).outgoing ? DIRECTION.OUT : DIRECTION.IN;
        }

        /**
         * Only the upper bound is checked; the adapter is expected to pass positions from zero up.
         */
        private boolean isValidIndex(int index) {
            return this.items != null && index < this.items.size();
        }
    }

    /**
     * Data source for message mode; besides the list it keeps the opened message, whose chat id
     * anchors every later load.
     */
    public static class MessageDataControl implements IDataControl {
        private Context context;
        private List<YYPictureMessage> items = new ArrayList();
        private YYPictureMessage message;

        public MessageDataControl(List<YYPictureMessage> items, Context context, YYPictureMessage message) {
            this.items = items;
            this.message = message;
            this.context = context;
        }

        public List<YYPictureMessage> getItems() {
            return this.items;
        }

        public void setItems(List<YYPictureMessage> items) {
            this.items = items;
        }

        /**
         * preloadAround casts the activity's data control to this type to get the chat id, so that
         * path only works in message mode.
         */
        public long getChatId() {
            return this.message.chatId;
        }

        public YYPictureMessage getMessage() {
            return this.message;
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return !isValidIndex(position) ? null : this.items.get(position);
        }

        @Override
        public String getThumbnailPath(int position) {
            return !isValidIndex(position) ? null : ((YYPictureMessage) this.items.get(position)).getThumbUrl();
        }

        private boolean isValidIndex(int index) {
            return this.items != null && index < this.items.size();
        }

        @Override
        public String getImagePath(int position) {
            return !isValidIndex(position) ? null : ((YYPictureMessage) this.items.get(position)).getUrl();
        }

        @Override
        public String getFilePath(int position) {
            return !isValidIndex(position) ? null : ((YYPictureMessage) this.items.get(position)).path;
        }

        @Override
        public DIRECTION getDirection(int position) {
            // A direction value of 0 marks an outgoing message; any other value is shown as
            // incoming.
            return !isValidIndex(position) ? DIRECTION.IN : ((YYPictureMessage) this.items.get(position)).direction == 0 ? DIRECTION.OUT : DIRECTION.IN;
        }
    }

    /**
     * Receives a batch of loaded picture messages together with the id the request was anchored
     * on, so a callback can tell which request a result answers.
     */
    interface MessagesLoadedListener {
        void onMessagesLoaded(List<YYPictureMessage> messages, long requestMessageId);
    }

    /**
     * Popup with forward, save and cancel buttons; it casts its host to PictureViewerActivityV2,
     * so it may only be shown from this activity.
     */
    public static class MoreDialogFragment extends PopupDialogFragment implements View.OnClickListener {
        @Override
        protected void setupContent(Dialog dialog) {
            dialog.setContentView(R.layout.layout_picture_viewer_more_dialog);
            dialog.findViewById(R.id.btn_forward).setOnClickListener(this);
            dialog.findViewById(R.id.btn_save).setOnClickListener(this);
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dismisses before acting, so share and save run with the popup already closing;
            // forwarding in message mode also finishes the activity.
            dismiss();
            switch (v.getId()) {
                case R.id.btn_forward:
                    ((PictureViewerActivityV2) getActivity()).shareCurrentPicture();
                    return;
                case R.id.btn_save:
                    ((PictureViewerActivityV2) getActivity()).saveCurrentPicture();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1024 is the window full-screen flag, so the status bar is hidden.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_download_and_view_picture);
        this.progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
        this.viewPager = (GalleryViewPager) findViewById(R.id.iv_image_viewer);
        // Only the mode is read here; the pictures themselves are set up once the base class
        // reports the login is ready.
        this.isYyPictureMessage = getIntent().getBooleanExtra("key_is_yypicture_message", false);
        this.backButton = (ImageView) findViewById(R.id.iv_album_viewer_back);
        this.moreButton = (ImageView) findViewById(R.id.iv_album_viewer_more);
        this.titleView = (TextView) findViewById(R.id.tv_album_viewer_title);
        this.topBar = (RelativeLayout) findViewById(R.id.rl_album_topbar);
        this.backButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        if (this.isYyPictureMessage) {
            showYyPictureMessage();
        } else {
            showGeneralItems();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        this.isPaused = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Back; it finishes the viewer directly and consumes the event.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;
    }

    private void showGeneralItems() {
        // An empty or missing list closes the viewer at once, as there is nothing to page through.
        List<GeneralItem> items = getIntent().getParcelableArrayListExtra(KEY_GENERAL_ITEMS);
        int defaultIndex = getIntent().getIntExtra(KEY_GENERAL_DEFAULT_INDEX, 0);
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        this.dataControl = new GeneralDataControl(items, getApplicationContext());
        this.pagerAdapter = new FilePagerAdapterV2(this, this, this.dataControl);
        this.pagerAdapter.setLongClickListener(new PictureLongClickListener(this));
        this.pagerAdapter.setPageListener(new ViewerItemChangeListener(this));
        this.viewPager.setAdapter(this.pagerAdapter);
        // Jumps to the requested index without animation, so the viewer opens directly on that
        // picture.
        this.viewPager.setCurrentItem(defaultIndex, false);
    }

    private void showYyPictureMessage() {
        // The list starts with only the opened message, so the loop below settles on index 0; more
        // messages arrive later through the load callbacks.
        YYPictureMessage msg = (YYPictureMessage) getIntent().getSerializableExtra("yy_message");
        List<YYPictureMessage> messageList = new ArrayList();
        messageList.add(msg);
        // Callbacks are created once and tied to this chat, so later page loads reuse them.
        initLoadCallbacks(msg.chatId);
        List<String> paths = new ArrayList();
        int initIndex = 0;
        for (int i = 0; i < messageList.size(); i++) {
            paths.add(((YYPictureMessage) messageList.get(i)).path);
            if (msg != null && msg.id == ((YYPictureMessage) messageList.get(i)).id) {
                initIndex = i;
            }
        }
        this.dataControl = new MessageDataControl(messageList, getApplicationContext(), msg);
        this.pagerAdapter = new FilePagerAdapterV2(this, this, this.dataControl);
        this.pagerAdapter.setLongClickListener(new ViewerLongClickListener(this));
        this.pagerAdapter.setPageListener(new ViewerPageSelectListener(this));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(initIndex);
        // 2 loads the pictures around the opened message
        loadPictures(getApplicationContext(), 2, msg.id, msg.chatId, new MiddleLoadCallback(this));
    }

    private void initLoadCallbacks(long chatId) {
        // Null checks keep an existing callback if this runs again.
        if (this.preLoadCallback == null) {
            this.preLoadCallback = new PreLoadCallback(this, chatId);
        }
        if (this.nextLoadCallback == null) {
            this.nextLoadCallback = new NextLoadCallback(this, chatId);
        }
    }

    /**
     * Loads older pictures when the first page is shown and newer ones when the last page is
     * shown. With one page, position 0 is both, and the first branch wins, so only older pictures
     * load.
     */
    void preloadAround(int position) {
        long chatId = ((MessageDataControl) this.dataControl).getChatId();
        // 1 loads older pictures, 0 newer ones
        if (isFirstPage(position)) {
            BigoLog.debug(TAG, "load pre");
            loadPictures(getApplicationContext(), 1, this.preLoadId, chatId, this.preLoadCallback);
        } else if (isLastPage(position)) {
            BigoLog.debug(TAG, "load next");
            loadPictures(getApplicationContext(), 0, this.nextLoadId, chatId, this.nextLoadCallback);
        }
    }

    /**
     * Re-binds each visible FileTouchImageView to the bitmap in the memory cache, keyed by the URL
     * stored in its tag. An empty tag clears the image, and reset runs first so zoom and pan start
     * fresh.
     */
    void reloadCachedBitmaps(ViewPager vp) {
        if (vp != null) {
            int count = vp.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = vp.getChildAt(i);
                if (v != null && (v instanceof FileTouchImageView)) {
                    String url = (String) v.getTag();
                    ((FileTouchImageView) v).reset();
                    if (TextUtils.isEmpty(url)) {
                        ((FileTouchImageView) v).setBitmap((Bitmap) null);
                    } else {
                        ((FileTouchImageView) v).setBitmap(ImageCacheManager.getInstance().getMemoryCache().getBitmap(url));
                    }
                }
            }
        }
    }

    private boolean isLastPage(int position) {
        // For 5 pages, position 4 (or beyond) counts as last, because the last index is count
        // minus 1.
        return position >= this.pagerAdapter.getCount() - 1;
    }

    private boolean isFirstPage(int position) {
        return position < 1;
    }

    /**
     * Fragments must not be shown after the activity has saved its state, so the dialog is skipped
     * while paused. One dialog instance is reused, and a visible top bar is hidden so it does not
     * sit over the popup.
     */
    final void showMoreDialog() {
        if (!this.isPaused) {
            if (this.moreDialog == null) {
                this.moreDialog = new MoreDialogFragment();
            }
            this.moreDialog.show(getSupportFragmentManager(), "huanju_picture_operation");
            // Visibility 0 is VISIBLE.
            if (this.topBar.getVisibility() == 0) {
                hideTopBar();
            }
        }
    }

    private void toggleTopBar() {
        if (this.topBar.getVisibility() == 0) {
            hideTopBar();
        } else {
            showTopBar();
        }
    }

    private void hideTopBar() {
        // Clearing the running animation first stops a half-finished show or hide from fighting
        // the new one.
        this.topBar.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        anim.setAnimationListener(new HideAnimationListener(this));
        this.topBar.startAnimation(anim);
    }

    private void showTopBar() {
        this.topBar.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        anim.setAnimationListener(new ShowAnimationListener(this));
        this.topBar.startAnimation(anim);
    }

    /**
     * Shows a one-based counter; position 2 of 7 pictures reads "3/7".
     */
    final void updateTitle(int position) {
        if (this.dataControl != null && position >= 0 && position <= this.dataControl.getCount() && this.titleView != null) {
            this.titleView.setText((position + 1) + "/" + this.dataControl.getCount());
        }
    }

    /**
     * Prefers the picture's local path; otherwise it falls back to the cached download of its URL.
     * When neither exists yet, a short downloading toast is shown and nothing is saved.
     */
    public void saveCurrentPicture() {
        PictureViewerActivityV2 context = this;
        int current = context.pagerAdapter.getCurrentPosition();
        String path = context.dataControl.getFilePath(current);
        if (TextUtils.isEmpty(path)) {
            path = context.dataControl.getImagePath(current);
            File cache = FileUploadHelper.getCacheFile(getApplicationContext(), path);
            if (cache == null || !cache.exists()) {
                Toast.makeText(getApplicationContext(), R.string.downloading, 0).show();
                return;
            } else {
                saveToGallery(getApplicationContext(), cache);
                return;
            }
        }
        saveToGallery(getApplicationContext(), new File(path));
    }

    /**
     * Does nothing for a null or missing file. Otherwise it shows the progress bar and posts the
     * copy as a SavePictureTask on the main handler.
     */
    private void saveToGallery(Context context, File source) {
        Context context2 = context;
        File file = source;
        if (file != null) {
            PictureViewerActivityV2 activity = this;
            if (file.exists()) {
                this.progressBar.setVisibility(0);
                MainHandler.getHandler().post(new SavePictureTask(activity, context2, file, this.progressBar));
            }
        }
    }

    /**
     * Message mode forwards the message content and path and then closes the viewer. General mode
     * forwards only the local path and keeps the viewer open.
     */
    private void shareCurrentPicture() {
        if (this.isYyPictureMessage) {
            Intent intent = new Intent(this, ShareContactActivity.class);
            intent.putExtra("extra_content", ((YYPictureMessage) this.dataControl.getItem(this.pagerAdapter.getCurrentPosition())).content);
            intent.putExtra("extra_path", ((YYPictureMessage) this.dataControl.getItem(this.pagerAdapter.getCurrentPosition())).path);
            intent.putExtra("extra_operation", 1);
            startActivity(intent);
            finish();
            return;
        }
        String path = this.dataControl.getFilePath(this.pagerAdapter.getCurrentPosition());
        Intent intent2 = new Intent(this, ShareContactActivity.class);
        intent2.putExtra("extra_path", path);
        intent2.putExtra("extra_operation", 1);
        startActivity(intent2);
    }

    @Override
    public void onClick(View v) {
        BigoLog.info(TAG, "onClick");
        switch (v.getId()) {
            case R.id.iv_album_viewer_back:
                finish();
                break;
            case R.id.iv_album_viewer_more:
                // The more menu opens only when the current picture is on disk and the progress
                // bar is GONE (8). Otherwise the case falls through to default and nothing opens.
                if (hasLocalFile(this.pagerAdapter.getCurrentPosition()) && this.progressBar.getVisibility() == 8) {
                    showMoreDialog();
                    break;
                }
            default:
                break;
        }
        // Runs after the switch for every click, so a tap on a picture page toggles the top bar.
        if (v instanceof GalleryTouchImageView) {
            toggleTopBar();
        }
    }

    /**
     * True when the local path exists or the URL's cached download exists. Positions outside 0 to
     * count minus 1 give false.
     */
    private boolean hasLocalFile(int position) {
        boolean has = false;
        if (position >= 0 && position < this.dataControl.getCount()) {
            String path = this.dataControl.getFilePath(position);
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                has = true;
            } else {
                path = this.dataControl.getImagePath(position);
                File cache = FileUploadHelper.getCacheFile(getApplicationContext(), path);
                if (cache != null && cache.exists()) {
                    has = true;
                }
            }
        }
        return has;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter lets the pager drop its pages before the references are cleared.
        if (this.viewPager != null) {
            this.viewPager.setAdapter(null);
            this.viewPager = null;
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter = null;
        }
    }

    /**
     * Finds the page view by its tag, for example "ftiv_3" for position 3, and asks the adapter to
     * show that item. A missing view or a failed cast leaves the page untouched.
     */
    final void choosePage(int position) {
        FileTouchImageView view = null;
        try {
            view = (FileTouchImageView) this.viewPager.findViewWithTag("ftiv_" + position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BigoLog.debug(TAG, "choosePage  position = " + position + "  view = null?" + (view == null));
        if (view != null) {
            this.pagerAdapter.showItem(view, position);
        }
    }

    /**
     * Requests with no context or a negative message id are dropped. Others are posted as a
     * LoadPicturesTask that hands the loaded messages to the callback.
     */
    void loadPictures(Context context, int loadWise, long messageId, long chatId, MessagesLoadedListener callback) {
        Context context2 = context;
        if (context2 != null && messageId >= 0) {
            MainHandler.getHandler().post(new LoadPicturesTask(this, loadWise, chatId, messageId, context2, callback));
        }
    }
}
