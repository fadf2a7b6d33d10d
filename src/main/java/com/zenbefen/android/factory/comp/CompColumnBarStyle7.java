/*
 * Builds the tab items for column-bar header style 7. Each tab is inflated from a layout, sized to
 * the configured column height and titled with the tab's title. Each tab also gets a cursor image
 * whose background is a solid fill only while checked or selected. The column height is read once,
 * at construction, from module configuration. getItemView sizes the title text from itemWidth,
 * which initTagWidth sets either to an even share of the screen width or to WRAP_CONTENT, and that
 * choice also switches the fade view off or on.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

/**
 * 栏目header样式-风格7
 */
public class CompColumnBarStyle7 extends CompColumnBarBaseView {
    protected LinearLayout.LayoutParams tagviewpar;
    private int columnHeight;

    public CompColumnBarStyle7(Context context) {
        super(context);
        // module_data is read only after super(context) has run; if no value is configured, the
        // height defaults to 35, which is converted with Util.toDip when each item is built.
        columnHeight = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight",
                35);
    }

    public static CompColumnBarStyle7 getInstance(Context context) {
        return new CompColumnBarStyle7(context);
    }

    @Override
    public CompColumnBarBase setIColumnBarCursor(IColumnBarCursor iColumnBarCursor) {
        return super.setIColumnBarCursor(iColumnBarCursor);
    }

    @Override
    protected void initFadeView() {
        super.initFadeView();
    }

    @Override
    public IColumnBarItem getiColumnBarItem() {
        return new IColumnBarItem() {

            @Override
            public View getItemView(int position, TabData bean) {
                // The root is inflated without a parent, so the root itself gets no layout params,
                // but its children keep the params built from the XML.
                View compView = LayoutInflater.from(mContext).inflate(com.zenbefen.android.factory.compcolumnbarstyle7.R.layout.comp_columbar7_layout, null);
	            RelativeLayout comp_item_layout = (RelativeLayout) compView.findViewById(com.zenbefen.android.factory.compcolumnbarstyle7.R.id.comp_item_layout);
                // The cast holds only while comp_item_layout sits inside a LinearLayout in
                // comp_columbar7_layout; a different parent type would throw ClassCastException
                // here.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) comp_item_layout.getLayoutParams();
                lp.height = Util.toDip(columnHeight);
                // Horizontal padding is tagPading on both sides, and vertical padding is zero, so
                // the text is centred within the fixed column height.
                comp_item_layout.setPadding(tagPading, Util.toDip(0), tagPading, Util.toDip(0));
                // header栏目
                TextView textView = (TextView) compView.findViewById(com.zenbefen.android.factory.compcolumnbarstyle7.R.id.comp_item_tv);
                textView.setText(bean.getTitle());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, columnFontSize);
                textView.setTextColor(getColumnTextColor());
                RelativeLayout.LayoutParams tagviewpar = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // A positive itemWidth gives every title the same fixed pixel width; otherwise
                // initTagWidth has stored WRAP_CONTENT and the title sizes to its text.
                tagviewpar.width=itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT;

                ImageView mCursor = (ImageView) compView.findViewById(com.zenbefen.android.factory.compcolumnbarstyle7.R.id.comp_item_cursor);
                setabSelector(mCursor);
                return compView;
            }
        };
    }

    private void setabSelector(ImageView tabImage) {

        // The same colour value is used for the line indicator in the TabLayout variant of this
        // style.
        int selectColor = Color.parseColor("#ef4850");

        GradientDrawable selectedDrawable = new GradientDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        selectedDrawable.setColor(selectColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so the empty catch-all set must
        // be added last; earlier it would match every state and hide the selected fill.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        // normalDrawable has no colour set, so the cursor draws nothing while it is neither
        // checked nor selected.
        stateListDrawable.addState(new int[]{}, normalDrawable);
        tabImage.setBackgroundDrawable(stateListDrawable);
    }

    @Override
    protected void initTagWidth() {
        // Four or fewer tags always force even widths; with more tags the configured columnAverage
        // value is kept.
        columnAverage=tagsList.size() <=4 ? true:columnAverage;
        // 能平均的一排都能放得下，平均
        if (columnAverage) {
            int num;
            // num is the smaller of maxCount and the tag count, so at most maxCount tabs share one
            // screen width.
            if (maxCount < tagsList.size()) {
                num = maxCount;
            } else {
                num = tagsList.size();
            }
            // For example, WIDTH 1080, extraWidthPixels 0 and 3 tags with maxCount 5 give num 3
            // and itemWidth 360. Math.max keeps an empty tag list from dividing by zero.
            itemWidth = (Variable.WIDTH - extraWidthPixels) / Math.max(num, 1) - (columnAverage ? 0 : tagPading * 2);
            isHasFadeView = false;
        } else {
            // Tabs keep their natural width here and may overflow the bar, so the fade view is
            // enabled.
            itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            isHasFadeView = true;
        }
    }
}
