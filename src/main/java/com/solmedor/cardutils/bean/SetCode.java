/*
 * Pairs a numeric series code with its display name, with the fields both public and reachable
 * through setters, and `toSetCode` builds a filled instance in one call.
 */
package com.solmedor.cardutils.bean;

/**
 * 描述：系列信息对象类
 */

public class SetCode {

    public String setCodeName;

    public int setCode_10;


    public void setSetCodeName(String setCodeName) {
        this.setCodeName = setCodeName;
    }

    public String getSetCodeName() {
        return setCodeName;
    }

    public void setSetCode_10(int setCode_10) {
        this.setCode_10 = setCode_10;
    }

    public int getSetCode_10() {
        return setCode_10;
    }


    /**
     * 包装引擎
     *
     * @param setCode_10   十进制系列信息
     * @param setCodeName
     * @return
     */
    public static SetCode toSetCode(int setCode_10,String setCodeName) {
        // Fills the new instance through its setters before returning it.
        SetCode code = new SetCode();
        code.setSetCode_10(setCode_10);
        code.setSetCodeName(setCodeName);
        return code;
    }
}
