/*
 * Searches a card SQLite database and builds Card objects. Each search term is first resolved
 * through a separate alias database, which is kept in step with a Bmob cloud table. cardQuery
 * joins texts with datas, binds one argument per term and search column, and returns the cards
 * sorted with cardComparator. The alias database in cardOtherDB must be opened by initOtherNameDB
 * before alias lookups or log updates do anything. CardOtherNameUpdate reads the update log,
 * fetches newer alias records when the logged day differs from today, and writes them back along
 * with the log. The remaining methods test card type bits against hex masks and pack or unpack the
 * level and pendulum scales.
 */
package com.solmedor.cardutils.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.solmedor.cardutils.bean.BmobTable.CardOtherName;
import com.solmedor.cardutils.bean.Card;
import com.solmedor.cardutils.helper.CardOtherDBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Card工具类
 */
public class CardUtil {

    /**
     * Each fragment holds one ? placeholder, so cardQuery binds one argument per fragment per
     * search term. The subselect matches the named column in the texts table.
     */
    public static final String WHERE_NAME="A.name in (select C.name from texts as C where C.name like ?)";
    public static final String WHERE_ID="A.id in (select C.id from texts as C where C.id like ?)";
    public static final String WHERE_DESC="A.desc in (select C.desc from texts as C where C.desc like ?)";

    /**
     * Folder that holds cardOtherDB.db; it is computed once when the class loads.
     */
    public static final String PATH_SOLMEDOR= Environment.getExternalStorageDirectory().toString()+ "/solmedor/";

    /**
     * Null until initOtherNameDB runs. getCardNameFull and the no-argument CardOtherNameUpdate
     * skip their work while it is null.
     */
    public static SQLiteDatabase cardOtherDB;
    public static CardComparator cardComparator=new CardComparator();

    /**
     * Left-pads the id with zeros to eight characters before appending it, so 1234 becomes
     * 00001234. Ids of eight or more characters are used as they are.
     */
    public static String getFaqUrl(String cid){
        while(cid.length()<8){
            cid="0"+cid;
        }
        return "https://www.ourocg.cn/search/"+cid;
    }

    /**
     * 查询卡片
     * @param query     搜索内容
     * @param cardDB    数据库类
     * @param where     搜索范围
     * @param fuzzyQuery    是否模糊查询
     * @return          符合条件的卡片集合
     */
    public static List<Card> cardQuery(String query, SQLiteDatabase cardDB, String[] where,
                                       boolean fuzzyQuery){
        String rawQuerySql;
        List<Card> cardList=new ArrayList<>();
        Cursor cursor;
        // A null or empty query skips all filtering and returns every row of datas.
        if(!TextUtils.isEmpty(query)){
            // * acts as a wildcard and + separates terms, so blue*+dragon becomes the two terms
            // blue% and dragon.
            query=query.replace("*","%");
            String[] querys= query.split("\\+");

            // A term that matches an alias is replaced by that alias's full name; otherwise it
            // stays as typed.
            for (int i = 0; i < querys.length; i++) {
                String nameFull = getCardNameFull(querys[i]);
                if(nameFull!= null){
                    querys[i]=nameFull;
                }
            }

            // Arguments are laid out term by term, each term covering all the where fragments,
            // which matches the order in which fragments are appended below. With two terms and
            // three fragments, term 1's second fragment takes index 1*3+1 = 4.
            String[] args=new String[querys.length*where.length ];
            rawQuerySql="";
            for (int i = 0; i < querys.length; i++) {
                for(String whereI:where){
                    // Every fragment is joined with or, so a card matches if any term hits any
                    // column. The trailing " or " is removed below by dropping the last four
                    // characters.
                    rawQuerySql+=whereI+" or ";
                }
                for (int j = 0; j < where.length; j++) {
                    // Fuzzy mode wraps each term in % so LIKE matches it anywhere in the column.
                    // Otherwise LIKE must match the whole value, apart from any % that came from a
                    // * in the term.
                    if(fuzzyQuery){
                        args[i*where.length +j]="%"+querys[i]+"%";
                    }else {
                        args[i*where.length +j]=querys[i];
                    }
                }
            }
            // Both queries select the same 29 columns in the same order, which the loop below
            // reads by position.
            rawQuerySql="select " + "B.id,ot,alias,setcode,type,level,attribute,race,atk,def," +
                    "category,name,desc,str1,str2,str3,str4,str5,str6,str7,str8,str9,str10,str11,str12,str13,str14,str15,str16" +
                    " from texts as A left outer join datas as B on A.id =B.id where "+rawQuerySql.substring(0,rawQuerySql.length()-4) ;
            cursor = cardDB.rawQuery(rawQuerySql, args);
        }else {
            cursor=cardDB.rawQuery("select d.id,ot,alias,setcode,type,level,attribute,race,atk,def," +
                    "category,name,desc,str1,str2,str3,str4,str5,str6,str7,str8,str9,str10,str11,str12,str13,str14,str15,str16 " +
                    "from datas d left join texts t on d.id=t.id",null);
        }
        if(cursor.getCount()!=0){
            while (cursor.moveToNext()){
                Card card=new Card();
                card.setId(cursor.getString(0).trim());
                card.setOt_10(cursor.getString(1).trim());
                card.setAlias(cursor.getString(2).trim());
                card.setSetcode_10(cursor.getLong(3));
                card.setCard_type_10(cursor.getInt(4));
                // The level, atk and def setters receive the type value from column 4 alongside
                // their own column.
                card.setLevel_10(cursor.getInt(4),cursor.getInt(5));
                card.setAttribute_10(cursor.getInt(6));
                card.setRace_10(cursor.getInt(7));
                card.setAtk_10(cursor.getInt(4),cursor.getInt(8));
                card.setDef_10(cursor.getInt(4),cursor.getInt(9));
                card.setEffect_type_10(cursor.getLong(10));
                card.setName(cursor.getString(11).trim());
                card.setDesc(cursor.getString(12).trim());
                // Columns 13 to 28 are str1 to str16, added in that order.
                for (int i = 13; i < 16+13; i++) {
                    card.addStr(cursor.getString(i).trim());
                }

                cardList.add(card);

            }
        }
        cursor.close();
        // Results are sorted in memory after reading, so the row order returned by SQL doesn't
        // matter.
        Collections.sort(cardList,cardComparator);
        return cardList;
    }

