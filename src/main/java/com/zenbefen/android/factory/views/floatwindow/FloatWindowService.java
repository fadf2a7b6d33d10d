package com.zenbefen.android.factory.views.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The floating mini-player window shown over other pages while audio plays. The audio page stops
 * it when it comes back; this program shows no such window, so the service holds no view.
 */
public class FloatWindowService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
