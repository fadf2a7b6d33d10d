/*
 * Renders a list of subscribe channels, each row showing a round image and a name over a
 * background that cycles through three colors. Rows reuse their views through a ViewHolder kept in
 * the tag. Tapping a row opens ModMixMediaStyle5Detail1 with the channel's column id and name,
 * using the sign given to the constructor.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MixMediaSubscribeChannelBean;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class ModMixMediaStyle5SubscribeChannelAdapter extends DataListAdapter {

    private Context mContext;

    /**
     * Length of the background color cycle; the switch below handles only the remainders 0, 1 and
     * 2, so changing this needs matching cases.
     */
    private int size = 3;
    private String sign;

    public ModMixMediaStyle5SubscribeChannelAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_subscribe_channel_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item is cast to MixMediaSubscribeChannelBean; getIndexpic() must be non-null, since
        // getUrl() is called on its result.
        final MixMediaSubscribeChannelBean mixMediaSubscribeChannelBean = (MixMediaSubscribeChannelBean) items.get(position);

        ImageLoaderUtil.loadingImgWithOutAnim(mContext, mixMediaSubscribeChannelBean.getIndexpic().getUrl(), holder.photoCiv, R.drawable.info_user_avatar_right, Util.toDip(50), Util.toDip(50));
        Util.setText(holder.nameTv, mixMediaSubscribeChannelBean.getName());

        // For example, position 4 gives 4 % 3 = 1 and the #f6f8fa background; each case sets a
        // color, so a recycled view never keeps an old one.
        int tag = position % size;
        switch (tag) {
            case 0:
                convertView.setBackgroundColor(Color.parseColor("#f0f2f5"));
                break;
            case 1:
                convertView.setBackgroundColor(Color.parseColor("#f6f8fa"));
                break;
            case 2:
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
        }

        // The listener is replaced on each bind, so a recycled view always opens the channel at
        // its current position, passing column_id as id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", mixMediaSubscribeChannelBean.getColumn_id());
                bundle.putString("name", mixMediaSubscribeChannelBean.getName());
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail1", null, bundle);
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView photoCiv;
        TextView nameTv;
        TextView briefTv;

        ViewHolder(View view) {
            photoCiv = (CircleImageView) view.findViewById(R.id.photo_civ);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            briefTv = (TextView) view.findViewById(R.id.brief_tv);
        }
    }
}
