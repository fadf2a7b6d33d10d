/*
 * Hosts two tabs, video at position 0 and audio at position 1, in a paging view whose pages come
 * from a fixed list of two child fragments built in initData. Tapping a tab and swiping both go
 * through the pager. Its page listener records the previous and current positions in preIndex and
 * the inherited index field, then restyles the tabs in updatePosition. tabTexts must stay in the
 * same order as fragments, since both are indexed by the same position. dynamicChangeTab moves the
 * pager to index after a short delay, both at view creation and whenever a new dynamic bundle
 * arrives.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle5AudioFragment;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle5VideoFragment;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ModMixMediaStyle5Fragment extends BaseSimpleFragment {

    private static final String TAG = "ModMixMediaStyle5";
    /**
     * Tab labels by position: 0 is video and 1 is audio. The list is cleared on each view
     * creation, so repeated inflation does not add duplicates.
     */
    private List<TextView> tabTexts = new ArrayList<>();
    private MyViewPager viewPager;
    private List<Fragment> fragments;
    private RelativeLayout mixmedia5_video_tab, mixmedia5_audio_tab;
    private ImageView mixmedia5_tabback_view;
    /**
     * Position shown before the last page change; updatePosition uses it to reset the old label's
     * colour.
     */
    private int preIndex = 0;
    private RelativeLayout.LayoutParams params;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        actionBar.setVisibility(View.GONE);
        View view = inflater.inflate(R.layout.mixmedia5_video_layout, null);
        mixmedia5_video_tab = (RelativeLayout) view.findViewById(R.id.mixmedia5_video_tab);
        mixmedia5_audio_tab = (RelativeLayout) view.findViewById(R.id.mixmedia5_audio_tab);
        mixmedia5_tabback_view = (ImageView) view.findViewById(R.id.mixmedia5_tabback_view);
        tabTexts.clear();
        tabTexts.add((TextView) view.findViewById(R.id.mixmedia5_video_layout_video));
        tabTexts.add((TextView) view.findViewById(R.id.mixmedia5_video_layout_audio));
        // Bottom padding for the pager, passed through Util.toDip. It is zero when
        // ConfigureUtils.isMoreModule(sign) is true. Otherwise it is attrs/menuActualHeight,
        // falling back to attrs/menuHeight and then to 0.
        int defaultHight = 0;
        if (!ConfigureUtils.isMoreModule(sign)) {
            defaultHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        mixmedia5_video_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        mixmedia5_audio_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager = (MyViewPager) view.findViewById(R.id.mixmedia5_video_viewpager);
        viewPager.setPadding(0, 0, 0, Util.toDip(defaultHight));
        initData();
        // Styles the tabs for the starting index before any page callback fires. With index and
        // preIndex both 0, only the backgrounds change, not the label colours.
        updatePosition(index);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping from video to audio sets preIndex to 0 and index to 1. The
                // audio tab then takes the left selector, and labels 0 and 1 swap colours.
                preIndex = index;
                index = position;
                updatePosition(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter is set after the listener, and the jump to index is deferred 200 ms by
        // dynamicChangeTab.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
        dynamicChangeTab();
        return view;

    }

    @Override
    public void setDynamicBundle(Bundle b) {
        super.setDynamicBundle(b);
        dynamicChangeTab();
    }

    @Override
    protected void dynamicChangeTab() {
        // index is read when the runnable runs, 200 ms after the call, not when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index);
            }
        }, 200);

    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }


    /**
     * Serves the prebuilt fragments. FragmentPagerAdapter asks getItem only for positions whose
     * fragment the child manager does not already hold, and getCount is the size of fragments,
     * which is two.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }


    }

    private void initData() {
        fragments = new ArrayList<Fragment>();
        fragments.clear();
        // A single Bundle carrying sign is shared by both child fragments.
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        ModMixMediaStyle5VideoFragment modMixMediaStyle5VideoFragment = new ModMixMediaStyle5VideoFragment();
        modMixMediaStyle5VideoFragment.setArguments(bundle);
        ModMixMediaStyle5AudioFragment modMixMediaStyle5AudioFragment = new ModMixMediaStyle5AudioFragment();
        modMixMediaStyle5AudioFragment.setArguments(bundle);
        fragments.add(modMixMediaStyle5VideoFragment);
        fragments.add(modMixMediaStyle5AudioFragment);
    }

    private void updatePosition(int index) {

        // Backgrounds follow the index field, which onPageSelected sets before calling; any
        // non-zero index selects the audio tab.
        if (this.index == 0) {
            mixmedia5_video_tab.setBackgroundResource(R.drawable.mixmedia5_select_right);
            // A transparent colour clears the unselected tab's background.
            mixmedia5_audio_tab.setBackgroundColor(Color.TRANSPARENT);
        } else {
            mixmedia5_audio_tab.setBackgroundResource(R.drawable.mixmedia5_select_left);
            mixmedia5_video_tab.setBackgroundColor(Color.TRANSPARENT);
        }
        if (this.index != preIndex) {
            // Both positions are checked against tabTexts, so an index past the two labels leaves
            // the colours unchanged. The previous label gets #413F3F and the current one gets
            // #ED5565.
            if (this.index < tabTexts.size() && preIndex < tabTexts.size()) {
                tabTexts.get(preIndex).setTextColor(Color.parseColor("#413F3F"));
                tabTexts.get(this.index).setTextColor(Color.parseColor("#ED5565"));
            }
        }


    }

}
