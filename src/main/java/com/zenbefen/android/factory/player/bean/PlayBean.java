package com.zenbefen.android.factory.player.bean;

/**
 * A programme of a channel's schedule.
 */
public class PlayBean {
}
