/*
 * Lays out a list of VodBean entries two per row. getCount turns n items into ceil(n/2) rows, and
 * getView binds items 2p and 2p+1 to the left and right cells of row p. The image size is computed
 * once in the constructor from the screen width and applied to both image views through one shared
 * LayoutParams when a row is inflated. Each cell carries its bean as a view tag, and the click
 * listeners read that tag at tap time and pass it to goVodPalyer.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class ModMixMediaStyle5VodDetailAdapter extends DataListAdapter{
	
	private Map<String, String> module_data;
	private Context mContext;
	private String sign;
	private int width;
	private int hight;
	private RelativeLayout.LayoutParams params;
	
	public ModMixMediaStyle5VodDetailAdapter(Context mContext,
			Map<String, String> module_data) {
		super();
		this.mContext = mContext;
		this.module_data = module_data;
		this.sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", null);
		// Two images side by side share the screen width less 30 dip, and the height is 0.62 of
		// that width. Example: if Variable.WIDTH is 1080 and Util.toDip(30.0F) returns 90, width
		// is (1080-90)/2 = 495 and hight is (int)(495*0.62) = 306.
		width = (Variable.WIDTH - Util.toDip(30.0F))/2;
		hight = (int) (width * 0.62);
		// One LayoutParams object is set on both image views of every inflated row, so all cells
		// share the same size.
		params = new RelativeLayout.LayoutParams(width, hight);
	}
	
	@Override
	public int getCount() {
		// Ceiling of items.size()/2: 5 items give (5-1)/2+1 = 3 rows, 4 items give 2 rows, and an
		// empty list gives 0.
		return items.size() == 0 ? 0 : (items.size() - 1)/2 + 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_vod_detail_list_item, null);
			holder.mixmedia_vod_detail_list_item_layout01 = (RelativeLayout) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_layout01);
			holder.mixmedia_vod_detail_list_item_image01  = (RoundedImageView) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_image01);
			holder.mixmedia2_vod_detail_list_item_title01  = (TextView) convertView.findViewById(R.id.mixmedia2_vod_detail_list_item_title01);
			holder.mixmedia2_vod_detail_list_item_time01 = (TextView)convertView.findViewById(R.id.mixmedia2_vod_detail_list_item_time01);
			holder.mixmedia_vod_detail_list_item_layout02  = (RelativeLayout) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_layout02);
			holder.mixmedia_vod_detail_list_item_image02  = (RoundedImageView) convertView.findViewById(R.id.mixmedia_vod_detail_list_item_image02);
			holder.mixmedia2_vod_detail_list_item_title02  = (TextView) convertView.findViewById(R.id.mixmedia2_vod_detail_list_item_title02);
			holder.mixmedia2_vod_detail_list_item_time02  = (TextView) convertView.findViewById(R.id.mixmedia2_vod_detail_list_item_time02);
			holder.mixmedia_vod_detail_list_item_image01.setLayoutParams(params);
			holder.mixmedia_vod_detail_list_item_image02.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VodBean bean = null;
		// Row p shows items 2p and 2p+1; for p = 2 these are items 4 and 5.
		int index01 = position*2;
		int index02 = position*2+1;
		// Picks the single-bean branch for the last row of an odd-sized list: with 5 items, 5/2 =
		// 2 equals the last position, which holds only item 4. With an even size such as 4, size/2
		// = 2 matches no valid row, so every row takes the two-bean branch. The check size/2 == 0
		// covers a one-item list.
		if (position == items.size()/2 || items.size()/2 == 0) {
			try {
				bean  = (VodBean) items.get(index01);
				holder.mixmedia2_vod_detail_list_item_title01.setText(bean.getTitle());
				ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), holder.mixmedia_vod_detail_list_item_image01,width,hight);
				holder.mixmedia_vod_detail_list_item_layout01.setVisibility(View.VISIBLE);
				// The right cell is set INVISIBLE rather than GONE, so it keeps its space and the
				// left cell stays where it is in two-bean rows.
				holder.mixmedia_vod_detail_list_item_layout02.setVisibility(View.INVISIBLE);
				holder.mixmedia_vod_detail_list_item_layout01.setTag(bean);
				// Clearing the right cell's tag keeps a recycled row from holding the bean it
				// showed in an earlier two-bean bind.
				holder.mixmedia_vod_detail_list_item_layout02.setTag(null);
				Util.setText(holder.mixmedia2_vod_detail_list_item_time01, bean.getPublish_time());
			} catch (Exception e) {
			}
		}else{
			try {
				bean  = (VodBean) items.get(index01);
				VodBean bean2  = (VodBean) items.get(index02);
				holder.mixmedia2_vod_detail_list_item_title01.setText(bean.getTitle());
				holder.mixmedia2_vod_detail_list_item_title02.setText(bean2.getTitle());
				ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), holder.mixmedia_vod_detail_list_item_image01,width,hight);
				ImageLoaderUtil.loadingImg(mContext, bean2.getIndexpic(), holder.mixmedia_vod_detail_list_item_image02,width,hight);
				holder.mixmedia_vod_detail_list_item_layout01.setVisibility(View.VISIBLE);
				holder.mixmedia_vod_detail_list_item_layout02.setVisibility(View.VISIBLE);
				holder.mixmedia_vod_detail_list_item_layout01.setTag(bean);
				holder.mixmedia_vod_detail_list_item_layout02.setTag(bean2);
				Util.setText(holder.mixmedia2_vod_detail_list_item_time01, bean.getPublish_time());
				Util.setText(holder.mixmedia2_vod_detail_list_item_time02, bean2.getPublish_time());
			} catch (Exception e) {
			}
		}
		// Listeners are attached on every bind but read the bean from the layout's tag when
		// tapped, so the target always follows whatever the latest bind stored there.
		holder.mixmedia_vod_detail_list_item_layout01.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				VodBean tag = (VodBean) v.getTag();
				goVodPalyer(tag);
			}
		});
		holder.mixmedia_vod_detail_list_item_layout02.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				VodBean tag = (VodBean) v.getTag();
				goVodPalyer(tag);
			}
		});
		return convertView;
	}
	
	protected void goVodPalyer(VodBean tag) {
		
		
	}

	/**
	 * Holds the eight views of a row, four per cell: layout, rounded image, title and publish
	 * time.
	 */
	static class ViewHolder {
		private RelativeLayout mixmedia_vod_detail_list_item_layout01;
		private RoundedImageView mixmedia_vod_detail_list_item_image01;
		private TextView mixmedia2_vod_detail_list_item_title01;
		private TextView mixmedia2_vod_detail_list_item_time01;
		private RelativeLayout mixmedia_vod_detail_list_item_layout02;
		private RoundedImageView mixmedia_vod_detail_list_item_image02;
		private TextView mixmedia2_vod_detail_list_item_title02;
		private TextView mixmedia2_vod_detail_list_item_time02;
		
	}
	
}
