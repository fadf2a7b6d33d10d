/*
 * Builds a user-center screen with the user's avatar and nickname, a tappable current-address
 * line, counters for posts, followed users and fans, and a server-driven list of link rows.
 * initViews inflates the layout, binds the views and reads three navigation targets from
 * module_data. It then pads the bottom, starts a location lookup, wires the click handlers and
 * loads the link list, first from the cache in fdb and then from the network. The base class calls
 * setUserData with profile data and setOnResume on resume, which either clears the counters or
 * refetches them. Most click handlers share one login check on Variable.SETTING_USER_TOKEN and
 * dataBean.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modusercenterstyle9.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserCenterGo2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 经典样式九，有关用户中心的样式<br>
 * 显示头像，昵称，地理位置搜索，发帖 关注 粉丝
 */
public class ModUserCenterStyle9Fragment extends ModUserCenterBaseFragement {
	// 头像, 名称 , 地理位置
	private CircleImageView userPhotoCiv;
	private TextView userCenterNameTv;
	private ProgressBar locationLoadingPbr;
	private TextView locationTv;
	private LinearLayout userPhotoLl, locationLl;
	// 发帖，关注，粉丝selector背景色
	private int pressColor = Color.parseColor("#b54645");
	private int normalColor = Color.parseColor("#ed5565");
	// 发帖，关注，粉丝
	private LinearLayout postLl, followLl, fansLl;
	// 官网文章，我要反馈
	private LinearLayout infoWebLl, mimeOpinionLl;
	// 发帖，关注，粉丝num
	private TextView postNumTv, followNumTv, fansNumTv;
	// 发帖，关注，粉丝数字底部color显示条
	private View postView, followView, fansView;
	/**
	 * Navigation targets for the post, follow and fans rows, read once in assignViews and passed
	 * to Go2Util.goTo on a tap.
	 */
	private String communityPostRecord;
	private String communityMyAttention;
	private String communityMyFans;
	// 设置
	private LinearLayout settingLl;

	/**
	 * list holds the last network parse; dataFromDB holds the cached parse used as fallback, and
	 * stays null when nothing is cached.
	 */
	private List<ModuleBean> list;
	private List<ModuleBean> dataFromDB;

	@Override
	void initViews(LayoutInflater inflater) {
		// No parent is passed, so the layout's root params are not resolved against a container
		// here.
		mContentView = inflater.inflate(R.layout.usercenter9_layout, null);
		// assignViews has to run first, because the calls after it dereference the view fields it
		// sets.
		assignViews(mContentView);
		setPadding(mContentView);
		//获取定位信息
		onGetLocation();
		setListener();
		// The link request goes out last; its callbacks write into infoWebLl, which is already
		// bound by then.
		getMenuFrameWebContentDataFromNet();
	}

	private void assignViews(View mContentView) {
		locationTv = (TextView) mContentView.findViewById(R.id.location_tv);
		userCenterNameTv = (TextView) mContentView.findViewById(R.id.user_center_name_tv);
		locationLoadingPbr = (ProgressBar) mContentView.findViewById(R.id.location_loading_pbr);

		userPhotoCiv = (CircleImageView) mContentView.findViewById(R.id.user_photo_civ);
		userPhotoLl = (LinearLayout) mContentView.findViewById(R.id.user_photo_ll);
		locationLl = (LinearLayout) mContentView.findViewById(R.id.location_ll);

		postLl = (LinearLayout) mContentView.findViewById(R.id.post_ll);
		followLl = (LinearLayout) mContentView.findViewById(R.id.follow_ll);
		fansLl = (LinearLayout) mContentView.findViewById(R.id.fans_ll);

		infoWebLl = (LinearLayout) mContentView.findViewById(R.id.info_web_ll);
		mimeOpinionLl = (LinearLayout) mContentView.findViewById(R.id.mime_opinion_ll);
		settingLl = (LinearLayout) mContentView.findViewById(R.id.setting_ll);

		postView = mContentView.findViewById(R.id.post_view);
		followView = mContentView.findViewById(R.id.follow_view);
		fansView = mContentView.findViewById(R.id.fans_view);

		postNumTv = (TextView) mContentView.findViewById(R.id.post_num_tv);
		followNumTv = (TextView) mContentView.findViewById(R.id.follow_num_tv);
		fansNumTv = (TextView) mContentView.findViewById(R.id.fans_num_tv);

		// Each target is looked up under an attrs key of the module data, with a Community path
		// supplied as the default argument.
		communityPostRecord = ConfigureUtils.getMultiValue(module_data, "attrs/communityPostRecord", "Community/CommunityPostRecord");
		communityMyAttention = ConfigureUtils.getMultiValue(module_data, "attrs/communityMyAttention", "Community/CommunityMyAttention");
		communityMyFans = ConfigureUtils.getMultiValue(module_data, "attrs/communityMyFans", "Community/CommunityMyFans");
	}

