// Stand-in for the cloud database SDK (not served by any registry): a row of a cloud table.
package cn.bmob.v3;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A row of a cloud table. Its creation and update times are set when it is made, in the
 * "yyyy-MM-dd HH:mm:ss" form the cloud gives.
 */
public class BmobObject {

    private final String createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    private final String updatedAt = createdAt;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
