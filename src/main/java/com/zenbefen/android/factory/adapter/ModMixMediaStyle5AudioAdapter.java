/*
 * Lays out live audio channels two per row and opens a live detail screen for the tapped channel.
 * Each half shows a logo, the channel name, the current program and the next program. Every list
 * item is itself a list of MixMediaBean holding the row's first channel and an optional second
 * one. getView binds both halves, and each half's click goes through goLiveDetail. That method
 * builds the route from the module's uniqueid and the channel's id and audio flag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModMixMediaStyle5AudioAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;
    private String sign;
    private int width;
    private int height;


    public ModMixMediaStyle5AudioAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
        // sign holds the module's uniqueid and falls back to an empty string when it is absent,
        // while goLiveDetail reads uniqueid from module_data directly.
        this.sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        // This is half the screen width after a Util.toDip(32) margin, and the height is 0.729 of
        // it. With WIDTH 1080 and a 96-pixel margin, width is (1080 - 96) / 2 = 492 and height is
        // (int) 358.668 = 358.
        width = (Variable.WIDTH - Util.toDip(32)) / 2;
        height = (int) (width * 0.729);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The views of both halves are found at inflation and kept in the holder, so a recycled
        // row only rebinds text, images and listeners.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_audio_list_item_layout, null);
            holder.mixMedia5_video_item_channe_layout1 = (RelativeLayout) convertView.findViewById(R.id.mixMedia5_video_item_channe_layout1);
            holder.mixmedia5_video_item_channelname1 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_channelname1);
            holder.mixmedia5_video_item_now1 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_now1);
            holder.mixmedia5_video_item_future1 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_future1);
            holder.mixmedia5_audio_logo1 = (ImageView) convertView.findViewById(R.id.mixmedia5_audio_logo1);
            holder.mixMedia5_video_item_channe_layout2 = (RelativeLayout) convertView.findViewById(R.id.mixMedia5_video_item_channe_layout2);
            holder.mixmedia5_video_item_channelname2 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_channelname2);
            holder.mixmedia5_video_item_now2 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_now2);
            holder.mixmedia5_video_item_future2 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_future2);
            holder.mixmedia5_audio_logo2 = (ImageView) convertView.findViewById(R.id.mixmedia5_audio_logo2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each position holds a per-row list rather than a single bean, so the data must already
        // be grouped into rows before it is added.
        List<MixMediaBean> itemlist = (List<MixMediaBean>) items.get(position);
        if (itemlist == null) {
            convertView = null;
        } else {
            // The first half is always bound from index 0, so every non-null row list must hold at
            // least one bean.
            final MixMediaBean bean01 = itemlist.get(0);
            holder.mixmedia5_video_item_channelname1.setText(bean01.getName());
            holder.mixmedia5_video_item_now1.setText(bean01.getProgram());
            holder.mixmedia5_video_item_future1.setText(bean01.getNextprogram());
            // The audio icon is passed to the loader as the default image for the logo.
            ImageLoaderUtil.loadingImg(mContext, bean01.getLogo(), holder.mixmedia5_audio_logo1, R.drawable.mixmedia5_icon_audio);
            holder.mixMedia5_video_item_channe_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goLiveDetail(bean01);
                }
            });
            // The second half is filled only when a second, non-null bean exists; a row list of
            // size 1 hides it.
            if (itemlist.size() > 1 && itemlist.get(1) != null) {
                final MixMediaBean bean02 = itemlist.get(1);
                holder.mixmedia5_video_item_channelname2.setText(bean02.getName());
                holder.mixmedia5_video_item_now2.setText(bean02.getProgram());
                holder.mixmedia5_video_item_future2.setText(bean02.getNextprogram());
                ImageLoaderUtil.loadingImg(mContext, bean02.getLogo(), holder.mixmedia5_audio_logo2, R.drawable.mixmedia5_icon_audio);
                holder.mixMedia5_video_item_channe_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goLiveDetail(bean02);
                    }
                });
                // Visibility is set on every bind because a recycled row may have shown or hidden
                // its second half before.
                Util.setVisibility(holder.mixMedia5_video_item_channe_layout2, View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the empty half's space in the layout.
                Util.setVisibility(holder.mixMedia5_video_item_channe_layout2, View.INVISIBLE);
            }

        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout mixMedia5_video_item_channe_layout1;
        TextView mixmedia5_video_item_channelname1;
        TextView mixmedia5_video_item_now1;
        TextView mixmedia5_video_item_future1;
        ImageView mixmedia5_audio_logo1;
        RelativeLayout mixMedia5_video_item_channe_layout2;
        TextView mixmedia5_video_item_channelname2;
        TextView mixmedia5_video_item_now2;
        TextView mixmedia5_video_item_future2;
        ImageView mixmedia5_audio_logo2;
    }

    // 跳转详情
    private void goLiveDetail(MixMediaBean bean) {
        // The map carries the channel id and its audio-only flag into the route joined for
        // CompLiveInteractiveStyle1. The bean's outlink is passed to Go2Util.goTo along with that
        // route.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", bean.getId());
        maps.put("isAudio", bean.getAudio_only());
        Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "CompLiveInteractiveStyle1", maps), bean.getOutlink(), "", null);
    }

}
