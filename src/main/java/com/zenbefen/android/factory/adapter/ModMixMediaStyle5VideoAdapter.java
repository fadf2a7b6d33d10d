/*
 * Binds each list row to a group of up to three channels. The entry at the row's position in the
 * inherited items list is cast to a List<MixMediaBean>, and its first three beans fill three cells
 * with name, current program, next program and logo. Inflated rows are reused through a ViewHolder
 * stored as the view's tag. Tapping a cell passes that cell's bean to goVodDetail, which hands an
 * id and isAudio argument map, joined with the module's uniqueid, to Go2Util.goTo. Cells two and
 * three are shown or set INVISIBLE per row, depending on whether the group has a bean for them.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModMixMediaStyle5VideoAdapter extends DataListAdapter{
	
	private int height;
	private int width;
	private Context mContext;
	private Map<String, String> module_data;
	private String sign;
	public ModMixMediaStyle5VideoAdapter(Context mContext, Map<String, String> module_data){
		this.mContext = mContext;
		this.module_data = module_data;
		// The module's uniqueid, read through ConfigureUtils.getMultiValue with an empty-string
		// fallback; goVodDetail reads the same key straight from module_data.
		sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row inflates the layout and looks up its fifteen views. A recycled
		// convertView already carries its holder as a tag, so the lookups run once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_video_list_item_layout, null);
			holder.mixMedia5_video_item_channe_layout1 = (RelativeLayout) convertView.findViewById(R.id.mixMedia5_video_item_channe_layout1);
			holder.mixmedia5_video_item_channelname1 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_channelname1);
			holder.mixmedia5_video_item_now1 = (TextView)convertView.findViewById(R.id.mixmedia5_video_item_now1);
			holder.mixmedia5_video_item_future1 = (TextView)convertView.findViewById(R.id.mixmedia5_video_item_future1);
			holder.mixmedia5_logo1 = (ImageView)convertView.findViewById(R.id.mixmedia5_logo1);
			
			holder.mixMedia5_video_item_channe_layout2 = (RelativeLayout) convertView.findViewById(R.id.mixMedia5_video_item_channe_layout2);
			holder.mixmedia5_video_item_channelname2 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_channelname2);
			holder.mixmedia5_video_item_now2 = (TextView)convertView.findViewById(R.id.mixmedia5_video_item_now2);
			holder.mixmedia5_video_item_future2 = (TextView)convertView.findViewById(R.id.mixmedia5_video_item_future2);
			holder.mixmedia5_logo2 = (ImageView)convertView.findViewById(R.id.mixmedia5_logo2);
			
			holder.mixMedia5_video_item_channe_layout3 = (RelativeLayout) convertView.findViewById(R.id.mixMedia5_video_item_channe_layout3);
			holder.mixmedia5_video_item_channelname3 = (TextView) convertView.findViewById(R.id.mixmedia5_video_item_channelname3);
			holder.mixmedia5_video_item_now3 = (TextView)convertView.findViewById(R.id.mixmedia5_video_item_now3);
			holder.mixmedia5_video_item_future3 = (TextView)convertView.findViewById(R.id.mixmedia5_video_item_future3);
			holder.mixmedia5_logo3 = (ImageView)convertView.findViewById(R.id.mixmedia5_logo3);
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Each items entry is expected to be the list of beans for one row; the unchecked cast
		// fails with ClassCastException when it is anything else.
		List<MixMediaBean> itemlist = (List<MixMediaBean>) items.get(position);
		if(itemlist == null){
			return null;
		}
		// The first cell is filled without a size check, so every group must hold at least one
		// non-null bean; an empty list throws IndexOutOfBoundsException here.
		final MixMediaBean bean01 = itemlist.get(0);
		holder.mixmedia5_video_item_channelname1.setText(bean01.getName());
		holder.mixmedia5_video_item_now1.setText(bean01.getProgram());
		holder.mixmedia5_video_item_future1.setText(bean01.getNextprogram());
		ImageLoaderUtil.loadingImg(mContext, bean01.getLogo(),holder.mixmedia5_logo1,R.drawable.mixmedia5_icon_tv);
		// A new listener is set on every bind and captures this row's bean, so a recycled row does
		// not keep the tap target of the group it showed before.
		holder.mixMedia5_video_item_channe_layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goVodDetail(bean01);
			}
		});
		// The size check guards get(1). For a two-bean group the second cell is filled and shown,
		// while the third falls to the else branch of the next check. INVISIBLE rather than GONE
		// keeps the empty cell's space, so the visible cells keep their positions.
		if (itemlist.size()>1&&itemlist.get(1) != null) {
			final MixMediaBean bean02 = itemlist.get(1);
			holder.mixmedia5_video_item_channelname2.setText(bean02.getName());
			holder.mixmedia5_video_item_now2.setText(bean02.getProgram());
			holder.mixmedia5_video_item_future2.setText(bean02.getNextprogram());
			ImageLoaderUtil.loadingImg(mContext, bean02.getLogo(), holder.mixmedia5_logo2,R.drawable.mixmedia5_icon_tv);
			holder.mixMedia5_video_item_channe_layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goVodDetail(bean02);
				}
			});
			Util.setVisibility(holder.mixMedia5_video_item_channe_layout2, View.VISIBLE);
		}else{
			Util.setVisibility(holder.mixMedia5_video_item_channe_layout2, View.INVISIBLE);
		}
		// The same rule applies to the third slot: only a group of three or more with a non-null
		// third bean shows this cell, and beans past the third are never displayed.
		if (itemlist.size()>2&&itemlist.get(2) != null) {
			final MixMediaBean bean03 = itemlist.get(2);
			holder.mixmedia5_video_item_channelname3.setText(bean03.getName());
			holder.mixmedia5_video_item_now3.setText(bean03.getProgram());
			holder.mixmedia5_video_item_future3.setText(bean03.getNextprogram());
			ImageLoaderUtil.loadingImg(mContext, bean03.getLogo(), holder.mixmedia5_logo3,R.drawable.mixmedia5_icon_tv);
			holder.mixMedia5_video_item_channe_layout3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goVodDetail(bean03);
				}
			});
			Util.setVisibility(holder.mixMedia5_video_item_channe_layout3, View.VISIBLE);
		}else{
			Util.setVisibility(holder.mixMedia5_video_item_channe_layout3, View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Builds the navigation arguments from the bean's id and audio_only value. It passes them,
	 * joined with the module's uniqueid and the fixed name CompLiveInteractiveStyle1, to
	 * Go2Util.goTo together with the bean's outlink.
	 */
	private void goVodDetail(MixMediaBean bean) {
		Map<String, String> args = new HashMap<>();
		args.put("id",  bean.getId());
		args.put("isAudio", bean.getAudio_only());
		Go2Util.goTo(mContext,Go2Util.join(module_data.get("uniqueid"), "CompLiveInteractiveStyle1",args),bean.getOutlink(), "",null);
	}

	/**
	 * Caches the views of one row: a logo, three text views and a clickable layout for each of the
	 * three cells, all looked up once at inflate time.
	 */
	class ViewHolder{
		ImageView mixmedia5_logo1;
		TextView mixmedia5_video_item_channelname1;
		TextView mixmedia5_video_item_now1;
		TextView mixmedia5_video_item_future1;

		ImageView mixmedia5_logo2;
		TextView mixmedia5_video_item_channelname2;
		TextView mixmedia5_video_item_now2;
		TextView mixmedia5_video_item_future2;

		ImageView mixmedia5_logo3;
		TextView mixmedia5_video_item_channelname3;
		TextView mixmedia5_video_item_now3;
		TextView mixmedia5_video_item_future3;

		RelativeLayout mixMedia5_video_item_channe_layout1;
		RelativeLayout mixMedia5_video_item_channe_layout2;
		RelativeLayout mixMedia5_video_item_channe_layout3;


	}
}
