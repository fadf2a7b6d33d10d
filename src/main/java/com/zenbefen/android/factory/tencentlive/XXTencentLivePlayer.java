/*
 * Adapts TXLivePlayer from the Tencent live SDK to XXLivePlayerInterface. init builds a full-size
 * TXCloudVideoView and a player that renders into it; play starts a URL with the chosen play type;
 * pause, seek, stop and release forward to the player. The player's events come back to
 * onPlayEvent and become XXLivePlayListener calls. After a network-disconnect event the last path
 * and callback are replayed, and once three disconnects occur with no play-begin event between
 * them an error is reported instead. Playback calls do nothing while the player is null, so init
 * must run first.
 */
package com.zenbefen.android.factory.tencentlive;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXPlayInfo;
import com.zenbefen.android.factory.interfaces.XXCallback;
import com.zenbefen.android.factory.interfaces.XXLivePlayListener;
import com.zenbefen.android.factory.interfaces.XXLivePlayerInterface;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class XXTencentLivePlayer implements XXLivePlayerInterface, ITXLivePlayListener {

    private static final String TAG = XXTencentLivePlayer.class.getSimpleName();

    private TXLivePlayer mLivePlayer = null;
    private TXCloudVideoView mPlayerView = null;
    protected Context mContext = null;
    private TXLivePlayConfig mTXLivePlayConfig = null;
    /**
     * Used at the next play call; changing it through playtype does not affect a stream already
     * started.
     */
    private int playType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
    protected String path = null;
    /**
     * Counts disconnects since the last play-begin event; resultStart resets it to 0.
     */
    private int try_play_time = 0;
    protected XXCallback mXXCallback;
    protected XXLivePlayListener mXXLivePlayListener;

    @Override
    public void init(Context context) {
        this.mContext = context;

        mPlayerView = new TXCloudVideoView(context);
        ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayerView.setLayoutParams(mLayoutParams);
        mPlayerView.disableLog(false);
        mLivePlayer = new TXLivePlayer(context);
        // setRenderMode(false) returns to this same mode, and setRenderMode(true) switches to
        // full-fill.
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);

        // 竖向： TXLiveConstants. RENDER_ROTATION_PORTRAIT = 0;
        // 横向： TXLiveConstants. RENDER_ROTATION_LANDSCAPE = 270;
        mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);

        mTXLivePlayConfig = new TXLivePlayConfig();
        mLivePlayer.setConfig(mTXLivePlayConfig);


        mLivePlayer.setPlayerView(mPlayerView);
        // Routes player events to onPlayEvent and onNetStatus of this object.
        mLivePlayer.setPlayListener(this);
    }

    @Override
    public void playtype(int playtype) {
        this.playType = playtype;
    }

    @Override
    public void setRenderMode(boolean isfullscreen) {

        if (mLivePlayer != null) {
            if (isfullscreen) {
                mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
            } else {
                mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            }
        }
    }

    @Override
    public void setRenderRotation(int orientation) {
        if (mLivePlayer != null) {
            // Only 0 selects portrait; any other value, such as 1 or 90, selects landscape.
            if (orientation == 0) {
                mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            } else {
                mLivePlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void play(String pPath, XXCallback pXXCallback) {
        // Path and callback are saved even when empty or when the player is null, because
        // didPlayTimeOut replays exactly these values.
        path = pPath;
        mXXCallback = pXXCallback;
        if (!TextUtils.isEmpty(pPath) && mLivePlayer != null) {
            mLivePlayer.startPlay(pPath, playType);
            // Buffering is reported as soon as startPlay is called, and onSuccess only means the
            // start call was made; onPlay follows later through the play-begin event. With an
            // empty path or no player, neither callback fires.
            resultBuffer();
            if (pXXCallback != null) {
                pXXCallback.onSuccess();
            }
        }

    }

    @Override
    public void livePause() {
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    @Override
    public void vodPause() {
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    @Override
    public void resume() {
        if (mLivePlayer != null) {
            mLivePlayer.resume();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (mLivePlayer != null) {
            mLivePlayer.seek(pos);
        }
    }

    @Override
    public void liveStop() {
    }

    @Override
    public void vodStop() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
    }

    @Override
    public boolean isPlaying() {
        // When the player was released but a context was kept, this call rebuilds the player and
        // view through isInit.
        return isInit() ? mLivePlayer.isPlaying() : false;

    }

    /**
     * Returns false only when no player exists and init cannot create one, i.e. no context was
     * ever passed to init.
     */
    private boolean isInit() {
        boolean result = true;
        if (mLivePlayer == null) {
            if (mContext != null) {
                init(mContext);
            }
            if (mLivePlayer == null) {
                result = false;
            }

        }
        return result;
    }

    @Override
    public View getPlayerView() {
        return mPlayerView;
    }

    @Override
    public void liveEnd() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mPlayerView.onDestroy();
        }
    }

    @Override
    public void vodEnd() {
        if (mLivePlayer != null) {
            // Only the view is destroyed here; vodStop is the call that stops the player.
            mPlayerView.onDestroy();
        }
    }

    @Override
    public void release() {
        // Fields are set to null so that every later call skips the player, and isInit can build
        // new objects from mContext.
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }
        mTXLivePlayConfig = null;
    }

    @Override
    public void setLivePlayListener(XXLivePlayListener pXXLivePlayListener) {
        mXXLivePlayListener = pXXLivePlayListener;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Events not listed here are ignored; the listener receives null for every call except
        // progress.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            resultStart();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            resultBuffer();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            resultUpdateProgress(param);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            resultCompletion();
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            didPlayTimeOut();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    private void resultCompletion() {
        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onCompletion(null);
        }
    }

    private void resultUpdateProgress(Bundle param) {
        if (mXXLivePlayListener != null) {
            // A new XXPlayInfo is filled from the event bundle for each progress event, and only
            // when a listener is set.
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            XXPlayInfo mXXPlayInfo = new XXPlayInfo();
            mXXPlayInfo.setDuration(duration);
            mXXPlayInfo.setCurrentPosition(progress);
            mXXLivePlayListener.onUpdateProgress(mXXPlayInfo);
        }
    }

    private void didPlayTimeOut() {
        // Trace: the first disconnect makes the count 1 and replays, the second makes it 2 and
        // replays, the third makes it 3 and reports an error; further disconnects keep reporting
        // errors until a play-begin event resets the count.
        try_play_time++;
        if (try_play_time < 3) {
            play(path, mXXCallback);
        } else {
            resultError();
        }
    }

    private void resultStart() {

        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onPlay(null);
        }
        // Resetting here gives each successful start a fresh set of retries for later disconnects.
        try_play_time = 0;

    }

    private void resultBuffer() {
        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onBuffer(null);
        }
    }

    private void resultError() {
        if (mXXLivePlayListener != null) {
            mXXLivePlayListener.onError(null);
        }
    }

}
