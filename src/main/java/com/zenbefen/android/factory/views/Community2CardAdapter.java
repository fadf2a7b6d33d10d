/*
 * List adapter that shows a "hot" section followed by a "good" section. appendData receives a list
 * whose first element is the hot posts and whose second is the good posts. Row positions below
 * hot_size map to hot posts, and the rest map to good posts. Each row rebuilds its inner layout: a
 * section title on the first row of a section, a card view chosen from css_id and is_activity, and
 * a "more" footer on the last row that opens the matching post list. Deleting from a basic card
 * removes the bean and recounts the rows.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.modcommunitystyle2.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Map;

public class Community2CardAdapter extends DataListAdapter {
	

	private Context mContext;
	private Map<String, String> module_data;
	/**
	 * Always hot_size + good_size, and returned by getCount.
	 */
	private int total_count;
	private int hot_size;
	private int good_size;
	private String sign;
	
	/**
	 * Collects every appended outer list; the delete handler checks it before removing.
	 */
	private ArrayList<ArrayList<CommunityDataBean>> list = new ArrayList<ArrayList<CommunityDataBean>>();
	private ArrayList<CommunityDataBean> hotList = new ArrayList<CommunityDataBean>();
	private ArrayList<CommunityDataBean> goodList = new ArrayList<CommunityDataBean>();
	
	public Community2CardAdapter(Context context,Map<String, String> module_data) {
		this.mContext = context;
		this.module_data = module_data;
		sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
	}

	@Override
	public int getCount() {
		return total_count;
	}
	
	@Override
	public void appendData(ArrayList t) {
		list.addAll(t);
		// The hot and good lists are replaced on each append rather than added to, so the counts
		// reflect only the latest append. t must have at least two elements.
		hotList = (ArrayList<CommunityDataBean>) t.get(0);
		goodList = (ArrayList<CommunityDataBean>) t.get(1);
		getTotal();
		notifyDataSetChanged();
	}
	
	/**
	 * Counts each section, treating a null list as 0. For example, 3 hot posts and 2 good posts
	 * give a total of 5.
	 */
	private void getTotal(){
		// For an ArrayList, "[]" means empty. A null or empty list gives a size of 0.
		if(hotList != null && !TextUtils.equals(hotList.toString(), "[]")){
			hot_size = hotList.size();
		}else{
			hot_size = 0;
		}
		if(goodList != null && !TextUtils.equals(goodList.toString(),"[]")){
			good_size = goodList.size();
		}else{
			good_size = 0;
		}
		total_count = hot_size + good_size;
	}
	@Override
	public void clearData() {
		// The sizes go to 0 with the outer list, so getCount is 0 until the next append.
		list.clear();
		hot_size = good_size = total_count = 0;
		notifyDataSetChanged();
	}
    

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The outer holder is kept in the row's tag so recycled rows skip inflating the layout
		// again.
		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.community_card_content_layout, null);
			vh.linearLayout = (LinearLayout)convertView.findViewById(R.id.card_content);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		//create a holder for every linearlayout
		Community2ItemViewHolder listHolder = null;
		// The item holder lives on the inner layout's tag and is reused by each card built into
		// that row.
		if(vh.linearLayout.getTag() == null){
			listHolder = new Community2ItemViewHolder();
			vh.linearLayout.setTag(listHolder);
		}else{
			listHolder = (Community2ItemViewHolder) vh.linearLayout.getTag();
		}

		CommunityDataBean dataBean = null;
		boolean isTitle = false;
		boolean isFooter = false;
		int index = -1;
		// With 3 hot and 2 good posts: position 0 is the hot title row, 2 is the hot footer, 3 is
		// the good title row with goodList index 0, and 4 is the good footer.
		if(hot_size>0 && position < hot_size){
			index = 0;
			if(position == 0){
				//添加头部，热贴
				isTitle = true;
			}
			if(position == hot_size-1){
				//添加尾部
				isFooter = true;
			}
			if(hotList != null){
				dataBean = hotList.get(position);
			}
		}else if(good_size>0 && position < total_count){
			index = 1;
			if(position == hot_size){
				//添加头部，精华贴
				isTitle = true;
			}
			if(position == total_count-1){
				//添加尾部
				isFooter = true;
			}
			if(goodList != null){
				dataBean = goodList.get(position-hot_size);
			}
			
		}
		
		// A row is only cleared and rebuilt when a bean was found, so a row without one keeps its
		// previous children.
		if(dataBean!= null){
			//bind data to view
			vh.linearLayout.removeAllViews();
			bindView(isTitle,isFooter,index,vh,listHolder, position, dataBean);
		}
		return convertView;
	}

	/**
	 * 将数据填入布局
	 * @param isTitle 是否标题
	 * @param isFooter 是否footer
	 * @param index 判断是热帖(0)还是精华帖(1)
	 * @param listHolder listHolder
	 * @param dataBean dataBean
	 */
	private void bindView(boolean isTitle, boolean isFooter,int index, ViewHolder vh,Community2ItemViewHolder listHolder, int position,
			CommunityDataBean dataBean) {

		// The order header, content, footer sets the vertical order inside the row.
		LinearLayout layout = vh.linearLayout;
		if(isTitle){
			addHeaderView(layout,index);
		}
		addContentView(layout,listHolder,dataBean);
		if(isFooter){			
			addFooterView(layout,index);
		}
	}

	/**
	 * 添加标题
	 * @param layout1
	 * @param index
	 */
	private void addHeaderView(LinearLayout layout1, int index) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.community_card_title_layout, null);
		TextView textView = (TextView)view.findViewById(R.id.card_title_text);
		if(index == 0){
			textView.setText("热帖");
		}else if(index == 1){
			textView.setText("精华帖");
		}
		layout1.addView(view);
	}
	
	/**
	 * 为每一个item添加view
	 * @param layout
	 * @param dataBean
	 */
	private void addContentView(LinearLayout layout,
			Community2ItemViewHolder listHolder, CommunityDataBean dataBean) {

		Community2BaseItemView baseView = null;
		// Unparseable or missing values count as 0. For css_id 0, is_activity 1 gives View3, 2
		// gives View6, and anything else gives View0; css_id 1 to 6 picks the matching view, and
		// any other value gives View0.
		int cssId = ConvertUtils.toInt(dataBean.getCss_id(), 0);
		int activity_type = ConvertUtils.toInt(dataBean.getIs_activity(), 0);
		switch (cssId) {
		case 0:
			switch (activity_type) {
			 case 1:  baseView = new Community2ItemView3(mContext); 
			              break;
			  case 2:     baseView = new Community2ItemView6(mContext);
			 			break;
			 default:
			     baseView = new Community2ItemView0(mContext);
			    break;
			}
			break;
		case 1:
			baseView = new Community2ItemView1(mContext);
			break;
		case 2:
			baseView = new Community2ItemView2(mContext);
			break;
		case 3:
			baseView = new Community2ItemView3(mContext);
			break;
		case 4:
			baseView = new Community2ItemView4(mContext);
			break;
		case 5:
			baseView = new Community2ItemView5(mContext);
			break;
		case 6:
			baseView = new Community2ItemView6(mContext);
			break;
		default:
			baseView = new Community2ItemView0(mContext);
			break;
		}
		// The call order matters: module data gives the spacing and sign, setImageSize sets the
		// picture heights that initView applies, and initView searches the card itself for widgets
		// before setData and setListener use them. isMyPost is always true here.
		if(baseView != null && dataBean !=null){
			baseView.setModuleData(module_data);
			baseView.setImageSize();
			baseView.initView(listHolder, baseView, true);
			baseView.setData(listHolder, dataBean);
			baseView.setListener(listHolder, dataBean, true);
			layout.addView(baseView);
			// Only basic cards expose a delete handler.
			if(baseView instanceof Community2ItemView0){
				((Community2ItemView0)baseView).setDeleteListener(new Community2ItemView0.DeleteLinstener() {
					
					@Override
					public void delete(CommunityDataBean bean) {
						// The bean is removed from both sections and the sizes are recounted
						// before the list refreshes; hotList and goodList are dereferenced for
						// size without a null check.
						if(list != null){
							list.remove(bean);
							if(goodList != null){
								goodList.remove(bean);
							}
							if(hotList != null){
								hotList.remove(bean);
							}
							//更新size
							good_size = goodList.size();
							hot_size = hotList.size();
							total_count = good_size + hot_size;
							notifyDataSetChanged();
						}
					}
				});
			}
		}
		
	}

	/**
	 * 添加尾部footer
	 * @param layout1
	 * @param position
	 *
	 */
	private void addFooterView(LinearLayout layout1,int position) {

		// The hot footer opens the post list with an empty bundle. The good footer sets isGoodPost
		// to true; any other index leaves the footer without a click handler.
		View view = LayoutInflater.from(mContext).inflate(R.layout.community_card_footer_layout, null);
		layout1.addView(view);
		if(position == 0){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityStyle2PostList", null), "", "", bundle);
				}
			});
		}else if(position == 1){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("isGoodPost", true);
					Go2Util.goTo(mContext, Go2Util.join(sign, "CommunityStyle2PostList", null), "", "", bundle);
				}
			});
		}
		
	}


		/**
		 * Holds the card content container of one recycled row.
		 */
		class ViewHolder {
		LinearLayout linearLayout;//每个布局都有自己的holder
	}
	
	
}
