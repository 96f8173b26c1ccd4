package unnamed;

import com.vallenix.android.uni.storage.table.KvBean;

/**
 * A row of a mark table: the key names the user, paper and question, the value holds the marked
 * ranges as JSON. Subclasses name the table.
 */
public class BaseMarkBean extends KvBean {
    public BaseMarkBean() {
    }
}
