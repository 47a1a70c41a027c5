/*
 * Drives one full app start under Robolectric with real native drawing, as a manual run rather
 * than a check. It waits for the splash's stored settings, moves the clock past the splash, and
 * opens MainActivity with the splash's intent. It then renders the screen to a file and prints its
 * texts. Apart from waitFor's ten-second timeout, it asserts nothing.
 */
package com.fenvitix.lidoexpress;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not part of the test suite: starts the replacement server, starts
 * the app as a phone does (the splash, then MainActivity once its delay has passed), waits for
 * the catalog, writes target/start-screenshot.png and prints the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestBase {

    @Test
    public void start() throws Exception {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // Waits until the splash has stored the ads, which come back from the server
        // asynchronously, before the clock is moved on.
        waitFor(() -> new com.fenvitix.lidoexpress.utils.PreferenceUtil(splash).getAdsPreferences() != null);
        // Advances the main looper's clock by six seconds, so that tasks the splash posted with a
        // delay get to run.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Robolectric records started activities instead of launching them; this is the intent the
        // splash sent, or null if it started none.
        Intent next = shadowOf(splash).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        LinearLayout rows = main.findViewById(R.id.home_linear_layout);
        waitFor(() -> rows.getChildCount() > 0);

        View screen = main.getWindow().getDecorView();
        // After setup the decor view already has its laid-out size, and NATIVE graphics mode makes
        // draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screenshot.png");
        printTexts(screen);
    }

    /**
     * Walks the tree depth first, so an invisible or gone view hides its whole subtree; empty
     * texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
