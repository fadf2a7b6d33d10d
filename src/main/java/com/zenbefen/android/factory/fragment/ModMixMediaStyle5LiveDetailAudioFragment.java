package com.zenbefen.android.factory.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.MixMediaChannelBean;
import com.zenbefen.android.factory.modmixmediastyle5.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.List;

/**
 * The live radio page: the channel's name and logo, the programme on the air, a play/pause button
 * and today's schedule (ModMixMediaStyle5LiveProgramFragment). It plays the channel's stream through
 * AudioService unless the preference live_play_id says that this channel plays already. Leaving the
 * page leaves the radio playing; saveSharePre keeps the programme on the air in the preferences.
 */
public class ModMixMediaStyle5LiveDetailAudioFragment extends BaseSimpleFragment {
    private String id;
    private String streamUrl;
    /** The last known state: "play", "playing", "pause", or "" when nothing plays. */
    private String play = "";
    private int livePosition = -1;
    private ImageView pauseBtn;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            play = "stop".equals(intent.getStringExtra("state")) ? "" : intent.getStringExtra("state");
            showState();
        }
    };

    /**
     * For the system, which recreates the page (after a rotation, say); the id is then read from
     * the arguments, which the activity sets.
     */
    public ModMixMediaStyle5LiveDetailAudioFragment() {
    }

    public ModMixMediaStyle5LiveDetailAudioFragment(String id) {
        super();
        this.id = id;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        if (id == null) {
            id = getArguments().getString("id");
        }
        final View view = inflater.inflate(R.layout.mixmedia5_live_audio_layout, null);
        pauseBtn = (ImageView) view.findViewById(R.id.mixmedia5_live_audio_pause);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("play".equals(play) || "playing".equals(play)) {
                    send("pause");
                } else if ("pause".equals(play)) {
                    send("playing");
                } else if (streamUrl != null) {
                    send("play");
                }
            }
        });
        mContext.registerReceiver(stateReceiver, new IntentFilter(mContext.getPackageName() + ".media.state"));
        String url = ConfigureUtils.getUrl(api_data, "channel_detail") + "&channel_id=" + id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                List<MixMediaChannelBean> beans = MixMediaJsonParse.getChannelData(response);
                if (isAdded() && !beans.isEmpty()) {
                    showChannel(view, beans.get(0));
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                showToast(R.string.error_connection, 100);
            }
        });
        return view;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        actionBar.setBackView(com.zenbefen.android.factory.compbase.R.drawable.nav_back_selector);
    }

    private void showChannel(View view, MixMediaChannelBean channel) {
        Util.setText((TextView) view.findViewById(R.id.mixmedia5_live_audio_name), channel.getName());
        ImageLoaderUtil.loadingImg(mContext, channel.getLogo(), (ImageView) view.findViewById(R.id.mixmedia5_live_audio_logo),
                R.drawable.mixmedia5_detail_channel_defimg);
        List<PlayBean> programs = channel.getPrograms();
        for (int i = 0; i < programs.size(); i++) {
            if ("1".equals(programs.get(i).getZhi_play())) {
                livePosition = i;
                Util.setText((TextView) view.findViewById(R.id.mixmedia5_live_audio_program), programs.get(i).getTitle());
            }
        }
        ModMixMediaStyle5LiveProgramFragment programFragment = new ModMixMediaStyle5LiveProgramFragment(programs, livePosition);
        programFragment.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(R.id.mixmedia5_live_audio_programs, programFragment)
                .commitAllowingStateLoss();
        streamUrl = channel.getM3u8();
        if (id.equals(mSharedPreferenceService.get("live_play_id", ""))) {
            play = mSharedPreferenceService.get("audio_play_state", "");
            showState();
        } else {
            send("play");
        }
    }

    /**
     * Has AudioService play the stream, pause or resume; playing saves this channel as the one that
     * plays, and its stream as the one to play again.
     */
    private void send(String state) {
        Intent intent = new Intent(mContext, AudioService.class);
        intent.putExtra("state", state);
        if ("play".equals(state)) {
            mSharedPreferenceService.put("live_play_id", id);
            mSharedPreferenceService.put("vod_play_url", streamUrl);
            intent.putExtra("url", streamUrl);
        }
        mContext.startService(intent);
        play = state;
        showState();
    }

    private void showState() {
        ThemeUtil.setImageResource(mContext, pauseBtn, "play".equals(play) || "playing".equals(play)
                ? R.drawable.video_player_pause : R.drawable.video_typetwo_play_btn_hover);
    }

    /**
     * Keeps the schedule position for the other audio pages: today's schedule (zone 0) and the
     * programme on the air (AudioService keeps the play state).
     */
    public void saveSharePre() {
        mSharedPreferenceService.put("live_play_zone", 0);
        mSharedPreferenceService.put("live_play_position", livePosition);
    }

    @Override
    public void goBack() {
        super.goBack();
        saveSharePre();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContext.unregisterReceiver(stateReceiver);
    }
}
