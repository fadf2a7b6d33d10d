package com.zenbefen.android.factory.player.bean;

/**
 * A programme of a channel's schedule: its day ("yyyy-MM-dd"), start ("HH:mm"), start as shown,
 * title, display ("0": not shown as available) and zhi_play ("1": on the air now).
 */
public class PlayBean {
    private String dates;
    private String start_time;
    private String stime;
    private String title;
    private String display;
    private String zhi_play;

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getZhi_play() {
        return zhi_play;
    }

    public void setZhi_play(String zhi_play) {
        this.zhi_play = zhi_play;
    }
}
