/*
 * Drives the floating card-search window of ServiceCardQuery through the views Robolectric's
 * shadow window manager records. It covers searching by button and by keyboard action, collapsing
 * to an icon and back, dragging, and closing. ServiceCardQuery is reached the way the app reaches
 * it: the activity's recorded intent starts ServiceDuelAssistant, whose own recorded start intent
 * is then replayed. The window list returned by windows() is the only view of what is on screen,
 * and the last entry is taken as the newest window.
 */
package com.solmedor.duelassistant.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solmedor.duelassistant.AppTestHelper;
import com.solmedor.duelassistant.MainActivity;
import com.solmedor.duelassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.solmedor.duelassistant.AppTestHelper.frame;
import static com.solmedor.duelassistant.AppTestHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceCardQueryTest {

    /**
     * Returns the views currently added through the context's window manager, as Robolectric's
     * shadow records them; callers read it again after each action to see windows come and go.
     */
    private List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void floatingWindowSearchesCollapsesMovesAndCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = AppTestHelper.start();
        Application app = RuntimeEnvironment.getApplication();
        // Running ServiceDuelAssistant's start command with the activity's intent makes it start
        // ServiceCardQuery, whose intent is read back from the application.
        Robolectric.buildService(ServiceDuelAssistant.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<ServiceCardQuery> controller = Robolectric.buildService(ServiceCardQuery.class, intent).create().startCommand(0, 1);
        frame();
        View panel = windows(app).get(windows(app).size() - 1);
        // Only the format of the two header texts is checked, a ":" in one and a "b/s" ending in
        // the other, because their values change with time.
        assertTrue(((TextView) panel.findViewById(R.id.asd9)).getText().toString().contains(":"));
        assertTrue(((TextView) panel.findViewById(R.id.asd8)).getText().toString().endsWith("b/s"));

        EditText name = panel.findViewById(R.id.sk_name);
        RecyclerView cards = panel.findViewById(R.id.sk_rec);
        name.setText("机巧");
        panel.findViewById(R.id.sk_cx).performClick();
        // The search button and the keyboard's search action both run the query; the next two
        // cases show one match, then none, which empties the list and shows a toast.
        assertEquals(Arrays.asList("机巧猎犬", "雷霆机巧龙", "机巧连接者"), texts(cards, R.id.tv_name));
        name.setText("剑士");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Collections.singletonList("星辉剑士"), texts(cards, R.id.tv_name));
        name.setText("不存在的卡");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(0, texts(cards, R.id.tv_name).size());
        assertEquals("未查询到卡片喵~", ShadowToast.getTextOfLatestToast());

        // The switch collapses the window to its icon, and the icon brings it back.
        panel.findViewById(R.id.sk_kg).performClick();
        // After collapsing, the panel is gone and the icon is the newest window; the icon's click
        // re-adds the panel and removes the icon, so only one of the two is on screen at each
        // step.
        assertFalse(windows(app).contains(panel));
        View icon = windows(app).get(windows(app).size() - 1);
        icon.findViewById(R.id.ski_kc).performClick();
        assertTrue(windows(app).contains(panel));
        assertFalse(windows(app).contains(icon));

        // A drag on the switch moves the window.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        View header = panel.findViewById(R.id.sk_kg);
        // Down at (10,10), a move to (300,400), then up: the window's y must change and the panel
        // must stay added, so the drag is not taken as a collapse click.
        header.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 400, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 400, 0));
        assertNotEquals(0, ((WindowManager.LayoutParams) panel.getLayoutParams()).y);
        assertTrue(windows(app).contains(panel));

        panel.findViewById(R.id.sk_dis).performClick();
        // The close button stops the service, seen as the next stopped service; the panel leaves
        // the window manager only on destroy, which the controller must call itself.
        assertEquals(ServiceCardQuery.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        assertFalse(windows(app).contains(panel));
    }

    @Test
    public void closingWhileCollapsedRemovesTheIcon() {
        Application app = RuntimeEnvironment.getApplication();
        // Created with no intent and no start command, the service still adds its panel as the
        // first window; collapsing it before destroy checks that destroy also removes the icon,
        // leaving no window.
        ServiceController<ServiceCardQuery> controller = Robolectric.buildService(ServiceCardQuery.class).create();
        windows(app).get(0).findViewById(R.id.sk_kg).performClick();
        controller.destroy();
        assertTrue(windows(app).isEmpty());
    }
}
