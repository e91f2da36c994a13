/*
 * Loads card images by id from the folder given by SharedPreferenceUtil.getYgopath(), checking a
 * loose pics/<id>.jpg before the same entry inside pics.zip and otherwise using the unknown
 * drawable. setCardPic pushes the image into an ImageView through Glide with shared options, while
 * getCardPic decodes and returns a Bitmap directly. Both call openZip first, which opens pics.zip
 * into a static field that later calls of either method reuse.
 */
package com.solmedor.duelassistant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solmedor.duelassistant.SolmedorApplication;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.utils.glide.GlideRoundTransform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CardPicUtil {
    public static final int TYPE_KM = 0 ,  TYPE_PATH = 1;
    /**
     * Shared Glide options: caches on disk, skips the memory cache, shows the unknown drawable
     * while loading and on error, and applies GlideRoundTransform with argument 3.
     */
    public static final RequestOptions cardPicOption =
            RequestOptions
                    .diskCacheStrategyOf(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.unknown)
                    .error(R.drawable.unknown)
                    .transform(new GlideRoundTransform(3));

    /**
     * Stays null until pics.zip exists, then keeps the first opened archive; neither method resets
     * it, so a later change of the game path still reads the old archive.
     */
    private static ZipFile zip ;

    /**
     * Looks up pics/<cardId>.jpg as a loose file first, then inside pics.zip, and otherwise shows the
     * unknown drawable.
     */
    public static void setCardPic(Context context, ImageView imageView, String cardId) throws IOException {
        // Runs before the id check, so an IOException from opening the archive propagates to the
        // caller even for an empty id.
        openZip();


        if (cardId == null || cardId.equals("")){
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.unknown)
                    .apply(CardPicUtil.cardPicOption)
                    .into(imageView);
            return;
        }

        File file = new File(SharedPreferenceUtil.getYgopath() + "pics/" + cardId + ".jpg");
        if (file.exists()){
            Glide.with(context)
                    .load(file)
                    .apply(CardPicUtil.cardPicOption)
                    .into(imageView);
        }else if (zip != null){
            // The entry name mirrors the loose-file layout, pics/<id>.jpg inside the archive.
            ZipEntry ent = zip.getEntry("pics/" + cardId + ".jpg");
            if (ent != null){
                // The entry is fully copied into memory so Glide gets a byte array that outlives
                // the closed zip stream.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try (InputStream in = zip.getInputStream(ent)) {
                    copy(in, baos);
                }

                Glide.with(context)
                        .asBitmap()
                        .load(baos.toByteArray())
                        .apply(CardPicUtil.cardPicOption)
                        .into(imageView);
                return;
            }else {
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.unknown)
                        .apply(CardPicUtil.cardPicOption)
                        .into(imageView);
            }
        }else {
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.unknown)
                    .apply(CardPicUtil.cardPicOption)
                    .into(imageView);
        }


    }

    private static void openZip() throws IOException {
        // Opens only when nothing is open yet and the archive exists; while it is absent, each
        // call checks again.
        if (zip == null && new File(SharedPreferenceUtil.getYgopath() + "pics.zip").exists() ){
            zip = new ZipFile(SharedPreferenceUtil.getYgopath() + "pics.zip");
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1; neither stream is closed here.
     */
    static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int cnt;
        while((cnt = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, cnt);
        }
    }

    public static Bitmap getCardPic(String cardId){
        // The placeholder is decoded on every call, even when a real image is found.
        Bitmap bitmapnull = BitmapFactory.decodeResource(SolmedorApplication.getContext().getResources(), R.drawable.unknown);
        // If opening pics.zip fails, the placeholder is returned before any loose file is checked.
        try {
            openZip();
        }catch (IOException e){
            return bitmapnull;
        }

        if (cardId == null || cardId.equals(""))
            return bitmapnull;

        File file = new File(SharedPreferenceUtil.getYgopath() + "pics/" + cardId + ".jpg");
        if (file.exists()){
            // BitmapFactory.decodeFile returns null rather than the placeholder when the file
            // cannot be decoded.
            return BitmapFactory.decodeFile(SharedPreferenceUtil.getYgopath() + "pics/" + cardId + ".jpg");
        }else {
            try {
                if (zip != null) {
                    ZipEntry ent = zip.getEntry("pics/" + cardId + ".jpg");
                    if (ent != null){
                        try (InputStream in = zip.getInputStream(ent)) {
                            // The drawable decodes the whole stream before try-with-resources
                            // closes it, so the returned bitmap does not depend on the stream.
                            return new BitmapDrawable(in).getBitmap();
                        }
                    }
                }
                return bitmapnull;
            } catch (IOException e) {
                return bitmapnull;
            }
        }
    }
}
