/*
 * Searches cards in a SQLite card database at a path that can be changed, and fetches a card's FAQ
 * text from a web page with Jsoup.
 */
package com.solmedor.duelassistant.utils;

import android.database.sqlite.SQLiteDatabase;

import com.solmedor.cardutils.bean.Card;
import com.solmedor.cardutils.util.CardUtil;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class DACardUtils {

    public static final int CARD_SHOW_MODE_LIST = 0;
    public static final int CARD_SHOW_MODE_GRID = 1;

    /**
     * Read once when the class initializes; later preference changes take effect only through
     * setCdbPath.
     */
    private static String cdbPath = SharedPreferenceUtil.getCdbpath();
    /**
     * 卡片搜索
     */
    public static List<Card> cardQuery(String name) {
        // Opens, or creates if absent, the database at cdbPath on every search and passes it to
        // CardUtil.
        return CardUtil.cardQuery(name,
                SQLiteDatabase.openOrCreateDatabase(cdbPath, null));
    }

    /**
     * 设置cdbPath
     * @param cdbPath
     */
    public static void setCdbPath(String cdbPath) {
        DACardUtils.cdbPath = cdbPath;
    }

    public static String getCardFaq(String name) throws IOException {
        // Fetches the FAQ page synchronously and keeps only the second li (eq is zero-based) among
        // those inside div.wiki elements.
        Elements elements = Jsoup.connect(CardUtil.getFaqUrl(name)).get().
                select("div.wiki").select("li").
                eq(1);
        // Removes full-width spaces, turns <br> into newlines and unescapes &lt; and &gt;; other
        // HTML tags and entities remain.
        return elements.html().
                replace("　", "").
                trim().
                replace("<br>", "\n").
                replace("&lt;","<").
                replace("&gt;",">");
    }
}
