/*
 * Converts between numeric card fields and display text using parallel string arrays read from app
 * resources when the class is initialized. Each lookup pairs index i of a name array with index i
 * of its hex (`_16`) or decimal (`_10`) partner, so each pair must have the same length and order.
 * Class initialization calls `SolmedorApplication.getContext`, so first use must come after that
 * context exists. Bitmask fields decode to lists of every matching flag. Link markers convert
 * between a 9-bit grid value and a list of nine booleans.
 */
package com.solmedor.cardutils.util;

import android.text.TextUtils;

import com.solmedor.duelassistant.SolmedorApplication;
import com.solmedor.duelassistant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：卡片信息参数
 */
public class CardMessage {
    /**
     * Race names; index i matches the hex code at index i of `CARD_RACE_16`.
     */
    public static String[] CARD_RACE = getArray(R.array.CARD_RACE);
    public static String[] CARD_RACE_16 = getArray(R.array.CARD_RACE_16);
    public static String[] CARD_EFFECT_TYPE=getArray(R.array.CARD_EFFECT_TYPE);
    public static String[] CARD_EFFECT_TYPE_16=getArray(R.array.CARD_EFFECT_TYPE_16);
    public static String[] CARD_OT = getArray(R.array.CARD_OT);
    public static String[] CARD_OT_16 = getArray(R.array.CARD_OT_16);
    public static String[] CARD_LEVELS = getArray(R.array.CARD_LEVELS);
    public static String[] CARD_LEVELS_10 = getArray(R.array.CARD_LEVELS_10);
    public static String[] CARD_TYPE = getArray(R.array.CARD_TYPE);
    public static String[] CARD_TYPE_16 = getArray(R.array.CARD_TYPE_16);
    public static String[] CARD_ATTRIBUTE = getArray(R.array.CARD_ATTRIBUTE);
    public static String[] CARD_ATTRIBUTE_16 = getArray(R.array.CARD_ATTRIBUTE_16);
    public static String[] CARD_LINK = getArray(R.array.CARD_LINK);
    public static String[] CARD_LINK_16= getArray(R.array.CARD_LINK_16);
    public static final String[] CDB_TEXTS = new String[]{"id", "name", "desc", "str1", "str2", "str3", "str4", "str5", "str6", "str7", "str8", "str9", "str10", "str11", "str12", "str13", "str14", "str15", "str16"};
    public static final String[] CDB_DATAS = new String[]{"id", "ot", "alias", "setcode", "type", "level", "attribute", "race", "atk", "def","category"};

    private static String[] getArray(int id) {
        // Runs during static initialization, once for each array above.
        return SolmedorApplication.getContext().getResources().getStringArray(id);
    }


    /**
     * 获得种族
     *
     * @param race 种族的十进制数字
     * @return 种族(如不存在或从未定义,则返回"N/A")
     */
    public static String getRace(int race) {
        if (race != 0) {
            // `toHexString` yields lowercase hex with no prefix or leading zeros, for example 0x20
            // gives "20", so the `_16` entries must be written the same way.
            String number = Integer.toHexString(race);
            for (int i = 0; i < CARD_RACE_16.length; i++) {
                if (number.equals(CARD_RACE_16[i]))
                    return CARD_RACE[i];
            }
        }
        return "N/A";
    }

    /**
     * 获得防御力
     *
     * @param card_type 卡片类型的十进制数字
     * @param def       防御力的十进制数字
     * @return 防御力(如不存在,则返回"N/A")
     */
    public static String getDef(int card_type, int def) {
        // The number is returned as text only for monster types.
        if (CardUtil.isMonster(card_type)) {
            return def + "";
        }
        return "N/A";
    }

    /**
     * 获得攻击力
     *
     * @param card_type 卡片类型的十进制数字
     * @param atk       攻击力的十进制数字
     * @return 攻击力(如不存在,则返回"N/A")
     */
    public static String getAtk(int card_type, int atk) {
        // 最低位为怪兽类型标志
        if ((card_type & 1) != 0)
            return atk + "";
        else
            return "N/A";
    }

