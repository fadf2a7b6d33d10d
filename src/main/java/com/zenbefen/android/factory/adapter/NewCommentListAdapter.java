package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

import net.tsz.afinal.db.FinalDb;

/**
 * The comments of an item (CommentBeans), each with its writer's avatar and name, time and text.
 */
public class NewCommentListAdapter extends BaseSimpleRecycleAdapter {
    private final Context mContext;

    /**
     * The request util, sign and database serve a comment's reply and like, which this program
     * does not hold.
     */
    public NewCommentListAdapter(Context context, DataRequestUtil dataRequestUtil, String sign, FinalDb fdb) {
        mContext = context;
    }

    /**
     * The ids of the item whose comments these are, which a reply carries; this program holds no
     * reply page, so they are not kept.
     */
    public void setBundleData(String sign, String id, String content_id, String module_id, String app_uniqueid,
                              String column_id, String column_name, String cmid) {
    }

    @Override
    protected RecyclerView.ViewHolder onCreateAdapterViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, parent, false)) {
        };
    }

    @Override
    protected void onBindAdapterViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentBean bean = (CommentBean) items.get(position);
        View view = holder.itemView;
        ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), (ImageView) view.findViewById(R.id.comment_avatar),
                Util.toDip(36), Util.toDip(36));
        Util.setText((TextView) view.findViewById(R.id.comment_name), bean.getUsername());
        Util.setText((TextView) view.findViewById(R.id.comment_time), bean.getCreate_time());
        Util.setText((TextView) view.findViewById(R.id.comment_content), bean.getContent());
    }
}
