/*
 * Holds one card's data twice, as display strings or lists and as numeric codes (the `_10`
 * fields). Each setter for one form fills the matching field of the other form through CardMessage
 * or SetCodeUtil, so the pair stays in step only when it is changed through a setter. ATK, DEF and
 * level strings depend on the card type, so `setAtk_10`, `setDef_10` and `setLevel_10` need the
 * type code passed in, normally the value `getCard_type_10` returns. List setters copy the given
 * elements into the card's own list, and list getters return that internal list itself.
 */
package com.solmedor.cardutils.bean;

import android.text.TextUtils;

import com.solmedor.cardutils.util.CardMessage;
import com.solmedor.cardutils.util.SetCodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：卡片对象类
 */
public class Card {
    /**
     * Type names decoded from the type bitmask by `setCard_type_10`, or copied in by
     * `setCard_type`.
     */
    private List<String> card_type = new ArrayList<String>();

    private String id;
    private String ot;

    private String alias;

    private List<SetCode> setcode = new ArrayList<>();
    private String atk;
    private String def;


    private String level;
    private String race;
    private String attribute;
    private String path;
    private String name;
    private String desc;
    private List<String> str = new ArrayList<String>();
    private List<String> effect_type = new ArrayList<>();
    /**
     * Packed series code, kept in step with the `setcode` list by both `setSetcode_10` and
     * `setSetcode`.
     */
    private long setcode_10;
    private String ot_10;
    private int card_type_10;
    private int attribute_10;
    private int level_10;
    private int race_10;
    private int atk_10;
    private int def_10;
    private long effect_type_10;

    /**
     * 设置十进制的系列码，并同步生成系列集合
     *
     * @param setcode_10
     */
    public void setSetcode_10(long setcode_10) {
        this.setcode_10 = setcode_10;
        // Replaces the series list reference with the one SetCodeUtil builds from the packed code.
        this.setcode = SetCodeUtil.getSetCodeList(setcode_10);
    }

    public long getSetcode_10() {
        return this.setcode_10;
    }

    public void setLevel(String level) {
        this.level = level;
        // CardMessage gives 0 when the text matches no entry of its level names, so an unknown
        // level is stored as numeric 0.
        this.level_10 = CardMessage.getLevel_10(this.level);
    }

    public String getLevel() {
        return this.level;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
        this.attribute_10 = CardMessage.getAttribute_10(this.attribute);
    }

    public String getAttribute() {
        return this.attribute;
    }

    public void setRace(String race) {
        this.race = race;
        this.race_10 = CardMessage.getRace_10(this.race);
    }

    public String getRace() {
        return this.race;
    }

    public String getOt() {
        return this.ot;
    }


    public void setDef(String def) {
        // A null or empty DEF is stored as "0", so the parse below always gets text.
        if (TextUtils.isEmpty(def)) {
            def = "0";
        }
        this.def = def;
        // "?" keeps its text form but counts as 0 numerically; any other non-numeric text makes
        // `parseInt` throw after `this.def` is already set. For example, "2500" gives 2500.
        if (this.def.equals("?")) {
            this.def_10 = 0;
        } else {
            this.def_10 = Integer.parseInt(this.def);
        }
    }

    public String getDef() {
        return this.def;
    }

    public void setAlias(String alias) {
        // A null or empty alias is stored as "0".
        if (TextUtils.isEmpty(alias)) {
            alias = "0";
        }
        this.alias = alias;
    }

    public String getAlias() {
        return this.alias;
    }

    /**
     * 设置系列集合，并同步生成十进制的系列码
     *
     * @param setcode
     */
    public void setSetcode(List<SetCode> setcode) {
        this.setcode.clear();
        for (SetCode code : setcode) {
            this.setcode.add(code);
        }
        // The packed code is computed from the argument list, not from the copy.
        this.setcode_10 = SetCodeUtil.getSetCode_10(setcode);
    }