    /**
     * 获得等级
     *
     * @param card_type 卡片类型的十进制数字
     * @param level     等级的十进制
     * @return 等级(如不存在或从未定义,则返回"N/A")
     */
    public static String getLevel(int card_type, int level) {
        if (CardUtil.isMonster(card_type)) {
            // For link monsters the level field is returned unchanged instead of going through
            // `CardUtil.getLevel`.
            if (CardUtil.isMonsterLink(card_type)) {
                return level + "";
            }
            return CardUtil.getLevel(level);
        }
        return "N/A";
    }

    /**
     * 获得属性
     *
     * @param attribute 属性的十进制数字
     * @return 属性(如不存在,则返回"N/A")
     */
    public static String getAttribute(int attribute) {
        if (attribute != 0) {
            for (int i = 0; i < CARD_ATTRIBUTE_16.length; i++) {
                // Entries are parsed as hex on every call, and the first match wins.
                if (Integer.parseInt(CARD_ATTRIBUTE_16[i], 16) == attribute) {
                    return CARD_ATTRIBUTE[i];
                }
            }
        }
        return "N/A";
    }

    /**
     * 获得该卡片的星级
     *
     * @param level 星级的字符串
     * @return 星级的十进制整型数
     */
    public static int getLevel_10(String level) {
        if (level != null && !level.equals(""))
            for (int i = 0; i < CARD_LEVELS.length; i++) {
                // Needs an exact text match, and the partner entry in `CARD_LEVELS_10` is decimal.
                if (CARD_LEVELS[i].equals(level)) {
                    return Integer.parseInt(CARD_LEVELS_10[i]);
                }

            }
        return 0;
    }

    /**
     * 获得属性的十进制数
     *
     * @param attribute 属性
     * @return 属性的十进制数
     */
    public static int getAttribute_10(String attribute) {
        if (!TextUtils.isEmpty(attribute)) {
            for (int i = 0; i < CARD_ATTRIBUTE.length; i++) {
                if (CARD_ATTRIBUTE[i].equals(attribute)) {
                    return Integer.parseInt(CARD_ATTRIBUTE_16[i], 16);
                }
            }
        }
        return 0;
    }

    /**
     * 获得种族的十进制数
     *
     * @param race 种族
     * @return 种族的十进制数
     */
    public static int getRace_10(String race) {
        if (race != null && !race.equals(""))
            for (int i = 0; i < CARD_RACE.length; i++) {
                // Uses substring matching, so the first race name that contains the input wins,
                // even if a later name matches exactly.
                if (CARD_RACE[i].indexOf(race) != -1) {
                    return Integer.parseInt(CARD_RACE_16[i], 16);
                }
            }
        return 0;
    }

    /**
     * 获得OT
     *
     * @param otNum OT的字符串
     * @return OT(如不存在,则返回"未知归属")
     */
    public static String getOT(String otNum) {
        for (int i = 0; i < CARD_OT_16.length; i++) {
            // Exact match; a null `otNum` matches nothing and falls through to the default.
            if (CARD_OT_16[i].equals(otNum))
                return CARD_OT[i];
        }
        return "未知归属";
    }

