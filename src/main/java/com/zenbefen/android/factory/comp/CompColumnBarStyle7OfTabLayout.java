/*
 * Implements header style 7 on a common-navigator tab strip. Titles are
 * ColorTransitionPagerTitleView instances, and the indicator is a 2dp line in a fixed colour that
 * follows the title's content width and is offset 5dp. The divider and fade hooks are overridden
 * with no behaviour. setCompBar lets the base class wire up the ViewPager and listener first.
 * Then, unless columnShowSeparationLine is 0, it draws dividers directly between the titles in the
 * navigator's title container.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 栏目header样式-风格7(TabLayout实现)
 */
public class CompColumnBarStyle7OfTabLayout extends CompColumnBarBaseViewOfTabLayout {


    public CompColumnBarStyle7OfTabLayout(Context context) {
        super(context);
    }

    public static CompColumnBarStyle7OfTabLayout getInstance(Context context) {
        return new CompColumnBarStyle7OfTabLayout(context);
    }

    @Override
    protected void addDivider() {
        // 无逻辑，不显示分割线
    }

    @Override
    protected void initFadeView() {
        // 不显示左右渐变
    }

    @Override
    protected SimplePagerTitleView getPagerTitleView() {
        return new ColorTransitionPagerTitleView(mContext);
    }

    @Override
    protected IPagerIndicator getPagerIndicator() {
        LinePagerIndicator indicator = new LinePagerIndicator(mContext);
        //设置指示器的高度
        indicator.setColors(0xFFEF4850);
        indicator.setLineHeight(Util.toDip(2));
        indicator.setBackgroundColor(cursorBackground);
        // MODE_WRAP_CONTENT makes the line as wide as the title content rather than the whole tab.
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setYOffset(Util.toDip(5));
        return indicator;
    }

    @Override
    public void setCompBar(ViewPager mViewPager, ViewPager.OnPageChangeListener mOnPageChangeListener) {
        // The base setup runs first, and the divider settings below are applied afterwards to the
        // title container obtained from commonNavigator.
        super.setCompBar(mViewPager, mOnPageChangeListener);
        if (columnShowSeparationLine == 0) {
            return;
        }
        // setShowDividers(int showDividers)中为何值时候能显示分割线
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // SHOW_DIVIDER_MIDDLE draws the splitter only between titles, never before the first or
        // after the last.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // With zero divider padding, the splitter spans the full height of the container.
        titleContainer.setDividerPadding(0);
        titleContainer.setDividerDrawable(getResources().getDrawable(com.zenbefen.android.factory.compcolumnbarstyle7.R.drawable.simple_splitter));
    }
}
