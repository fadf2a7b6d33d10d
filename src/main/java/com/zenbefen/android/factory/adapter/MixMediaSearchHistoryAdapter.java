/*
 * Shows either saved search keywords or video search results in one list, and setHistoryData and
 * setVodData switch between them. Each setter empties both lists, records the active mode in
 * isHistory, copies the new rows and refreshes. After that, getCount, getItem and getView all read
 * the list that matches the mode. Row taps and delete taps go to the SearchItemClickListener given
 * at construction, together with the row position and its text. Result rows colour the part of the
 * video name that matches the searched keyword.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MixMediaSearchHistoryBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.SearchPopWindow;

import java.util.ArrayList;
import java.util.List;

public class MixMediaSearchHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<MixMediaSearchHistoryBean> historyList = new ArrayList<>();
    private List<VodBean> vodList = new ArrayList<>();
    private SearchPopWindow.SearchItemClickListener searchItemClickListener;
    private boolean isHistory = false;
    private AbsListView.LayoutParams itempar;
    private String keyWords = "";

    public MixMediaSearchHistoryAdapter(Context mContext, SearchPopWindow.SearchItemClickListener searchItemClickListener) {
        this.mContext = mContext;
        this.searchItemClickListener = searchItemClickListener;
        // In getView every row gets this fixed size: the full Variable.WIDTH across and
        // Util.toDip(40) high.
        itempar = new AbsListView.LayoutParams(Variable.WIDTH, Util.toDip(40));
    }

    /**
     * Both lists are cleared first, so rows from the other mode never remain. A null list leaves
     * the adapter empty.
     */
    public void setHistoryData(List<MixMediaSearchHistoryBean> items) {
        clearList();
        isHistory = true;
        if (items != null) {
            historyList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * The keyword is kept for highlighting result names; a null or empty keyword leaves the names
     * plain.
     */
    public void setVodData(List<VodBean> items, String keyword) {
        clearList();
        keyWords = keyword;
        isHistory = false;
        if (items != null) {
            vodList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * This method does not refresh the list; the setters call it and refresh once, after the new
     * rows are added.
     */
    public void clearList() {
        historyList.clear();
        vodList.clear();
    }

    @Override
    public int getCount() {
        // History mode counts historyList and result mode counts vodList, so the row count never
        // mixes the two.
        return isHistory ? historyList != null ? historyList.size() : 0 : vodList != null ? vodList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return isHistory ? historyList != null ? historyList.get(position) : null : vodList != null ? vodList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView search_history_list_item_title;
        ImageView search_history_list_item_delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_search_item, null);
            holder.search_history_list_item_title = (TextView) convertView.findViewById(R.id.search_history_list_item_title);
            holder.search_history_list_item_delete = (ImageView) convertView.findViewById(R.id.search_history_list_item_delete);
            // The title's drawable bounds are set once at inflation, 17 by 17 through
            // Util.toDip(17).
            Util.setCompoundDrawables(holder.search_history_list_item_title, Util.toDip(17), Util.toDip(17), 0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isHistory) {
            // Visibility of the delete icon is set on every bind because a recycled row may come
            // from the other mode.
            holder.search_history_list_item_delete.setVisibility(View.VISIBLE);
            // Position is final so that the listeners below report the row they were bound for.
            final MixMediaSearchHistoryBean bean = historyList.get(position);
            if (bean != null) {
                holder.search_history_list_item_title.setText(bean.getKeyword());

                holder.search_history_list_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchItemClickListener.onItemDeleteClick(v, position, bean.getKeyword());
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchItemClickListener.onItemClick(v, position, bean.getKeyword());
                    }
                });
            }

        } else {
            holder.search_history_list_item_delete.setVisibility(View.GONE);
            final VodBean bean = vodList.get(position);

            if (bean != null) {
                // Matching ignores case because both sides are upper-cased. For example, "Evening
                // News" with keyword "news" finds index 8 in "EVENING NEWS" and colours characters
                // 8 to 12 with tab_select. When there is no match the name stays plain.
                SpannableString spannableString = new SpannableString(bean.getName());
                if (keyWords != null && !"".equals(keyWords)) {
                    String name = bean.getName().toUpperCase();
                    int startIndex = name.indexOf(keyWords.toUpperCase());
                    if(startIndex >=0){
                        ForegroundColorSpan ks = new ForegroundColorSpan(mContext.getResources().getColor(R.color.tab_select));
                        spannableString.setSpan(ks, startIndex, startIndex + keyWords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.search_history_list_item_title.setText(spannableString);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Result taps report the video name, whereas history taps report the
                        // stored keyword.
                        searchItemClickListener.onItemClick(v, position, bean.getName());
                    }
                });
            }

        }

        // The layout params are applied again on every bind, which also covers views inflated with
        // a null parent.
        convertView.setLayoutParams(itempar);
        return convertView;
    }
}
