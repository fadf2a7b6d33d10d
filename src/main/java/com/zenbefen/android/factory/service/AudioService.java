package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenbefen.android.util.SharedPreferenceService;

/**
 * Plays the audio pages' sound with Android's MediaPlayer. The pages command it by start intents
 * whose "state" is "play" (plays "url"), "playing" (resumes; once stopped, plays the preference
 * vod_play_url again) or "pause"; "outLink" names the page that plays. It broadcasts, under the
 * package name, ".media.state" with "state" playing, pause or stop, and every second while playing
 * ".progress" with "position" and "total" (milliseconds); a ".seekBar" broadcast with
 * "seekBarPosition" (percent of the length) seeks. It keeps the preference audio_play_state
 * ("play", "playing", "pause"); when it stops it clears that and live_play_id, so that a page that
 * opens the same item again plays it.
 */
public class AudioService extends Service {
    /** The kind of page that plays ("live" from the audio pages); progress and seeking serve any. */
    public static String MODE = "";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SharedPreferenceService prefs;
    private MediaPlayer player;
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying()) {
                sendProgress();
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (prepared && player.getDuration() > 0) {
                player.seekTo((int) ((long) player.getDuration() * intent.getIntExtra("seekBarPosition", 0) / 100));
                sendProgress();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = SharedPreferenceService.getInstance(this);
        registerReceiver(seekReceiver, new IntentFilter(getPackageName() + ".seekBar"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String state = intent == null ? null : intent.getStringExtra("state");
        if ("play".equals(state)) {
            play(intent.getStringExtra("url"));
        } else if ("playing".equals(state)) {
            if (prepared) {
                player.start();
                setState("playing");
            } else {
                play(prefs.get("vod_play_url", ""));
            }
        } else if ("pause".equals(state) && prepared) {
            player.pause();
            setState("pause");
        }
        return START_NOT_STICKY;
    }

    private void play(String url) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                setState("playing");
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState("stop");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                setState("stop");
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
            prefs.put("audio_play_state", "play");
        } catch (Exception e) {
            release();
            setState("stop");
        }
    }

    private void setState(String state) {
        prefs.put("audio_play_state", "stop".equals(state) ? "" : state);
        sendBroadcast(new Intent(getPackageName() + ".media.state").putExtra("state", state));
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private void sendProgress() {
        sendBroadcast(new Intent(getPackageName() + ".progress")
                .putExtra("position", (long) player.getCurrentPosition())
                .putExtra("total", (long) Math.max(player.getDuration(), 0)));
    }

    private void release() {
        prepared = false;
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(seekReceiver);
        release();
        prefs.put("live_play_id", "");
        setState("stop");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