    public List<SetCode> getSetcode() {
        return this.setcode;
    }

    public void setAtk(String atk) {
        if (TextUtils.isEmpty(atk)) {
            atk = "0";
        }
        this.atk = atk;
        // Same rule as DEF: empty becomes "0", "?" becomes 0, and digits are parsed, so "1800"
        // gives 1800.
        if (this.atk.equals("?")) {
            this.atk_10 = 0;
        } else {
            this.atk_10 = Integer.parseInt(this.atk);
        }
    }

    public String getAtk() {
        return this.atk;
    }

    public void setCard_type(List<String> card_type) {
        this.card_type.clear();
        for (String type : card_type) {
            this.card_type.add(type);
        }
    }

    public List<String> getCard_type() {
        return this.card_type;
    }

    public void setEffect_type(List<String> effect_type) {
        this.effect_type.clear();
        for (String type : effect_type) {
            this.effect_type.add(type);
        }
    }

    public List<String> getEffect_type() {
        return this.effect_type;
    }

    public void setEffect_type_10(long effect_type_10) {
        this.effect_type_10 = effect_type_10;
        // Rebuilds the category name list from every flag set in the bitmask.
        this.setEffect_type(CardMessage.getEffectType(this.effect_type_10));
    }

    public long getEffect_type_10() {
        return this.effect_type_10;
    }

    public void addStr(String str) {
        // Keeps at most 17 entries; later calls are silently ignored.
        if (this.str.size() < 17) {
            this.str.add(str);
        }
    }

    public void setStr(List<String> str) {
        this.str.clear();
        for (String s : str) {
            this.str.add(s);
        }
    }

    public List<String> getStr() {
        return this.str;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return this.desc;
    }

    /**
     * @param card_type
     * @param def_10
     */
    public void setDef_10(int card_type, int def_10) {
        // The number is stored as given, but the text becomes "N/A" when `card_type` is not a
        // monster type.
        this.def_10 = def_10;
        this.def = CardMessage.getDef(card_type, this.def_10);
    }

    public int getDef_10() {
        return this.def_10;
    }

    /**
     * @param card_type
     * @param atk_10
     */
    public void setAtk_10(int card_type, int atk_10) {
        // The text is the number only when bit 1 of `card_type` is set, otherwise "N/A".
        this.atk_10 = atk_10;
        this.atk = CardMessage.getAtk(card_type, this.atk_10);
    }

    public int getAtk_10() {
        return this.atk_10;
    }

    public void setRace_10(int race_10) {
        this.race_10 = race_10;
        // Unknown or zero race codes give the text "N/A".
        this.race = CardMessage.getRace(this.race_10);
    }

    public int getRace_10() {
        return this.race_10;
    }

    public void setAttribute_10(int attribute_10) {
        this.attribute_10 = attribute_10;
        this.attribute = CardMessage.getAttribute(this.attribute_10);
    }

    public int getAttribute_10() {
        return this.attribute_10;
    }

    /**
     * @param card_type
     * @param level_10
     */
    public void setLevel_10(int card_type, int level_10) {
        this.level_10 = level_10;
        // Link monsters show the raw number, other monsters use `CardUtil.getLevel`, and
        // non-monsters get "N/A".
        this.level = CardMessage.getLevel(card_type, this.level_10);
    }

    public int getLevel_10() {
        return this.level_10;
    }

    public void setCard_type_10(int card_type_10) {
        this.card_type_10 = card_type_10;
        // Fills the type name list with every flag contained in the bitmask.
        this.setCard_type(CardMessage.getCardType(this.card_type_10));
    }

    public int getCard_type_10() {
        return this.card_type_10;
    }

    public void setOt_10(String ot_10) {
        this.ot_10 = ot_10;
        // An OT code with no matching entry shows as "未知归属".
        this.ot = CardMessage.getOT(this.ot_10);
    }

    public String getOt_10() {
        return this.ot_10;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }
}
