/*
 * Stores values in named private SharedPreferences files, using the context from init or, before
 * init, the application from AppRuntime. put chooses the editor method by runtime type and falls
 * back to Gson JSON text. get returns the stored value when it fits the default's type, converting
 * between Integer and Long and parsing JSON text for non-String defaults. getObject reads JSON
 * with an explicit Type; the remaining public methods are aliases of put, get, getObject and
 * remove.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Key-value storage in named SharedPreferences files. Primitive values and strings are stored as
 * such; any other object is stored as its JSON text.
 */
public final class PreferenceStore {

    /**
     * Set by init; while it is null prefs falls back to AppRuntime.
     */
    private static Context appContext;
    /**
     * A single Gson serves every call; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private PreferenceStore() {
    }

    public static void init(Context context) {
        // The application context is kept so no activity is held; a context whose application
        // context is null is kept as given.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences prefs(String file) {
        // This fallback lets reads and writes work before init as long as AppRuntime has its
        // application.
        Context context = appContext != null ? appContext : AppRuntime.getInstance().getApplication();
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void put(String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(file).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set && allStrings((Set<?>) value)) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Double, Short, lists and other objects become JSON text, which get parses back for a
            // matching non-String default.
            editor.putString(key, GSON.toJson(value));
        }
        editor.apply();
    }

    /**
     * Returns true for an empty set, so an empty set is stored as a string set.
     */
    private static boolean allStrings(Set<?> set) {
        for (Object o : set) {
            if (!(o instanceof String)) {
                return false;
            }
        }
        return true;
    }

    /** Reads the value of the default's type; a missing key or a stored value of another type gives the default. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String file, String key, T defaultValue) {
        SharedPreferences sp = prefs(file);
        if (!sp.contains(key)) {
            return defaultValue;
        }
        Object value = sp.getAll().get(key);
        if (defaultValue == null) {
            // With a null default there is no type to check, so whatever is stored comes back
            // unchecked.
            return (T) value;
        }
        // Example: an Integer 5 under a Long default 0L returns 5L; a Long 3000000000 under an
        // Integer default narrows through intValue to -1294967296.
        if (defaultValue instanceof Long && value instanceof Integer) {
            value = ((Integer) value).longValue();
        } else if (defaultValue instanceof Integer && value instanceof Long) {
            value = ((Long) value).intValue();
        }
        if (value != null && defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        // Example: a Double default 0.0 with stored text "2.5" parses to 2.5; a Float stored under
        // a Double default is not text and so gives the default.
        if (value instanceof String && !(defaultValue instanceof String)) {
            try {
                T parsed = (T) GSON.fromJson((String) value, defaultValue.getClass());
                // Gson yields null for the text "null", which then falls through to the default.
                if (parsed != null) {
                    return parsed;
                }
            } catch (RuntimeException ignored) {
                // Not JSON of the default's type.
            }
        }
        // Any remaining mismatch, such as a Boolean stored under a String default, gives the
        // default.
        return defaultValue;
    }

    /** Reads a value stored as JSON, or null when missing or unreadable. */
    public static Object getObject(String file, String key, Type type) {
        String json = prefs(file).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // The Type parameter allows generic types such as a parameterized list, which get
            // cannot express with only the default's class.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Object load(String file, String key, Type type) {
        return getObject(file, key, type);
    }

    public static void save(String file, String key, Object value) {
        put(file, key, value);
    }

    public static void putValue(String file, String key, Object value) {
        put(file, key, value);
    }

    public static void setValue(String file, String key, Object value) {
        put(file, key, value);
    }

    public static <T> T getValue(String file, String key, T defaultValue) {
        return get(file, key, defaultValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        put(file, key, value);
    }

    public static boolean getBoolean(String file, String key, boolean defaultValue) {
        return get(file, key, defaultValue);
    }

    public static void putString(String file, String key, String value) {
        put(file, key, value);
    }

    public static String getString(String file, String key, String defaultValue) {
        return get(file, key, defaultValue);
    }

    public static void remove(String file, String key) {
        prefs(file).edit().remove(key).apply();
    }

    public static void removeValue(String file, String key) {
        remove(file, key);
    }

    public static boolean contains(String file, String key) {
        return prefs(file).contains(key);
    }

    public static void clear(String file) {
        // Removes every key of the file; like put, the change is applied asynchronously.
        prefs(file).edit().clear().apply();
    }

    public static Map<String, ?> getAll(String file) {
        Map<String, ?> all = prefs(file).getAll();
        // The empty map keeps callers from having to check for null.
        return all == null ? Collections.<String, Object>emptyMap() : all;
    }
}