    /**
     * 获得卡片类型
     *
     * @param card_type 卡片类型的十进制数字
     * @return 卡片类型的集合
     */
    public static List<String> getCardType(int card_type) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < CARD_TYPE_16.length; i++) {
            // An entry matches only when all of its bits are set in `card_type`, so a multi-bit
            // entry needs every bit; an entry of 0 would match every value.
            int n = Integer.valueOf(CARD_TYPE_16[i], 16);
            if ((card_type & n) == n) {
                list.add(CARD_TYPE[i]);
            }
        }
        return list;
    }

    /**
     * 获得效果分类
     *
     * @param card_effect_type 效果分类的十进制数
     * @return 效果集合
     */
    public static List<String> getEffectType(long card_effect_type) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < CARD_EFFECT_TYPE_16.length; i++) {
            // Same all-bits rule as `getCardType`, using long for the wider category mask.
            long n = Long.valueOf(CARD_EFFECT_TYPE_16[i], 16);
            if ((card_effect_type & n) == n) {
                list.add(CARD_EFFECT_TYPE[i]);
            }
        }
        return list;
    }

    /**
     * 根据包含连接标示名称的字符串生成连接标示数值
     *
     * @param linkMarker 包含连接标示名称的字符串
     * @return 连接标示数值的十六进制字符串
     */
    public static String getLink_10(String linkMarker) {
        // Nine characters form a 3×3 grid with the center at index 4 always '0'. `CARD_LINK`
        // entries 0–3 set characters 0–3, and entries 4–7 set characters 5–8. Markers matching
        // entries 0 and 7 give "100000001", which is 257, returned as "101".
        StringBuffer LINK_2 = new StringBuffer("000000000");
        if (linkMarker != null && !linkMarker.equals(""))
            for (int i = 0; i < CARD_LINK.length; i++) {
                if (linkMarker.indexOf(CARD_LINK[i]) != -1) {
                    // 跳过中间位
                    if (i < 4)
                        LINK_2.replace(i, i + 1, "1");
                    else
                        LINK_2.replace(i + 1, i + 2, "1");
                }
            }
        // The result is a hex string of the bit value, not a decimal number.
        return Integer.toHexString(Integer.parseInt(LINK_2.toString(), 2));
    }

    /**
     * 根据连接标示的集合生成连接标示信息
     *
     * @param linkList 包含连接标示的集合
     * @return 连接标示数值
     */
    public static int getLink_10(List<Boolean> linkList) {
        // The list needs at least nine entries, since index 8 is read. Each three-bit row is
        // reversed: characters 0–2 read entries 2, 1, 0; character 3 reads 5 and character 5 reads
        // 3; characters 6–8 read 8, 7, 6. Entry 4 is never read. Only entry 0 true gives
        // "001000000", which is 64.
        String LINK_2 = "";
        for (int i = 0; i < 9; i++) {
            if (i == 4) {
                LINK_2 = LINK_2 + "0";
                continue;
            }
            if (i < 3) {
                if (linkList.get(2 - i))
                    LINK_2 = LINK_2 + "1";
                else
                    LINK_2 = LINK_2 + "0";
            } else if (i < 6) {
                if (linkList.get(8 - i))
                    LINK_2 = LINK_2 + "1";
                else
                    LINK_2 = LINK_2 + "0";
            } else {
                if (linkList.get(14 - i))
                    LINK_2 = LINK_2 + "1";
                else
                    LINK_2 = LINK_2 + "0";
            }
        }
        return Integer.parseInt(LINK_2, 2);
    }

    /**
     * 根据卡片的连接标示数值返回连接标示集合
     *
     * @param linkMarker 连接标示数值
     * @return 包含连接标示的集合
     */
    public static List<Boolean> getLinkList(String linkMarker) {
        List<Boolean> linkList = new ArrayList<>();
        if (!TextUtils.isEmpty(linkMarker)) {
            // The marker string is parsed as decimal, and non-numeric text throws.
            String linkMarker2 = Integer.toBinaryString(Integer.parseInt(linkMarker));
            int length = linkMarker2.length();
            // 补齐到9位
            if (linkMarker2.length() != 9) {
                for (int j = 0; j < 9 - length; j++) {
                    linkMarker2 = "0" + linkMarker2;
                }
            }
            for (int i = 0; i < 9; i++) {
                // Reverses the mapping in `getLink_10(List)`, so 64 gives entry 0 true and the
                // rest false. Entry 4 reads the center character.
                if (i < 3)
                    linkList.add(linkMarker2.substring(2 - i, 3 - i).equals("1"));
                else if (i < 6)
                    linkList.add(linkMarker2.substring(8 - i, 9 - i).equals("1"));
                else
                    linkList.add(linkMarker2.substring(14 - i, 15 - i).equals("1"));
            }
        } else {
            // An empty or null marker yields nine false entries, never an empty list.
            for (int i = 0; i < 9; i++) {
                linkList.add(false);
            }
        }
        return linkList;
    }

}
