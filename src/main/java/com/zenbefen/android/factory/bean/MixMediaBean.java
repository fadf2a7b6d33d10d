/*
 * Holds one live channel as String fields with getters and setters: its id, name and logo, the
 * programme on air now and the one after it, an audio-only flag and an outlink.
 * MixMediaChannelBean extends it with the stream and the day's programmes.
 */
package com.zenbefen.android.factory.bean;

/**
 * A live channel with its current and next programme.
 */
public class MixMediaBean {
    private String id;
    private String name;
    private String logo;
    /**
     * Both programme fields are text as received; nothing here checks them for timing or order.
     */
    private String program;
    private String nextprogram;
    /**
     * A flag kept as text, so compare it as a string rather than as a boolean.
     */
    private String audio_only;
    private String outlink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getNextprogram() {
        return nextprogram;
    }

    public void setNextprogram(String nextprogram) {
        this.nextprogram = nextprogram;
    }

    public String getAudio_only() {
        return audio_only;
    }

    public void setAudio_only(String audio_only) {
        this.audio_only = audio_only;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }
}
