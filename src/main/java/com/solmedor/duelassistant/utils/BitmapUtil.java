/*
 * Scales a bitmap to a fixed 177x254 card size and writes it to a file as JPEG, with a shorthand
 * that uses quality 80.
 */
package com.solmedor.duelassistant.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static void saveJpgAfter(Bitmap bitmap, String fielPath) throws IOException {
        saveJPGAfter(bitmap, fielPath, 80);
    }

    public static void saveJPGAfter(Bitmap bitmap, String fielPath, int quality) throws IOException {
        //缩放为177x254的卡图尺寸后保存为jpg
        Bitmap newbbs = Bitmap.createScaledBitmap(bitmap, 177, 254, true);
        FileOutputStream stream = new FileOutputStream(fielPath);
        // quality is handed straight to Bitmap.compress, which takes 0 to 100 for JPEG.
        newbbs.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        stream.flush();
        stream.close();
    }

}
