package com.solmedor.duelassistant.utils;

import com.solmedor.duelassistant.SolmedorApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static void directoryCreate(String path) {
        new File(path).mkdirs();
    }

    public static void fileCreate(String path) throws IOException {
        new File(path).createNewFile();
    }

    /**
     * Copies the asset called name into the folder dir, under the same name.
     */
    public static void copyAssets(String name, String dir) throws IOException {
        new File(dir).mkdirs();
        InputStream in = SolmedorApplication.getContext().getAssets().open(name);
        OutputStream out = new FileOutputStream(new File(dir, new File(name).getName()));
        CardPicUtil.copy(in, out);
        out.close();
        in.close();
    }

    /**
     * Copies the asset folder called name into dir, as dir/name/.
     */
    public static void copyAssetsDirectory(String name, String dir) throws IOException {
        for (String file : SolmedorApplication.getContext().getAssets().list(name)) {
            copyAssets(name + "/" + file, dir + name + "/");
        }
    }
}
