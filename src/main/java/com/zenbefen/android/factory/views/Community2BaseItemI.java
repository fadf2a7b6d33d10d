/*
 * Defines the steps that fill in one community post card: take the module settings, work out image
 * sizes, find the card's widgets and store them in a shared holder, fill them from a post bean,
 * then attach click handlers. The card adapter calls these steps in that order.
 */
package com.zenbefen.android.factory.views;

import android.view.View;

import com.zenbefen.android.factory.bean.CommunityDataBean;

import java.util.Map;

public interface Community2BaseItemI {
	/**
	 * 初始化控件
	 */
	public void initView(Community2ItemViewHolder holder,View view,boolean isMyPost);
	
	/**
	 * 设置数据
	 */
	public void setData(Community2ItemViewHolder holder,CommunityDataBean dataBean);
	
	/**
	 * 设置模块化数据
	 */
	public void setModuleData(Map<String, String> module_data);

	/**
	 * 点击事件初始化
	 */
	public void setListener(Community2ItemViewHolder holder,CommunityDataBean dataBean,boolean isMyPost);
	/**
	 * 设置图片显示大小
	 */
	public void setImageSize();
}
