package unnamed;

import com.vallenix.android.uni.storage.table.KvBean;
import com.vallenix.android.uni.storage.table.KvDbBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Key-value access to one KvBean table of the main database. Values are stored as Gson JSON.
 * getInstance() is the general store ("kvdb").
 */
public class KvTable<T extends KvBean> {

    private static volatile KvTable<KvDbBean> instance;

    private final Class<T> beanClass;

    public KvTable(Class<T> beanClass) {
        this.beanClass = beanClass;
    }

    public static KvTable<KvDbBean> getInstance() {
        if (instance == null) {
            synchronized (KvTable.class) {
                if (instance == null) {
                    instance = new KvTable<KvDbBean>(KvDbBean.class);
                }
            }
        }
        return instance;
    }

    /** A key of the current user: "exercise.submit.num" for user 42 gives "exercise.submit.num_42". */
    public static String keyOf(String name) {
        return name + "_" + UserSession.getInstance().getUserId();
    }

    private RuntimeExceptionDao<T, String> dao() {
        return DbHelper.getDao(beanClass);
    }

    private T newBean(String key, String value) {
        try {
            T bean = beanClass.newInstance();
            bean.setKey(key);
            bean.setValue(value);
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + beanClass.getName(), e);
        }
    }

    /** The stored JSON text, or null when the key is absent. */
    public String getValue(String key) {
        try {
            T bean = dao().queryForId(key);
            return bean == null ? null : bean.getValue();
        } catch (Exception e) {
            LogUtils.error(this, e);
            return null;
        }
    }

    /** The value parsed as type, or null when absent or unreadable. */
    public <V> V get(String key, Type type) {
        String value = getValue(key);
        if (value == null) {
            return null;
        }
        try {
            return GsonHelper.getGson().fromJson(value, type);
        } catch (Exception e) {
            LogUtils.error(this, e);
            return null;
        }
    }

    /** Stores value as JSON under key, replacing any previous one. */
    public boolean put(String key, Object value) {
        return put(newBean(key, GsonHelper.getGson().toJson(value)));
    }

    public boolean put(KvBean bean) {
        try {
            dao().createOrUpdate(beanClass.cast(bean));
            return true;
        } catch (Exception e) {
            LogUtils.error(this, e);
            return false;
        }
    }

    /** Stores all beans in one batch. */
    public void putAll(final List<? extends KvBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        final RuntimeExceptionDao<T, String> dao = dao();
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (KvBean bean : beans) {
                        if (bean != null) {
                            dao.createOrUpdate(beanClass.cast(bean));
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            LogUtils.error(this, e);
        }
    }

    public void saveAll(List<? extends KvBean> beans) {
        putAll(beans);
    }

    /** The stored rows of the given keys; absent keys are left out, so the list may be shorter. */
    public List<T> getByKeys(List<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return new ArrayList<T>();
        }
        try {
            return dao().queryBuilder().where().in("key", keys).query();
        } catch (SQLException e) {
            LogUtils.error(this, e);
            return new ArrayList<T>();
        }
    }

    /** The values of the given keys parsed as clazz; absent or unreadable rows are left out. */
    public <V> List<V> getAll(List<String> keys, Class<V> clazz) {
        List<V> result = new ArrayList<V>();
        for (T bean : getByKeys(keys)) {
            try {
                V item = GsonHelper.getGson().fromJson(bean.getValue(), clazz);
                if (item != null) {
                    result.add(item);
                }
            } catch (Exception e) {
                LogUtils.error(this, e);
            }
        }
        return result;
    }

    public <V> List<V> getList(List<String> keys, Class<V> clazz) {
        return getAll(keys, clazz);
    }

    public void delete(String key) {
        try {
            dao().deleteById(key);
        } catch (Exception e) {
            LogUtils.error(this, e);
        }
    }

    /** Deletes every row whose key starts with prefix. */
    public void deleteByPrefix(String prefix) {
        try {
            // LIKE treats "_" as a wildcard, so the matches are checked again with startsWith.
            List<T> candidates = dao().queryBuilder().where().like("key", prefix + "%").query();
            List<String> keys = new ArrayList<String>();
            for (T bean : candidates) {
                if (bean.getKey() != null && bean.getKey().startsWith(prefix)) {
                    keys.add(bean.getKey());
                }
            }
            if (!keys.isEmpty()) {
                dao().deleteIds(keys);
            }
        } catch (SQLException e) {
            LogUtils.error(this, e);
        }
    }

    public int getInt(String key, int defaultValue) {
        Integer value = get(key, Integer.class);
        return value == null ? defaultValue : value;
    }

    public boolean putInt(String key, int value) {
        return put(key, value);
    }

    public long getLong(String key, long defaultValue) {
        Long value = get(key, Long.class);
        return value == null ? defaultValue : value;
    }

    public boolean putLong(String key, long value) {
        return put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = get(key, Boolean.class);
        return value == null ? defaultValue : value;
    }

    public boolean putBoolean(String key, boolean value) {
        return put(key, value);
    }

    /** Adds 1 to the int under key (absent counts as 0) and returns the new count. */
    public synchronized int increment(String key) {
        int count = getInt(key, 0) + 1;
        putInt(key, count);
        return count;
    }
}
