/*
 * Runs full screen, takes a chat message from its intent and shows it in an `AlbumViewerFragment`
 * pager added as the base content. When the pager asks for the grid, a fresh
 * `AlbumGridViewerFragment` is slid in over it on the back stack. Tapping a grid cell selects that
 * page in the pager and pops the grid. The activity is the listener for both fragments and hands
 * each the same message.
 */
package com.yy.iheima.chat.message.picture;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.datatypes.YYExpandMessage;

import sg.bigo.R;

public class AlbumViewerActivity extends BaseActivity implements AlbumGridViewerFragment.OnGridItemClickListener,
        AlbumViewerFragment.OnViewerPageListener {

    public static final String EXTRA_MESSAGE = "message";

    private YYExpandMessage message;
    private AlbumViewerFragment viewerFragment = null;

    public AlbumViewerActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pic_browser);

        // The message is read as a parcelable extra under `EXTRA_MESSAGE`; it is null if the extra
        // is absent.
        this.message = (YYExpandMessage) getIntent().getParcelableExtra(EXTRA_MESSAGE);

        viewerFragment = AlbumViewerFragment.newInstance(null);
        viewerFragment.setOnViewerPageListener(this);
        viewerFragment.setMessage(this.message);

        getSupportFragmentManager().beginTransaction().add(R.id.fl_pic_browser_content, viewerFragment).commit();
    }

    @Override
    public void onGridItemClick(AdapterView parent, View view, int position) {
        if (viewerFragment != null) {
            // The page is selected before the pop, so the pager already shows the chosen image
            // when the grid slides away.
            viewerFragment.selectPage(position);
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClickGridViewerBtn(View v) {
        // A new grid fragment is built on each request and given the message before commit,
        // because its view setup reads that message.
        AlbumGridViewerFragment gridViewerFragment = AlbumGridViewerFragment.newInstance(null);
        gridViewerFragment.setMessage(message);
        gridViewerFragment.setItemClickListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // These four animations cover the grid entering and leaving on add, and on the back-stack
        // pop.
        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        transaction.add(R.id.fl_pic_browser_content, gridViewerFragment);
        // Back-stack entry so Back or getSupportFragmentManager().popBackStack() returns to the pager.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }
}
