package com.zenbefen.android.factory.bean;

/**
 * One of a channel's streams, by its rate.
 */
public class VideoRateBean {
}
