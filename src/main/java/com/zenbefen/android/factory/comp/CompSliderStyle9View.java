/*
 * Top focus-image slider, style 9. It inflates its own layout into slideView before the base view
 * setup, then looks up the indicator arrows, the title area and two TextSwitchers for title and
 * brief. The indicator_alignment setting moves the title area: "1" centres it above the indicator,
 * "2" places it to the right of the indicator, and any other value leaves the inflated layout as
 * it is. Touching the pager pauses automatic paging, and the arrows step pages with wrap-around at
 * the end indices. changPinctureText pushes the current item's title and brief into the fading
 * switchers and hides the indicator when there is at most one page.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.viewpager.SlideViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部焦点图控件
 */
public class CompSliderStyle9View extends CompSliderBaseView {
    private LinearLayout indicator_layout;
    private ImageView indicator_left, indicator_right;
    private RelativeLayout slider_title_layout;

    private TextSwitcher slider_title,slider_breif;

    public static CompSliderStyle9View getInstance(Context context){
        return new CompSliderStyle9View(context);
    }

    public CompSliderStyle9View(Context context) {
        super(context);
    }

    @Override
    public void initModuleData() {
        super.initModuleData();
    }

    @Override
    public void initBaseView() {
        // slideView is assigned before super.initBaseView() is called, so this style's layout is
        // in place when the base setup runs.
        slideView = LayoutInflater.from(getContext()).inflate(com.zenbefen.android.factory.slider9.R.layout.slide_image_view_9, null);
        super.initBaseView();

        indicator_layout = (LinearLayout) slideView.findViewById(com.zenbefen.android.factory.slider9.R.id.indicator_layout); //指示器区域
        indicator_left = (ImageView) slideView.findViewById(com.zenbefen.android.factory.slider9.R.id.indicator_left); //指示器左侧
        indicator_right = (ImageView) slideView.findViewById(com.zenbefen.android.factory.slider9.R.id.indicator_right); //指示器右侧

		slider_title_layout = (RelativeLayout) slideView.findViewById(com.zenbefen.android.factory.slider9.R.id.slider_title_layout); //文字区域

        slider_title = (TextSwitcher) slideView.findViewById(com.zenbefen.android.factory.slider9.R.id.slider_title);
		slider_breif = (TextSwitcher) slideView.findViewById(com.zenbefen.android.factory.slider9.R.id.slider_breif);
        RelativeLayout.LayoutParams titlepar = (RelativeLayout.LayoutParams) slider_title_layout.getLayoutParams();

        // 0 左对齐 1 居中 2 右对齐
        if (TextUtils.equals(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/indicator_alignment", "0"), "1")) {//居中
            // removeRule only exists from API 17 (JELLY_BEAN_MR1); on older devices the
            // left-alignment rules from the XML stay in force alongside the rules added below.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slider_title.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                titlepar.removeRule(RelativeLayout.LEFT_OF);
				titlepar.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            slider_title.setLayoutParams(params);
            titlepar.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The title area is tied to the indicator's id, so it stacks above the indicator
			// instead of sitting beside it.
			titlepar.addRule(RelativeLayout.ABOVE, indicator_layout.getId());
        } else if (TextUtils.equals(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/indicator_alignment", "0"), "2")) {//右对齐
            // For right alignment, only the title area's left rules are cleared; it is then placed
            // to the right of the indicator area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                titlepar.removeRule(RelativeLayout.LEFT_OF);
                titlepar.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            titlepar.addRule(RelativeLayout.RIGHT_OF, indicator_layout.getId());
        }

        addView(slideView);
        // Paging stops on touch down and restarts on touch up, so automatic scrolling never
        // competes with a user drag.
        viewPager.setOnDispatchTouchEventListener(new SlideViewPager.OnDispatchTouchEventListener() {
            @Override
            public void onTouchDown() {
                setPageStop();
            }

            @Override
            public void onTouchUp() {
                setPageStart(getContext());
            }
        });

		//切换效果
		initTextSwitcher();
        indicator_left.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With a null adapter the click does nothing. The first and last indices jump
                // without animation to count-2 and 1; for example, with count 5, index 0 goes to 3
                // and index 4 goes to 1.
                if (adapter != null) {
                    int count = adapter.getCount();
                    int currentPosition = viewPager.getCurrentItem();
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(count - 2, false);
                    } else if (currentPosition == count - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else {
                        viewPager.setCurrentItem(currentPosition - 1, true);
                    }
                }
            }
        });
        // Edge indices are handled exactly as for the left arrow; only middle positions step
        // forward by one with smooth scrolling.
        indicator_right.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (adapter != null) {
                    int count = adapter.getCount();
                    int currentPosition = viewPager.getCurrentItem();
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(count - 2, false);
                    } else if (currentPosition == count - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else {
                        viewPager.setCurrentItem(currentPosition + 1, true);
                    }
                }
            }
        });
    }

	/**
	 * A TextSwitcher builds its two child TextViews from the factory, so setFactory must be called
	 * before any setText on these switchers.
	 */
	public void initTextSwitcher(){
		if(slider_title!=null) {
			slider_title.setFactory(new ViewSwitcher.ViewFactory() {
				@Override
				public View makeView() {
					TextView tv = Util.getNewTextView(getContext());
					tv.setSingleLine(true);
					// Titles use the darker colour at title_font_size, and briefs use a lighter
					// grey one size smaller; both are single-line and ellipsized at the end.
					tv.setTextColor(Color.parseColor("#413f3f"));
					tv.setTextSize(title_font_size);
					tv.setEllipsize(TextUtils.TruncateAt.END);
					if (isFontBold) {
						tv.getPaint().setFakeBoldText(true);
					}
					tv.setGravity(Gravity.CENTER_VERTICAL);
					return tv;
				}
			});

			//设置动画
			Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
			// The same fade_in and fade_out Animation objects are shared by both switchers.
			Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
			slider_title.setInAnimation(in);
			slider_title.setOutAnimation(out);

			// The brief switcher is configured only inside the slider_title null check, so it is
			// set up only when the title switcher exists.
			if(slider_breif!=null){
				slider_breif.setFactory(new ViewSwitcher.ViewFactory() {
					@Override
					public View makeView() {
						TextView tv = Util.getNewTextView(getContext());
						tv.setSingleLine(true);
						tv.setTextColor(Color.parseColor("#848383"));
						tv.setTextSize(title_font_size-1);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						if (isFontBold) {
							tv.getPaint().setFakeBoldText(true);
						}
						tv.setGravity(Gravity.CENTER_VERTICAL);
						return tv;
					}
				});
				slider_breif.setInAnimation(in);
				slider_breif.setOutAnimation(out);
			}
		}
	}

    @Override
    public void initTitleLayout() {
        super.initTitleLayout();
		// With slider data present, showTitle alone decides visibility; otherwise the title also
		// needs a non-empty titles list. The brief switcher's visibility is not touched here.
		if (sliderDatas != null && sliderDatas.size() > 0) {
			if(showTitle) {
				Util.setVisibility(slider_title, View.VISIBLE);
			}else{
				Util.setVisibility(slider_title, View.GONE);
			}
		} else if (showTitle && titles != null && titles.size() > 0) {
			Util.setVisibility(slider_title, View.VISIBLE);
		} else {
			Util.setVisibility(slider_title, View.GONE);
		}
    }

    @Override
    public void changPinctureText() {
        // getRealPosition gives the index used into sliderDatas, or into the trimmed titles copy
        // below.
        int pos = getRealPosition();
        if (sliderDatas != null && sliderDatas.size() > 0) {
        	if(showTitle){
				if (slider_title != null) {
					SliderDataBean sliderDataBean = sliderDatas.get(pos);
					if(sliderDataBean!=null) {
						String title = sliderDataBean.getTitle();
						slider_title.setText(TextUtils.isEmpty(title) ? "" : title);
						String brief = sliderDataBean.getBrief();
						slider_breif.setText(TextUtils.isEmpty(brief) ? "" : brief);
					}
				}
			}
        } else if (titles != null && slider_title != null && showTitle) {
            // The titles list is copied so that removing its first entry leaves the shared list
            // untouched. For example, titles [a, b, c] with mCount 2 become [b, c], so pos 0 shows
            // "b".
            List<String> titleCopy = new ArrayList<>();
            titleCopy.addAll(titles);
            if (mCount != 1) {
                titleCopy.remove(0);
            }
            String title = titleCopy.get(pos);
			slider_title.setText(title);
        }
        // With one page or none, the indicator is hidden and the base text update is skipped;
        // otherwise the base implementation runs.
        if (mCount <= 1)
            Util.setVisibility(indicator_layout, View.GONE);
        else {
            super.changPinctureText();
        }
    }
}
