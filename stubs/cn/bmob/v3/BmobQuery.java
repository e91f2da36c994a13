// Stand-in for the cloud database SDK (not served by any registry): a query on a local
// in-memory table that stands for the cloud one.
package cn.bmob.v3;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BmobQuery<T> {

    /**
     * The rows of every cloud table. A query answers with the rows of its listener's type.
     */
    public static final List<BmobObject> TABLE = new ArrayList<>();

    private String createdAtFrom;
    private int limit = 100;
    private String order;

    /**
     * Only the bound on "createdAt" is kept, as the one condition the app's queries use.
     */
    public void addWhereGreaterThanOrEqualTo(String key, Object value) {
        if ("createdAt".equals(key)) {
            createdAtFrom = ((BmobDate) value).getDate();
        }
    }

    /**
     * Only an ascending order on "createdAt" is kept, as the one order the app's queries use.
     */
    public void order(String key) {
        order = key;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(FindListener<T> listener) {
        Class<?> type = (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        List<T> found = new ArrayList<>();
        List<BmobObject> rows;
        synchronized (TABLE) {
            rows = new ArrayList<>(TABLE);
        }
        if ("createdAt".equals(order)) {
            rows.sort(Comparator.comparing(BmobObject::getCreatedAt));
        }
        for (BmobObject row : rows) {
            // The times are written as "yyyy-MM-dd HH:mm:ss", so text order is time order.
            if (found.size() < limit && type.isInstance(row)
                    && (createdAtFrom == null || row.getCreatedAt().compareTo(createdAtFrom) >= 0)) {
                found.add((T) row);
            }
        }
        listener.done(found, null);
    }
}
