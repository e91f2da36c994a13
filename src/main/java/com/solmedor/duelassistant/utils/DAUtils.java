package com.solmedor.duelassistant.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.solmedor.cardutils.util.CardUtil;
import com.solmedor.duelassistant.SolmedorApplication;

public class DAUtils {

    /**
     * The app's own folder, the same one the card library uses.
     */
    public static final String PATH_SOLMEDOR = CardUtil.PATH_SOLMEDOR;
    /**
     * The card game app's folder, where strings.conf, pics/ and pics.zip are read.
     */
    public static final String PATH_MOBILE = Environment.getExternalStorageDirectory().toString() + "/ygocore/";

    public static void show(String message) {
        Toast.makeText(SolmedorApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static String s(int id) {
        return SolmedorApplication.getContext().getString(id);
    }

    public static void snackShow(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void copyMessage(String message) {
        ClipboardManager clipboardManager = (ClipboardManager) SolmedorApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, message));
    }

    /**
     * True when the app's version differs from the one recorded on the last start. The current
     * version is recorded either way.
     */
    public static boolean getIsNewVersion() {
        Context context = SolmedorApplication.getContext();
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        int recorded = SharedPreferenceUtil.getShareRecord().getInt("VersionCode", -1);
        SharedPreferenceUtil.getShareRecord().edit().putInt("VersionCode", versionCode).apply();
        return recorded != versionCode;
    }
}
