/*
 * Shows one audio-on-demand item: it fetches the item named by the "id" bundle extra, fills a list
 * header with title, brief, play count, favourite and share buttons, and lists related items and
 * paged comments in a RecyclerViewLayout. Playback is driven by sending start intents with a
 * "state" extra to AudioService through the `handler` Handler. The service answers with progress,
 * media-state and telephone broadcasts, which three inner receivers turn into seek bar, time,
 * button and rotating-logo updates. The `play` string is the shared playback state: seeded from
 * shared preferences in onResume, then rewritten by the handler and the receivers, and read by the
 * pause button. Receivers, the event bus registration and the service are released once in
 * destroy_2.
 */
package com.zenbefen.android.factory;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.MixMediaListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.VideoPlayListener;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.player.util.VideoPlayerUtil;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.NoDragSeekBar;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ModMixMediaUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with listViewLayout as its load callback, so the list calls onLoadMore to page
 * comments; several of the player callbacks below are left with empty bodies.
 */
public class ModMixMediaStyle5VodAudioActivity extends BaseSimpleActivity implements RecyclerDataLoadListener,
        MixMediaListener, VideoPlayListener {

    private RelativeLayout mixmedia_player_layout;
    private RelativeLayout videocontainer;
    private RelativeLayout rootLayout;
    private RelativeLayout topLayout;
    private ImageView mixmediaDetailImg;
    private CircleImageView mixmediaDetaiChannelLogo;
    private LinearLayout controlLayout;
    private ImageView pauseBtn;
    private ImageView nextBtn;
    private TextView curTime;
    private NoDragSeekBar seekBar;
    private TextView endTime;
    private LinearLayout videoExtraLayout;
    private View audioHead;

    /**
     * Read from the "live_play_position" preference in onResume, with -1 when nothing is stored.
     */
    private int nowPosition = 0;
    /**
     * Read from the "live_play_zone" preference in onResume and reset to 0 whenever a newly loaded
     * item starts playing.
     */
    private int day = 0;
    private LinearLayout mixmedia_vod_player_gridview;

    private RelativeLayout mixmedia_vod_player_footer;
    private TextView mixmedia_vod_player_footer_edit;
    private ImageView mixmedia_vod_player_footer_comment_iv;
    private TextView mixmedia_vod_player_footer_comment_num;

    private TextView mixmedia_vod_player_marker;
    private TextView mixmedia_vod_player_marker2;
    private LinearLayout mixmedia_vod_player_markerlayout;
    private LinearLayout mixmedia_vod_player_markerlayout2;
    private LinearLayout mixmedia_vod_player_marker_mainlayout;

    /**
     * Set from the module's "attrs/isOpenShare" setting; decides whether the action bar gets a
     * share menu and whether show/hide also animate the right-hand layout.
     */
    private boolean isShowShare;
    private RelativeLayout root_layout;
    private ImageView iv_back;
    private View headerview;
    private TextView title_tv;
    private TextView brief_tv;
    private TextView play_num;
    private ImageView favor_buttom;
    private ImageView share_buttom;
    private LinearLayout.LayoutParams params;
    private RecyclerViewLayout listViewLayout;
    private FrameLayout program_layout;
    /**
     * Built from the loaded VodBean in setDataToView and handed to every statistics call and to
     * the share screen; it stays null until the first item loads.
     */
    private CloudStatisticsShareBean statisticsShareBean;
    private String content_fromid;
    private String content_id;
    private String bundle_id;
    private String column_id;
    private String column_name;
    private Map<String, String> sharemap;
    private String logo = "";
    private String brief;
    private String content_url;
    private String module_id;
    private String id_2;
    /**
     * Playback state string: "play", "playing", "pause" or "stop", or empty when nothing was
     * stored in preferences. The pause button and onResume branch on it.
     */
    private String play;
    private MyProgressBroadCastReceiver receiver;
    private MediaStateBroadcastReceiver stateReceiver;
    private TelephoneBroadcastReceiver telReceiver;
    private VodBean bean;

    private NewCommentListAdapter comment_adapter;

    private String channel_name = "";
    private String program_name = "";

    /**
     * "1" selects the network favourite calls (checkFavor and the first branch of favor); any
     * other value uses the local database through fdb.
     */
    private String isCloudCollection;

    /**
     * Whether the control bar and action bar title are currently visible; tapping topLayout flips
     * it through show and hide.
     */
    private boolean isShow = true;
    /**
     * Current favourite state, updated by the favourite checks and then passed to the favourite
     * helpers to choose between adding and removing.
     */
    private boolean isFavor = false;
    /**
     * Created lazily by setAnimation on its first call and reused afterwards, so the logo rotation
     * resumes from its paused angle instead of restarting.
     */
    private ObjectAnimator animator = null;
    private Animation anim_top_in;
    private Animation anim_bottom_in; //进入动画
    private Animation anim_top_out;
    private Animation anim_bottom_out; //退出动画
    private View mFullScreen;
    /**
     * STATE_PLAY, STATE_PLAYING and STATE_PAUSE are message codes for `handler`, while
     * HIDE_CONTROLBAR goes to mHandler; STATE_PAUSE and HIDE_CONTROLBAR share the value 2 but
     * never reach the same Handler.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int HIDE_CONTROLBAR = 2;
    /**
     * Set to -1 in onStop, so onStart can tell a return to the page from the first start, which
     * still sees STATE_PLAY (0).
     */
    private int videoState = STATE_PLAY;
    /**
     * Last playback position in milliseconds from the progress broadcast; onStop reports it in
     * whole seconds.
     */
    private long audioCurPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: listViewLayout must exist before init() sets its
        // header, and assignViews must create pauseBtn, seekBar and topLayout before initReceiver
        // and setListeners use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia5_video_play_layout, false);

        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        isCloudCollection = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", "0");
        mixmedia_player_layout = (RelativeLayout) findViewById(R.id.mixmedia_player_layout);
        videocontainer = (RelativeLayout) findViewById(R.id.mixmedia_video_detail_video_layout);
        program_layout = (FrameLayout) findViewById(R.id.program_layout);
        mixmedia_vod_player_footer = (RelativeLayout) findViewById(R.id.mixmedia_vod_player_footer);
        mixmedia_vod_player_footer_edit = (TextView) findViewById(R.id.mixmedia_vod_player_footer_edit);
        mixmedia_vod_player_footer_comment_iv = (ImageView) findViewById(R.id.mixmedia_vod_player_footer_comment_iv);
        mixmedia_vod_player_footer_comment_num = (TextView) findViewById(R.id.mixmedia_vod_player_footer_comment_num);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initBaseViews();
        // The page hides the base action bar and uses its own back arrow, iv_back, which finishes
        // the activity.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        listViewLayout = new RecyclerViewLayout(mContext);
        // Util.toDip converts 50 dp to pixels for the list's bottom padding.
        listViewLayout.setPadding(0, 0, 0, Util.toDip(50));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f2f1f6"));
        program_layout.addView(listViewLayout);
        mixmedia_vod_player_footer.setVisibility(View.VISIBLE);
        // Registers for bus events delivered to onEventMainThread; destroy_2 unregisters.
        EventUtil.getInstance().register(this);
        init();
        assignViews();
        initReceiver();
        setListeners();
        // The progress view stays up until getItemData swaps in the content view or the failure
        // layout, whose click handler below retries the same request.
        showProgressView(false, mixmedia_player_layout);
        getItemData();
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItemData();
            }
        });
    }

    /**
     * Overridden with an empty body, so nothing runs when the base class calls this hook.
     */
    @Override
    protected void left2Right() {

    }

    /**
     * Inflates the audio player block (logo, play and next buttons, seek bar and times) and adds
     * it to videocontainer above the list.
     */
    private void assignViews() {
        audioHead = mLayoutInflater.inflate(R.layout.mixmedia5_audio_item_layout, null);
        isShowShare = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0"), true);
        // Writes a static flag on FloatViewUtil, so the setting applies to every screen that reads
        // it, not only this one.
        FloatViewUtil.OPENSHOWQUICKENTRY = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/canShowQuickEntry", "0"));
        ViewGroup parent = (ViewGroup) audioHead.getParent();
        if (parent != null) {
            parent.removeView(audioHead);
        }

        rootLayout = (RelativeLayout) audioHead.findViewById(R.id.root_layout);
        topLayout = (RelativeLayout) audioHead.findViewById(R.id.top_layout);
        mixmediaDetailImg = (ImageView) audioHead.findViewById(R.id.mixmedia_detail_img);
        mixmediaDetaiChannelLogo = (CircleImageView) audioHead.findViewById(R.id.mixmedia_detai_channel_logo);
        controlLayout = (LinearLayout) audioHead.findViewById(R.id.control_layout);
        pauseBtn = (ImageView) audioHead.findViewById(R.id.pause_btn);
        nextBtn = (ImageView) audioHead.findViewById(R.id.next_btn);
        curTime = (TextView) audioHead.findViewById(R.id.cur_time);
        seekBar = (NoDragSeekBar) audioHead.findViewById(R.id.seek_bar);
        endTime = (TextView) audioHead.findViewById(R.id.end_time);
        videoExtraLayout = (LinearLayout) audioHead.findViewById(R.id.video_extra_layout);
        mFullScreen = audioHead.findViewById(R.id.full_screen);
        // The full-screen button is hidden on this audio page; fullScreen() below also has an
        // empty body.
        mFullScreen.setVisibility(View.GONE);

        VideoPlayerUtil.setSeekBarBg(seekBar);

        videocontainer.addView(audioHead);
    }

    /**
     * Builds the list header (title, brief, play count, share and favourite buttons, related-items
     * row, comment marker) and wires the footer's comment entry points.
     */
    private void init() {
        Util.setCompoundDrawables(mixmedia_vod_player_footer_edit, Util.toDip(14), Util.toDip(14), 0);
        headerview = mLayoutInflater.inflate(R.layout.mixmedia5_vod_play_header, null);
        title_tv = (TextView) headerview.findViewById(R.id.title_tv);
        brief_tv = (TextView) headerview.findViewById(R.id.brief_tv);
        play_num = (TextView) headerview.findViewById(R.id.play_num);
        share_buttom = (ImageView) headerview.findViewById(R.id.share_buttom);
        favor_buttom = (ImageView) headerview.findViewById(R.id.favor_buttom);

        mixmedia_vod_player_marker_mainlayout = (LinearLayout) headerview.findViewById(R.id.mixmedia_vod_player_marker_mainlayout);
        mixmedia_vod_player_markerlayout = (LinearLayout) headerview.findViewById(R.id.mixmedia_vod_player_markerlayout);
        mixmedia_vod_player_marker = (TextView) headerview.findViewById(R.id.mixmedia_vod_player_marker);
        mixmedia_vod_player_gridview = (LinearLayout) headerview.findViewById(R.id.mixmedia_vod_player_gridview);
        mixmedia_vod_player_markerlayout2 = (LinearLayout) headerview.findViewById(R.id.mixmedia_vod_player_markerlayout2);
        mixmedia_vod_player_marker2 = (TextView) headerview.findViewById(R.id.mixmedia_vod_player_marker2);


        Util.setCompoundDrawables(play_num, Util.toDip(18), Util.toDip(18), 0);

        share_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        favor_buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favor();
            }
        });

        // The two markers get fixed gradient colours: blue above the related-items row and green
        // above the comments.
        mixmedia_vod_player_marker.setBackgroundDrawable(ModMixMediaUtil.getGradientDrawable(0xFF00B0FF));
        mixmedia_vod_player_marker2.setBackgroundDrawable(ModMixMediaUtil.getGradientDrawable(0xFF9CCC65));

        headerview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The header scrolls with the comment list because it is set as the list's header view
        // rather than placed in the layout.
        listViewLayout.setHeaderView(headerview);
        mixmedia_vod_player_footer_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comment();
            }
        });

        mixmedia_vod_player_footer_comment_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // module_id is only filled in by setDataToView after the item loads, so taps on
                // the comment icon before that do nothing.
                if (!TextUtils.isEmpty(module_id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("cid", content_fromid);
                    bundle.putString("app_uniqueid", bundle_id);
                    bundle.putString("mod_uniqueid", module_id);
                    bundle.putString("content_id", content_id);
                    bundle.putString("column_id", column_id);
                    bundle.putString("cmid", id_2);

                    Go2Util.goToComment(mContext, sign, false, bundle);
                }
            }
        });
    }

    /**
     * Each action name is prefixed with this app's package name, so only broadcasts sent under
     * that prefix reach these receivers; unRegisterReceiver undoes all three.
     */
    private void initReceiver() {
        receiver = new MyProgressBroadCastReceiver();
        mContext.registerReceiver(receiver, new IntentFilter(mContext.getPackageName() + ".progress"));

        stateReceiver = new MediaStateBroadcastReceiver();
        mContext.registerReceiver(stateReceiver, new IntentFilter(mContext.getPackageName() + ".media.state"));

        telReceiver = new TelephoneBroadcastReceiver();
        mContext.registerReceiver(telReceiver, new IntentFilter(mContext.getPackageName() + ".telephone"));
    }

    /**
     * Called from initView on every item load, so the four show/hide animations are reloaded each
     * time.
     */
    private void initAnim() {
        anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.video_anim_top_in);
        anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.video_anim_top_out);

        anim_bottom_in = AnimationUtils.loadAnimation(mContext, R.anim.video_anim_bottom_in);
        anim_bottom_out = AnimationUtils.loadAnimation(mContext, R.anim.video_anim_bottom_out);
    }

    private void setListeners() {
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause button only toggles: "play" or "playing" sends a pause and "pause"
                // resumes. An empty or "stop" state shows a "select a program" toast, because a
                // fresh start only comes from loadVideoHandler.
                if ("play".equals(play) || "playing".equals(play)) {
                    handler.sendEmptyMessage(STATE_PAUSE);
                } else if ("pause".equals(play)) {
                    handler.sendEmptyMessage(STATE_PLAYING);
                } else {
                    showToast(Util.getString(R.string.select_program), 0);
                }
            }
        });

        // The seek position is sent only when the finger lifts. It is the bar's progress value,
        // which MyProgressBroadCastReceiver sets as a percentage of the total duration, and it
        // goes out as a ".seekBar" broadcast.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent it = new Intent(mContext.getPackageName() + ".seekBar");
                it.putExtra("seekBarPosition", seekBar.getProgress());
                mContext.sendBroadcast(it);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent the current one before the module and item data are
        // reloaded for the newly requested item.
        setIntent(intent);
        getModuleData();
        getItemData();
    }

    @Override
    protected void initActionBar() {
        actionBar.setBackView(R.drawable.nav_back_reversed_selector);
        actionBar.hideDivider();
        actionBar.setTitleColor(Color.WHITE);
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        if (isShowShare) {
            int pading = Util.toDip(12);
            ImageView menuView = new ImageView(mContext);
            menuView.setPadding(pading, pading, pading, pading);
            ThemeUtil.setImageResource(mContext, menuView, R.drawable.mixmedia5_share_icon);
            // Adds the share icon as menu id 3 only when sharing is enabled; show and hide animate
            // this right-hand layout under the same flag.
            actionBar.addMenu(3, menuView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the playback state that setProgramText, the handler and the service saved, so
        // the button icon matches playback that went on while the page was away.
        day = mSharedPreferenceService.get("live_play_zone", 0);
        nowPosition = mSharedPreferenceService.get("live_play_position", -1);
        play = mSharedPreferenceService.get("audio_play_state", "");
        if ("play".equals(play) || "playing".equals(play)) {
            ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_player_pause);
        } else if ("pause".equals(play)) {
            // "pause" and any unknown or empty state both show the play icon; only "play" and
            // "playing" show the pause icon.
            ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_typetwo_play_btn_hover);
        } else {
            ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_typetwo_play_btn_hover);
        }
        // A running floating player window is stopped 100 ms after resume, because this page now
        // shows the audio controls itself.
        if (Util.isServiceRunning("com.zenbefen.android.factory.views.floatwindow.FloatWindowService")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContext.stopService(new Intent(mContext, FloatWindowService.class));
                }
            }, 100);
        }
    }

    private void getItemData() {
        // With no network, this shows a toast and the retry layout.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            showLoadingFailureContainer(false, mixmedia_player_layout);
            return;
        }
        // An empty id returns without a request, which leaves the progress view from onCreate on
        // screen.
        id_2 = bundle.getString("id");
        if (TextUtils.isEmpty(id_2)) {
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + id_2;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                try {
                    // The item endpoint may answer with a JSON array or a single object: a body
                    // starting with "[{" is parsed as a list and its first element taken, anything
                    // else as one detail object.
                    if (t.startsWith("[{")) {
                        bean = MixMediaJsonParse.getVodList(t).get(0);
                    } else {
                        bean = MixMediaJsonParse.getVodDetailBean(new JSONObject(t));
                    }
                    channel_name = bean.getName();
                    sharemap = bean.getShareMap();
                    logo = bean.getLogo();
                    brief = bean.getBrief();
                    content_url = bean.getContent_url();
                    actionBar.setTitle("");
                    actionBar.setTitle(channel_name);
                    ImageLoaderUtil.loadingImg(mContext, logo, mixmediaDetaiChannelLogo, R.drawable.mixmedia5_detail_channel_defimg, Util.toDip(95), Util.toDip(95));
                    setProgramText(channel_name, bean.getTitle());
                    // Playback starts only when this id differs from the saved "live_play_id", so
                    // reopening the page for the item already playing keeps the service's current
                    // playback instead of restarting it.
                    if (!id_2.equals(mSharedPreferenceService.get("live_play_id", ""))) {
                        loadVideoHandler(bean.getVideo(), null);
                        day = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (bean == null) {
                    showLoadingFailureContainer(false, mixmedia_player_layout);
                } else {
                    showContentView(false, mixmedia_player_layout);
                    setDataToView(bean);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The error toast is shown only while connected; with no connection the retry
                // layout alone is shown.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                showLoadingFailureContainer(false, mixmedia_player_layout);
            }
        });
    }

    /**
     * Shows the title, the share menu when enabled, and the control bar, then schedules an
     * auto-hide after 5 × 1000 = 5000 ms.
     */
    private void show() {
        isShow = true;
        Util.setVisibility(actionBar.getTitleView(), View.VISIBLE);
        Util.startAnimation(actionBar.getTitleView(), anim_top_in);

        if (isShowShare) {
            Util.setVisibility(actionBar.getRightLayout(), View.VISIBLE);
            Util.startAnimation(actionBar.getRightLayout(), anim_top_in);
        }
        Util.setVisibility(controlLayout, View.VISIBLE);
        Util.startAnimation(controlLayout, anim_bottom_in);
        // Pending hide messages are cleared first, so each show restarts the five-second countdown
        // instead of an earlier message cutting it short.
        mHandler.removeMessages(HIDE_CONTROLBAR);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(HIDE_CONTROLBAR), 5 * 1000);
    }

    /**
     * Leaves any pending HIDE_CONTROLBAR message in place; mHandler checks isShow, so that message
     * does nothing while the bar is already hidden.
     */
    private void hide() {
        isShow = false;
        Util.setVisibility(actionBar.getTitleView(), View.GONE);
        Util.startAnimation(actionBar.getTitleView(), anim_top_out);
        if (isShowShare) {
            Util.setVisibility(actionBar.getRightLayout(), View.GONE);
            Util.startAnimation(actionBar.getRightLayout(), anim_top_out);
        }
        Util.setVisibility(controlLayout, View.GONE);
        Util.startAnimation(controlLayout, anim_bottom_out);
    }

    /**
     * Only handles the auto-hide message from show(), and hides only if the bar is still marked
     * visible.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDE_CONTROLBAR:
                    if (isShow) {
                        hide();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the item's ids into fields used by the comment, favourite and share code, reports the
     * page view, checks the favourite state and then fills the header and comment list.
     */
    private void setDataToView(VodBean bean) {
        column_id = bean.getColumn_id();
        column_name = bean.getColumn_name();
        bundle_id = bean.getBundle_id();
        module_id = bean.getModule_id();
        content_id = bean.getContent_id();
        content_fromid = bean.getContent_fromid();
        statisticsShareBean = ModMixMediaUtil.getVodCloudBean(bean);
        ModMixMediaUtil.vodPageFinished(mContext, statisticsShareBean);

        if (!Util.isEmpty(isCloudCollection) && isCloudCollection.equals("1")) {
            checkFavor();
        } else {
            // Local mode: after the helper's callback, the favourite state is read from the local
            // database by item id and type "video".
            FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

                @Override
                public void isFavorite() {
                    if (FavoriteUtil.isFavor(fdb, id_2, "video")) {
                        ThemeUtil.setImageResource(mContext, favor_buttom, R.drawable.mixmedia5_isfavor);
                        isFavor = true;
                    } else {
                        ThemeUtil.setImageResource(mContext, favor_buttom, R.drawable.mixmedia5_favor);
                        isFavor = false;
                    }
                }
            });
        }
        initView();
    }

    /**
     * Queries the network favourite store for this id under type "video"; the response string is
     * converted to a boolean for the icon. On error the icon and isFavor keep their current
     * values.
     */
    private void checkFavor() {
        FavorBean favorBean = new FavorBean();
        favorBean.setContent_id(id_2);
        favorBean.setMod_uniqueid("video");
        FavoriteUtil.queryNetFavor(mContext, sign, favorBean, new FavoriteUtil.FavorListener() {

            @Override
            public void success(String response) {
                if (ConvertUtils.toBoolean(response)) {
                    ThemeUtil.setImageResource(mContext, favor_buttom, R.drawable.mixmedia5_isfavor);
                    isFavor = true;
                } else {
                    ThemeUtil.setImageResource(mContext, favor_buttom, R.drawable.mixmedia5_favor);
                    isFavor = false;
                }
            }

            @Override
            public void error() {

            }
        });
    }

    private void initView() {
        initAnim();
        title_tv.setText(bean.getTitle());
        // The click count is joined with the localised "plays" suffix into one string.
        play_num.setText(ConvertUtils.toString(bean.getClick_num() + Util.getString(R.string.play_num)));
        // Only an item with a brief gets the arrow and the tap-to-expand title; tapping toggles
        // brief_tv and swaps the arrow icon.
        if (!TextUtils.isEmpty(bean.getBrief())) {
            ThemeUtil.setDrawableRight(mContext, title_tv, R.drawable.mixmedia5_arraw);
            brief_tv.setText(bean.getBrief());
            title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (brief_tv.getVisibility() == View.GONE) {
                        Util.setVisibility(brief_tv, View.VISIBLE);
                        ThemeUtil.setDrawableRight(mContext, title_tv, R.drawable.mixmedia5_arraw2);
                    } else {
                        Util.setVisibility(brief_tv, View.GONE);
                        ThemeUtil.setDrawableRight(mContext, title_tv, R.drawable.mixmedia5_arraw);
                    }
                }
            });
        } else {
            ThemeUtil.setDrawableRight(mContext, title_tv, R.drawable.transparent_pic);
        }

        // The adapter is created once and reused when onNewIntent loads another item; its bundle
        // data is reset and its rows cleared before the first page is requested again.
        if (comment_adapter == null) {
            comment_adapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        }
        comment_adapter.setBundleData(sign, id_2, content_id, module_id, null, column_id, null, id_2);
        listViewLayout.setAdapter(comment_adapter);
        listViewLayout.setEmpty_tip(Util.getString(R.string.no_comment));
        listViewLayout.setEmptyTipColor(0xff999999);
        listViewLayout.setListLoadCall(this);
        comment_adapter.clearData();
        // Loads the first comment page directly as a refresh, which also schedules the comment
        // count request.
        onLoadMore(listViewLayout, true);

        getRelatedList();
    }

    /**
     * Requests up to four related items (offset 0, count 4) from the same site and column,
     * excluding the current content id. Invalid, empty or failed responses hide the whole related
     * section.
     */
    private void getRelatedList() {
        Map<String, String> map = new HashMap<>();
        map.put("site_id", bean.getSite_id());
        map.put("column_id", bean.getColumn_id());
        map.put("title", bean.getTitle());
        map.put("exclude_id", bean.getContent_id());
        map.put("bundle_id", bean.getBundle_id());
        map.put("keywords", bean.getKeywords());
        map.put("offset", "0");
        map.put("count", "4");
        String url = ConfigureUtils.getUrl(api_data, "related_content", map);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mActivity, response, false)) {
                    Util.setVisibility(mixmedia_vod_player_marker_mainlayout, View.GONE);
                    return;
                }
                ArrayList<?> listItems = MixMediaJsonParse.getVodList(response);
                if (null != listItems && listItems.size() > 0) {
                    Util.setVisibility(mixmedia_vod_player_marker_mainlayout, View.VISIBLE);
                    setReltDataToView(listItems);
                } else {
                    Util.setVisibility(mixmedia_vod_player_marker_mainlayout, View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(mixmedia_vod_player_marker_mainlayout, View.GONE);

            }
        });
    }

    /**
     * Rebuilds the related row from scratch. All items share one LayoutParams object of 120 × 122
     * dp with a 10 dp left margin.
     */
    private void setReltDataToView(ArrayList<?> listItems) {
        mixmedia_vod_player_gridview.removeAllViews();
        params = new LinearLayout.LayoutParams(Util.toDip(120), Util.toDip(122));
        int j = listItems.size();
        for (int i = 0; i < j; i++) {
            // This local bean shadows the field, and being final each click listener keeps its own
            // item.
            final VodBean bean = (VodBean) listItems.get(i);

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.mixmedia5_vod_play_header_grid_item, null);
            RoundedImageView image_iv = (RoundedImageView) itemView.findViewById(R.id.image_iv);
            TextView title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            TextView time_tv = (TextView) itemView.findViewById(R.id.time_tv);

            title_tv.setText(bean.getTitle());
            time_tv.setText(bean.getPublish_time());
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), image_iv, Util.toDip(120), Util.toDip(75));

            itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    goVodPalyer(bean);
                }
            });

            params.setMargins(Util.toDip(10), 0, 0, 0);
            mixmedia_vod_player_gridview.addView(itemView, params);
        }
    }


    /**
     * Audio items ("1" in is_audio) open another instance of this audio page; everything else
     * opens the Detail3 video page. Both get the id and the serialized bean.
     */
    protected void goVodPalyer(VodBean bean) {
        if (bean != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", bean.getId());
            bundle.putSerializable("vod_bean", bean);
            if ("1".equals(bean.getIs_audio())) {
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5VodAudio", null, bundle);
            } else {
                Go2Util.startDetailActivity(mContext, sign, "ModMixMediaStyle5Detail3", null, bundle);
            }
        }
    }

    /**
     * pause() and resume() on ObjectAnimator need API 19, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private void setAnimation(boolean isRotat) {
        // The first call creates and starts the endless rotation whatever isRotat is; only later
        // calls pause or resume it. The logo turns from -1 to 359 degrees every 20 seconds,
        // restarting each lap.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(mixmediaDetaiChannelLogo, "rotation", -1, 359);
            animator.setDuration(20 * 1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        } else {
            if (isRotat) {
                animator.resume();
            } else {
                animator.pause();
            }
        }
    }

    /**
     * Builds the share bundle. A configured prefix replaces the default title text, and a
     * configured suffix is passed as "share_from".
     */
    @Override
    public void share() {
        String live_shareCopy_prefix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_prefix", "");
        String live_shareCopy_suffix = ConfigureUtils.getMultiValue(api_data, "live_shareCopy_suffix", "");
        String title = "直播分享: " + program_name + " 正在热播";
        if (!TextUtils.isEmpty(live_shareCopy_prefix)) {
            title = live_shareCopy_prefix + " " + program_name;
        }
        Bundle bundle = new Bundle();
        String shareUrl = "";
        // The global default share link takes precedence. Otherwise the item's content_url gets
        // the out-link parameters joined with "&" if it already has a "?", or "?" if not. With
        // neither, the URL stays empty.
        if (!TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            shareUrl = Variable.SHARE_Default_Link + "pages/live/index.html?id=" + id_2;
        } else if (!Util.isEmpty(content_url)) {
            if (content_url.contains("?"))
                shareUrl = content_url + "&_hgOutLink=live/livedetail&channel_id=" + id_2;
            else
                shareUrl = content_url + "?_hgOutLink=live/livedetail&channel_id=" + id_2;
        }
        bundle.putString("content", brief);
        bundle.putString("module", "common");
        if (!TextUtils.isEmpty(live_shareCopy_suffix)) {
            bundle.putString("share_from", live_shareCopy_suffix);
        }
        bundle.putString("title", title);
        bundle.putString("content_url", shareUrl);
        bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    private void favor() {
        // Cloud mode hands both an add listener and a remove listener to handlerNetFavor along
        // with the current isFavor; each listener sets isFavor and the icon to its outcome.
        if (!Util.isEmpty(isCloudCollection) && isCloudCollection.equals("1")) {
            FavorBean favorBean = new FavorBean();
            favorBean.setApp_uniqueid("video");
            favorBean.setMod_uniqueid("video");
            favorBean.setContent_id(id_2);
            favorBean.setTitle(bean.getTitle());
            favorBean.setIndexpic(bean.getIndexpicBean());
            favorBean.setModule_id(bean.getModule_id());
            favorBean.setOutlink(sign + "/ModMixMediaStyle5Detail3?id=" + id_2);

            FavoriteUtil.handlerNetFavor(isFavor, mContext, sign, favorBean, new FavoriteUtil.FavorListener() {

                @Override
                public void success(String response) {
                    ModMixMediaUtil.vodCollectEvent(mContext, statisticsShareBean);
                    isFavor = true;
                    ThemeUtil.setImageResource(mContext, favor_buttom, R.drawable.mixmedia5_isfavor);
                    CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                }

                @Override
                public void error() {
                    CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
                }
            }, new FavoriteUtil.FavorListener() {

                @Override
                public void success(String response) {
                    isFavor = false;
                    ThemeUtil.setImageResource(mContext, favor_buttom, R.drawable.mixmedia5_favor);
                    CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                }

                @Override
                public void error() {
                    CustomToast.showToast(mActivity, R.string.remove_favor_fail, 0);
                }
            });
        } else {
            // Local mode needs the loaded item's title; without it the add-failure toast is shown
            // and nothing is stored.
            Map<String, String> map = new HashMap<>();
            map.put("id", id_2);
            map.put("module_id", "video");
            map.put("outlink", sign + "/ModMixMediaStyle5Detail3?id=" + id_2);
            if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
                map.put("title", bean.getTitle());
                map.put("pic1", bean.getIndexpic());
            } else {
                CustomToast.showToast(mActivity, R.string.add_favor_fail, 0);
                return;
            }

            FavoriteUtil.handlerFavor(isFavor, fdb, map, new FavoriteUtil.HandleFavor() {
                @Override
                public void removeFavorite() {
                    isFavor = false;
                    ThemeUtil.setImageResource(mContext, favor_buttom, R.drawable.mixmedia5_favor);
                    CustomToast.showToast(mActivity, R.string.remove_favor_success, 0);
                }

                @Override
                public void addFavorite() {
                    ModMixMediaUtil.vodCollectEvent(mContext, statisticsShareBean);
                    isFavor = true;
                    ThemeUtil.setImageResource(mContext, favor_buttom, R.drawable.mixmedia5_isfavor);
                    CustomToast.showToast(mActivity, R.string.add_favor_success, 0);
                }
            });
        }
    }

    /**
     * Requests the comment count for this content and, when the validation helper returns
     * "success", shows the length of the returned JSON array. Any exception is swallowed, leaving
     * the count view as it was.
     */
    private void getCommentNum() {
        Map<String, String> map = new HashMap<>();
        map.put("cid", content_fromid);
        map.put("contentid", content_fromid);
        map.put("content_id", content_fromid);
        map.put("column_id", column_id);
        map.put("mod_uniqueid", module_id);
        map.put("app_uniqueid", bundle_id);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map) + "&a=count";
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String t) {
                try {
                    String text = ValidateHelper.getHogeValidData(mActivity, t);
                    if (TextUtils.equals("success", text)) {
                        JSONArray obj = new JSONArray(t);
                        mixmedia_vod_player_footer_comment_num.setText("" + obj.length());
                        mixmedia_vod_player_footer_comment_num.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        }, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // videoState is -1 only after onStop, so the page view is reported again on each return to
        // the page, not on the first start.
        if (videoState == -1) {
            if (bean != null) {
                ModMixMediaUtil.vodPageFinished(mContext, statisticsShareBean);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoState = -1;
        // Reports listening time in whole seconds: an audioCurPos of 95500 ms is sent as "95".
        ModMixMediaUtil.onVodStatisticAction(mContext, statisticsShareBean, String.valueOf(audioCurPos / 1000));
    }

    /**
     * Guards destroy_2 so the cleanup runs once, even though both onPause (when finishing) and
     * onDestroy call it.
     */
    private boolean isDestroy = false;

    private void destroy_2() {
        if (!isDestroy) {
            // Finishing the page stops AudioService, so playback ends with the page.
            stopService(new Intent(this, AudioService.class));
            EventUtil.getInstance().unregister(this);
            unRegisterReceiver();
            isDestroy = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs already at pause when the activity is finishing, so the service stops and
        // receivers are released without waiting for onDestroy.
        if (isFinishing()) {
            destroy_2();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy_2();
    }

    /**
     * Each receiver is unregistered only if it was created; destroy_2's guard keeps this from
     * running twice, as unregistering a receiver a second time throws IllegalArgumentException.
     */
    private void unRegisterReceiver() {
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        if (null != stateReceiver) {
            unregisterReceiver(stateReceiver);
        }
        if (null != telReceiver) {
            unregisterReceiver(telReceiver);
        }
    }

    /**
     * Pages comments: a refresh requests offset 0, a load-more uses the number of rows already in
     * the adapter. With 20 rows loaded, the next request sends offset "20".
     */
    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh) {
        final BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter != null) {
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getAdapterItemCount();
            }
            // A refresh also fetches the comment count 300 ms later.
            if (isRefresh) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCommentNum();
                    }
                }, 300);
            }
            Map<String, String> map = new HashMap<>();
            map.put("cid", content_fromid);
            map.put("contentid", content_fromid);
            map.put("content_id", content_fromid);
            map.put("column_id", column_id);
            map.put("mod_uniqueid", module_id);
            map.put("app_uniqueid", bundle_id);
            map.put("offset", String.valueOf(offset));
            final String requesturl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
            // On a refresh into an empty list, the copy saved in the database under the same
            // request URL is shown first, before the network reply arrives.
            if (isRefresh && recyclerLayout.getAdapter().isEmpty()) {
                DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, requesturl);
                if (bean != null) {
                    adapter.clearData();
                    ArrayList<?> listItems = JsonUtil.getCommentBeanList(bean.getData());
                    adapter.appendData(listItems);
                    recyclerLayout.showData(false);
                }
            }
            mDataRequestUtil.request(requesturl, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String t) {
                    try {
                        if (!ValidateHelper.isValidData(mActivity, t, false)) {
                            // An invalid reply clears the list and hides the comment marker only
                            // on refresh; a failed load-more keeps the rows already shown.
                            if (isRefresh) {
                                adapter.clearData();
                                Util.setVisibility(mixmedia_vod_player_markerlayout2, View.GONE);
                            }
                            return;
                        }
                        if (isRefresh) {
                            // Only first pages are saved, keyed by the request URL, to feed the
                            // cache read above.
                            Util.save(fdb, DBListBean.class, t, requesturl);
                        }

                        ArrayList<?> listItems = JsonUtil.getCommentBeanList(t);
                        if (listItems == null || listItems.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            } else {
                                Util.setVisibility(mixmedia_vod_player_markerlayout2, View.GONE);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                Util.setVisibility(mixmedia_vod_player_markerlayout2, View.VISIBLE);
                            }
                            adapter.appendData(listItems);
                        }
                        // More pages are offered only when this page came back at least
                        // Variable.DEFAULT_COUNT items long.
                        recyclerLayout.setPullLoadEnable(listItems != null && listItems.size() >= Variable.DEFAULT_COUNT);
                    } finally {
                        recyclerLayout.showData(true);
                    }
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    recyclerLayout.showFailure();
                    ValidateHelper.showFailureError(mActivity, error);
                }

            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is routed through goBack from the base class and always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // After a successful comment post under this module's sign, the list is refreshed 200 ms
        // later, which also re-fetches the count.
        if (EventUtil.isEvent(event, sign, "comment_action_comment") && event.object instanceof String) {
            if (TextUtils.equals((String) event.object, "success")) {
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoadMore(listViewLayout, true);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screen-capture permission is kept in global Variable fields and a preference, only on
        // success and only if no capture intent is stored yet.
        if (requestCode == Variable.REQUEST_MEDIA_PROJECTION) {
            if (resultCode == RESULT_OK && null == Variable.CAPTUREINTENT) {
                Variable.CAPTUREINTENT = data;
                Variable.CAPTURERESULT = resultCode;
                mSharedPreferenceService.put("screenpermission", true);
            }
        }
    }

    /**
     * Updates the seek bar and time labels from position and total in milliseconds. The percentage
     * is computed in long before the cast: 30000 × 100 / 120000 = 25.
     */
    private class MyProgressBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            audioCurPos = intent.getLongExtra("position", 0);
            long total = intent.getLongExtra("total", 0);
            if (total > 0 && audioCurPos > 0) {
                int progress = (int) (audioCurPos * 100 / total);
                seekBar.setProgress(progress);
                seekBar.invalidate();
                curTime.setText(Util.generateTime(audioCurPos));
                endTime.setText(Util.generateTime(total));
            } else {
                if (endTime != null) {
                    endTime.setText(DataConvertUtil.getNowTime("HH:mm:ss"));
                }
                if (curTime != null) {
                    curTime.setText("00:00");
                }
            }
        }
    }

    /**
     * Stores the service's reported state in `play` and maps "pause" and "stop" to the play icon
     * and a paused logo, and "playing" to the pause icon and rotation. Any other state only
     * updates the string.
     */
    private class MediaStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            play = intent.getStringExtra("state");
            if (play.equals("pause")) {
                ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_typetwo_play_btn_hover);
                setAnimation(false);
            }
            if (play.equals("playing")) {
                ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_player_pause);
                setAnimation(true);
            }
            if (play.equals("stop")) {
                ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_typetwo_play_btn_hover);
                setAnimation(false);
            }
        }
    }

    /**
     * Any telephone broadcast marks playback as paused in this page's button and state; no intent
     * is sent to the service from here.
     */
    private class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_typetwo_play_btn_hover);
            play = "pause";
        }
    }

    @Override
    public void loadVideoUrl(String url) {

    }

    @Override
    public void fullScreen() {

    }

    /**
     * Comments go through the login helper with this item's ids; nothing happens until
     * setDataToView has set module_id.
     */
    @Override
    public void comment() {
        if (!TextUtils.isEmpty(module_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmid", id_2);
            bundle.putString("mod_uniqueid", module_id);
            bundle.putString("content_id", content_id);
            bundle.putString("column_id", column_id);

            LoginUtil.goLoginComment(mContext, sign, bundle);
        }
    }

    @Override
    public void back() {

    }


    /**
     * Keeps the names for share() and saves them with the current logo to preferences; getItemData
     * sets `logo` before calling this, so the saved logo matches the item.
     */
    @Override
    public void setProgramText(String channel_name, String name) {
        this.channel_name = channel_name;
        program_name = name;
        mSharedPreferenceService.put("live_play_program", channel_name);
        mSharedPreferenceService.put("live_play_name", name);
        mSharedPreferenceService.put("live_play_logo", logo);
    }

    /**
     * Turns play, resume and pause messages into AudioService start intents. Each intent carries
     * an outLink back to this page for the current id, and each case updates the button icon,
     * `play` and the logo rotation.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    // Saving this id lets getItemData recognise the item as already playing and
                    // skip restarting it.
                    mSharedPreferenceService.put("live_play_id", id_2);
                    AudioService.MODE = "live";
                    Intent intent = new Intent(mContext, AudioService.class);
                    intent.putExtra("state", "play");
                    // Concatenating with "" turns the message object, the url string from
                    // loadVideoHandler, into the "url" extra.
                    intent.putExtra("url", "" + msg.obj);
                    Map<String, String> args = new HashMap<>();
                    args.put("id", id_2);
                    // The outLink points back to this page for this id, so the service can
                    // reopen it from its own controls.
                    intent.putExtra("outLink", Go2Util.join(sign, "ModMixMediaStyle5VodAudio", args));
                    mContext.startService(intent);

                    //更改播放按钮前进背景
                    ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_player_pause);
                    setAnimation(true);
                    play = "play";
                    break;
                case STATE_PLAYING:
                    Intent it = new Intent(mContext, AudioService.class);
                    it.putExtra("state", "playing");
                    Map<String, String> args2 = new HashMap<>();
                    args2.put("id", id_2);
                    it.putExtra("outLink", Go2Util.join(sign, "ModMixMediaStyle5VodAudio", args2));
                    mContext.startService(it);
                    ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_player_pause);
                    play = "playing";
                    setAnimation(true);
                    break;

                case STATE_PAUSE:
                    Intent intent1 = new Intent(mContext, AudioService.class);
                    intent1.putExtra("state", "pause");
                    Map<String, String> args3 = new HashMap<>();
                    args3.put("id", id_2);
                    intent1.putExtra("outLink", Go2Util.join(sign, "ModMixMediaStyle5VodAudio", args3));
                    mContext.startService(intent1);
                    ThemeUtil.setImageResource(mContext, pauseBtn, R.drawable.video_typetwo_play_btn_hover);
                    play = "pause";
                    setAnimation(false);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Without a connection this shows a toast and starts nothing. An empty url is ignored;
     * otherwise a STATE_PLAY message carrying the url goes to `handler`, and the url is saved as
     * "vod_play_url".
     */
    @Override
    public void loadVideoHandler(String url, ArrayList<VideoRateBean> channel_stream) {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Message msg = new Message();
            msg.what = STATE_PLAY;
            msg.obj = url;
            handler.sendMessage(msg);
            mSharedPreferenceService.put("vod_play_url", url);
        }
    }

    @Override
    public void loadVideoHandler(PlayBean playBean, ArrayList<VideoRateBean> channel_stream) {
    }
}
