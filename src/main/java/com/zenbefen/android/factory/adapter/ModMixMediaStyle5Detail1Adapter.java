/*
 * Lays out a list in which each row shows up to three media cards side by side. It is fed by the
 * inherited items list, where each entry is a List of VodBean for one row. getView builds or
 * reuses a horizontal row of three equal-weight cards. It fills the first card from the row's
 * first bean and shows the second and third cards only when the row holds beans for them. Tapping
 * a card calls goVodDetail, which passes the module's uniqueid as sign and picks the audio or the
 * detail screen from the bean's is_audio flag. Card image size is computed once in the constructor
 * and reused for every image load.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.List;
import java.util.Map;

public class ModMixMediaStyle5Detail1Adapter extends DataListAdapter {

    private Context mContext;
    /**
     * Module configuration map; only its uniqueid entry is read, in the constructor.
     */
    private Map<String, String> module_data;

    /**
     * Target image width and height in pixels passed to every ImageLoaderUtil.loadingImg call,
     * fixed at construction.
     */
    private int width;
    private int height;
    /**
     * Module uniqueid, or the empty string when the map lacks it; passed to
     * Go2Util.startDetailActivity on every card tap.
     */
    private String sign;

    public ModMixMediaStyle5Detail1Adapter(Context context, Map<String, String> module_data) {
        mContext = context;
        this.module_data = module_data;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        // Splits Variable.WIDTH minus Util.toDip(32) into three card widths with integer division;
        // for example, if WIDTH were 1080 and toDip(32) gave 96, width is (1080 - 96) / 3 = 328.
        width = (Variable.WIDTH - Util.toDip(32)) / 3;
        // Keeps a fixed aspect ratio: 328 * 0.53 = 173.84, truncated to 173 by the cast.
        height = (int) (width * 0.53);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is built only when no view is recycled; otherwise the holder kept in the tag
        // is reused, so every row built here must get setTag before it is returned.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            View item1 = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_detai1_card_item, null);
            View item2 = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_detai1_card_item, null);
            View item3 = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_detai1_card_item, null);
            // Width 0 with weight 1 makes the three cards share the row width equally; one params
            // object serves all three addView calls.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            layout.addView(item1, params);
            layout.addView(item2, params);
            layout.addView(item3, params);
            convertView = layout;
            // All three cards inflate the same layout, so each id is looked up inside its own card
            // view; a lookup on the whole row would only find the first card's view.
            holder.mixmedia5_detail1_item_layout1 = (LinearLayout) item1.findViewById(R.id.mixmedia5_detail1_item_layout);
            holder.mixmedia5_detail1_item_image1 = (ImageView) item1.findViewById(R.id.mixmedia5_detail1_item_image);
            holder.mixmedia5_detail1_item_content1 = (TextView) item1.findViewById(R.id.mixmedia5_detail1_item_content);
            holder.mixmedia5_detail1_item_time1 = (TextView) item1.findViewById(R.id.mixmedia5_detail1_item_time);
            holder.mixmedia5_detail1_item_layout2 = (LinearLayout) item2.findViewById(R.id.mixmedia5_detail1_item_layout);
            holder.mixmedia5_detail1_item_image2 = (ImageView) item2.findViewById(R.id.mixmedia5_detail1_item_image);
            holder.mixmedia5_detail1_item_content2 = (TextView) item2.findViewById(R.id.mixmedia5_detail1_item_content);
            holder.mixmedia5_detail1_item_time2 = (TextView) item2.findViewById(R.id.mixmedia5_detail1_item_time);
            holder.mixmedia5_detail1_item_layout3 = (LinearLayout) item3.findViewById(R.id.mixmedia5_detail1_item_layout);
            holder.mixmedia5_detail1_item_image3 = (ImageView) item3.findViewById(R.id.mixmedia5_detail1_item_image);
            holder.mixmedia5_detail1_item_content3 = (TextView) item3.findViewById(R.id.mixmedia5_detail1_item_content);
            holder.mixmedia5_detail1_item_time3 = (TextView) item3.findViewById(R.id.mixmedia5_detail1_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each entry of the inherited items list is taken as the bean list for one row; an entry
        // that is not a List fails at this cast.
        List<VodBean> itemlist = (List<VodBean>) items.get(position);
        if (itemlist == null) {
            return null;
        }
        // The first slot is always filled, so a row list must hold at least one bean, as get(0) on
        // an empty list throws.
        final VodBean bean01 = itemlist.get(0);
        ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), holder.mixmedia5_detail1_item_image1, R.drawable.default_logo_50, width, height);
        Util.setText(holder.mixmedia5_detail1_item_content1, bean01.getTitle());
        Util.setText(holder.mixmedia5_detail1_item_time1, bean01.getPublish_time());
        holder.mixmedia5_detail1_item_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goVodDetail(bean01);
            }
        });

        // The second and third slots are filled only when the row has a non-null bean at that
        // index; for example, a 2-bean row shows cards one and two and sets card three to GONE.
        if (itemlist.size() > 1 && itemlist.get(1) != null) {
            final VodBean bean02 = itemlist.get(1);
            ImageLoaderUtil.loadingImg(mContext, bean02.getIndexpic(), holder.mixmedia5_detail1_item_image2, R.drawable.default_logo_50, width, height);
            Util.setText(holder.mixmedia5_detail1_item_content2, bean02.getTitle());
            Util.setText(holder.mixmedia5_detail1_item_time2, bean02.getPublish_time());
            holder.mixmedia5_detail1_item_layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goVodDetail(bean02);
                }
            });
            // VISIBLE is set again because a recycled row may have had this card hidden by an
            // earlier, shorter row.
            Util.setVisibility(holder.mixmedia5_detail1_item_layout2, View.VISIBLE);
        } else {
            Util.setVisibility(holder.mixmedia5_detail1_item_layout2, View.GONE);
        }

        if (itemlist.size() > 2 && itemlist.get(2) != null) {
            final VodBean bean03 = itemlist.get(2);
            ImageLoaderUtil.loadingImg(mContext, bean03.getIndexpic(), holder.mixmedia5_detail1_item_image3, R.drawable.default_logo_50, width, height);
            Util.setText(holder.mixmedia5_detail1_item_content3, bean03.getTitle());
            Util.setText(holder.mixmedia5_detail1_item_time3, bean03.getPublish_time());
            holder.mixmedia5_detail1_item_layout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goVodDetail(bean03);
                }
            });
            Util.setVisibility(holder.mixmedia5_detail1_item_layout3, View.VISIBLE);
        } else {
            Util.setVisibility(holder.mixmedia5_detail1_item_layout3, View.GONE);
        }
        return convertView;
    }

    /**
     * Puts the bean's id and the whole bean in the Bundle. An is_audio value of exactly "1" opens
     * ModMixMediaStyle5VodAudio; any other value, null included, opens ModMixMediaStyle5Detail3.
     */
    private void goVodDetail(VodBean bean) {
        Bundle argument = new Bundle();
        argument.putString("id", bean.getId());
        argument.putSerializable("vod_bean", bean);
        if ("1".equals(bean.getIs_audio())) {
            Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5VodAudio", null, argument);
        } else {
            Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail3", null, argument);
        }
    }

    /**
     * Caches the layout, image, title and time views of each of the three cards, so a recycled row
     * skips findViewById.
     */
    class ViewHolder {
        LinearLayout mixmedia5_detail1_item_layout1;
        ImageView mixmedia5_detail1_item_image1;
        TextView mixmedia5_detail1_item_content1;
        TextView mixmedia5_detail1_item_time1;

        LinearLayout mixmedia5_detail1_item_layout2;
        ImageView mixmedia5_detail1_item_image2;
        TextView mixmedia5_detail1_item_content2;
        TextView mixmedia5_detail1_item_time2;

        LinearLayout mixmedia5_detail1_item_layout3;
        ImageView mixmedia5_detail1_item_image3;
        TextView mixmedia5_detail1_item_content3;
        TextView mixmedia5_detail1_item_time3;
    }

}