	private void setPadding(View mContentView) {
		// Stays 0 when the main UI is not tabbed, when this module is in the more list, or when
		// the lookup throws, so no bottom padding is added in those cases.
		int menuHight = 0;
		try {
			// 底部导航高度：优先 menuActualHeight，否则取 menuHeight
			if (ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)) {
				menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
			}
		} catch (Exception e) {
		}
		// The configured height is converted with Util.toDip before being used as the bottom
		// padding; for example a menuHeight of 50 with no menuActualHeight pads by Util.toDip(50).
		mContentView.setPadding(0, 0, 0, Util.toDip(menuHight));
	}

	/*
    *获取用户位置信息
    * */
	private void onGetLocation() {

		// The spinner shows and the address text hides until a callback arrives, so every tap on
		// locationLl restarts the lookup from the same visible state.
		if (View.GONE == locationLoadingPbr.getVisibility()) {
			locationLoadingPbr.setVisibility(View.VISIBLE);
		}
		if (locationTv.getVisibility() == View.VISIBLE) {
			locationTv.setVisibility(View.GONE);
		}
		LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
			@Override
			public void onReceiveLocationSuccess(BDLocation location) {
				locationLoadingPbr.setVisibility(View.GONE);
				locationTv.setVisibility(View.VISIBLE);
				// The callback reads the shared Variable fields rather than the location argument;
				// if any of the three is empty, the text view becomes visible but keeps its
				// previous text.
				if (!TextUtils.isEmpty(Variable.LAT) &&
						!TextUtils.isEmpty(Variable.LNG) &&
						!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
					locationTv.setText(Variable.LOCATION_ADDRESS);
				}
			}

			@Override
			public void onReceiveLocationFail() {
				locationLoadingPbr.setVisibility(View.GONE);
				locationTv.setVisibility(View.VISIBLE);
				// On failure the city name from Variable is shown instead of an address.
				locationTv.setText(Variable.CITY_NAME);
			}
		});
	}

	private void setListener() {
		// 转到个人信息界面
		userPhotoLl.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// The same guard is used for the avatar and the three counter rows: no token or no
				// dataBean sends the user to login with this module's sign.
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
					Go2Util.goLoginActivity(mContext, sign);
				} else {
					settingUtil.goUpdateInfoNew(dataBean, dataBean.getType());
				}
			}
		});
		// 获取地理位置
		locationLl.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				onGetLocation();
			}
		});
		// 我发起的
		postLl.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
					Go2Util.goLoginActivity(mContext, sign);
				} else {
					// Highlights the post bar before navigating. The bundle passes the user id and
					// get_post_type "0"; the follow row sends "1", and the fans row sends no type.
					changeViewColor(0);
					Bundle bundle = new Bundle();
					bundle.putString("user_id", Variable.SETTING_USER_ID);
					bundle.putString("get_post_type", "0");
					Go2Util.goTo(mContext, communityPostRecord, "", "", bundle);
				}
			}
		});
		// 关注的
		followLl.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
					Go2Util.goLoginActivity(mContext, sign);
				} else {
					changeViewColor(1);
					Bundle bundle = new Bundle();
					bundle.putString("user_id", Variable.SETTING_USER_ID);
					bundle.putString("get_post_type", "1");
					Go2Util.goTo(mContext, communityMyAttention, "", "", bundle);
				}
			}
		});
		// 粉丝的
		fansLl.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) || dataBean == null) {
					Go2Util.goLoginActivity(mContext, sign);
				} else {
					changeViewColor(2);
					Bundle bundle = new Bundle();
					bundle.putString("user_id", Variable.SETTING_USER_ID);
					Go2Util.goTo(mContext, communityMyFans, "", "", bundle);
				}
			}
		});
		//我要反馈
		mimeOpinionLl.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Read from api_data at tap time; an empty value makes the tap do nothing.
				String feedback_mobile = ConfigureUtils.getMultiValue(api_data, "feedback_mobile", "");
				if (!TextUtils.isEmpty(feedback_mobile)) {
					Go2Util.goTo(mContext, "", feedback_mobile, null, null);
				}
			}
		});
		// 设置
		settingLl.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Bundle bundle = new Bundle();
				// Settings opens even when logged out; the bean is attached only when dataBean
				// exists, and the target is joined from sign and the settings module name.
				if (dataBean != null) {
					bundle.putSerializable("bean", dataBean);
				}
				Go2Util.goTo(mContext, Go2Util.join(sign, "ModUserCenterStyle9Setting", null), "", "", bundle);
			}
		});
	}

	/*
	 * 改变 发帖，关注，粉丝 bottom View
	 * */
	public void changeViewColor(int position) {
		// Exactly one bar gets pressColor. Unknown positions take the default branch, which
		// matches position 0, so changeViewColor(5) highlights the post bar.
		switch (position) {
			case 0:
				postView.setBackgroundColor(pressColor);
				followView.setBackgroundColor(normalColor);
				fansView.setBackgroundColor(normalColor);
				break;
			case 1:
				postView.setBackgroundColor(normalColor);
				followView.setBackgroundColor(pressColor);
				fansView.setBackgroundColor(normalColor);
				break;
			case 2:
				postView.setBackgroundColor(normalColor);
				followView.setBackgroundColor(normalColor);
				fansView.setBackgroundColor(pressColor);
				break;
			default:
				postView.setBackgroundColor(pressColor);
				followView.setBackgroundColor(normalColor);
				fansView.setBackgroundColor(normalColor);
				break;
		}
	}

	/*
    * 获取网络数据记录
    * */
	private void getMenuFrameWebContentDataFromNet() {
		Map<String, String> map = new HashMap<>();
		// Version code, version name and debug flag go into the map for getUrl; the resulting
		// menuUrl is both the request address and the cache key in fdb.
		map.put("version_code", String.valueOf(Util.getVersionCode(mContext)));
		map.put("version", Util.getVersionName(mContext));
		map.put("debug", Util.getDebug());
		final String menuUrl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/rmenu", map);
		DBListBean bean = (DBListBean) Util.find(
				fdb, DBListBean.class,
				menuUrl);
		//获取本地数据
		if (bean != null && !TextUtils.isEmpty(bean.getData())) {
			dataFromDB = JsonUtil.parseModule(bean.getData());
		}
		//获取网络数据
		mDataRequestUtil.request(menuUrl, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// A valid response is saved under menuUrl before parsing, replacing the cached
				// copy; an invalid one leaves the cache alone and renders the cached list.
				if (ValidateHelper.isHogeValidData(mContext, response, false)) {
					Util.save(fdb, DBListBean.class, response,
							menuUrl);
					list = JsonUtil.parseModule(response);
					adapterMenuFrameWebContent(list);
				} else {
					adapterMenuFrameWebContent(dataFromDB);
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				adapterMenuFrameWebContent(dataFromDB);
			}
		});
	}

	/*
                 * 适配网络数据
                 * */
	private void adapterMenuFrameWebContent(List<ModuleBean> list) {
		// A null or empty list hides the whole section, which happens when the network fails and
		// nothing was cached.
		if (null == list || list.size() == 0) {
			infoWebLl.setVisibility(View.GONE);
			return;
		}
		LinearLayout.LayoutParams menuFrameRightWebItemParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(44.0F));
		// Old rows are removed first, so rendering again does not stack duplicate rows.
		infoWebLl.removeAllViews();
		infoWebLl.setVisibility(View.VISIBLE);
		for (int i = 0; i < list.size(); i++) {
			View webContentItem = LayoutInflater.from(mContext).inflate(R.layout.usercenter9_weblayout_item, null);
			ImageView mineWebItemIv = (ImageView) webContentItem.findViewById(R.id.mine_web_item_iv);
			TextView mineWebItemNameTv = (TextView) webContentItem.findViewById(R.id.mine_web_item_name_tv);
			TextView view = (TextView) webContentItem.findViewById(R.id.mine_web_item_num_tv);
			final ModuleBean bean = list.get(i);
			if (null != mineWebItemNameTv && null != bean) {
				// A missing name shows as an empty string rather than the text "null".
				mineWebItemNameTv.setText(TextUtils.isEmpty(bean.getName()) ? "" : bean.getName());
			}
			if (null != mineWebItemIv) {
				// The icon loads with the settings drawable as its placeholder.
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon(),
						mineWebItemIv, R.drawable.user_center9_setting, 0, 0);
			}
			if (null != webContentItem) {
				webContentItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("sign", sign);
						// bean is captured per row, so each row opens its own module_id or
						// outlink, with sign passed in the bundle.
						UserCenterGo2Util.goBuiltInLink(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), bundle);
					}
				});
			}
			infoWebLl.addView(webContentItem, menuFrameRightWebItemParams);
		}
		//这里要注意下设置过高度的问题
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.infoWebLl.getLayoutParams();
		// The height is set by hand to 44dp per row plus 10dp; with three rows that is dip2px(44)
		// * 3 + dip2px(10) pixels.
		params.height = Util.dip2px(44.0F) * list.size() + Util.dip2px(10.0F);
		this.infoWebLl.setLayoutParams(params);
	}

	@Override
	void setUserData(UserBean bean) {
		if (null != bean) {
			userCenterNameTv.setText(bean.getNick_name());
			// Copies the mobile number into the shared Variable field whenever profile data
			// arrives.
			Variable.SETTING_USER_MOBILE = bean.getMobile();
			// The avatar loads only when a URL is present, sized 61 by 61 through Util.toDip;
			// otherwise the current image stays.
			if (!TextUtils.isEmpty(bean.getAvatar())) {
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getAvatar()
						, userPhotoCiv, R.drawable.info_user_avatar_right, Util.toDip(61.0F), Util.toDip(61.0F));
			}
		}
	}

	/**
	 * 初始化展示
	 */
	@Override
	void setOnResume() {
		// Without a token the screen resets to the login prompt and the default avatar, and the
		// counters are blanked rather than set to 0.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			userCenterNameTv.setText(R.string.user_center_click_login);
			ThemeUtil.setImageResource(mContext, userPhotoCiv, R.drawable.info_user_avatar_right);
			postNumTv.setText("");
			followNumTv.setText("");
			fansNumTv.setText("");
		} else {
			//post  fans  cares
			getNumRequest();
		}
	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}

	/**
	 * 获取发帖 等 num
	 */
	private void getNumRequest() {
		// The counter request takes its URL from the my_get_user entry of api_data with no extra
		// parameters.
		String url = ConfigureUtils.getUrl(api_data, "my_get_user", null);
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String t) {
				// A response containing ErrorCode is ignored and the counters keep their previous
				// text. A missing key shows 0, and a null error listener means failures also leave
				// the counters unchanged.
				if (!TextUtils.isEmpty(t) && !t.contains("ErrorCode")) {
					try {
						JSONObject obj = new JSONObject(t);
						String postNum = JsonUtil.parseJsonBykey(obj, "post_num");
						String followNum = JsonUtil.parseJsonBykey(obj, "cares_num");
						String fansNum = JsonUtil.parseJsonBykey(obj, "fans_num");
						postNumTv.setText(Util.isEmpty(postNum) ? "0" : postNum);
						followNumTv.setText(Util.isEmpty(followNum) ? "0" : followNum);
						fansNumTv.setText(Util.isEmpty(fansNum) ? "0" : fansNum);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		},null);
	}

}
