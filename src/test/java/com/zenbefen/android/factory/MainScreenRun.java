package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenbefen.android.factory.fragment.ModMixMediaStyle5VideoFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's run: starts the app under Robolectric with the content server stand-in, prints
 * the texts on the main screen and writes target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        // The screens that call a fixed host reach the content server through the proxy settings.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        MainActivity main = launchMain();
        waitFor(() -> texts(main.findViewById(R.id.main_content)).size() > 3);
        idleFor(1000);
        View screen = main.getWindow().getDecorView();
        System.out.println("Texts on the main screen:");
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