    public static List<Card> cardQuery(String query, SQLiteDatabase cardDB){
        return cardQuery(query,cardDB, new String[]{WHERE_NAME,WHERE_ID,WHERE_DESC},true);
    }

    /**
     * Matches only the id column with no added %, so it works as an exact match. Returns the first
     * card after sorting, or null when none match.
     */
    public static Card cardQueryId(String query, SQLiteDatabase cardDB){
        List<Card> cardList = cardQuery(query, cardDB, new String[]{WHERE_ID}, false);
        if(cardList.size()!=0){
            return cardList.get(0);
        }
        return null;
    }

    /**
     * 初始化卡片其他信息
     * @param context
     */
    public static void initOtherNameDB(Context context){
        // Opens a writable cardOtherDB.db under PATH_SOLMEDOR through CardOtherDBHelper and keeps
        // it in the shared field for all later alias calls.
        cardOtherDB=new CardOtherDBHelper(context,PATH_SOLMEDOR,"cardOtherDB.db").getWritableDatabase();
    }

    /**
     * 查询全称或别名所对应的全称
     * otherName 全称或者别名
     */
    public static String getCardNameFull(String otherName){
        if(cardOtherDB!=null){
            // The term is matched as a substring of otherName, so a short term can hit several
            // aliases. Only the first row's full name is returned. Null means there was no match
            // or no open database.
            Cursor cursor = cardOtherDB.query(CardOtherDBHelper.TABLE_OTHER, new String[]{"name", "otherName"}, "otherName LIKE?", new String[]{"%" + otherName + "%"}, null, null, null);
            try {
                if(cursor.getCount()!=0){
                    cursor.moveToNext();
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 卡片其他信息更新
     */
    public static void CardOtherNameUpdate(){
        if(cardOtherDB!=null){
            // The log is expected to hold one row. When it is empty, a row with the current time
            // as both first and last update is inserted and nothing is fetched. Otherwise its
            // lastUpdateTime decides whether a fetch starts.
            Cursor cursor = cardOtherDB.rawQuery("SELECT * FROM " + CardOtherDBHelper.TABLE_UPDATE_LOG, null);
            if(cursor.getCount()!=0){
                cursor.moveToNext();
                CardOtherNameQuery(cursor.getString(cursor.getColumnIndex("lastUpdateTime")));
            }else {
                ContentValues values=new ContentValues();
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date =  simpleDateFormat.format(new java.util.Date(System.currentTimeMillis()));
                values.put("firstUpdateTime",date);
                values.put("lastUpdateTime",date);
                cardOtherDB.insert(CardOtherDBHelper.TABLE_UPDATE_LOG,null,values);
            }
            cursor.close();
        }
    }

    /**
     * 数据更新
     * @param firstUpdateTime
     * @param lastUpdateTime
     * @param cardOtherNames
     */
    public static void CardOtherNameUpdate(String firstUpdateTime, String lastUpdateTime, List<CardOtherName> cardOtherNames){
        for (CardOtherName cardOtherName:cardOtherNames) {
            // LIKE with no % acts as an equality test on id here, and it decides between insert
            // and update for each record.
            Cursor cursor = cardOtherDB.query(CardOtherDBHelper.TABLE_OTHER, new String[]{"id"}, "id LIKE?", new String[]{cardOtherName.getId()}, null, null, null);
            ContentValues values=new ContentValues();
            values.put("id",cardOtherName.getId());
            values.put("name",cardOtherName.getName());
            values.put("otherName", cardOtherName.getOtherName());
            values.put("updateTime",cardOtherName.getUpdatedAt());
            // createTime is set only on insert, so an existing row keeps its creation time and
            // only its other fields change.
            if(cursor.getCount()==0){
                values.put("createTime",cardOtherName.getCreatedAt());
                cardOtherDB.insert(CardOtherDBHelper.TABLE_OTHER,null,values);
            }else {
                cardOtherDB.update(CardOtherDBHelper.TABLE_OTHER,values,"id=?",new String[]{cardOtherName.getId()});
            }
            cursor.close();
        }
        ContentValues values=new ContentValues();
        values.put("firstUpdateTime",firstUpdateTime);
        values.put("lastUpdateTime",lastUpdateTime);
        // Targets the log row with id 1, the row that the no-argument CardOtherNameUpdate inserts
        // into an empty log.
        cardOtherDB.update(CardOtherDBHelper.TABLE_UPDATE_LOG,values,"id=?",new String[]{"1"});
    }

    private static void CardOtherNameQuery(String lastUpdateTime){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = simpleDateFormat.format(new java.util.Date(System.currentTimeMillis()));
        // Compares only the yyyy-MM-dd prefix. A log written earlier on the same day therefore
        // skips the fetch, while any earlier day starts one.
        if(!currentTime.substring(0,10).equals(lastUpdateTime.substring(0,10))){
            BmobQuery<CardOtherName> query=new BmobQuery<>();
            Date date = null;
            try {
                date = simpleDateFormat.parse(lastUpdateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Fetches records created at or after the last recorded update time, oldest first, at
            // most 100 per request.
            query.addWhereGreaterThanOrEqualTo("createdAt",new BmobDate(date));
            query.order("createdAt");
            query.setLimit(100);
            query.findObjects(new FindListener<CardOtherName>() {
                @Override
                public void done(List<CardOtherName> object, BmobException e) {
                    if(e==null){
                        // Runs asynchronously. The log is only changed on success, so after an
                        // error the same day is fetched again on the next call. A full page logs
                        // its last record's time, so the next fetch goes on from there.
                        CardOtherNameUpdate(lastUpdateTime,object.size()<100?currentTime:object.get(object.size()-1).getCreatedAt(),object);
                    }
                }
            });
        }
    }

    /**
     * 是否为怪兽
     * @param cardType  查询的类型
     */
    public static boolean isMonster(int cardType){
        return isAtoBType(cardType,"1");
    }

    /**
     * 是否为通常
     * @param cardType  查询的类型
     */
    public static boolean isMonsterOrdinary(int cardType){
        return isAtoBType(cardType,"10");
    }

    /**
     * 是否为效果
     * @param cardType  查询的类型
     */
    public static boolean isMonsterEffect(int cardType){
        return isAtoBType(cardType,"20");
    }

    /**
     * 是否为灵摆
     * @param cardType  查询的类型
     */
    public static boolean isMonsterPendulum(int cardType){
        return isAtoBType(cardType,"1000000");
    }

    /**
     * 是否为仪式
     * @param cardType  查询的类型
     */
    public static boolean isMonsterRite(int cardType){
        return isMonster(cardType)&&isAtoBType(cardType,"80");
    }

    /**
     * 是否为融合
     * @param cardType  查询的类型
     */
    public static boolean isMonsterFusion(int cardType){
        return isAtoBType(cardType,"40");
    }

    /**
     * 是否为同调
     * @param cardType  查询的类型
     */
    public static boolean isMonsterSynchro(int cardType){
        return isAtoBType(cardType,"2000");
    }

    /**
     * 是否为超量
     * @param cardType  查询的类型
     */
    public static boolean isMonsterXYZ(int cardType){
        return isAtoBType(cardType,"800000");
    }

    /**
     * 是否为连接
     * @param cardType  查询的类型
     */
    public static boolean isMonsterLink(int cardType){
        return isAtoBType(cardType,"4000000");
    }

    /**
     * 是否为额外怪兽
     * @param cardType  查询的类型
     */
    public static boolean isEx(int cardType){
        return isMonsterFusion(cardType)||isMonsterSynchro(cardType)
        ||isMonsterXYZ(cardType)||isMonsterLink(cardType);
    }

    /**
     * 是否为魔法
     * @param cardType  查询的类型
     */
    public static boolean isMagic(int cardType){
        return isAtoBType(cardType,"2");
    }

    /**
     * 是否为速攻魔法
     * @param cardType  查询的类型
     */
    public static boolean isMagicFast(int cardType){
        return isAtoBType(cardType,"10000");
    }

    /**
     * 是否为永续魔法
     * @param cardType  查询的类型
     */
    public static boolean isMagicSustainable(int cardType){
        return isMagic(cardType)&&isAtoBType(cardType,"20000");
    }

    /**
     * 是否为场地魔法
     * @param cardType  查询的类型
     */
    public static boolean isMagicSite(int cardType){
        return isAtoBType(cardType,"80000");
    }

    /**
     * 是否为装备魔法
     * @param cardType  查询的类型
     */
    public static boolean isMagicEquipment(int cardType){
        return isAtoBType(cardType,"40000");
    }

    /**
     * 是否为仪式魔法
     * @param cardType  查询的类型
     */
    public static boolean isMagicRite(int cardType){
        return isMagic(cardType)&&isAtoBType(cardType,"80");
    }

    /**
     * 是否为陷阱
     * @param cardType  查询的类型
     */
    public static boolean isTrap(int cardType){
        return isAtoBType(cardType,"4");
    }

    /**
     * 是否为永续陷阱
     * @param cardType  查询的类型
     */
    public static boolean isTrapSustainable(int cardType){
        return isTrap(cardType)&&isAtoBType(cardType,"20000");
    }

    /**
     * 是否为反击陷阱
     * @param cardType  查询的类型
     */
    public static boolean isTrapCounterattack(int cardType){
        return isAtoBType(cardType,"100000");
    }

    /**
     * 是否包含某种箭头
     * @param linkMarker    查询的连接箭头
     */
    public static boolean isSameArrow(int linkMarker,String arrow){
        // Parses arrow as hex and returns true when any of its bits is set in linkMarker. For
        // example, arrow "3" matches a marker of 2.
        return (linkMarker&Integer.parseInt(arrow,16))!= 0;
    }

    /**
     * True only when every bit of mask is set. For example, type 0x21 gives true with mask 0x20
     * but false with mask 0x30.
     */
    public static boolean isAtoBType(int cardType,int mask){
        return (cardType&mask)==mask;
    }
    /**
     * Masks are hex strings, so "10" means 16, not ten.
     */
    public static boolean isAtoBType(int cardType, String mask){
        return isAtoBType(cardType,Integer.parseInt(mask,16));
    }

    /**
     * 获取等级，左刻度，右刻度
     * @param cardType  卡片类型
     * @param level10    等级原值
     * @param linkMarker    连接箭头原值
     */
    public static String[] getLevels(int cardType,String level10,String linkMarker){
        // Uses the same mask that isMonsterLink tests. The level is the count of set bits in
        // linkMarker, which is parsed as decimal, and both scales are 0. For example, linkMarker
        // "5" is binary 101, which gives level 2.
        if(isAtoBType(cardType,"4000000")){
            String value = Integer.toBinaryString(Integer.parseInt(linkMarker));
            int length = value.length() - value.replaceAll("1", "").length();
            return new String[]{""+length,"0","0"};
        }
        // Otherwise level10 is unpacked by byte; 17301508 gives level 4, left scale 1 and right
        // scale 8.
        long levelValue = Long.parseLong(level10);
        return new String[]{getLevel(levelValue),getLeftScale(levelValue),getRightScale(levelValue)};
    }

    /**
     * Level goes in bits 0-7, rightS in bits 16-23 and leftS in bits 24-31. For example, 4, 1, 8
     * gives 4 + 524288 + 16777216 = 17301508. A leftS above 127 sets the int sign bit and makes
     * the result negative.
     */
    public static String getLevel_10(int level, int leftS, int rightS){
        int value = 0;
        value += (level & 0xff);
        value += ((leftS & 0xff) << 24);
        value += ((rightS & 0xff) << 16);
        return value+"";
    }

    /**
     * The & 0xff keeps a single byte, so a negative packed value from getLevel_10 still yields its
     * left scale.
     */
    public static String getLeftScale(long level_10){
        return ((level_10 >> 24) & 0xff)+"";
    }

    public static String getRightScale(long level_10){
        return ((level_10 >> 16) & 0xff)+"";
    }

    public static String getLevel(long level_10){
        return (level_10 & 0xff)+"";
    }

}
