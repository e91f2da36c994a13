/*
 * Prepares the app's storage when the process starts and records the application context for
 * getContext. It creates the working directories and a marker file, then copies bundled assets
 * that are missing. Files the user may edit are copied only when absent. The card database and
 * setcode images are copied again in the background whenever they look incomplete or DAUtils
 * reports a new version. The crash handler is installed after the files are prepared.
 */
package com.solmedor.duelassistant;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.solmedor.duelassistant.exception.CrashHandler;
import com.solmedor.duelassistant.utils.DAUtils;
import com.solmedor.duelassistant.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public class SolmedorApplication extends Application {
    /**
     * Set once in onCreate; getContext returns null until then.
     */
    private static Context context;
    /**
     * Created on every start; the .nomedia file and the asset copies in initFile go into these
     * directories.
     */
    String[] DIRECTORY_LIST = {
            DAUtils.PATH_SOLMEDOR,
            DAUtils.PATH_SOLMEDOR + "image/",
            DAUtils.PATH_SOLMEDOR + "image/pics/",
            DAUtils.PATH_SOLMEDOR + "iv_setcode/",
            DAUtils.PATH_SOLMEDOR + "DuelAssistant/",
            DAUtils.PATH_SOLMEDOR + "Log/",
            DAUtils.PATH_MOBILE
    };

    String[] FILE_LIST = {
            DAUtils.PATH_SOLMEDOR + "iv_setcode/.nomedia",//防止系统媒体扫描
    };

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initFile();
        CrashHandler.getInstance().init(getApplicationContext());
    }


    private void initFile() {

        for (String dirs : DIRECTORY_LIST) {
            FileUtil.directoryCreate(dirs);
        }
        // Creation failures are ignored; the file only keeps the media scanner out of iv_setcode.
        for (String file : FILE_LIST) {
            try {
                FileUtil.fileCreate(file);
            } catch (IOException e) {
            }
        }


        File cards_file = new File(DAUtils.PATH_SOLMEDOR + "cards.cdb");
        File iv_setcode_file = new File(DAUtils.PATH_SOLMEDOR + "iv_setcode/");
        File score_file = new File(DAUtils.PATH_SOLMEDOR + "DuelAssistant/TeamList.txt");
        File strings_file = new File(DAUtils.PATH_MOBILE + "strings.conf");


        // Copied only when missing, so an existing team list is never overwritten; strings.conf
        // below follows the same rule.
        if (!score_file.exists()) {
            try {
                FileUtil.copyAssets("TeamList.txt", DAUtils.PATH_SOLMEDOR + "DuelAssistant/");
            } catch (IOException e) {
                Log.e("复制出错","出错"+e);
            }
        }
        if (!strings_file.exists()) {
            try {
                FileUtil.copyAssets("strings.conf", DAUtils.PATH_MOBILE);
            } catch (IOException e) {
                Log.e("复制出错","出错"+e);
            }
        }
        // Any one condition triggers a full copy again. For example, an iv_setcode folder with 300
        // entries, or a cards.cdb of 500 KB (under 1048576 bytes, 1 MiB), both qualify.
        // isDirectory is tested first, so list() is only called on a directory.
        if (!iv_setcode_file.isDirectory() || iv_setcode_file.list().length < 364||!cards_file.exists()|| DAUtils.getIsNewVersion() ||cards_file.length()<1048576) {
            // Runs on its own thread so onCreate does not wait for the copy; errors are only
            // logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileUtil.copyAssets("cards.cdb", DAUtils.PATH_SOLMEDOR);
                        FileUtil.copyAssetsDirectory("iv_setcode",DAUtils.PATH_SOLMEDOR);
                    } catch (IOException e) {
                        Log.e("复制出错","出错"+e);
                    }
                }
            }).start();
        }
    }

    public static Context getContext(){
        return context;
    }
}
