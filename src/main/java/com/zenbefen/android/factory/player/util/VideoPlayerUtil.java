package com.zenbefen.android.factory.player.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.SeekBar;

public class VideoPlayerUtil {

    /**
     * The players' bar colours: red progress and thumb over a grey track.
     */
    public static void setSeekBarBg(SeekBar seekBar) {
        seekBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#ED5565")));
        seekBar.setThumbTintList(ColorStateList.valueOf(Color.parseColor("#ED5565")));
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
    }
}
