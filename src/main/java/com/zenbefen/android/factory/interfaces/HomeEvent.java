package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * What a screen does for the host's navigation events: back, home, swipes and the right menu.
 */
public interface HomeEvent {
    void toHome();

    void gotoChild(Bundle bundle);

    void rightClick();

    boolean isMenuOpen();

    void left2Right();

    void right2Left();

    void goBack();
}
