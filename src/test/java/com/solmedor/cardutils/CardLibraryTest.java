/*
 * Checks the card library's conversions under Robolectric. It covers the comparator's sort order,
 * code-to-text lookups in CardMessage, set codes read from a temporary strings.conf and split or
 * joined, Card's handling of empty and unknown values, and type checks with pendulum level
 * packing. The set-code test replaces SetCodeUtil's static list, first from that file and then
 * from a missing path.
 */
package com.solmedor.cardutils;

import com.solmedor.cardutils.bean.Card;
import com.solmedor.cardutils.bean.SetCode;
import com.solmedor.cardutils.util.CardComparator;
import com.solmedor.cardutils.util.CardMessage;
import com.solmedor.cardutils.util.CardUtil;
import com.solmedor.cardutils.util.SetCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardLibraryTest {

    /**
     * Builds a card from numeric values. Each setter after the type also receives the type code.
     */
    private static Card card(String name, int type, int level, int atk, int def) {
        Card card = new Card();
        card.setName(name);
        card.setCard_type_10(type);
        card.setLevel_10(type, level);
        card.setAtk_10(type, atk);
        card.setDef_10(type, def);
        return card;
    }

    /**
     * A null card maps to a null name, so the position of nulls after sorting can be asserted.
     */
    private static List<String> names(List<Card> cards) {
        List<String> names = new ArrayList<>();
        for (Card card : cards) {
            names.add(card == null ? null : card.getName());
        }
        return names;
    }

    @Test
    public void comparatorOrdersByKindThenLevelAtkDefAndSpellsByName() {
        List<Card> cards = new ArrayList<>(Arrays.asList(
                card("trap", 0x4, 0, 0, 0),
                null,
                card("spell b", 0x2, 0, 0, 0),
                card("spell a", 0x2, 0, 0, 0),
                card("link", 0x4000021, 2, 1000, 0),
                card("effect 4 low def", 0x21, 4, 1800, 100),
                card("effect 4", 0x21, 4, 1800, 1000),
                card("effect 3", 0x21, 3, 2500, 0),
                card("effect 4 high atk", 0x21, 4, 1900, 0),
                card("normal", 0x11, 1, 0, 0)));
        // Monsters come first, the normal ahead of the effects and the link after them. Same-kind
        // effects go by level, then ATK, then DEF, each high to low: among the three level-4
        // effects, ATK 1900 leads, then DEF 1000 beats 100. Spells follow with spell b ahead of
        // spell a, then the trap, then null.
        Collections.sort(cards, new CardComparator());
        assertEquals(Arrays.asList("normal", "effect 4 high atk", "effect 4", "effect 4 low def", "effect 3",
                "link", "spell b", "spell a", "trap", null), names(cards));
        // Summed weights tie: effect plus pendulum weighs as much as fusion.
        assertEquals(CardComparator.getCardOrder(0x40), CardComparator.getCardOrder(0x1000020));

        // Levels set from their text sort by number too.
        Card three = card("3", 0x21, 0, 0, 0), seven = card("7", 0x21, 0, 0, 0);
        three.setLevel("3星");
        seven.setLevel("7星");
        List<Card> byText = new ArrayList<>(Arrays.asList(three, seven));
        Collections.sort(byText, new CardComparator());
        assertEquals(Arrays.asList("7", "3"), names(byText));
    }

    @Test
    public void cardMessageConvertsCodesAndNames() {
        assertEquals("龙", CardMessage.getRace(0x2000));
        // A zero race code gives N/A, the text showDetail leaves out.
        assertEquals("N/A", CardMessage.getRace(0));
        assertEquals(0x2000, CardMessage.getRace_10("龙"));
        assertEquals("光", CardMessage.getAttribute(0x10));
        assertEquals(0x10, CardMessage.getAttribute_10("光"));
        assertEquals("OCG&TCG", CardMessage.getOT("3"));
        assertEquals("未知归属", CardMessage.getOT("9"));
        assertEquals(Arrays.asList("怪兽", "效果", "连接"), CardMessage.getCardType(0x4000021));
        assertEquals(Arrays.asList("怪兽破坏", "特殊召唤"), CardMessage.getEffectType(0x40002));
        assertEquals(7, CardMessage.getLevel_10("7星"));
        // Spells and traps have no ATK, DEF or level, and each comes back as N/A.
        assertEquals("N/A", CardMessage.getAtk(0x2, 100));
        assertEquals("N/A", CardMessage.getDef(0x2, 100));
        assertEquals("N/A", CardMessage.getLevel(0x4, 4));
        assertEquals("3", CardMessage.getLevel(0x4000021, 3));
        // For a pendulum monster only the low byte of the packed value is the level: 50790404 is
        // 0x03070004, so the level is 4.
        assertEquals("4", CardMessage.getLevel(0x1000021, 50790404));

        // Link markers: grid index 0 top left ... 8 bottom right; 0x85 is top, bottom left, bottom right.
        List<Boolean> arrows = CardMessage.getLinkList("133");
        assertEquals(Arrays.asList(false, true, false, false, false, false, true, false, true), arrows);
        assertEquals(133, CardMessage.getLink_10(arrows));
        assertEquals("a0", CardMessage.getLink_10("上右"));
        assertEquals(Collections.nCopies(9, false), CardMessage.getLinkList(""));
    }

    @Test
    public void setCodesAreParsedSplitAndJoined() throws Exception {
        File conf = File.createTempFile("strings", ".conf");
        FileWriter writer = new FileWriter(conf);
        // The comment line and the !system line are skipped, so only the two !setname lines become
        // set codes.
        writer.write("#comment\n!setname 0x10 雷霆\n!system 1 other\n!setname 0x2b 机巧\n");
        writer.close();
        SetCodeUtil.initSetCodeList(conf.getPath());
        assertEquals(2, SetCodeUtil.getAllSetCode().size());
        SetCode thunder = SetCodeUtil.getSetcode(0x10);
        assertEquals("雷霆", thunder.getSetCodeName());

        // Cut from the right in groups of four hex digits; an unknown code keeps an empty name.
        List<SetCode> codes = SetCodeUtil.getSetCodeList(0x99002b0010L);
        // Cutting 0x99002b0010 from the right gives 0x0010, 0x002b and 0x0099, which makes three
        // codes.
        assertEquals(3, codes.size());
        assertSame(thunder, codes.get(0));
        assertEquals("机巧", codes.get(1).getSetCodeName());
        assertEquals(0x99, codes.get(2).getSetCode_10());
        assertEquals("", codes.get(2).getSetCodeName());
        assertTrue(SetCodeUtil.conSetCode(codes, thunder));
        // A new SetCode with the same code and name doesn't match, because conSetCode looks for
        // the loaded object itself.
        assertFalse(SetCodeUtil.conSetCode(codes, SetCode.toSetCode(0x10, "雷霆")));

        // Joining puts the first code in the highest bits.
        assertEquals(0x2b0010L, SetCodeUtil.getSetCode_10(Arrays.asList(codes.get(1), thunder)));
        Card card = new Card();
        card.setSetcode(Arrays.asList(codes.get(1), thunder));
        assertEquals(0x2b0010L, card.getSetcode_10());

        // A missing file leaves the list empty rather than keeping the two sets loaded earlier.
        SetCodeUtil.initSetCodeList(conf.getPath() + ".missing");
        assertTrue(SetCodeUtil.getAllSetCode().isEmpty());
    }

    @Test
    public void cardTakesEmptyAndUnknownValues() {
        Card card = new Card();
        card.setAtk("?");
        card.setDef("");
        card.setAlias(null);
        assertEquals("?", card.getAtk());
        // A non-numeric ATK keeps its text while its number reads 0.
        assertEquals(0, card.getAtk_10());
        // An empty DEF and a null alias both read back as "0".
        assertEquals("0", card.getDef());
        assertEquals("0", card.getAlias());
        card.setAtk("2500");
        assertEquals(2500, card.getAtk_10());
        for (int i = 0; i < 20; i++) {
            card.addStr("s" + i);
        }
        // Of the 20 strings added, only 17 are kept.
        assertEquals(17, card.getStr().size());
    }

    @Test
    public void typeChecksAndLevelPacking() {
        int ritualSpell = 0x82, ritualMonster = 0xa1, continuousTrap = 0x20004, continuousSpell = 0x20002;
        assertFalse(CardUtil.isMonsterRite(ritualSpell));
        assertTrue(CardUtil.isMagicRite(ritualSpell));
        assertTrue(CardUtil.isMonsterRite(ritualMonster));
        assertFalse(CardUtil.isMagicSustainable(continuousTrap));
        assertTrue(CardUtil.isTrapSustainable(continuousTrap));
        assertTrue(CardUtil.isMagicSustainable(continuousSpell));
        assertTrue(CardUtil.isEx(0x800021));
        // 0x800021 counts as extra deck, while the pendulum effect monster 0x1000021 doesn't.
        assertFalse(CardUtil.isEx(0x1000021));
        assertFalse(CardUtil.isAtoBType(0x21, "1000021"));
        assertTrue(CardUtil.isSameArrow(0x85, "1"));
        assertFalse(CardUtil.isSameArrow(0x85, "8"));

        // Level in bits 0-7, the left scale in bits 24-31 and the right one in bits 16-23.
        assertArrayEquals(new String[]{"4", "3", "7"}, CardUtil.getLevels(0x1000021, "50790404", "1500"));
        // A link monster has no scales, so both come back as 0 and the first entry is its link
        // rating.
        assertArrayEquals(new String[]{"3", "0", "0"}, CardUtil.getLevels(0x4000021, "3", "133"));
        assertEquals("10000005", CardUtil.getFaqUrl("10000005").substring("https://www.ourocg.cn/search/".length()));
        // Ids are left-padded with zeros to eight digits, so 42 becomes 00000042, while an
        // eight-digit id is kept as it is.
        assertEquals("https://www.ourocg.cn/search/00000042", CardUtil.getFaqUrl("42"));
    }
}
