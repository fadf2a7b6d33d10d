/*
 * Builds a screen that shows a pull-to-refresh list of live channel rows with a footer carousel of
 * audio items below it. getContentView creates the list, adds the footer through initLiveFoot,
 * registers this fragment as the list's load listener and starts the first load. Each refresh in
 * onLoadMore reloads the footer through getVodData and the channel rows through a network request.
 * Both show a cached response from fdb first and then replace it when the network answers. The
 * carousel state (mPicViews, index, isScrolled and timer) is shared by setVodAdapter, the page
 * listener, the arrow buttons and the auto-advance timer.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.ModMixMediaStyle5AudioAdapter;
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

public class ModMixMediaStyle5AudioFragment extends BaseSimpleFragment implements DataLoadListener {
    private static final String TAG = "ModMixMediaStyle5AudioFragment";
    private ListViewLayout listViewLayout;


    /**
     * The footer is added before setAdapter because on older Android versions ListView only
     * accepts footer views before an adapter is set. The listener is registered before firstLoad,
     * so any load that firstLoad starts reaches onLoadMore.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        listViewLayout = new ListViewLayout(mContext, null, 0, 0);
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f0eff4"));
        initLiveFoot();
        // Blocking descendant focus stops focusable views inside rows from taking focus ahead of
        // the ListView, so row clicks still reach the list.
        listViewLayout.getListView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listViewLayout.setAdapter(new ModMixMediaStyle5AudioAdapter(mContext, module_data));
        listViewLayout.setListLoadCall(this);
        listViewLayout.firstLoad();
        return listViewLayout;
    }


    @Override
    protected boolean isBelowActionBar() {
        return true;
    }


    private View footer;
    private TextView mixMedia5_foot_cursor;
    private SlideViewPager mixMedia5_foot_viewpager;
    private List<View> mPicViews = new ArrayList<View>();
    private ImageView mixmedia5_left, mixmedia5_right;
    private Timer timer;
    private TextView mixmedia5_foot_name;
    private TextView mixmedia_list_header_name;

    /**
     * Needs listViewLayout to exist already, because it ends by attaching the inflated footer to
     * the list's ListView. The view fields bound here are used later by setVodAdapter, scrollPoint
     * and the timer handler.
     */
    private void initLiveFoot() {
        int height = (int) ((Variable.WIDTH - Variable.DESITY * 0 * 2) * 0.487F);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - Variable.DESITY * 0 * 2), height);
        footer = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_list_foot, null);
        mixmedia5_foot_name = (TextView) footer.findViewById(R.id.mixmedia5_foot_name);
        mixMedia5_foot_viewpager = (SlideViewPager) footer.findViewById(R.id.mixmedia5_foot_viewpager);
        mixMedia5_foot_cursor = (TextView) footer.findViewById(R.id.mixmedia5_foot_cursor);
        mixmedia5_left = (ImageView) footer.findViewById(R.id.mixmedia5_left);
        mixmedia5_right = (ImageView) footer.findViewById(R.id.mixmedia5_right);

        // The column setting is a comma-separated list, and the footer title comes from its second
        // entry; without one the default title is used.
        String name = ConfigureUtils.getMultiValue(module_data, "attrs/mixmedia_column", Util.getString(R.string.foot_video_audio));
        String[] item_name = name.split(",");
        mixmedia5_foot_name.setText((item_name.length < 2) ? Util.getString(R.string.foot_video_audio).split(",")[1] : item_name[1]);

        mixmedia5_foot_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5List1", null, null);
            }
        });
        footer.findViewById(R.id.mixmedia5_icon_more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5List1", null, null);
            }
        });
        mixmedia5_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back one page and wraps from the first page to the last. With 4 pages,
                // page 0 goes to page 3 and page 2 goes to page 1.
                int i = mixMedia5_foot_viewpager.getCurrentItem();
                i = i == 0 ? mPicViews.size() - 1 : i - 1;
                mixMedia5_foot_viewpager.setCurrentItem(i % mPicViews.size(), true);
            }
        });
        mixmedia5_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps forward one page and wraps. With 4 pages, page 3 gives (3 + 1) % 4 = 0.
                mixMedia5_foot_viewpager.setCurrentItem((mixMedia5_foot_viewpager.getCurrentItem() + 1) % mPicViews.size(),
                        true);

            }
        });

        listViewLayout.getListView().addFooterView(footer);


    }

    /**
     * Holds the carousel pages, each a group of beans of which at most three are read. It stays
     * null until cached or network data has been parsed.
     */
    private List<List> vodDataList;

    /**
     * First builds the carousel from whatever vodDataList already holds, then from the cached
     * response for the column URL, and then asks the network. A valid response is saved to the
     * cache. Only when no list was built yet does the method call itself again, so the just-saved
     * entry is read and shown. Once vodDataList is set, later responses only update the cache, and
     * they show up on the next refresh.
     */
    private void getVodData() {
        setVodAdapter();
        final String url = ConfigureUtils.getUrl(api_data, "guangbo_column");
        DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            vodDataList = Util.splitList(MixMediaJsonParse.getVodList(dbListBean.getData()), 3);
            setVodAdapter();
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext, response)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    if (vodDataList == null) {
                        getVodData();
                    }
                }
            }
        }, null);
    }

    /**
     * Each thumbnail gets a third of the screen width minus a margin, with a height of 0.566 of
     * that width. If the screen is 1080 pixels wide and toDip(32) returns 96, width is (1080 - 96)
     * / 3 = 328 and height is (int) 185.6 = 185.
     */
    private void setVodAdapter() {
        int width = (Variable.WIDTH - Util.toDip(32)) / 3;
        int height = (int) (width * 0.566);

        // With no pages the pager is hidden and the method returns before any page is built or the
        // timer is touched.
        if (vodDataList == null || vodDataList.size() == 0) {
            if (mixMedia5_foot_viewpager.getVisibility() == View.VISIBLE) {
                mixMedia5_foot_viewpager.setVisibility(View.GONE);
            }
            return;
        } else {
            if (mixMedia5_foot_viewpager.getVisibility() == View.GONE) {
                mixMedia5_foot_viewpager.setVisibility(View.VISIBLE);
            }
        }
        mPicViews.clear();
        for (int i = 0, size = vodDataList.size(); i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_foot_viewpager_item, null);
            ImageView image1 = (ImageView) view.findViewById(R.id.mixmedia5_foot_item1);
            ImageView image2 = (ImageView) view.findViewById(R.id.mixmedia5_foot_item2);
            ImageView image3 = (ImageView) view.findViewById(R.id.mixmedia5_foot_item3);
            // The same visibility is set on every pass. With a single page there is nothing to
            // switch to, so the dot cursor and both arrows are hidden.
            if (vodDataList.size() <= 1) {
                mixMedia5_foot_cursor.setVisibility(View.GONE);
                mixmedia5_left.setVisibility(View.GONE);
                mixmedia5_right.setVisibility(View.GONE);
            } else {
                mixMedia5_foot_cursor.setVisibility(View.VISIBLE);
                mixmedia5_left.setVisibility(View.VISIBLE);
                mixmedia5_right.setVisibility(View.VISIBLE);
            }
            if (Variable.WIDTH == 0) {
                ScreenUtil.initScreenProperties(mContext);
            }
            // The first entry is read without a size check, so each group must hold at least one
            // bean.
            final List<VodBean> itemList = vodDataList.get(i);
            final VodBean bean1 = (VodBean) vodDataList.get(i).get(0);
            if (bean1 != null) {
                ImageLoaderUtil.loadingImg(mContext, bean1.getIcon(), image1, width, height);
                image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean1.getId());
                        bundle.putString("name", bean1.getName());

                        Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, bundle);
                    }
                });
            }


            // Missing second or third slots are made INVISIBLE rather than GONE, so they keep
            // their space and the remaining thumbnails stay the same width as on full pages.
            if (itemList.size() > 1) {
                final VodBean bean2 = itemList.get(1);
                if (bean2 != null) {
                    ImageLoaderUtil.loadingImg(mContext, bean2.getIcon(), image2, width, height);
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean2.getId());
                            bundle.putString("name", bean2.getName());
                            Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, bundle);
                        }
                    });
                }
                Util.setVisibility(image2, View.VISIBLE);
            } else {
                Util.setVisibility(image2, View.INVISIBLE);
            }
            if (itemList.size() > 2) {
                final VodBean bean3 = itemList.get(2);
                if (bean3 != null) {
                    ImageLoaderUtil.loadingImg(mContext, bean3.getIcon(), image3, width, height);
                    image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean3.getId());
                            bundle.putString("name", bean3.getName());
                            Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, bundle);
                        }
                    });
                }
                Util.setVisibility(image3, View.VISIBLE);
            } else {
                Util.setVisibility(image3, View.INVISIBLE);
            }
            mPicViews.add(view);
        }
        // A new adapter is built on every rebuild. The pager then goes back to the stored index,
        // redraws the dots and restarts the timer with the new page count.
        mixMedia5_foot_viewpager.setAdapter(new IndexPagerAdapter());
        mixMedia5_foot_viewpager.setCurrentItem(index);
        scrollPoint(index);
        change(mPicViews.size());
        mixMedia5_foot_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                index = arg0;
                scrollPoint(index);
                change(mPicViews.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // When the pager goes idle without having settled, a drag past the end wraps
                // around. Dragging past the last page jumps to page 0, and dragging past page 0
                // jumps to the last page. A move that settled sets isScrolled, which prevents this
                // jump.
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (mixMedia5_foot_viewpager.getCurrentItem() == mixMedia5_foot_viewpager.getAdapter().getCount() - 1 && !isScrolled) {
                            mixMedia5_foot_viewpager.setCurrentItem(0);
                        } else if (mixMedia5_foot_viewpager.getCurrentItem() == 0 && !isScrolled) {
                            mixMedia5_foot_viewpager.setCurrentItem(mixMedia5_foot_viewpager.getAdapter().getCount() - 1);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                }
            }
        });


    }

    /**
     * Set to true in SETTLING and to false in DRAGGING. It tells the idle handler whether the last
     * gesture actually moved the pager.
     */
    private boolean isScrolled = false;
    /**
     * The Handler is created on the thread that builds the fragment, so the timer's background
     * thread hands each tick here to change the page on that thread. msg.what carries the page
     * count. With 3 pages, page 2 advances to (2 + 1) % 3 = 0. An exception from paging is printed
     * and that tick is skipped.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            final int size = msg.what;
            int i = mixMedia5_foot_viewpager.getCurrentItem();
            try {
                mixMedia5_foot_viewpager.setCurrentItem((i + 1) % size, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Only one timer runs at a time, because the old one is cancelled first. The new one fires
     * after 3 seconds and then every 5 seconds. size is captured when the task is scheduled, so
     * the timer must be restarted whenever the page count changes, as setVodAdapter does.
     */
    private void change(final int size) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                timerHandler.sendEmptyMessage(size);

            }
        }, 3000, 5000);
    }


    /**
     * Builds one dot per page as HTML, drawing the dot at new_position in the selected color and
     * the rest in the unselected color. With 3 pages and position 1, the dots are grey, red, grey.
     */
    private void scrollPoint(int new_position) {

        String color = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#2f8dd4");
        String color_unselected = "#434a54";
        String color_selected1 = "#ed5565";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mPicViews.size(); i++) {

            if (new_position == i) {
                sb.append("<font color='" + color_selected1 + "'>●&nbsp&nbsp&nbsp&nbsp&nbsp</font>");
            } else {
                sb.append("<font color='" + color_unselected + "'>●&nbsp&nbsp&nbsp&nbsp&nbsp</font>");
            }
        }

        mixMedia5_foot_cursor.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * Serves the prebuilt views in mPicViews instead of inflating pages. Each page's key object is
     * the view itself, which is why isViewFromObject compares by identity.
     */
    private class IndexPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return mPicViews.size();
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After a rebuild the list can be shorter than the pages the pager still holds.
            // Positions past its end are then removed through the object the pager passes in.
            if (position < mPicViews.size()) {
                container.removeView(mPicViews.get(position));
            } else {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View v = mPicViews.get(position);
            // A view that already has a parent is not added again, since adding a view that has a
            // parent throws. It is still returned as the key for that position.
            if (v.getParent() != null) {
                Log.e("debug", "v.getParent():" + v.getParent().getClass().getSimpleName());

            } else {
                container.addView(v, 0);

            }
            return v;
        }


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Cancelling the timer stops further ticks from posting page changes once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Refreshes both the list rows and the carousel pages from their current data, without a
     * reload.
     */
    private void notifyList() {
        if (listViewLayout.getAdapter() != null) {
            listViewLayout.getAdapter().notifyDataSetChanged();
        }
        if (mixMedia5_foot_viewpager.getAdapter() != null) {
            mixMedia5_foot_viewpager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Hides the action bar on each load. Only a refresh reloads the footer carousel.
     * Pull-to-load-more is turned off both before and after the request, so this list has no
     * further pages.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        if (isRefresh) {
            getVodData();
        }
        final DataListAdapter adapter = xListLayout.getAdapter();

        final String url = ConfigureUtils.getUrl(api_data, "guangbo_channel");
        xListLayout.setPullLoadEnable(false);
        // Cached rows are shown only on a refresh of an empty list, so data that is already on
        // screen is not replaced by older cached data.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<MixMediaBean> beanList = MixMediaJsonParse.getLiveData(dbListBean.getData());
                adapter.clearData();
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                // Live beans are grouped in pairs before being appended, so each list item holds a
                // group of two rather than one bean.
                adapter.appendData((ArrayList) Util.splitList(beanList, 2));
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {

                            // A response that fails validation shows the failure view only on
                            // refresh. A failed load-more just returns, and the finally block
                            // still calls showData.
                            if (!ValidateHelper.isValidData(mActivity, response)) {
                                if (isRefresh) {
                                    xListLayout.showFailure();
                                }
                                return;
                            }
                            // Only refresh responses are cached, so the cache always holds the
                            // first set of rows that is shown before the network answers.
                            if (isRefresh) {
                                Util.save(fdb, DBListBean.class, response, url);
                            }
                            ArrayList<MixMediaBean> beanList = MixMediaJsonParse.getLiveData(response);
                            // An empty result leaves the current rows in place. Only a load-more
                            // tells the user there is no more data.
                            if (beanList.size() == 0) {
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                                }
                            } else {
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData((ArrayList) Util.splitList(beanList, 2));
                            }
                            xListLayout.setPullLoadEnable(false);
                        } catch (Exception e) {
                        } finally {
                            // Runs on every successful response, including invalid or empty ones
                            // and any exception caught above, so the list always leaves its
                            // loading state.
                            xListLayout.showData(true);
                        }


                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errMsg) {
                        // Any network error shows the failure view. The connection toast appears
                        // only when Util reports that the device is connected.
                        xListLayout.showFailure();
                        if (Util.isConnected())
                            showToast(R.string.error_connection, 100);
                    }
                });
    }

}
