/*
 * Tests the card query screen against the bundled card database and BmobQuery's in-memory TABLE.
 * It covers search syntax, empty results, the list or grid mode kept in shared preferences, the
 * detail panel and its back handling, an FAQ fetched over HTTPS from a local FaqServer, and the
 * filter panel. The helpers type into the query field, press the button, and read names from the
 * list's bound rows, so every check goes through the screen. The h2000dp qualifier keeps all
 * results bound at once.
 */
package com.solmedor.duelassistant.ui.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solmedor.cardutils.bean.BmobTable.CardOtherName;
import com.solmedor.cardutils.helper.CardOtherDBHelper;
import com.solmedor.cardutils.util.CardUtil;
import com.solmedor.duelassistant.AppTestHelper;
import com.solmedor.duelassistant.MainActivity;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.adapter.CardGridRecyclerViewAdapter;
import com.solmedor.duelassistant.adapter.LinkRecyclerViewAdapter;
import com.solmedor.duelassistant.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import cn.bmob.v3.BmobQuery;
import com.sun.net.httpserver.HttpsServer;
import faq.FaqServer;

import static com.solmedor.duelassistant.AppTestHelper.click;
import static com.solmedor.duelassistant.AppTestHelper.find;
import static com.solmedor.duelassistant.AppTestHelper.frame;
import static com.solmedor.duelassistant.AppTestHelper.texts;
import static com.solmedor.duelassistant.AppTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CardQueryFragmentTest {

    /**
     * start reassigns this, so a second start in one test points the helpers at the new activity.
     */
    private MainActivity activity;

    private void start() throws Exception {
        activity = AppTestHelper.start();
    }

    private java.util.List<String> search(String text) {
        ((EditText) activity.findViewById(R.id.et_query)).setText(text);
        activity.findViewById(R.id.bt_query).performClick();
        // Reads the name text of each bound result row, after the frame that texts runs.
        return texts((RecyclerView) activity.findViewById(R.id.rv_card), R.id.tv_name);
    }

    private void open(String name) {
        // Clicks the result row that holds the name, through whichever ancestor has a click
        // listener.
        click(activity.findViewById(R.id.rv_card), name);
    }

    private String detail() {
        return ((TextView) activity.findViewById(R.id.tv_detail_message)).getText().toString();
    }

    @Test
    public void searchesByNameIdPairAndAlias() throws Exception {
        // The alias table was last updated yesterday, so the start fetches the cloud's new rows.
        CardUtil.initOtherNameDB(RuntimeEnvironment.getApplication());
        // The update log is rewritten with a last update one day back (86,400,000 ms), which the
        // test expects to make the start fetch new alias rows from the cloud.
        CardUtil.cardOtherDB.delete(CardOtherDBHelper.TABLE_UPDATE_LOG, null, null);
        ContentValues log = new ContentValues();
        log.put("id", 1);
        log.put("firstUpdateTime", "2000-01-01 00:00:00");
        log.put("lastUpdateTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 86400000L)));
        CardUtil.cardOtherDB.insert(CardOtherDBHelper.TABLE_UPDATE_LOG, null, log);
        CardOtherName alias = new CardOtherName();
        alias.setId("1");
        alias.setName("机巧猎犬");
        alias.setOtherName("铁狗");
        // TABLE holds just the one alias row the start is expected to fetch, so the search for 铁狗
        // below finds 机巧猎犬.
        BmobQuery.TABLE.clear();
        BmobQuery.TABLE.add(alias);
        start();

        // Each query form has its expected result: part of a name, a numeric id, a "+" pair, a "*"
        // pattern and an alias; an empty query returns all seven cards.
        assertEquals(Arrays.asList("星辉剑士", "星辉魔术师", "星辉的祝福"), search("星辉"));
        assertEquals(Collections.singletonList("雷霆机巧龙"), search("10000004"));
        assertEquals(Arrays.asList("星辉剑士", "雷霆结界"), search("剑士+结界"));
        assertEquals(Arrays.asList("星辉魔术师", "星辉的祝福"), search("星辉*的"));
        assertEquals(Collections.singletonList("机巧猎犬"), search("铁狗"));
        assertEquals(7, search("").size());
    }

    @Test
    public void unknownNameClearsResultsAndTellsSo() throws Exception {
        start();
        search("星辉");
        EditText query = activity.findViewById(R.id.et_query);
        query.setText("不存在的卡");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list was filled by the earlier search, so zero rows shows that a failed search
        // clears old results.
        assertEquals(0, texts((RecyclerView) activity.findViewById(R.id.rv_card), R.id.tv_name).size());
        assertEquals("未查询到卡片喵~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modeSwitchShowsGridAndOutlivesRestart() throws Exception {
        start();
        search("机巧");
        // The mode button switches to the grid adapter and layout and saves mode 1, which the
        // second start reads to open in grid mode again.
        activity.findViewById(R.id.bt_mode).performClick();
        RecyclerView cards = activity.findViewById(R.id.rv_card);
        assertTrue(cards.getAdapter() instanceof CardGridRecyclerViewAdapter);
        assertTrue(cards.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("机巧猎犬", "雷霆机巧龙", "机巧连接者"), texts(cards, R.id.tv_name));
        assertEquals(1, SharedPreferenceUtil.getCardShowMode());

        start();
        assertTrue(((RecyclerView) activity.findViewById(R.id.rv_card)).getAdapter() instanceof CardGridRecyclerViewAdapter);
        open(search("连接").get(0));
        // In grid mode a tapped cell still opens the detail, and the link card shows its LINK
        // rating.
        assertTrue(detail().contains("LINK：3"));
    }

    @Test
    public void detailShowsCardLinkArrowsScalesAndClosesOnBack() throws Exception {
        start();
        search("");
        open("机巧连接者");
        assertEquals("机巧连接者", ((TextView) activity.findViewById(R.id.tv_detail_name)).getText().toString());
        // The expected fields come from the bundled row for id 10000005; as a link monster it
        // shows ATK but no DEF line.
        String detail = detail();
        assertTrue(detail, detail.contains("ID：10000005") && detail.contains("类型：怪兽|效果|连接") && detail.contains("属性：暗")
                && detail.contains("种族：电子界") && detail.contains("ATK：2300") && detail.contains("系列：机巧") && detail.contains("OT：OCG&TCG"));
        assertFalse(detail.contains("DEF"));
        // The adapter's data is nine booleans in row-major 3 by 3 order, so indexes 1, 6 and 8 are
        // the marked cells and the centre, index 4, is never set.
        RecyclerView arrows = activity.findViewById(R.id.rv_detail_link);
        assertEquals(View.VISIBLE, arrows.getVisibility());
        // Markers 0x85: top, bottom left and bottom right.
        assertEquals(Arrays.asList(false, true, false, false, false, false, true, false, true), ((LinkRecyclerViewAdapter) arrows.getAdapter()).getData());

        activity.onBackPressed();
        // The first back only hides the detail panel, so the next card can be opened from the same
        // list.
        assertEquals(View.GONE, activity.findViewById(R.id.sv_detail).getVisibility());
        open("星辉魔术师");
        // A non-link monster shows level, DEF and scale text and hides the arrow grid; the next
        // card shows no ATK at all.
        assertTrue(detail(), detail().contains("等级：4") && detail().contains("DEF：1500") && detail().contains("刻度：3/7"));
        assertEquals(View.GONE, arrows.getVisibility());
        open("星辉的祝福");
        assertFalse(detail().contains("ATK"));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // With no detail open, back is not consumed by the fragment and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faqComesFromTheSiteAndAMissingPageIsTold() throws Exception {
        start();
        search("");
        open("机巧猎犬");
        // The dialog already showing before the request is kept, so waiting until the latest
        // dialog differs detects the FAQ dialog.
        final Dialog prompt = ShadowDialog.getLatestDialog();
        // The local site listens on port 443 and is built from the trust store path and password
        // in the JVM's system properties; the finally stops it at once, even when an assertion
        // fails.
        HttpsServer faqSite = FaqServer.start(System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"), 443);
        try {
            activity.findViewById(R.id.bt_faq).performClick();
            // waitFor polls every 20 ms for up to 20 s, running main-thread frames between polls
            // so the answer can reach the screen.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != prompt;
                }
            });
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            String faq = AppTestHelper.shownTexts(dialog).toString();
            assertTrue(faq, faq.contains("Q：对方场上没有怪兽时能否发动效果？") && faq.contains("A：不能，需要以场上1只怪兽为对象。"));
            click(dialog, "关闭");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            activity.onBackPressed();
            // A card whose page the site lacks is expected to produce a toast containing 404
            // rather than a dialog.
            open("雷霆结界");
            activity.findViewById(R.id.bt_faq).performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("404"));
        } finally {
            faqSite.stop(0);
        }
    }

    @Test
    public void eachFilterNarrowsTheSearch() throws Exception {
        start();
        // Each filter toggles on a click; every block clicks its choices again in reverse, so the
        // next block starts with no filter set.
        activity.findViewById(R.id.bt_filter).performClick();
        frame();
        RecyclerView cards = activity.findViewById(R.id.rv_card);

        // Card types: a card must hold every chosen one.
        RecyclerView types = activity.findViewById(R.id.rv_type);
        click(types, "怪兽");
        // Choosing a type keeps only cards that hold it, and each added type narrows the result
        // further.
        assertEquals(5, texts(cards, R.id.tv_name).size());
        click(types, "效果");
        click(types, "超量");
        assertEquals(Collections.singletonList("雷霆机巧龙"), texts(cards, R.id.tv_name));
        click(types, "超量");
        click(types, "效果");
        click(types, "怪兽");

        // Link arrows: only link monsters holding every chosen arrow.
        RecyclerView links = activity.findViewById(R.id.rv_link);
        // Children are cells of the arrow grid; cell 1 alone leaves the link card, and adding cell
        // 3 leaves no card.
        links.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("机巧连接者"), texts(cards, R.id.tv_name));
        links.getChildAt(3).performClick();
        assertEquals(0, texts(cards, R.id.tv_name).size());
        links.getChildAt(3).performClick();
        links.getChildAt(1).performClick();

        // Set: typing narrows the sets, a click chooses one and a second click drops it.
        ((EditText) activity.findViewById(R.id.et_setcode)).setText("雷");
        RecyclerView sets = activity.findViewById(R.id.rv_setcode);
        // Typing narrows the set list to one entry; clicking it chooses the set and shows its
        // name, and clicking again clears it so all seven cards return.
        assertEquals(Collections.singletonList("雷霆"), texts(sets, R.id.tv_name));
        sets.getChildAt(0).performClick();
        assertEquals("雷霆", ((TextView) activity.findViewById(R.id.tv_setcode)).getText().toString());
        assertEquals(Arrays.asList("雷霆机巧龙", "雷霆结界"), texts(cards, R.id.tv_name));
        sets.getChildAt(0).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_setcode)).getText().toString());
        assertEquals(7, texts(cards, R.id.tv_name).size());
    }
}
