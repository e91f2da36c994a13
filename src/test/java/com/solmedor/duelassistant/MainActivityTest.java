/*
 * Checks what MainActivity does while it starts, under Robolectric. That covers the folders and
 * files laid out under the DAUtils paths, the start counter, the service it launches and the
 * overlay-permission prompt. It also covers finishing when strings.conf cannot be read, the
 * fragment count after recreation, and the crash handler writing a log and passing the exception
 * on. Each test arranges preferences, files or shadows before building the activity, because the
 * behaviour checked happens during setup. Tests that read copied assets start through
 * AppTestHelper.start, which waits for the background copy before any assertion runs.
 */
package com.solmedor.duelassistant;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.solmedor.duelassistant.exception.CrashHandler;
import com.solmedor.duelassistant.service.ServiceCardQuery;
import com.solmedor.duelassistant.service.ServiceDuelAssistant;
import com.solmedor.duelassistant.utils.DAUtils;
import com.solmedor.duelassistant.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startMakesFoldersCopiesAssetsCountsAndAsksForOverlays() throws Exception {
        // Seeds the stored count at 4 before launch, so the later check for 5 shows that one start
        // adds exactly one.
        SharedPreferenceUtil.getShareRecord().edit().putInt("StartTimes", 4).commit();
        MainActivity activity = AppTestHelper.start();

        for (String dir : new String[]{"image/pics/", "DuelAssistant/", "Log/"}) {
            assertTrue(dir, new File(DAUtils.PATH_SOLMEDOR + dir).isDirectory());
        }
        assertTrue(new File(DAUtils.PATH_SOLMEDOR + "DuelAssistant/TeamList.txt").isFile());
        assertTrue(new File(DAUtils.PATH_MOBILE + "strings.conf").isFile());
        // Comparing the length with the bundled asset shows the copy finished, not only that the
        // file exists.
        assertEquals(new File("src/main/assets/cards.cdb").length(), new File(DAUtils.PATH_SOLMEDOR + "cards.cdb").length());
        assertEquals(5, SharedPreferenceUtil.getAppStartTimes());
        // Even without overlay permission, the assistant service is the next service started.
        assertEquals(ServiceDuelAssistant.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Without overlay permission the prompt's button opens the overlay settings.
        AppTestHelper.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启权限").performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void unreadableSetNamesCloseTheScreen() {
        File conf = new File(SharedPreferenceUtil.getYgopath() + "strings.conf");
        conf.delete();
        // A directory at the conf file's path leaves the set names unreadable; mkdirs only
        // succeeds because the delete above removed any real file first.
        assertTrue(conf.mkdirs());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(activity.isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("字段初始化错误"));
        } finally {
            // Runs even when an assertion fails; the directory is empty, so delete removes it and
            // later tests find the path free.
            conf.delete();
        }
    }

    @Test
    public void recreationKeepsOneFragmentOnScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate the manager must hold exactly one fragment, so a restored fragment is not
        // joined by a newly added second one.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withOverlaysTheAssistantStartsTheFloatingSearch() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = AppTestHelper.start();
        // With overlays allowed, no permission dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());

        Intent intent = shadowOf(activity).getNextStartedService();
        // Robolectric only records service starts, so the recorded intent is replayed by hand; its
        // start command is then expected to start ServiceCardQuery from the application context.
        Robolectric.buildService(ServiceDuelAssistant.class, intent).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ServiceCardQuery.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void crashLeavesItsTraceAndReachesThePreviousHandler() throws Exception {
        AppTestHelper.start();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        final List<Throwable> previous = new ArrayList<>();
        // This recording handler is the default handler at the moment init runs again below, so it
        // becomes the previous handler that a crash must reach.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                previous.add(e);
            }
        });
        // Calling init again after the swap is what lets the test see which handler CrashHandler
        // passes exceptions on to.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("崩溃测试");
            }
        });
        thread.start();
        // join returns only after the thread ends, which is after its uncaught exception was
        // handled, so the list and the log can be checked right away.
        thread.join();

        assertEquals("崩溃测试", previous.get(0).getMessage());
        File[] logs = new File(DAUtils.PATH_SOLMEDOR + "Log/").listFiles();
        assertNotNull(logs);
        boolean logged = false;
        for (File log : logs) {
            // Any file under Log/ that holds the exception class and message passes; the bytes are
            // decoded as UTF-8 because the message is Chinese.
            logged |= new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8").contains("IllegalStateException: 崩溃测试");
        }
        assertTrue(logged);
    }
}
