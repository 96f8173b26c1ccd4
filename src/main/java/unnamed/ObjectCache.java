package unnamed;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.vallenix.android.essay.storage.table.KvDbBean;
import com.vallenix.android.uni.storage.table.KvBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Objects stored as JSON in a key/value table of the essay database. The table is given by its
 * bean class; getInstance() uses the general kvdb table. Next to each value the class name is
 * kept under key + CLASS_SUFFIX, so get(key) can rebuild an object without being told its type.
 */
public class ObjectCache<T> {
    private static final String CLASS_SUFFIX = "#class";
    private static ObjectCache<KvDbBean> instance;

    private final Class<? extends KvBean> table;

    public ObjectCache(Class<? extends KvBean> table) {
        this.table = table;
    }

    public static synchronized ObjectCache<KvDbBean> getInstance() {
        if (instance == null) {
            instance = new ObjectCache<>(KvDbBean.class);
        }
        return instance;
    }

    /**
     * The object stored under key in the general table, of the class it was stored as; null if
     * none or if it can't be read back.
     */
    public static Object get(String key) {
        ObjectCache<KvDbBean> cache = getInstance();
        String className = cache.getValue(key + CLASS_SUFFIX);
        String json = cache.getValue(key);
        if (className == null || json == null) {
            return null;
        }
        try {
            return GsonHelper.getGson().fromJson(json, Class.forName(className));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <V> V get(String key, Class<V> clazz) {
        String json = getValue(key);
        if (json == null) {
            return null;
        }
        try {
            return GsonHelper.getGson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The list stored under key; an empty list if there is none.
     */
    public <V> List<V> getList(String key, Class<V> clazz) {
        String json = getValue(key);
        List<V> list = null;
        if (json != null) {
            try {
                list = GsonHelper.getGson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<V>();
    }

    public void put(String key, Object value) {
        if (value == null) {
            delete(key);
            return;
        }
        putValue(key, GsonHelper.getGson().toJson(value));
        putValue(key + CLASS_SUFFIX, value.getClass().getName());
    }

    public long getLong(String key, long defaultValue) {
        String value = getValue(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        putValue(key, String.valueOf(value));
    }

    public void delete(String key) {
        dao().deleteById(key);
        dao().deleteById(key + CLASS_SUFFIX);
    }

    public void remove(String key) {
        delete(key);
    }

    @SuppressWarnings("unchecked")
    private RuntimeExceptionDao<KvBean, String> dao() {
        return (RuntimeExceptionDao<KvBean, String>) (RuntimeExceptionDao) EssayDbHelper.getRuntimeDao(table);
    }

    private String getValue(String key) {
        KvBean bean = dao().queryForId(key);
        return bean == null ? null : bean.getValue();
    }

    private void putValue(String key, String value) {
        KvBean bean;
        try {
            bean = table.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("can't create " + table.getName(), e);
        }
        bean.setKey(key);
        bean.setValue(value);
        dao().createOrUpdate(bean);
    }
}
