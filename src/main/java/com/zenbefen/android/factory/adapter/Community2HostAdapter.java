/*
 * Binds community forum entries into list rows showing a logo, title, brief and two counters, and
 * opens an external link or a forum detail screen when a row is tapped. Rows arrive through
 * appendData and are dropped by clearData, and each call refreshes the list so that getCount and
 * getView run again. getView casts every stored item to CommunityBBSBean, so only such beans may
 * be appended. The uniqueid given to the constructor becomes the prefix of the detail route built
 * on a tap.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommunityBBSBean;
import com.zenbefen.android.factory.modcommunitystyle2.R;
import com.zenbefen.android.factory.util.CommunityStyle2Util;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.Map;

public class Community2HostAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    private static final String TAG = "Community2Channel";

    public Community2HostAdapter(Context context, String uniqueid, Map<String, String> module_data) {
        this.mContext = context;
        this.sign = uniqueid;
        this.module_data = module_data;
    }

    @Override
    public int getCount() {
        // Returns zero when the list is missing and when it is empty, so a fresh adapter draws no
        // rows instead of failing.
        if (items == null || (items != null && items.size() == 0)) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Only a missing list gives null; positions must stay below getCount to reach a valid
        // element.
        if (items == null) {
            return null;
        } else {
            return items.get(position);
        }
    }


    @Override
    public void appendData(ArrayList data) {
        // New rows go after the current ones rather than replacing them, so a fresh load needs
        // clearData first.
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation and child lookups happen only when there is no view to recycle; the holder
            // kept as the tag is reused on later binds.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.community2_host_item_layout, null);
            holder.community2_host_logo = (ImageView) convertView.findViewById(R.id.community2_host_logo);
            holder.community2_host_title = (TextView) convertView.findViewById(R.id.community2_host_title);
            holder.community2_host_brief = (TextView) convertView.findViewById(R.id.community2_host_brief);
            holder.community2_host_follow = (TextView) convertView.findViewById(R.id.community2_follow);
            holder.community2_host_comment = (TextView) convertView.findViewById(R.id.community2_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a non-negative position exactly one of the three checks matches, so a recycled view
        // always gets its colour reset; position 4 gives 4 % 3 = 1 and circle_item2_bg.
        if (position % 3 == 0) {
            convertView.setBackgroundResource(R.color.circle_item1_bg);
        }

        if (position % 3 == 1) {
            convertView.setBackgroundResource(R.color.circle_item2_bg);
        }

        if (position % 3 == 2) {
            convertView.setBackgroundResource(R.color.circle_item3_bg);
        }
        if (items != null && items.size() > position) {
            final CommunityBBSBean bean = (CommunityBBSBean) items.get(position);
            holder.community2_host_title.setText(bean.getTitle());
            holder.community2_host_follow.setText(bean.getCares_num());
            holder.community2_host_comment.setText(bean.getAll_post_num());
            holder.community2_host_brief.setText(bean.getBrief());

            // The logo is made square at 11% of Variable.WIDTH, and the loader gets the same size;
            // with WIDTH 1080 each side is (int) 118.8 = 118 pixels.
            RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) holder.community2_host_logo.getLayoutParams();
            img_params.width = (int) (Variable.WIDTH * 0.11);
            img_params.height = (int) (Variable.WIDTH * 0.11);
            holder.community2_host_logo.setLayoutParams(img_params);
            CommunityStyle2Util.loadImage(mContext, bean.getPicUrl(), holder.community2_host_logo, (int) (Variable.WIDTH * 0.11), (int) (Variable.WIDTH * 0.11), R.drawable.community_module_list_default);
            // The listener is replaced on every bind, so a recycled row opens the bean it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.equals accepts a null flag. Only the exact string "1" chooses the
                    // external link, and an empty link then makes the tap do nothing rather than
                    // open the detail screen.
                    if (TextUtils.equals("1", bean.getIs_open_outlink())) {
                        if (!TextUtils.isEmpty(bean.getOutLink())) {
                            Go2Util.goTo(mContext, "", bean.getOutLink(), "", null);
                        }
                    } else {
                        // Any other flag opens the route joined from the stored uniqueid and
                        // ModCommunityStyle2ForumDetail1, with the forum id under "id".
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ModCommunityStyle2ForumDetail1", null), "", "", bundle);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView community2_host_logo;
        private TextView community2_host_title;
        private TextView community2_host_brief;
        private TextView community2_host_follow;
        private TextView community2_host_comment;
    }

}
