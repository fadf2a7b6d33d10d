/*
 * Base card view for community posts. It finds the shared widgets and stores them in a
 * Community2ItemViewHolder, fills them from a CommunityDataBean, and wires clicks to post detail,
 * forum, user home page and share screens. setModuleData must run before initView, because the
 * card spacing and the navigation sign come from the module map. Subclasses add their own widgets
 * and set the image sizes; the read-state helpers use the FinalDb store taken at construction.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommunityDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.CommunityConstants;
import com.zenbefen.android.factory.modcommunitystyle2.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommunityStyle2Util;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReadedUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class Community2BaseItemView extends LinearLayout implements Community2BaseItemI{
	
	/**
	 * The module configuration map. It is null until setModuleData is called, and initView reads
	 * the card spacing from it.
	 */
	protected Map<String, String> module_data;
	protected Map<String, String> api_data;
	protected Context mContext;
	/**
	 * Read from the "uniqueid" key, with "" when the key is absent, and joined with each target
	 * name when building a navigation route.
	 */
	private String sign;
	/**
	 * The index picture sizes. The base setImageSize leaves them at 0, so only subclasses that
	 * override it give them a value.
	 */
	protected int indexpic_w;
    protected int indexpic_h;
    /**
     * Also overwritten in setData with a fixed 50dp whenever an avatar view exists.
     */
    protected int avatar_w;
	protected final FinalDb fdb;
	
	public Community2BaseItemView(Context context){
		super(context);
		this.mContext = context;
		fdb = Util.getFinalDb();
	}
	
	@Override
	public void initView(Community2ItemViewHolder holder,View view, boolean isMyPost) {
		holder.view_item_layout = (LinearLayout) view.findViewById(R.id.view_item_layout);
		
		// The default is 5 when the attribute is missing. The margins become 10dp on each side,
		// vertical_space dp on top and 5dp at the bottom; for example, a value of 8 gives an 8dp
		// top margin.
		int vertical_space = ConfigureUtils.getMultiNum(module_data, "attrs/card_vertical_space", 5);
		if(vertical_space>0){
			// The cast assumes the item layout sits inside a LinearLayout parent.
			LinearLayout.LayoutParams lp =  (LayoutParams) holder.view_item_layout.getLayoutParams();
			lp.setMargins(Util.toDip(10), Util.toDip(vertical_space), Util.toDip(10), Util.toDip(5));
			holder.view_item_layout.setLayoutParams(lp);
		}
		
		
		// Any of these may be null when the inflated layout lacks the id, which is why setData and
		// setListener null-check them.
		holder.view_item_username = (TextView) view.findViewById(R.id.view_item_username);
		holder.view_item_bottom_line = view.findViewById(R.id.view_item_bottom_line);
		holder.view_item_time = (TextView) view.findViewById(R.id.view_item_time);
		holder.view_item_status = (TextView) view.findViewById(R.id.view_item_status);
        if (!isMyPost) {
 		  if(holder.view_item_status != null){
          }
        }
		holder.view_item_head_img = (CircleImageView) view.findViewById(R.id.view_item_head_img);
		holder.view_item_content = (TextView) view.findViewById(R.id.view_item_content);
		holder.view_item_praise_tv = (TextView) view.findViewById(R.id.community2_favor);
		holder.view_item_comment_tv = (TextView) view.findViewById(R.id.community2_comment);
		holder.view_item_iv_num = (TextView) view.findViewById(R.id.view_item_iv_num);
		holder.community2_share_layout = (LinearLayout)view.findViewById(R.id.community2_share_layout);
	}

	@Override
	public void setData(Community2ItemViewHolder holder,CommunityDataBean dataBean){
		// With a null bean the widgets keep whatever text and images they already had.
		if(dataBean == null){
			return;
		}
		if(holder.view_item_username != null){
			holder.view_item_username.setText(dataBean.getUsername());
		}
		
		if(holder.view_item_time != null){
			holder.view_item_time.setText(getFormatTime(dataBean.getCreate_time()));
		}
		
		if(holder.view_item_status != null){
			holder.view_item_status.setText(dataBean.getForum_title());
		}
		
		if(holder.view_item_content != null){
			holder.view_item_content.setText(dataBean.getTitle());
		}
		
		if(holder.view_item_head_img != null){
			// The cast assumes the avatar's parent is a RelativeLayout. The avatar is forced
			// square at 50dp, replacing any avatar_w set by setImageSize.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.view_item_head_img.getLayoutParams();
			avatar_w = Util.toDip(50);
			lp.height = avatar_w;
			lp.width = avatar_w;
			holder.view_item_head_img.setLayoutParams(lp);
			ImageData imageData = dataBean.getAvatar();
			CommunityStyle2Util.loadImage(mContext, imageData, holder.view_item_head_img, avatar_w, avatar_w, R.drawable.community_default_user_2x);
		}
		
		if(holder.view_item_praise_tv != null){
			// A null or empty count is shown as "0".
			holder.view_item_praise_tv.setText(TextUtils.isEmpty(dataBean.getPraise_num())?"0":dataBean.getPraise_num());
		}
		
		if(holder.view_item_comment_tv != null){
			holder.view_item_comment_tv.setText(TextUtils.isEmpty(dataBean.getComment_num())?"0":dataBean.getComment_num());
		}
		
	}

	@Override
	public void setModuleData(Map<String, String> module_data) {
		this.module_data = module_data;
		sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
		// api_data is null when no module map is given.
		api_data = module_data!=null?ConfigureUtils.toMap(module_data.get("api")):null;
	}

	@Override
	public void setImageSize() {
		
	}

	protected void setRead(FinalDb fdb,CommunityDataBean dataBean){
		// Read marks are keyed by the fixed "community" type and the post id, and isRead looks
		// them up by the same key.
		ReadedUtil.saveReaded(fdb, "community" , dataBean.getId());
	}
	
	protected boolean isRead(FinalDb fdb,CommunityDataBean dataBean){
		return ReadedUtil.isReaded(fdb, "community", dataBean.getId());
	}
	
	@Override
	public void setListener(final Community2ItemViewHolder holder,final CommunityDataBean dataBean,final boolean isMyPost){
		// The item layout is not null-checked, so initView must have found view_item_layout before
		// this is called.
		holder.view_item_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				bundle.putString("id", dataBean.getId());
				Go2Util.goTo(mContext, Go2Util.join(sign, "ModCommunityStyle2NoteDetail1", null), "", "", bundle);
				// The post is only marked read when the unread badge exists. The base initView
				// never sets head_is_read, so the marking only happens for subclasses that do.
				if(holder.head_is_read != null){
					setRead(fdb, dataBean);
					holder.head_is_read.setVisibility(View.GONE);
				}
			}
		});
		
		if(holder.view_item_status != null){
			holder.view_item_status.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					// The forum label only navigates when isMyPost is true; otherwise the click
					// does nothing.
					if(isMyPost){
						Bundle bundle = new Bundle();
						bundle.putString("id", dataBean.getForum_id());
						Go2Util.goTo(mContext, Go2Util.join(sign, "ModCommunityStyle2ForumDetail1", null), "", "", bundle);
					}
				}
			});
		}
		
		if(holder.view_item_head_img != null){
			holder.view_item_head_img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
						Bundle bundle = new Bundle();
						bundle.putString("user_id", dataBean.getUser_info_user_id());
						CommunityStyle2Util.goToHomePage(mContext, sign, bundle);
				}
			});
		}
		if(holder.community2_share_layout != null){
			holder.community2_share_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					share(dataBean);
				}
			});
		}
	}
	
	/**
	 * Treats time as seconds and appends "000" to get milliseconds, so "1500000000" becomes
	 * 1500000000000. Input that is not numeric, including null (which becomes "null000"), throws
	 * NumberFormatException, and the original string is returned unchanged.
	 */
	protected String getFormatTime(String time) {
		try {
			long l = Long.parseLong(time+"000");
			time = DataConvertUtil.getRefrshTime(l, "yyyy-MM-dd");
		} catch (NumberFormatException e) {
		}
		return time;
	}
	
	/**
	 * 内容分享
	 */
	private void share(CommunityDataBean detailBean) {
		if(detailBean != null){
			Bundle bundle = new Bundle();
			bundle.putString("title",detailBean.getTitle() );
			// The post body goes through ShareUtils before it is shared.
			bundle.putString("content", ShareUtils.getShareContent(detailBean.getContent()));
			bundle.putString("content_url", detailBean.getContent_url());
			// The share_from key is only added when the notice constant is not empty.
			if(!TextUtils.isEmpty(CommunityConstants.SHARE_NOTICE)){
				bundle.putString("share_from", CommunityConstants.SHARE_NOTICE);
			}
			// pic_url is set to an empty string when the post has no index picture or the picture
			// has no URL.
			if (detailBean.getIndex_pic() != null && detailBean.getIndex_pic().getUrl() != null) {
				bundle.putString("pic_url", detailBean.getIndex_pic().getUrl());
			}else{
				bundle.putString("pic_url", "");
			}

			Go2Util.goShareActivity(mContext, sign, bundle,null);
		}
	}
	
}
