/*
 * Reads app settings from private SharedPreferences files opened through the application context,
 * grouped by file name into "path", "type", "kaiguan", "record" and "duel_info". Each getter opens
 * its file on every call and returns the stored value, or a fixed default when the key is absent.
 * The shown code only reads these files; whatever writes them must use the same file names and key
 * strings, or the defaults come back.
 */
package com.solmedor.duelassistant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmedor.duelassistant.SolmedorApplication;

public class SharedPreferenceUtil {

    public static SharedPreferences getSharePath() {
        return SolmedorApplication.getContext().getSharedPreferences("path", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getShareType() {
        return SolmedorApplication.getContext().getSharedPreferences("type", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getShareKaiguan() {
        return SolmedorApplication.getContext().getSharedPreferences("kaiguan", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getShareRecord() {
        return SolmedorApplication.getContext().getSharedPreferences("record", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true, so the switch counts as on until a false value has been stored under
     * "zygx".
     */
    public static boolean getKgZyToast() {
        return getShareKaiguan().getBoolean("zygx", true);
    }

    public static boolean getKgSpDialog() {
        return getShareKaiguan().getBoolean("spmz", true);
    }

    public static SharedPreferences getShareDuelInfo() {
        return SolmedorApplication.getContext().getSharedPreferences("duel_info", Context.MODE_PRIVATE);
    }

    public static int getCardShowMode() {
        return getShareType().getInt("CardShowMode", 0);
    }

    public static int getAppStartTimes() {
        return getShareRecord().getInt("StartTimes", 0);
    }

    public static boolean getDexHorizontal() {
        return getShareKaiguan().getBoolean("DexType", false);
    }

    /**
     * The key is "PremiuIMEI" exactly as written; a writer using any other spelling would leave
     * this returning the empty default.
     */
    public static String getPremiumIMEI() {
        return getShareRecord().getString("PremiuIMEI", "");
    }

    //路径
    //YGOMobile路径
    public static String getYgopath() {
        // With no stored path the default comes from DAUtils.PATH_MOBILE, so a changed constant
        // moves the path only for users who never saved one.
        return getSharePath().getString("ygopath", DAUtils.PATH_MOBILE);
    }

    //cdb路径
    public static String getCdbpath() {
        // The default joins PATH_SOLMEDOR directly with "cards.cdb", so that constant must end
        // with a separator.
        return getSharePath().getString("cdbpath", DAUtils.PATH_SOLMEDOR + "cards.cdb");
    }

    //ip
    public static String getDuelIp() {
        return getShareDuelInfo().getString("ip", "s1.ygo233.com");
    }

    //端口
    public static int getDuelPort() {
        // The port is stored as an int; a value stored under "port" with another type would make
        // getInt fail instead of returning 233.
        return getShareDuelInfo().getInt("port", 233);
    }

    //用户名
    public static String getDuelName() {
        return getShareDuelInfo().getString("name", "好吃的喵");
    }
}
