/*
 * Sorts cards with nulls last, then by ascending type weight from `getCardOrder`. Within one
 * weight, monsters order by higher level, then higher ATK, then higher DEF. Non-monsters order by
 * name in reverse lexical order. The weight is built from the CardUtil flag tests on the numeric
 * type code.
 */
package com.solmedor.cardutils.util;

import com.solmedor.cardutils.bean.Card;

import java.util.Comparator;

/**
 * 描述：卡片比较器
 */
public class CardComparator implements Comparator<Card> {
    @Override
    public int compare(Card card1, Card card2) {
        // Nulls are handled first so the getters below never run on null; a null card sorts after
        // any real card.
        if(card1==null&&card2==null){
            return 0;
        }else if(card1!=null&&card2==null){
            return -1;
        }else if(card1==null&&card2!=null){
            return 1;
        }

        int card1Order = getCardOrder(card1.getCard_type_10());
        int card2Order = getCardOrder(card2.getCard_type_10());
        // The weights are small sums, so subtracting them cannot overflow.
        int orderResult=card1Order-card2Order;
        if (orderResult != 0)
            return orderResult;


        // Two monsters in the same order group sort by higher level first, then higher ATK, then
        // higher DEF. The level is the low byte of getLevel_10, above it are the pendulum scales.
        if (CardUtil.isMonster(card1.getCard_type_10()) && CardUtil.isMonster(card2.getCard_type_10())) {
            int card1Level = card1.getLevel_10() & 0xff;
            int card2Level = card2.getLevel_10() & 0xff;
            int levelResult=card1Level - card2Level;
            if (levelResult != 0)
                return -levelResult;

            int card1Atk = card1.getAtk_10();
            int card2Atk = card2.getAtk_10();
            int AtkResult = card1Atk - card2Atk;
            if (AtkResult != 0)
                return -AtkResult;

            int card1Def = card1.getDef_10();
            int card2Def = card2.getDef_10();
            int DefResult = card1Def - card2Def;
            if (DefResult != 0)
                return -DefResult;
        } else {
            String card1Name = card1.getName();
            String card2Name = card2.getName();
            // Non-monsters with equal weight sort in descending name order; a null name here
            // throws.
            return -card1Name.compareTo(card2Name);
        }

        // Monsters equal in level, ATK and DEF compare as equal.
        return 0;
    }

    /**
     * 排序权重，各类型对应的数值累加，数字越小，排的越前面
     * 1,通常怪兽
     * 2,效果怪兽
     * 3,灵摆怪兽
     * 4,仪式怪兽
     * 5,融合怪兽
     * 10,同调怪兽
     * 15,超量怪兽
     * 20,连接怪兽
     * 30,魔法
     * 31,速攻魔法
     * 32,永续魔法
     * 33,场地魔法
     * 34,装备魔法
     * 35,仪式魔法
     * 70,陷阱
     * 71,永续陷阱
     * 72,反击陷阱
     *
     * @return
     */
    public static int getCardOrder(int cardType) {
        // Weights add up for every flag present. An effect synchro monster gives 2+10=12, a
        // quick-play spell that also has the spell flag gives 30+31=61, and a counter trap gives
        // 70+72=142. A type with no recognized flag weighs 0 and sorts first.
        int order = 0;
        if (CardUtil.isMonsterOrdinary(cardType))
            order += 1;
        if (CardUtil.isMonsterEffect(cardType))
            order += 2;
        if (CardUtil.isMonsterPendulum(cardType))
            order += 3;
        if (CardUtil.isMonsterRite(cardType))
            order += 4;
        if (CardUtil.isMonsterFusion(cardType))
            order += 5;
        if (CardUtil.isMonsterSynchro(cardType))
            order += 10;
        if (CardUtil.isMonsterXYZ(cardType))
            order += 15;
        if (CardUtil.isMonsterLink(cardType))
            order += 20;

        if (CardUtil.isMagic(cardType))
            order += 30;
        if (CardUtil.isMagicFast(cardType))
            order += 31;
        if (CardUtil.isMagicSustainable(cardType))
            order += 32;
        if (CardUtil.isMagicSite(cardType))
            order += 33;
        if (CardUtil.isMagicEquipment(cardType))
            order += 34;
        if (CardUtil.isMagicRite(cardType))
            order += 35;

        if (CardUtil.isTrap(cardType))
            order += 70;
        if (CardUtil.isTrapSustainable(cardType))
            order += 71;
        if (CardUtil.isTrapCounterattack(cardType))
            order += 72;

        return order;
    }
}
