/*
 * Lists program schedule entries from a PlayBean list that the adapter holds itself instead of the
 * inherited items list; getCount, getItem and getItems all read that list. getView colors each row
 * in three steps: by alternating stripe, by the bean's display flag and start time, and by whether
 * the row is the inherited selected position. The selected row gets the theme button color and a
 * live marker. The marker is an animated GIF in audio mode and a still image otherwise.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.fragment.ModMixMediaStyle5LiveProgramFragment;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.List;
import java.util.Map;

public class ModMixMediaStyle5LiveProgramAdapter extends DataListAdapter {

    private Context mContext;
    private List<PlayBean> list;
    private int buttonColor;
    private boolean isAudio;

    /**
     * isAudio is a boxed Boolean unboxed when assigned, so passing null throws
     * NullPointerException.
     */
    public ModMixMediaStyle5LiveProgramAdapter(Context context, List<PlayBean> list, Map<String, String> module_data, Boolean isAudio) {
        super();
        mContext = context;
        this.list = list;
        this.isAudio = isAudio;
        // Button color from the module's attrs/button_backgroundcolor, defaulting to #ef4850; used
        // for the selected row's text.
        buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public List getItems() {
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so no state carries
        // over between rows.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_program_list_item, null);
        TextView mTime = (TextView) convertView.findViewById(R.id.item_time);
        TextView mName = (TextView) convertView.findViewById(R.id.item_name);
        ImageView mMark = (ImageView) convertView.findViewById(R.id.item_mark);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Util.toDip(40));
        convertView.setLayoutParams(params);

        // Even positions get a light grey background and odd ones white; for example, rows 0, 2
        // and 4 are grey.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(0xfff0eff4);
        } else {
            convertView.setBackgroundColor(0xffffffff);
        }

        PlayBean bean = list.get(position);
        mTime.setText(bean.getStime());
        mName.setText(bean.getTitle());
        // Joins the date and start time with a space; the result is formatted and compared with
        // the current time, both in yyyy-MM-dd HH:mm.
        String time = bean.getDates() + " " + bean.getStart_time();
        // The mark starts hidden and is shown only by the later branches.
        Util.setVisibility(mMark, View.INVISIBLE);
        // A display value of "0" or a true compareTime result greys the row and leaves the mark
        // hidden, even for the selected position.
        if ("0".equals(bean.getDisplay()) || DataConvertUtil.compareTime(DataConvertUtil.formatTime(time, "yyyy-MM-dd HH:mm"), DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
            mName.setTextColor(0xffb4b4b4);
            mTime.setTextColor(0xffb4b4b4);
        } else {
            // A display and zhi_play of "1" show the mark, though unselected rows then clear its
            // image.
            if ("1".equals(bean.getDisplay()) && "1".equals(bean.getZhi_play())) {
                Util.setVisibility(mMark, View.VISIBLE);
            }
            if (selected == position) {
                Util.setVisibility(mMark, View.VISIBLE);
                mName.setTextColor(buttonColor);
                mTime.setTextColor(buttonColor);
                if (isAudio) {
                    ThemeUtil.setGifResource(mContext, mMark, R.raw.mixmedia5_audio_isliving);
                } else {
                    ThemeUtil.setImageResource(mContext, mMark, R.drawable.mixmedia5_video_isliving);
                }
            } else {
                mMark.setImageBitmap(null);
                // Unselected rows use darker grey text when the fragment's static canSeeBack flag
                // is set; otherwise they use the same light grey as unavailable rows.
                if (ModMixMediaStyle5LiveProgramFragment.canSeeBack) {
                    mName.setTextColor(0xff666666);
                    mTime.setTextColor(0xff666666);
                } else {
                    mName.setTextColor(0xffb4b4b4);
                    mTime.setTextColor(0xffb4b4b4);
                }
            }
        }
        return convertView;
    }

}
