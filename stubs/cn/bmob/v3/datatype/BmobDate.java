// Stand-in for the cloud database SDK (not served by any registry): a date as the cloud writes it.
package cn.bmob.v3.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BmobDate {

    private final String date;

    public BmobDate(Date date) {
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public String getDate() {
        return date;
    }
}
