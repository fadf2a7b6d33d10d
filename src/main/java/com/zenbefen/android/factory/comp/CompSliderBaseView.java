/*
 * Builds the shared behaviour of the image slider styles on a SlideViewPager. setAttr loads the
 * style's module settings and sizes the pager. setTitles, setHeadItems and setImages supply the
 * data, and show then builds the adapter. The adapter asks the LoadImageCallback for each page's
 * image by item index. The looping layout depends on mCount, so setImages must be called before
 * show. A main-thread Handler drives the automatic paging: show starts it, and setPageStop must be
 * called to end it.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The base of the slider styles. A style inflates its layout into slideView in initBaseView(); the
 * layout holds the pager (slider_viewpager) and the page indicator (slider_indicator, "2/5"). With
 * more than one item the pager loops: page 0 copies the last item and the last page the first, and
 * a copy page gives way to the item it copies once the pager settles. It turns a page every five
 * seconds between setPageStart and setPageStop.
 */
public class CompSliderBaseView extends SliderImageViewBase {
    /**
     * The auto-paging delay in milliseconds, used for the first turn and for each turn after it.
     */
    private static final long PAGE_INTERVAL = 5000;

    protected Map<String, String> module_data;
    protected View slideView;
    protected SlideViewPager viewPager;
    protected PagerAdapter adapter;
    protected int title_font_size;
    protected boolean isFontBold;
    protected boolean showTitle;
    protected List<SliderDataBean> sliderDatas;
    protected List<String> titles;
    /**
     * The number of real items, set by setImages; with more than one item the adapter holds mCount
     * + 2 pages.
     */
    protected int mCount;
    /**
     * An item index, not a pager page; show adds 1 to it when the loop's copy pages are present.
     */
    private int firstPage;
    private TextView indicator;
    private LoadImageCallback loadImageCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Moving one page on from the last real item lands on the copy page, and the idle listener
     * then swaps it for the real first page. The runnable reposts itself, so it repeats until its
     * callbacks are removed.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            handler.postDelayed(this, PAGE_INTERVAL);
        }
    };

    public CompSliderBaseView(Context context) {
        super(context);
    }

    public void initModuleData() {
        // Defaults when the module sets nothing: 15 for the size, not bold, and titles shown.
        title_font_size = ConfigureUtils.getMultiNum(module_data, "attrs/CompSlider/title_font_size", 15);
        isFontBold = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/title_bold", "0"));
        showTitle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/show_title", "1"));
    }

    public void initBaseView() {
        viewPager = (SlideViewPager) slideView.findViewById(R.id.slider_viewpager);
        indicator = (TextView) slideView.findViewById(R.id.slider_indicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changPinctureText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int current = viewPager.getCurrentItem();
                // Only the copy pages are swapped, and only once scrolling has stopped, so the
                // jump cannot be seen. With 3 items the pages run 0 to 4. Page 4 maps to item
                // (4+2)%3 = 0 and moves to page 1; page 0 maps to item 2 and moves to page 3.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCount > 1 && (current == 0 || current == mCount + 1)) {
                    viewPager.setCurrentItem(getRealPosition() + 1, false);
                }
            }
        });
    }

    public void initTitleLayout() {
    }

    /**
     * Shows the current page's number in the indicator.
     */
    public void changPinctureText() {
        // The indicator's parent is made visible first, since a style's layout may start it
        // hidden.
        Util.setVisibility((View) indicator.getParent(), VISIBLE);
        // Shows the item as a 1-based number: item 0 of 3 shows "1/3".
        indicator.setText((getRealPosition() + 1) + "/" + mCount);
    }

    /**
     * The item of the current pager page.
     */
    public int getRealPosition() {
        return realPosition(viewPager.getCurrentItem());
    }

    private int realPosition(int page) {
        // Pages are shifted by one for the leading copy page: with 3 items, pages 0, 1, 2, 3 and 4
        // map to items 2, 0, 1, 2 and 0. With one item or none, the page is the item.
        return mCount > 1 ? (page + mCount - 1) % mCount : page;
    }

    @Override
    public void setAttr(Context context, Map<String, String> module_data, int width, int height) {
        this.module_data = module_data;
        // slideView is null until a style's initBaseView inflates it, and the base initBaseView
        // needs it by then. This block therefore runs only on the first call, and later calls just
        // resize the pager.
        if (slideView == null) {
            initModuleData();
            initBaseView();
        }
        viewPager.getLayoutParams().width = width;
        viewPager.getLayoutParams().height = height;
    }

    @Override
    public void setPageIndicator(int page) {
        // Kept until show, which turns it into a pager page.
        firstPage = page;
    }

    /**
     * One title a pager page: the copy pages at both ends have the titles of the items they copy.
     */
    @Override
    public void setTitles(List<String> titles) {
        this.titles = new ArrayList<>(titles);
        // With titles A, B and C the list becomes C, A, B, C, A, one title for each pager page.
        // One title or none is kept as it is.
        if (titles.size() > 1) {
            this.titles.add(0, titles.get(titles.size() - 1));
            this.titles.add(titles.get(0));
        }
    }

    /**
     * Items that are SliderDataBeans give their slides a title and a brief.
     */
    @Override
    public void setHeadItems(List<?> items) {
        // Items of other types are dropped, and the order of the rest is kept.
        sliderDatas = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof SliderDataBean) {
                sliderDatas.add((SliderDataBean) item);
            }
        }
    }

    @Override
    public void setImages(int count, LoadImageCallback callback) {
        // Must come before show, because getCount and realPosition read mCount.
        mCount = count;
        loadImageCallback = callback;
    }

    @Override
    public void show(Context context) {
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // With 3 items there are 5 pages. With 1 item there is 1 page and no looping, and
                // 0 items give an empty pager.
                return mCount > 1 ? mCount + 2 : mCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page loads the image of the item it maps to, so copy pages repeat the first
                // and last images.
                loadImageCallback.loadImage(realPosition(position), new SliderImageViewItem(image));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(adapter);
        // With copy pages present, item n sits on page n + 1: item 0 of 3 opens on page 1.
        viewPager.setCurrentItem(mCount > 1 ? firstPage + 1 : firstPage, false);
        initTitleLayout();
        changPinctureText();
        // Auto-paging starts whenever show runs, even when the data is unchanged.
        setPageStart(context);
    }

    @Override
    public void setPageStart(Context context) {
        // Old callbacks are removed first, so repeated starts never queue two runnables at once.
        handler.removeCallbacks(nextPage);
        if (mCount > 1) {
            handler.postDelayed(nextPage, PAGE_INTERVAL);
        }
    }

    @Override
    public void setPageStop() {
        handler.removeCallbacks(nextPage);
    }
}
