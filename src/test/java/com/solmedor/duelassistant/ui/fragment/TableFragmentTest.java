/*
 * Drives a Robolectric-started MainActivity through the second bottom-navigation tab to check the
 * match-table screen. The test fills in the team and member fields, builds the table, copies it to
 * the clipboard, changes the rule and builds the table again, then resets the form. A second test
 * calls the static TableFragment.piPei directly to check how it splits names and fills in bye
 * entries.
 */
package com.solmedor.duelassistant.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.solmedor.duelassistant.AppTestHelper;
import com.solmedor.duelassistant.MainActivity;
import com.solmedor.duelassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.solmedor.duelassistant.AppTestHelper.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TableFragmentTest {

    /**
     * Reads the current text of the EditText with the given id.
     */
    private String text(MainActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tableIsMadeCopiedAndReset() throws Exception {
        MainActivity activity = AppTestHelper.start();
        ((BottomNavigationBar) activity.findViewById(R.id.bnb_bar)).selectTab(1);
        // frame() is called after the tab switch and again after the copy click, before the test
        // reads what those actions produced.
        frame();

        // The team fields suggest the names of the copied TeamList.txt.
        ListAdapter teams = ((AutoCompleteTextView) activity.findViewById(R.id.actv_team1)).getAdapter();
        // The adapter's items are copied into a list so they can be compared, in order, with one
        // assertEquals.
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < teams.getCount(); i++) {
            names.add(teams.getItem(i));
        }
        assertEquals(Arrays.asList("星辉战队", "机巧战队", "雷霆战队"), names);

        ((EditText) activity.findViewById(R.id.actv_team1)).setText("星辉战队");
        ((EditText) activity.findViewById(R.id.actv_team2)).setText("雷霆战队");
        ((EditText) activity.findViewById(R.id.et_member1)).setText("甲");
        ((EditText) activity.findViewById(R.id.et_member2)).setText("乙");
        activity.findViewById(R.id.bt_table).performClick();
        String table = text(activity, R.id.et_table);
        // The time line varies from run to run, so only the text before and after it is asserted.
        assertTrue(table, table.startsWith("战队：星辉战队 VS 雷霆战队\n时间："));
        assertTrue(table, table.endsWith("\n规则：2/3【KOF】\n------------第一轮------------\n甲\t  0:0  \t乙\n------------第二轮------------"));

        activity.findViewById(R.id.bt_copy).performClick();
        frame();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(table, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Besides the clipboard contents, the test looks for the confirmation text somewhere under
        // the window's decor view.
        assertNotNull(AppTestHelper.find(activity.getWindow().getDecorView(), "已复制到剪贴板"));

        // The second rule has no second round.
        ((Spinner) activity.findViewById(R.id.sp_rules)).setSelection(1);
        activity.findViewById(R.id.bt_table).performClick();
        // With spinner position 1 selected, the table ends after the first round's line.
        assertTrue(text(activity, R.id.et_table).endsWith("\n规则：2/3【人头赛】\n------------第一轮------------\n甲\t  0:0  \t乙"));

        activity.findViewById(R.id.bt_reset).performClick();
        // Reset must empty all four input fields and the generated table.
        for (int id : new int[]{R.id.actv_team1, R.id.actv_team2, R.id.et_member1, R.id.et_member2, R.id.et_table}) {
            assertEquals("", text(activity, id));
        }
    }

    @Test
    public void piPeiSplitsOnCommasAndSpacesAndPadsWithByes() {
        List<String>[] members = TableFragment.piPei(" 甲, 乙，丙  丁", "子 丑", null);
        // The test sorts the first list because it asserts only which names piPei returns, not
        // their order.
        List<String> first = new ArrayList<>(members[0]);
        Collections.sort(first);
        List<String> expected = new ArrayList<>(Arrays.asList("甲", "乙", "丙", "丁"));
        Collections.sort(expected);
        assertEquals(expected, first);
        // Four names against two gives a second list of size 4, padded with two bye entries.
        assertEquals(4, members[1].size());
        assertEquals(2, Collections.frequency(members[1], "轮空"));

        // With custom separators, three names against one pads the second list with two byes, and
        // the first list gets none.
        members = TableFragment.piPei("a;b|c", "x", new String[]{";", "\\|"});
        assertEquals(3, members[0].size());
        assertEquals(2, Collections.frequency(members[1], "轮空"));
        assertEquals(0, Collections.frequency(members[0], "轮空"));
    }
}
