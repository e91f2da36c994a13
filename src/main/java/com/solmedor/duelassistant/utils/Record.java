package com.solmedor.duelassistant.utils;

public class Record {

    public static final String FILE_DUEL_ASSISTANT = "DuelAssistant/";
    public static final String FILE_LOG = "Log/";
    public static final String FILE_PICS = "pics/";
    public static final String FILE_IMAGE = "image/";
    public static final String FILE_IV_SETCODE = "iv_setcode/";

    /**
     * Each folder constant ends in "/", so the pieces join directly, e.g. PATH_SOLMEDOR +
     * "image/pics/".
     */
    public static String getPathPics() {
        return DAUtils.PATH_SOLMEDOR + FILE_IMAGE + FILE_PICS;
    }
}
