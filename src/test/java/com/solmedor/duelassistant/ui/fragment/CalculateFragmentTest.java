/*
 * Exercises the two-player life-point calculator behind the bottom bar's third tab. It covers key
 * entry and its sign and digit rules, paying half through a dialog list, withdrawing from a record
 * row, resetting for a new duel, and the back key returning to the card query screen. Each press
 * is a click on a key inside that player's own column, followed by one frame, so texts and record
 * rows are current before they are read. The h2000dp screen is tall enough for the record lists to
 * bind every row, so counts from texts() cover all records.
 */
package com.solmedor.duelassistant.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.solmedor.duelassistant.AppTestHelper;
import com.solmedor.duelassistant.MainActivity;
import com.solmedor.duelassistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static com.solmedor.duelassistant.AppTestHelper.frame;
import static com.solmedor.duelassistant.AppTestHelper.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CalculateFragmentTest {

    private MainActivity activity;
    /**
     * The two columns use the same key and LP ids, so the column view picks which player a lookup
     * reaches.
     */
    private View player1, player2;
    private RecyclerView records1, records2;

    @Before
    public void openCalculateTab() throws Exception {
        activity = AppTestHelper.start();
        ((BottomNavigationBar) activity.findViewById(R.id.bnb_bar)).selectTab(2);
        // A frame after selecting the tab attaches the calculator fragment before its views are
        // looked up.
        frame();
        player1 = activity.findViewById(R.id.col_player1);
        player2 = activity.findViewById(R.id.col_player2);
        records1 = activity.findViewById(R.id.rv_record1);
        records2 = activity.findViewById(R.id.rv_record2);
    }

    /**
     * Presses the keys of one player in order.
     */
    private void press(View player, int... keys) {
        for (int key : keys) {
            player.findViewById(key).performClick();
        }
        // A single frame after the whole sequence lets the LP text and the record rows update
        // before they are read.
        frame();
    }

    private String lp(View player) {
        return ((TextView) player.findViewById(R.id.tv_lp)).getText().toString();
    }

    private void payHalf(View player) {
        press(player, R.id.tv_pay);
        // Clicks the first item of the pay dialog's list with a null view, which the test treats
        // as the pay-half choice; the frame then applies it.
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        frame();
    }

    /**
     * Depth-first search that returns the first ListView under the view, or null when there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recordsWithdrawAndResetForEachPlayer() {
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(Collections.singletonList("初始生命"), texts(records1, R.id.tv_cost));

        // The first minus opens entry, 1, 5 and 00 build 1500, and the second minus commits 8000 -
        // 1500 = 6500 and adds a record row.
        press(player1, R.id.tv_sub, R.id.tv_1, R.id.tv_5, R.id.tv_00, R.id.tv_sub);
        assertEquals("6500", lp(player1));
        TextView lossRow = (TextView) records1.getChildAt(1).findViewById(R.id.tv_cost);
        assertEquals("-1500", lossRow.getText().toString());
        // A loss row's text is red and a gain row's text is green, read from the current text
        // colour.
        assertEquals(activity.getResources().getColor(R.color.red), lossRow.getCurrentTextColor());

        press(player1, R.id.tv_add, R.id.tv_3, R.id.tv_00, R.id.tv_add);
        assertEquals("6800", lp(player1));
        assertEquals(activity.getResources().getColor(R.color.green), ((TextView) records1.getChildAt(2).findViewById(R.id.tv_cost)).getCurrentTextColor());

        payHalf(player1);
        // 6800 halved is 3400, and the record row shows the amount paid.
        assertEquals("3400", lp(player1));
        assertEquals(Arrays.asList("初始生命", "-1500", "+300", "支付3400"), texts(records1, R.id.tv_cost));
        assertEquals(Arrays.asList("8000", "6500", "6800", "3400"), texts(records1, R.id.tv_lp));
        assertEquals("8000", lp(player2));
        assertEquals(1, texts(records2, R.id.tv_cost).size());

        // Withdraw on the 6500 row.
        records1.getChildAt(1).findViewById(R.id.iv_withdraw).performClick();
        // Withdrawing at the 6500 row drops every row after it and sets LP back to that row's
        // value.
        frame();
        assertEquals("6500", lp(player1));
        assertEquals(Arrays.asList("8000", "6500"), texts(records1, R.id.tv_lp));

        // Player two loses 1000 first, so the new-duel check shows both players reset to one
        // initial row.
        press(player2, R.id.tv_sub, R.id.tv_1, R.id.tv_000, R.id.tv_sub);
        activity.findViewById(R.id.bt_new_duel).performClick();
        frame();
        assertEquals("8000", lp(player1));
        assertEquals("8000", lp(player2));
        assertEquals(Collections.singletonList("初始生命"), texts(records1, R.id.tv_cost));
        assertEquals(Collections.singletonList("初始生命"), texts(records2, R.id.tv_cost));
    }

    @Test
    public void backReturnsToCardQueryWithBarsAndWithoutFullScreen() {
        View toolbar = activity.findViewById(R.id.toolbar);
        View bar = activity.findViewById(R.id.bnb_bar);
        assertEquals(View.GONE, bar.getVisibility());
        // On this tab the toolbar and bar are hidden and the window is full screen; back must undo
        // all three and show the query field instead of the calculator, without finishing the
        // activity.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        activity.onBackPressed();
        frame();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(activity.findViewById(R.id.et_query).isShown());
        assertFalse(player1.isShown());
    }

    @Test
    public void inputRulesOfOnePlayer() {
        // A digit before + or - only tells the user to choose one.
        press(player1, R.id.tv_5);
        // A digit with no sign chosen leaves LP as it was and puts a hint text on screen.
        assertNotNull(AppTestHelper.find(activity.getWindow().getDecorView(), "请先从右侧选择要做的事件喵"));
        assertEquals("8000", lp(player1));

        // The other sign discards the digits typed so far.
        press(player1, R.id.tv_sub, R.id.tv_5, R.id.tv_add);
        // After -5, pressing + drops the 5, and the LP line shows 8000+ while it waits for digits.
        assertEquals("8000+", lp(player1));
        // Empty or zero input commits nothing.
        press(player1, R.id.tv_add);
        // A + with nothing typed, and a minus entry of 0 and 00, both add no record row.
        press(player1, R.id.tv_sub, R.id.tv_0, R.id.tv_00, R.id.tv_sub);
        assertEquals("8000", lp(player1));
        assertEquals(1, texts(records1, R.id.tv_cost).size());

        // Delete removes one digit, even after 000.
        press(player1, R.id.tv_sub, R.id.tv_1, R.id.tv_000, R.id.tv_del);
        // 1 followed by 000 makes 1000, and delete takes off one digit to leave 100.
        assertEquals("8000-100", lp(player1));
        press(player1, R.id.tv_sub);
        assertEquals("7900", lp(player1));

        // Paying half divides as integers.
        press(player1, R.id.tv_sub, R.id.tv_1, R.id.tv_sub);
        // LP is now 7899; half is paid as 7899 / 2 = 3949 in integer division, leaving 3950.
        payHalf(player1);
        assertEquals("3950", lp(player1));
        assertEquals(Arrays.asList("8000", "7900", "7899", "3950"), texts(records1, R.id.tv_lp));

        // More digits than an int holds commit nothing.
        press(player1, R.id.tv_sub, R.id.tv_1, R.id.tv_000, R.id.tv_000, R.id.tv_000, R.id.tv_000, R.id.tv_sub);
        assertEquals("3950", lp(player1));
        assertNotNull(AppTestHelper.find(activity.getWindow().getDecorView(), "数值太大了喵"));
    }
}
