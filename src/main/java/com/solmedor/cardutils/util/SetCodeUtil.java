/*
 * Converts between a card's packed set code number and a list of SetCode entries, with names
 * looked up in a list loaded from a text file. initSetCodeList fills the shared static list from
 * lines that start with !setname, and getSetcode searches that list. Lookups before loading, or
 * after the file turns out to be missing, therefore find no named entries. The packed value is
 * read and written as four-hex-digit groups, one per set code.
 */
package com.solmedor.cardutils.util;

import com.solmedor.cardutils.bean.SetCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SetCodeUtil {

    /**
     * Shared by all callers and cleared on each initSetCodeList call. getAllSetCode hands out this
     * same list.
     */
    private static List<SetCode> setCodeList=new ArrayList<>();

    /**
     * Reads the hex form in groups of four digits from the end backward, and takes any shorter
     * leading group as it is. For example, 0x12340056 gives 0056 and then 1234. A nonzero group
     * with no loaded entry becomes a SetCode with an empty name, and a zero group with no entry is
     * skipped.
     */
    public static List<SetCode> getSetCodeList(long setCode_10){
        List<SetCode> setCodeList=new ArrayList<>();
        String setCodeHex=Long.toHexString(setCode_10);
        int length = setCodeHex.length();
        while (length > 0) {
            String subSetCodeHex;
            if(length<4){
                subSetCodeHex=setCodeHex.substring(0,length);
            }else {
                subSetCodeHex=setCodeHex.substring(length - 4,length);
            }
            SetCode setcode=getSetcode(Integer.valueOf(subSetCodeHex,16));
            if(setcode!=null){
                setCodeList.add(setcode);
            }else {
                int subSetCode_10=Integer.valueOf(subSetCodeHex,16);
                if(subSetCode_10!= 0){
                    setCodeList.add(SetCode.toSetCode(subSetCode_10,""));
                }
            }
            length -= 4;
        }
        return setCodeList;
    }

    public static void initSetCodeList(String setCodePath) throws IOException {
        setCodeList.clear();
        File setCodeFile = new File(setCodePath);
        // A missing file leaves the list empty rather than throwing.
        if(!setCodeFile.exists()){
            return;
        }
        BufferedReader br = new BufferedReader(new FileReader(setCodeFile));
        String str = null;
        try {
            while ((str = br.readLine()) != null) {
                if (str.startsWith("!setname")) {
                    String[] lineStrArr = str.split("\\s");
                    // Reads the second whitespace-separated field, minus its first two characters,
                    // as hex, and takes the third field as the name. A name containing spaces
                    // keeps only its first word.
                    SetCode setcode = SetCode.toSetCode(Integer.parseInt(lineStrArr[1].substring(2, lineStrArr[1].length()), 16), lineStrArr[2]);
                    setCodeList.add(setcode);
                }
            }
        } finally {
            br.close();
        }
    }

    public static List<SetCode> getAllSetCode(){
        return setCodeList;
    }

    public static SetCode getSetcode(int setcode_10){
        for (SetCode setcode: setCodeList) {
            if (setcode.getSetCode_10() == setcode_10){
                return setcode;
            }
        }
        return null;
    }

    /**
     * Joins each code as four hex digits in list order, so the first code lands in the highest
     * group, the reverse of the order getSetCodeList reads. For example, codes 0x56 and 0x1234
     * give 0x00561234.
     */
    public static long getSetCode_10(List<SetCode> setCodeList){
        String setCodeHex = "";
        for (SetCode setCode:setCodeList) {
            String set=Integer.toHexString(setCode.getSetCode_10());
            while (set.length()<4){
                set="0"+set;
            }
            setCodeHex += set;
        }
        return Long.valueOf(setCodeHex,16);
    }

    public static boolean conSetCode(List<SetCode> setCodeList,SetCode setCodeT){
        for (SetCode setCode:setCodeList) {
            if(setCode.equals(setCodeT)){
                return true;
            }
        }
        return false;
    }

}
