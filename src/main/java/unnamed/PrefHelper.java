/*
 * Reads and writes values in named private SharedPreferences files of the Utils.getApp() context.
 * get takes the raw stored object from getAll and converts it toward the default's type, falling
 * back to the default when it cannot. put picks the editor method by the value's runtime type and
 * writes any other object as JsonUtils JSON text, which getObject reads back. Every write goes
 * through apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.util.Map;
import java.util.Set;

/**
 * Named SharedPreferences files: typed reads with a default, and writes by value type (other
 * objects are stored as JSON).
 */
public class PrefHelper {

    /**
     * Each call asks the context for the file by name; MODE_PRIVATE keeps it to this app.
     */
    public static SharedPreferences getPreferences(String prefName) {
        return Utils.getApp().getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static Map<String, ?> getAll(String prefName) {
        return getPreferences(prefName).getAll();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String prefName, String key, T defValue) {
        // Going through getAll instead of a typed getter means a stored value of an unexpected
        // type is converted or replaced by the default rather than thrown as a ClassCastException.
        Object value = getPreferences(prefName).getAll().get(key);
        if (value == null) {
            return defValue;
        }
        // A null default carries no type to check against, so the stored value is returned
        // unchecked and a wrong T only fails at the caller's cast.
        if (defValue == null || defValue.getClass().isInstance(value)) {
            return (T) value;
        }
        // Example: an Integer 5 stored under a Long default 0L gives 5L; a Float 2.5 under an
        // Integer default truncates to 2.
        if (value instanceof Number) {
            Number number = (Number) value;
            if (defValue instanceof Integer) {
                return (T) Integer.valueOf(number.intValue());
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(number.longValue());
            } else if (defValue instanceof Float) {
                return (T) Float.valueOf(number.floatValue());
            } else if (defValue instanceof Double) {
                return (T) Double.valueOf(number.doubleValue());
            }
        }
        // Only Double defaults parse text; put has no Double branch, so a Double is written
        // through JsonUtils.toJson as a string. Text " 3.5 " gives 3.5, and unparsable text gives
        // the default.
        if (value instanceof String && defValue instanceof Double) {
            try {
                return (T) Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        // Example: an Integer 7 stored under a String default gives "7", and a Boolean true gives
        // "true".
        if (defValue instanceof String) {
            return (T) String.valueOf(value);
        }
        // Any other mismatch, such as a Boolean stored under an Integer default, falls back to the
        // default.
        return defValue;
    }

    public static <T> T getValue(String prefName, String key, T defValue) {
        return get(prefName, key, defValue);
    }

    public static String getString(String prefName, String key, String defValue) {
        return get(prefName, key, defValue);
    }

    public static boolean getBoolean(String prefName, String key, boolean defValue) {
        // The result is never null, since a non-null value matching Boolean or the boxed default
        // itself is returned.
        return get(prefName, key, defValue);
    }

    /** Reads a value stored as JSON; null when absent. */
    public static Object getObject(String prefName, String key, Class<?> clazz) {
        String json = getPreferences(prefName).getString(key, null);
        // An empty string counts as absent and gives null.
        if (json == null || json.length() == 0) {
            return null;
        }
        return JsonUtils.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static void put(String prefName, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(prefName).edit();
        // A null value removes the key rather than storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            // The set is cast unchecked, so its elements are expected to be Strings.
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Double, Short and every other object end up here as JSON text.
            editor.putString(key, JsonUtils.toJson(value));
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after sees the new value.
        editor.apply();
    }

    public static void putValue(String prefName, String key, Object value) {
        put(prefName, key, value);
    }

    public static void putBoolean(String prefName, String key, boolean value) {
        put(prefName, key, value);
    }

    public static void remove(String prefName, String key) {
        getPreferences(prefName).edit().remove(key).apply();
    }
}
