/*
 * Basic post card: the shared header plus a title, unread badge, pinned flag, delete button, a
 * video cover and up to three thumbnails. setImageSize sets square thumbnail sizes from the screen
 * width, and initView applies those heights, so it must run after setImageSize. setData shows
 * either the video cover or the thumbnail row, never both, and forwards taps on the delete button
 * to a listener the adapter sets.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.modcommunitystyle2.R;
import com.zenbefen.android.factory.util.CommunityStyle2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class Community2ItemView0 extends Community2BaseItemView {

	
	public Community2ItemView0(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The layout is added as a child, so findViewById on this card finds the item widgets.
		View view = LayoutInflater.from(mContext).inflate(R.layout.community_view_item_0, null);
		addView(view);
	}

	@Override
	public void setImageSize() {
		// 10% of the screen width, which the base setData later replaces with 50dp.
		avatar_w = (int) (Variable.WIDTH * 0.1);
	    // A third of the screen width minus 32dp. For example, a 1080px screen at density 3 gives
	    // (1080 - 96) / 3 = 328px squares.
	    indexpic_w =(Variable.WIDTH-Util.dip2px(32))/3;
	    indexpic_h =(Variable.WIDTH-Util.dip2px(32))/3;
	}
	
	@Override
	public void initView(Community2ItemViewHolder holder,View view, boolean isMyPost) {
		super.initView(holder,view, isMyPost);
		holder.view_item_title = (TextView) view.findViewById(R.id.view_item_title);
		// Setting the badge here lets the base click handler mark the post read and hide it.
		holder.head_is_read = (TextView) view.findViewById(R.id.head_is_read);
        holder.community2_del = (ImageView) view.findViewById(R.id.community2_del);
		holder.view_item_video_layout = (RelativeLayout) view.findViewById(R.id.view_item_video_layout);
		holder.view_item_video = (ImageView) view.findViewById(R.id.view_item_video);
		holder.view_item_1_pics_ll = (LinearLayout) view.findViewById(R.id.view_item_1_pics_ll);
		holder.view_item_1_iv1 = (ImageView) view.findViewById(R.id.view_item_1_iv1);
		holder.view_item_1_iv2 = (ImageView) view.findViewById(R.id.view_item_1_iv2);
		holder.view_item_1_iv3_fl = (FrameLayout) view.findViewById(R.id.view_item_1_iv3_fl);
		holder.view_item_1_iv3 = (ImageView) view.findViewById(R.id.view_item_1_iv3);
		// These views are dereferenced without null checks, so the layout must contain them.
		holder.view_item_1_iv1.getLayoutParams().height = indexpic_h;
		holder.view_item_1_iv2.getLayoutParams().height = indexpic_h;
		holder.view_item_1_iv3.getLayoutParams().height = indexpic_h;
        holder.view_item_1_iv3_fl.getLayoutParams().height = indexpic_h;
		holder.view_item_top = (TextView) view.findViewById(R.id.view_item_top);
	}

	@Override
	public void setData(Community2ItemViewHolder holder,final CommunityDataBean dataBean) {
		super.setData(holder,dataBean);
		if(holder.view_item_content != null){
			dataBean.getTitle();
			if(dataBean.getVideoImg() != null){
			}

		
			if(!TextUtils.isEmpty(dataBean.getIs_essence()) && TextUtils.equals("1", dataBean.getIs_essence())){
			}
			if(!TextUtils.isEmpty(dataBean.getIs_hot()) && TextUtils.equals("1", dataBean.getIs_hot())){
			}
			//是否置顶
			if(!TextUtils.isEmpty(dataBean.getIs_top()) && TextUtils.equals("1", dataBean.getIs_top())){
				holder.view_item_top.setVisibility(View.VISIBLE);
			}else{
				holder.view_item_top.setVisibility(View.GONE);
			}		
		}
		
		holder.view_item_status.setPadding(Util.toDip(2), Util.toDip(1), Util.toDip(2), Util.toDip(1));
		holder.view_item_status.setText("来自 : "+dataBean.getForum_title());
		// The second setTextColor call sets the color that is shown.
		holder.view_item_status.setTextColor(CommunityConstants.getMainColor(module_data));
		holder.view_item_status.setTextColor(Color.parseColor("#ed5565"));
		
		if(dataBean.getVideoImg() != null){
			Util.setVisibility(holder.view_item_video_layout, View.VISIBLE);
			// The cover is the screen width minus 30dp, with height 0.43 of that. For example,
			// 1080 - 90 = 990px wide gives 425px high.
			int width = Variable.WIDTH - Util.dip2px(30);
			double rate = 0.43;
			CommunityStyle2Util.loadImage(mContext, dataBean.getVideoImg(), holder.view_item_video, width, (int)(width * rate), 0);
		}else{
			Util.setVisibility(holder.view_item_video_layout, View.GONE);
		}	
		
		// Thumbnails are shown only when there are images and no video cover.
		if(dataBean.getImages() != null && dataBean.getImages().size() > 0 && dataBean.getVideoImg() == null){
			Util.setVisibility(holder.view_item_1_pics_ll, View.VISIBLE);
			ArrayList<ImageData> imagesArray = dataBean.getImages();
			ImageData imagesData = new ImageData();
			Util.setVisibility(holder.view_item_1_iv1, View.VISIBLE);
			Util.setVisibility(holder.view_item_1_iv2, View.INVISIBLE);
			Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
			
			imagesData = imagesArray.get(0);
			CommunityStyle2Util.loadImage(mContext, imagesData, holder.view_item_1_iv1, indexpic_w, indexpic_h, 0);
			
			// With two images, slots one and two show and the third frame stays invisible, which
			// keeps its space in the row.
			if(imagesArray.size() > 1){
				Util.setVisibility(holder.view_item_1_iv2, View.VISIBLE);
				Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
				
				imagesData = imagesArray.get(1);
				CommunityStyle2Util.loadImage(mContext, imagesData, holder.view_item_1_iv2, indexpic_w, indexpic_h, 0);
			}else{
				Util.setVisibility(holder.view_item_1_iv2, View.INVISIBLE);
			}
			
			// The third slot also shows the post's total picture count over the image.
			if(imagesArray.size() > 2){
				Util.setVisibility(holder.view_item_1_iv3_fl, View.VISIBLE);
				Util.setVisibility(holder.view_item_1_iv3, View.VISIBLE);
				Util.setVisibility(holder.view_item_iv_num, View.VISIBLE);
				Util.setText(holder.view_item_iv_num, dataBean.getPics_num());
			
				imagesData = imagesArray.get(2);
				CommunityStyle2Util.loadImage(mContext, imagesData, holder.view_item_1_iv3, indexpic_w, indexpic_h, 0);
			}else{
				Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
			}
			
			// The title is hidden whenever thumbnails are shown.
			Util.setVisibility(holder.view_item_title, View.GONE);
		}else {
			Util.setVisibility(holder.view_item_1_pics_ll, View.GONE);
		}	
		// The unread badge shows until the post is recorded as read.
		if (isRead(fdb, dataBean)) {
			holder.head_is_read.setVisibility(View.GONE);
		}else{
			holder.head_is_read.setVisibility(View.VISIBLE);
		}
		// The listener is read at click time, so setting it after setData, as the adapter does,
		// still takes effect.
		holder.community2_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(deleteListsner != null){
					deleteListsner.delete(dataBean);
				}
			}
		});
	}
	
	/**
	 * Null until setDeleteListener is called; while null, taps on delete do nothing.
	 */
	private DeleteLinstener deleteListsner;
	
	interface DeleteLinstener{
		void delete(CommunityDataBean dataBean);
	}
	
	public void setDeleteListener(DeleteLinstener deleteListener){
		deleteListsner = deleteListener;
	}

	
}
