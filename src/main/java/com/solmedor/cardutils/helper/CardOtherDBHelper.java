package com.solmedor.cardutils.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述：卡片数据异名数据库
 */
public class CardOtherDBHelper extends SQLiteOpenHelper {

    public static String TABLE_OTHER = "otherName";
    public static String TABLE_UPDATE_LOG = "updateLog";
    /**
     * id is a text primary key, so each id holds at most one row.
     */
    public static final String CREATE_OTHER = "create table " + TABLE_OTHER + " (id text primary key, name text, otherName text, createTime text, updateTime text)";
    public static final String CREATE_UPDATE = "create table " + TABLE_UPDATE_LOG + " (id integer primary key autoincrement, firstUpdateTime text, lastUpdateTime text)";
    private Context mContext;

    /**
     * 数据库文件名由 path 与 fileName 拼接而成
     *
     * @param context
     * @param path    数据库所在目录
     * @param fileName    数据库文件名
     */
    public CardOtherDBHelper(Context context, String path, String fileName) {
        // The file name is path and fileName joined with no separator, so path ends in "/". The
        // schema version is fixed at 1.
        super(context, path + fileName, null, 1);
        mContext=context;
    }

    /**
     * Runs only when the file is first created. onUpgrade is empty, so raising the version alters
     * no existing table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_OTHER);
        db.execSQL(CREATE_UPDATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
