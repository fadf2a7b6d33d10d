package com.zenbefen.android.factory.bean;

import com.zenbefen.android.factory.player.bean.PlayBean;

import java.util.ArrayList;

/**
 * A channel's detail: the channel with its live stream and today's programmes.
 */
public class MixMediaChannelBean extends MixMediaBean {
    private String m3u8;
    private ArrayList<PlayBean> programs = new ArrayList<>();

    public String getM3u8() {
        return m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public ArrayList<PlayBean> getPrograms() {
        return programs;
    }
}
