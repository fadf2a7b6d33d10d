/*
 * Shows a list of mixed-media channel rows, with a footer carousel of recommended videos whose
 * pages hold up to three thumbnails. The list calls onLoadMore; a refresh reloads both the channel
 * rows and the carousel, and each source shows cached JSON first and then whatever the network
 * returns. setVodAdapter rebuilds the carousel's page views into mPicViews. That list is shared by
 * IndexPagerAdapter, the dot indicator, the arrow buttons and the auto-advance timer. The timer
 * posts to timerHandler to flip pages every five seconds, restarts on each page selection and is
 * cancelled in onDestroy.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle5VideoAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own DataLoadListener, so the list's load and refresh requests arrive in onLoadMore.
 */
public class ModMixMediaStyle5VideoFragment extends BaseSimpleFragment implements DataLoadListener {
    private static final String TAG = "ModMixMediaStyle5VideoFragment";
    private ListViewLayout listViewLayout;
    /*foot begin*/
    private View footer;
    private TextView mixMedia5_foot_cursor;//viewpager点
    private ImageView mixmedia5_left;
    private ImageView mixmedia5_right;
    private TextView mixmedia5_foot_name;
    private SlideViewPager mixMedia5_foot_viewpager;
    /**
     * Carousel pages, each an inner list of VodBean; null until cached column data has been
     * parsed, and the network callback in getVodData uses that null to decide whether to reload.
     */
    private List<List> vodDataList;
    private TextView mixmedia_list_header_name;
    /**
     * One inflated view per carousel page, built in setVodAdapter and reused by the pager adapter
     * instead of being inflated per position.
     */
    private List<View> mPicViews = new ArrayList<>();
    /**
     * At most one timer runs, because change cancels the previous one before scheduling a new one.
     */
    private Timer timer;
    /**
     * True while a swipe is settling onto another page and false once a drag starts; the idle
     * branch of the page listener reads it to tell an edge drag that moved nothing from a real
     * page change.
     */
    boolean isScrolled = false;
    /**
     * Created on the main thread, so timer ticks from the background Timer thread are handled
     * where views may be touched. msg.what carries the page count. For example, with 3 pages,
     * current item 2 becomes (2+1)%3 = 0. A count of zero throws inside the try and is only
     * printed.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            int count = msg.what;
            int cur = mixMedia5_foot_viewpager.getCurrentItem();
            try {
                mixMedia5_foot_viewpager.setCurrentItem(
                        (cur + 1) % count, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };
    @Override
	protected View getContentView(LayoutInflater inflater) {
		super.getContentView(inflater);
		// The footer is built and added before the adapter is set, an order ListView requires on
		// older platform versions. Blocking descendant focus keeps child views of a row from
		// taking focus from the row.
		listViewLayout = new ListViewLayout(mContext, null, 0, 0);
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f0eff4"));
		initLiveFoot();
		listViewLayout.getListView().setDescendantFocusability(
				ListView.FOCUS_BLOCK_DESCENDANTS);
		listViewLayout.setAdapter(new ModMixMediaStyle5VideoAdapter(mContext, module_data));
        // The load callback is registered before firstLoad so that the load it starts can reach
        // onLoadMore.
        listViewLayout.setListLoadCall(this);
        listViewLayout.firstLoad();
		return listViewLayout;
	}

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

	private  void initLiveFoot(){

		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				(int) (Variable.WIDTH - 0 * Variable.DESITY),
				(int) ((Variable.WIDTH - 0 * Variable.DESITY) * 0.487f));

        footer= LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_list_foot, null);
        mixmedia5_foot_name=(TextView)footer.findViewById(R.id.mixmedia5_foot_name);
        mixMedia5_foot_viewpager=(SlideViewPager) footer.findViewById(R.id.mixmedia5_foot_viewpager);
        mixMedia5_foot_cursor=(TextView)footer.findViewById(R.id.mixmedia5_foot_cursor);
        mixmedia5_left=(ImageView)footer.findViewById(R.id.mixmedia5_left);
        mixmedia5_right=(ImageView)footer.findViewById(R.id.mixmedia5_right);
        // The footer title is the first comma-separated entry of the configured column names, with
        // a string resource as the fallback.
        String footName = ConfigureUtils.getMultiValue(module_data, "attrs/mixmedia_column", Util.getString(R.string.foot_video_audio)).split(",")[0];
        mixmedia5_foot_name.setText(footName.split(",").length < 1 ? Util.getString(R.string.foot_video_audio).split(",")[0] : footName.split(",")[0]);
        // The title and the more icon open the same list screen.
        mixmedia5_foot_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5List1", null, null);

            }
        });
        footer.findViewById(R.id.mixmedia5_icon_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5List1", null, null);

            }
        });
        mixmedia5_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Steps back with wraparound. With 4 pages, item 0 goes to 3 and item 2 goes to 1.
                // Both arrows need mPicViews to be non-empty.
                int cur = mixMedia5_foot_viewpager.getCurrentItem();
                mixMedia5_foot_viewpager.setCurrentItem(
                        (cur == 0 ? mPicViews.size() - 1 : cur - 1)
                                % mPicViews.size(), true);

            }
        });
        mixmedia5_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Steps forward with wraparound. With 4 pages, item 3 goes to (3+1)%4 = 0.
                int cur = mixMedia5_foot_viewpager.getCurrentItem();
                mixMedia5_foot_viewpager.setCurrentItem(
                        (cur + 1)
                                % mPicViews.size(), true);

            }
        });
        listViewLayout.getListView().addFooterView(footer);
	}

    /**
     * 获取推荐栏目
     */
    private void getVodData() {
        // The first call hides the pager while vodDataList is still null or empty. The cache is
        // then read and, if present, the pages are rebuilt from it. The network result is only
        // saved to the cache. If no pages existed yet, the method calls itself once more so the
        // freshly saved cache is parsed and shown. If pages were already shown, new data appears
        // on the next refresh.
        setVodAdapter();
        String url = ConfigureUtils.getUrl(api_data, "column");
        DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            ArrayList<VodBean> vodlist = MixMediaJsonParse.getVodList(dbListBean.getData());
            vodDataList = Util.splitList(vodlist, 3);
            setVodAdapter();
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                if (ValidateHelper.isValidData(mContext, json)) {
                    Util.save(fdb, DBListBean.class, json, url);
                    if(vodDataList == null) {
                        getVodData();
                    }
                }
            }
        }, null);
    }
    private void setVodAdapter() {
        // Three thumbnails share the screen width minus a 32 dp margin, with a height of 0.566
        // times the width. For example, 984 px left over gives 328 px wide and (int)185.6 = 185 px
        // high.
        int itemWidth = (Variable.WIDTH - Util.toDip(32)) / 3;
        int itemHeight = (int) (itemWidth * 0.566);
        // With no pages the pager is hidden and nothing else changes, so arrows and dots keep
        // their previous visibility.
        if (vodDataList == null || vodDataList.size() == 0) {
            if(mixMedia5_foot_viewpager.getVisibility() == View.VISIBLE){
                mixMedia5_foot_viewpager.setVisibility(View.GONE);
            }
            return;
        }else if(mixMedia5_foot_viewpager.getVisibility() == View.GONE){
            mixMedia5_foot_viewpager.setVisibility(View.VISIBLE);
        }
        mPicViews.clear();
        int size = vodDataList.size();
        for (int i = 0; i < size; i++) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_foot_viewpager_item, null);
            ImageView img1 = (ImageView) view.findViewById(R.id.mixmedia5_foot_item1);
            ImageView img2 = (ImageView) view.findViewById(R.id.mixmedia5_foot_item2);
            ImageView img3 = (ImageView) view.findViewById(R.id.mixmedia5_foot_item3);
            if (Variable.WIDTH == 0) {
                ScreenUtil.initScreenProperties(mContext);
            }
            mPicViews.add(view);
            // The first slot of a page is always read. A group of one item shows a single image,
            // and the second and third slots are made INVISIBLE rather than GONE so the first
            // keeps its position and size.
            final VodBean bean1 = (VodBean) vodDataList.get(i).get(0);
            if (bean1!=null) {
                ImageLoaderUtil.loadingImg(mContext, bean1.getIcon(), img1, itemWidth, itemHeight);
                img1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("id", bean1.getId());
                        mBundle.putString("name", bean1.getName());
                        Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, mBundle);

                    }
                });
            }
            if (vodDataList.get(i).size() > 1) {
                final VodBean bean2 = (VodBean) vodDataList.get(i).get(1);
                if (bean2!=null) {

                    ImageLoaderUtil.loadingImg(mContext, bean2.getIcon(), img2, itemWidth, itemHeight);
                    img2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("id", bean2.getId());
                            mBundle.putString("name", bean2.getName());
                            Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, mBundle);

                        }
                    });
                }
                Util.setVisibility(img2, View.VISIBLE);
            }else{
                Util.setVisibility(img2, View.INVISIBLE);
            }
            if (vodDataList.get(i).size() > 2) {
                final VodBean bean3 = (VodBean) vodDataList.get(i).get(2);
                if (bean3!=null) {

                    ImageLoaderUtil.loadingImg(mContext, bean3.getIcon(), img3, itemWidth, itemHeight);
                    img3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("id", bean3.getId());
                            mBundle.putString("name", bean3.getName());
                            Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, mBundle);

                        }
                    });
                }
                Util.setVisibility(img3, View.VISIBLE);
            }else{
                Util.setVisibility(img3, View.INVISIBLE);
            }
        }
        // A single page needs no dots or arrows.
        if (vodDataList.size() <= 1) {
            mixMedia5_foot_cursor.setVisibility(View.GONE);
            mixmedia5_left.setVisibility(View.GONE);
            mixmedia5_right.setVisibility(View.GONE);
        }else{
            mixMedia5_foot_cursor.setVisibility(View.VISIBLE);
            mixmedia5_left.setVisibility(View.VISIBLE);
            mixmedia5_right.setVisibility(View.VISIBLE);
        }
        // The new adapter reads mPicViews. The shared index restores the previous page, the dots
        // are redrawn to match it, and the auto-advance timer starts.
        mixMedia5_foot_viewpager.setAdapter(new IndexPagerAdapter());
        mixMedia5_foot_viewpager.setCurrentItem(index);
        scrollPoint(index);
        change(mPicViews.size());
        mixMedia5_foot_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index = position;
                scrollPoint(position);
                ModMixMediaStyle5VideoFragment.this.change(mPicViews.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: // 0 静止

                        // Idle without a settle means a drag ended on the same page. At the last
                        // page that jumps to the first, and at the first page it jumps to the
                        // last, so dragging past either edge wraps around. With one page both
                        // targets are 0.
                        if (mixMedia5_foot_viewpager.getCurrentItem() == mixMedia5_foot_viewpager.getAdapter()
                                .getCount() - 1 && !isScrolled) {
                            mixMedia5_foot_viewpager.setCurrentItem(0);
                        } else if (mixMedia5_foot_viewpager.getCurrentItem() == 0 && !isScrolled) {
                            mixMedia5_foot_viewpager.setCurrentItem(mixMedia5_foot_viewpager.getAdapter().getCount() - 1);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING: // 1 滚动
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: // 2 松手
                        isScrolled = true;
                        break;
                }
            }
        });
    }
    /**
     * Serves the prebuilt views in mPicViews. Each view is its own page key, so isViewFromObject
     * is an identity check.
     */
    private class IndexPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPicViews.size();
        }

        @Override
        public boolean isViewFromObject(View artg0, Object arg1) {
            return artg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // If mPicViews has shrunk since the page was created, the position may fall outside
            // the list, so the object the pager holds is removed instead.
            if (position < mPicViews.size())
                ((ViewPager) container).removeView(mPicViews.get(position));
            else
                ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view is added only when it has no parent, which avoids adding the same cached view
            // to a container twice.
            View v = mPicViews.get(position);
            if (v.getParent() != null) {
                Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());
            } else {
                ((ViewPager) container).addView(v, 0);
            }
            return v;
        }
    }

    /**
     * The page count is fixed when the timer is scheduled. The first tick comes after 3000 ms and
     * later ticks every 5000 ms, each posting that count to timerHandler.
     */
    private void change(final int listSize) {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                timerHandler.sendEmptyMessage(listSize);
            }
        }, 3000, 5000);

    }
    private void scrollPoint(int new_position) {

        // Builds one dot per page, red for the selected page and grey for the rest, separated by
        // non-breaking spaces and rendered as HTML. With 3 pages and position 1 the dots read
        // grey, red, grey.
        String colorText="";
        String color = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#2f8dd4");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPicViews.size(); i++) {
            colorText = new_position == i ? "#ed5565" : "#434a54";
            sb.append("<font color='" + colorText + "'>●&nbsp&nbsp&nbsp&nbsp&nbsp</font>");

        }
        mixMedia5_foot_cursor.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it no longer posts page flips to a destroyed fragment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void notifyList() {
        // Refreshes both the channel list and the carousel from their current data.
        if (listViewLayout.getAdapter() != null)
            listViewLayout.getAdapter().notifyDataSetChanged();
        if(mixMedia5_foot_viewpager.getAdapter() != null){
            mixMedia5_foot_viewpager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Every load hides the action bar. Only a refresh reloads the video carousel.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        if (isRefresh) {
            getVodData();
        }
        DataListAdapter adapter = xListLayout.getAdapter();
        final String url = ConfigureUtils.getUrl(api_data, "channel");
        // Paging is switched off before and after the request, so in practice only refreshes load
        // data.
        xListLayout.setPullLoadEnable(false);
        // Cached channel data is shown only on a refresh into an empty list, so the rows appear
        // before the network answers.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<MixMediaBean> items = MixMediaJsonParse.getLiveData(dbListBean.getData());
                adapter.clearData();
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                adapter.appendData((ArrayList) Util.splitList(items, 3));
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String json) {
                        try {
                            // The finally block also runs on this early return, so showData(true)
                            // follows showFailure.
                            if (!ValidateHelper.isValidData(mActivity, json)) {
                                if (isRefresh)
                                    xListLayout.showFailure();
                                return;
                            }
                            // Only refresh responses are cached, so the cache always holds the
                            // first page.
                            if (isRefresh)
                                Util.save(fdb, DBListBean.class, json, url);
                            ArrayList<MixMediaBean> items = MixMediaJsonParse.getLiveData(json);
                            // An empty result changes nothing on a refresh. When loading more, it
                            // shows a no-more-data toast instead.
                            if (items.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                                }
                            } else {
                                // A refresh replaces the rows and stamps a new refresh time, while
                                // loading more appends. In both cases items are grouped in threes
                                // per row.
                                if (isRefresh) {
                                    adapter.clearData();

                                    xListLayout.updateRefreshTime();
                                }

                                adapter.appendData((ArrayList<List>) Util.splitList(items, 3));
                            }
                            xListLayout.setPullLoadEnable(false);
                        } catch (Exception e) {
                        } finally {
                            // Runs even when parsing throws, because the exception is swallowed,
                            // so the list always leaves its loading state.
                            xListLayout.showData(true);
                        }
                    }
                },

                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String code) {
                        // The failure state is always shown. The connection-error toast appears
                        // only when a network is connected.
                        xListLayout.showFailure();
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                    }
                });
    }
}
