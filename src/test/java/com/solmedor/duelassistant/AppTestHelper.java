package com.solmedor.duelassistant;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmedor.duelassistant.utils.DAUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user does and reads what its screens show.
 */
public final class AppTestHelper {

    public static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitAssets();
        frame();
        return activity;
    }

    /**
     * Waits for the start's background copy of cards.cdb and iv_setcode/ to end.
     */
    public static void awaitAssets() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(SolmedorApplication.class.getName())) {
                    thread.getKey().join();
                    break;
                }
            }
        }
        for (File asset : new File("src/main/assets/iv_setcode").listFiles()) {
            assertEquals(asset.length(), new File(DAUtils.PATH_SOLMEDOR + "iv_setcode/" + asset.getName()).length());
        }
    }

    /**
     * Runs the main thread's tasks and draws a frame, so lists bind their rows.
     */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Waits, running the main thread, until the condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            frame();
        }
    }

    /**
     * The shown view under root whose text is the given one, or null.
     */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts of every shown text view under root.
     */
    public static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Clicks the shown view under root with the given text, or the row or item around it that
     * takes the click.
     */
    public static void click(View root, String text) {
        frame();
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        frame();
    }

    /**
     * The texts of the view with the given id in each shown row of the list.
     */
    public static List<String> texts(RecyclerView recyclerView, int id) {
        frame();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
