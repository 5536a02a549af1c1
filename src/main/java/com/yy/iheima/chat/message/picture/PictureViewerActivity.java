/*
 * Shows the pictures of a chat's picture messages in a full-screen swipeable pager, starting at
 * the one that was opened. onCreate reads the opened message and the full list from the intent.
 * onReadyAfterLogin then builds the paths and the per-page loaded flags in the list's order, gives
 * them to the pager adapter and attaches the page listeners. refreshPage loads each page's picture
 * once, tracked by loadedFlags, and keeps the "n / total" title current. A topbar, hidden until a
 * picture is tapped, holds a more button; the dialog from showMoreDialog forwards the current
 * picture to a contact or saves it.
 */
package com.yy.iheima.chat.message.picture;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.dialog.PopupDialogFragment;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.iheima.widget.touchimagepager.gallerywidget.FilePagerAdapter;
import com.yy.iheima.widget.touchimagepager.gallerywidget.GalleryViewPager;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;
import com.yy.iheima.widget.touchimagepager.touchview.GalleryTouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;
import com.yy.sdk.util.MainHandler;

public final class PictureViewerActivity
extends BaseActivity
implements View.OnClickListener{
    private GalleryViewPager viewPager;
    FilePagerAdapter adapter;
    private MutilWidgetRightTopbar topbar;
    private YYPictureMessage message;
    private List<YYPictureMessage> messages ;
    ProgressBar progressBar;
    private MoreDialogFragment moreDialog;
    /** The pictures' paths, and whether each page's picture has been loaded. */
    final List<String> paths = new ArrayList<String>();
    /**
     * Index-aligned with paths; an entry turns true once refreshPage has had the adapter load that
     * page, so a page is not loaded again while its flag stays true.
     */
    final List<Boolean> loadedFlags = new ArrayList<Boolean>();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_and_view_picture);
        progressBar=(ProgressBar)this.findViewById(R.id.download_progressbar);
        viewPager=(GalleryViewPager)this.findViewById(R.id.iv_image_viewer);
        // Keeps up to three pages on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(3);
        message = (YYPictureMessage) getIntent().getSerializableExtra("yy_message");
        messages = (List<YYPictureMessage>) getIntent().getSerializableExtra("yy_message_all");
        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        topbar.setVisibility(View.GONE);
        // Without the opened message or a non-empty list there is nothing to show, so the screen
        // closes.
        if(message==null||messages==null||messages.size()<=0){
            finish();
        }
    }
    @Override
    protected void onReadyAfterLogin(){
    	 super.onReadyAfterLogin();
         // Both lists are cleared first so a repeated call rebuilds them instead of appending,
         // keeping them index-aligned with messages.
         paths.clear();
         List<Boolean> flags= loadedFlags;
         flags.clear();
         int mCurrPosition=0;
         for(int i=0;i<messages.size();i++){
             String p = messages.get(i).path;
         paths.add(p);
         flags.add(false);
         // The start page is the index whose id matches the opened message. With no match it stays
         // 0, and with several matches the last one wins. For example, ids [7, 9, 4] opened on 9
         // give position 1.
         if(message.id==messages.get(i).id){
             mCurrPosition=i;
         }
         BigoLog.debug("PictureViewerActivity", "p="+p);
         }
         BigoLog.debug("PictureViewerActivity", "mCurrPosition="+mCurrPosition);
         // 创建Adapter
         adapter = new FilePagerAdapter(this,this,paths,messages);
         adapter.setPageListener(new PageItemListener(this));
         // 设置Adapter
         viewPager.setAdapter(adapter);
         // The page change listener is attached only after this jump, so the initial
         // setCurrentItem does not reach it.
         viewPager.setCurrentItem(mCurrPosition);
         BigoLog.debug("PictureViewerActivity", "set Position="+mCurrPosition);
         PageChangeListener listener = new PageChangeListener(this);
         viewPager.setOnPageChangeListener(listener);
         setupTopbar();
         
    }
    
    /**
     * Creates the dialog on first use and reuses the same fragment afterwards.
     */
    final void showMoreDialog() {
        if (moreDialog == null)
            moreDialog = new MoreDialogFragment();
        moreDialog.show(getSupportFragmentManager(), "huanju_picture_operation");
    }
    
    public static class MoreDialogFragment extends PopupDialogFragment implements View.OnClickListener {
        
        @Override
        protected void setupContent(Dialog d) {
            d.setContentView(R.layout.layout_picture_viewer_more_dialog);
            d.findViewById(R.id.btn_forward).setOnClickListener(this);
            d.findViewById(R.id.btn_save).setOnClickListener(this);
            d.findViewById(R.id.btn_cancel).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before every action, cancel included; forward and save then reach
            // the hosting viewer through getActivity.
            dismiss();
            switch (v.getId()) {
            case R.id.btn_cancel:
                // just close the dialog;
                break;
            case R.id.btn_forward:
                ((PictureViewerActivity)getActivity()).shareToContact();
                break;
            case R.id.btn_save:
                ((PictureViewerActivity)getActivity()).saveCurrentPicture();
                break;
            }
        }
    }

    public void saveCurrentPicture()
    {
        // paths is built in the same order as messages, so the current position indexes
        // both.
        File currentFile = new File(paths.get(adapter.getCurrentPosition()));
        if (currentFile.exists())
        {
            progressBar.setVisibility(View.VISIBLE);
            // The save runs as a SavePictureTask posted to the main handler, which is given the
            // progress bar shown just above.
            MainHandler.getHandler().post(new SavePictureTask(this, getApplicationContext(), currentFile, progressBar));
        }
    }

    private void shareToContact()
    {
        Intent intent = new Intent(this, ShareContactActivity.class);
        intent.putExtra("extra_content", messages.get(adapter.getCurrentPosition()).content);
        intent.putExtra("extra_path", messages.get(adapter.getCurrentPosition()).path);
        intent.putExtra("extra_operation", 1);
        startActivity(intent);
        // The viewer closes once the contact screen is started.
        finish();
    }

    private void setupTopbar() {
        // The title is one-based: current position 0 with 5 paths shows "1 / 5".
        topbar.setTitle((adapter.getCurrentPosition()+1)+" / "+paths.size());

        ImageButton imageButton = new ImageButton(this);

        imageButton.setBackgroundResource(R.drawable.topbar_btn);
        imageButton.setImageResource(R.drawable.btn_more_normal);
        topbar.addRightView(imageButton, true);
        imageButton.setOnClickListener(new MoreButtonClickListener(this));
        topbar.updateRightViews();
    }

    public void onClick(View v) {
        BigoLog.debug("PictureViewerActivity", "onClick");
        // Only taps on a picture view toggle the topbar between shown and hidden.
        if( v instanceof GalleryTouchImageView){
            if(topbar.getVisibility()==View.GONE){
                topbar.setVisibility(View.VISIBLE);
            }else{
                topbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (viewPager != null)
        {
            // Detaching the adapter and dropping both references leaves the pager and activity
            // holding nothing of each other after destruction.
            viewPager.setAdapter((PagerAdapter)null);
            viewPager = null;
        }
        if (adapter != null)
        {
            adapter = null;
        }
    }

    /**
     * Loads the picture at position once. If its flag is still false, the view is looked up by its
     * "ftiv_" + position tag when none was given, loaded through the adapter and flagged. The
     * title is set when refreshTopbar is true, and also whenever the page is still unloaded. If no
     * view is found, the flag stays false, so a later call tries again.
     */
    void refreshPage(FileTouchImageView view, int position, boolean refreshTopbar) {
        if (refreshTopbar) {
            topbar.setTitle((position + 1) + " / " + paths.size());
        }
        if (!loadedFlags.get(position).booleanValue()) {
            topbar.setTitle((position + 1) + " / " + paths.size());
            if (view == null) {
                try {
                    view = (FileTouchImageView) viewPager.findViewWithTag("ftiv_" + position);
                } catch (Exception e) {
                    // no usable page view; nothing is loaded then
                }
            }
            if (view != null) {
                adapter.loadItem(view, position);
                loadedFlags.set(position, true);
            }
        }
    }

}
