/*
 * Keeps one PrefManager per preference file name, each wrapping that file's SPUtils instance; the
 * no-argument getInstance uses the default file. Typed puts and gets forward straight to SPUtils.
 */
package unnamed;

import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value preferences in a named preference file (the default one when no name is given).
 * Writes are applied in the background unless commit is asked for.
 */
public class PrefManager {
    /**
     * File used when no name is given.
     */
    private static final String DEFAULT_NAME = "live_puzzle_pref";
    /**
     * Only touched inside the synchronized getInstance; it gains one entry per distinct name and
     * is never cleared.
     */
    private static final Map<String, PrefManager> INSTANCES = new HashMap<>();

    private final SPUtils sp;

    private PrefManager(String name) {
        this.sp = SPUtils.getInstance(name);
    }

    public static PrefManager getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    /**
     * Synchronized so two threads asking for the same new name share one instance.
     */
    public static synchronized PrefManager getInstance(String name) {
        PrefManager manager = INSTANCES.get(name);
        if (manager == null) {
            manager = new PrefManager(name);
            INSTANCES.put(name, manager);
        }
        return manager;
    }

    public void putString(String key, String value) {
        sp.put(key, value);
    }

    /**
     * With commit true SPUtils writes through SharedPreferences.commit, blocking until stored;
     * with false it applies like the two-argument form.
     */
    public void putString(String key, String value, boolean commit) {
        sp.put(key, value, commit);
    }

    /**
     * A missing key yields SPUtils's own default string.
     */
    public String getString(String key) {
        return sp.getString(key);
    }

    public void putInt(String key, int value) {
        sp.put(key, value);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.put(key, value);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.put(key, value);
    }
}
