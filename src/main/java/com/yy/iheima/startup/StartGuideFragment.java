/*
 * One page of the start guide, showing one of five images. The position is passed through the
 * arguments bundle by newInstance, read in onCreate, and mapped to an image in onCreateView, so
 * each page repeats every PAGE_COUNT positions.
 */
package com.yy.iheima.startup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yy.iheima.BaseFragment;

import sg.bigo.R;

public class StartGuideFragment extends BaseFragment {
    private static final String POS_ARG_KEY = "pos";

    private int pageIndex;

    /**
     * Arguments are used instead of constructor fields so the position survives when the system
     * recreates the fragment.
     */
    public static Fragment newInstance(int pos) {
        Bundle args = new Bundle();
        args.putInt(POS_ARG_KEY, pos);
        Fragment frag = new StartGuideFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to page 0.
        pageIndex = getArguments().getInt(POS_ARG_KEY, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView result = (ImageView)inflater.inflate(R.layout.start_guide_page, container, false);
        showPageImage(result);
        return result;
    }

    private void showPageImage(ImageView pageView) {
        // Reducing modulo PAGE_COUNT makes the large adapter positions wrap; for example, position
        // 5002 % 5 = 2 shows start_guide_page3. Non-negative positions never reach default.
        switch (pageIndex % StartGuidePagerAdapter.PAGE_COUNT) {
        case 0:
            pageView.setImageResource(R.drawable.start_guide_page1);
            break;
        case 1:
            pageView.setImageResource(R.drawable.start_guide_page2);
            break;
        case 2:
            pageView.setImageResource(R.drawable.start_guide_page3);
            break;
        case 3:
            pageView.setImageResource(R.drawable.start_guide_page4);
            break;
        case 4:
            pageView.setImageResource(R.drawable.start_guide_page5);
            break;
        default:
            break;
        }
    }
}
