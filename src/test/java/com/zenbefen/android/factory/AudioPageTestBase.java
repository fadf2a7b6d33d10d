package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.service.AudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the audio pages: starts the screens that the app starts, and plays the system's part for
 * AudioService, which a started service does not get under Robolectric.
 */
public abstract class AudioPageTestBase extends AppTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ServiceController<AudioService> audio;

    /** Runs the services that the pages started and stopped. */
    protected void runServices() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (audio == null) {
                audio = Robolectric.buildService(AudioService.class, i).create();
            }
            audio.withIntent(i).startCommand(0, 1);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (audio != null && AudioService.class.getName().equals(i.getComponent().getClassName())) {
                audio.destroy();
                audio = null;
            }
        }
    }

    /** The text of the view, "" while it is not shown (the audio item page's header is a row of its list). */
    protected static String text(Activity screen, int viewId) {
        TextView view = (TextView) screen.findViewById(viewId);
        return view == null ? "" : view.getText().toString();
    }
    protected static int shownIcon(Activity screen, int viewId) {
        return shadowOf(((ImageView) screen.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }
}
