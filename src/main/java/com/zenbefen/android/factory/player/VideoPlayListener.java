package com.zenbefen.android.factory.player;

/**
 * The host of a player: the player's buttons call it.
 */
public interface VideoPlayListener {
    void loadVideoUrl(String url);

    void fullScreen();

    void share();

    void comment();

    void back();
}
