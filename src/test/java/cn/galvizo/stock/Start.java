/*
 * Launches the launcher activity under Robolectric, runs the main looper in step with the real
 * clock, answers dialogs and swipes a guide pager along the way, then reports the visible text and
 * renders the decor view to a PNG. The stub server is fetched before any launch and stopped only
 * after the screenshot is written. When the firstRun property turns the extra start on, a first
 * controller is set up, run for the same time and torn down before the launch that is reported.
 * run keeps the app moving and collect reads the finished screen; start calls them in that order.
 */
package cn.galvizo.stock;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubServer;

/**
 * The start: launches the app (YSApplication, then the launcher CStock) under Robolectric against the stubs/ servers,
 * lets it run, prints the visible texts of the screen it reaches and writes target/start.png.
 * Options: -Dstart.seconds=N (default 20), -Dstart.firstRun=false (start once before, so this is a second start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StubServer server = AppUnderTest.server();
        long seconds = Long.getLong("start.seconds", 20);
        // parseBoolean is true only for "true" in any case, so any other value, not just "false",
        // adds the earlier start.
        if (!Boolean.parseBoolean(System.getProperty("start.firstRun", "true"))) {
            ActivityController<CStock> before = Robolectric.buildActivity(CStock.class).setup();
            run(before, seconds);
            // Tearing the first activity down before building the second keeps two instances from
            // running and answering prompts at once.
            before.pause().stop().destroy();
        }
        ActivityController<CStock> controller = Robolectric.buildActivity(CStock.class).setup();
        run(controller, seconds);
        View root = controller.get().getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== visible texts ==\n" + texts);
        // createBitmap rejects a zero width or height, so a root that was never laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /** Runs the main looper while the app's threads work, and answers like a user: OK to a prompt, a swipe on the guide. */
    private static void run(ActivityController<CStock> controller, long seconds) throws InterruptedException {
        // With the default of 20 seconds, the loop ends 20000 ms after this line.
        long end = System.currentTimeMillis() + seconds * 1000;
        long nextTouch = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            // The looper's clock follows the real one, so delayed tasks (the splash's half second) run in time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (System.currentTimeMillis() >= nextTouch) {
                // Adding 1000 to the old deadline keeps a fixed one-second schedule; after a slow
                // pass, the next passes may act back to back.
                nextTouch += 1000;
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    System.out.println("== prompt: " + ((TextView) dialog.findViewById(android.R.id.message) == null ? ""
                            : ((TextView) dialog.findViewById(android.R.id.message)).getText()));
                    // The negative button is preferred, with the positive one as the fallback when
                    // it is absent or hidden.
                    Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (button == null || button.getVisibility() != View.VISIBLE) {
                        button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    }
                    System.out.println("== clicks " + button.getText());
                    button.performClick();
                } else {
                    // The guide is swiped only on ticks when no alert dialog is showing.
                    ViewPager guide = AppUnderTest.find(controller.get().getWindow().getDecorView(), ViewPager.class);
                    if (guide != null) {
                        AppUnderTest.swipeLeft(guide);
                    }
                }
            }
            // The sleep lets the app's background threads run and the real clock move, so the next
            // idle has new time to cover.
            Thread.sleep(50);
        }
        // A last idle runs whatever became due after the loop's final pass.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Walks the tree depth-first in child order, skipping whole subtrees that are not shown and
     * text views whose text is empty.
     */
    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
