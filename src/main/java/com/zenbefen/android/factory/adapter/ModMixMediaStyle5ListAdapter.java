/*
 * Shows a grid with three cards per row, where each card gives a bean's name and a content update
 * date. An empty list yields a single placeholder row with an image instead. getCount reports one
 * row when items is null or empty, and getView checks the same condition to return that
 * placeholder instead of a card row. Update times are read as epoch seconds and formatted as month
 * and day, falling back to the raw string when parsing fails. Tapping a card opens
 * ModMixMediaStyle5Detail1 with the bean's id and name, using the module uniqueid as sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.List;
import java.util.Map;

public class ModMixMediaStyle5ListAdapter extends DataListAdapter {

    private Context mContext;
    private Map<String, String> module_data;

    /**
     * Card image size in pixels, shared by every image load; for example (1080 - 96) / 3 = 328
     * wide and (int) (328 * 0.53) = 173 high.
     */
    private int width;
    private int height;
    /**
     * Module uniqueid, or the empty string if absent; passed as sign when a card opens its detail
     * screen.
     */
    private String sign;

    public ModMixMediaStyle5ListAdapter(Context context, Map<String, String> module_data) {
        mContext = context;
        this.module_data = module_data;
        sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
        width = (Variable.WIDTH - Util.toDip(32)) / 3;
        height = (int) (width * 0.53);
    }

    @Override
    public int getCount() {
        // Reports one row for a null or empty list so the placeholder built in getView still
        // appears; this must stay in step with the emptiness check there.
        return items == null || items.size() == 0 ? 1 : items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In the empty case the row is a container 250 units tall with a 90 by 120 image centered
        // in it; a new one is built on every call and it carries no tag.
        if (items == null || items.size() == 0) {
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.toDip(250));
            relativeLayout.setLayoutParams(params);
            ImageView img = new ImageView(mContext);
            img.setImageResource(R.drawable.favor_nodata_2x);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Util.toDip(90), Util.toDip(120));
            params1.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(img, params1);
            return relativeLayout;
        } else {
            final ViewHolder holder;
            // The getTag check matters because a recycled view may be the untagged placeholder;
            // casting its null tag would give a null holder that fails at the first card.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                View item1 = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_list_card_item, null);
                View item2 = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_list_card_item, null);
                View item3 = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_list_card_item, null);
                // Width 0 with weight 1 splits the row width equally among the three cards.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                layout.addView(item1, params);
                layout.addView(item2, params);
                layout.addView(item3, params);
                convertView = layout;
                // Each card inflates the same layout, so every id is looked up inside its own card
                // view.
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
            // Each items entry is taken as the VodBean list for one row; a null entry returns an
            // empty View instead of a card row.
            List<VodBean> itemlist = (List<VodBean>) items.get(position);
            if (itemlist == null) {
                return new View(mContext);
            }
            // Slot one is always filled from the first bean, so each row list needs at least one
            // element.
            final VodBean bean01 = itemlist.get(0);
            ImageLoaderUtil.loadingImg(mContext, bean01.getIndexpic(), holder.mixmedia5_detail1_item_image1, R.drawable.default_logo_50, width, height);
            Util.setText(holder.mixmedia5_detail1_item_content1, bean01.getName());
            // The raw value is kept as a fallback: if it is null or not a number, parseLong
            // throws, the catch ignores it, and the card shows the original value.
            String updateTime = bean01.getContent_update_time();
            try {
                // Treats the value as seconds and multiplies by 1000 to get milliseconds; for
                // example, "1500000000" becomes 1500000000000 before being formatted as month and
                // day.
                updateTime = DataConvertUtil.timestampToString(Long.parseLong(bean01.getContent_update_time()) * 1000, "MM\u6708dd\u65e5");
            } catch (Exception e) {

            }
            // The content_appand string is prepended to the date with no separator.
            Util.setText(holder.mixmedia5_detail1_item_time1, Util.getString(R.string.content_appand) + updateTime);
            holder.mixmedia5_detail1_item_layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goVodDetail(bean01);
                }
            });

            // Slots two and three appear only for a non-null bean at that index; a one-bean row
            // hides both.
            if (itemlist.size() > 1 && itemlist.get(1) != null) {
                final VodBean bean02 = itemlist.get(1);
                ImageLoaderUtil.loadingImg(mContext, bean02.getIndexpic(), holder.mixmedia5_detail1_item_image2, R.drawable.default_logo_50, width, height);
                Util.setText(holder.mixmedia5_detail1_item_content2, bean02.getName());
                String updateTime2 = bean02.getContent_update_time();
                try {
                    updateTime2 = DataConvertUtil.timestampToString(Long.parseLong(bean02.getContent_update_time()) * 1000, "MM\u6708dd\u65e5");
                } catch (Exception e) {

                }
                Util.setText(holder.mixmedia5_detail1_item_time2, Util.getString(R.string.content_appand) + updateTime2);
                holder.mixmedia5_detail1_item_layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goVodDetail(bean02);
                    }
                });
                // Restores visibility for recycled rows whose card was hidden by a shorter row.
                Util.setVisibility(holder.mixmedia5_detail1_item_layout2, View.VISIBLE);
            } else {
                Util.setVisibility(holder.mixmedia5_detail1_item_layout2, View.GONE);
            }

            if (itemlist.size() > 2 && itemlist.get(2) != null) {
                final VodBean bean03 = itemlist.get(2);
                ImageLoaderUtil.loadingImg(mContext, bean03.getIndexpic(), holder.mixmedia5_detail1_item_image3, R.drawable.default_logo_50, width, height);
                Util.setText(holder.mixmedia5_detail1_item_content3, bean03.getName());
                String updateTime3 = bean03.getContent_update_time();
                try {
                    updateTime3 = DataConvertUtil.timestampToString(Long.parseLong(bean03.getContent_update_time()) * 1000, "MM\u6708dd\u65e5");
                } catch (Exception e) {

                }
                Util.setText(holder.mixmedia5_detail1_item_time3, Util.getString(R.string.content_appand) + updateTime3);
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
    }

    /**
     * Opens ModMixMediaStyle5Detail1; the Bundle carries only the bean's id and name, not the bean
     * itself.
     */
    private void goVodDetail(VodBean bean) {
        Bundle argument = new Bundle();
        argument.putString("id", bean.getId());
        argument.putString("name", bean.getName());
        Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, argument);
    }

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
