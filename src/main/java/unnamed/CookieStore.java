/*
 * Keeps OkHttp cookies in a ConcurrentHashMap keyed by cookie name and mirrors them into a
 * SharedPreferences file. Each cookie is Java-serialized through SerializableCookie, hex-encoded
 * and stored under "cookie_" plus its name. The entry "names" holds the comma-joined list of
 * stored names, and the private constructor uses it to reload them. Expired cookies are dropped on
 * load and whenever getCookies finds one, and every editor here is written with a synchronous
 * commit.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vallenix.android.network.cookie.SerializableCookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;

/**
 * Cookie 持久化类
 */
public class CookieStore {

    /**
     * In-memory copy of every loaded or saved cookie, keyed by name only. A later cookie with the
     * same name replaces the earlier one whatever its domain or path.
     */
    private final ConcurrentHashMap<String, Cookie> cookies;
    
    
    private static CookieStore instance = null;
    
    private final SharedPreferences prefs = PrefHelper.getPreferences("business.common.cookie.pref");

    /**
     * Returns the one shared store, built on first use. The second null check inside the lock
     * keeps two racing threads from both running the constructor.
     */
    public static CookieStore getInstance() {
    	if (instance != null) {
    		return instance;
    	}
    	synchronized (CookieStore.class) {
    		if (instance == null) {
    			instance = new CookieStore();
    		}
    	}
    	return instance;
    }
    
    /**
     * 通过本地存储的 cookie 加载缓存
     */
    private CookieStore() {
    	cookies = new ConcurrentHashMap<>();
        // 将持久化的cookies缓存到内存中
        String nameStr = prefs.getString("names", null);
        // No "names" entry means nothing was saved or clear has run, so both the loading and the
        // expiry pass are skipped.
        if (nameStr != null) {
            String[] names = TextUtils.split(nameStr, ",");
            for (String name: names) {
                String value = prefs.getString("cookie_" + name, null);
                if (value != null) {
                    // An entry that fails to deserialize comes back null and is left out of
                    // memory, so a later rewrite of "names" no longer lists it.
                    Cookie cookie = deserialize(value);
                    if (cookie != null) {
                        cookies.put(name, cookie);
                    }
                }
            }
            // 清除过期的cookies
            removeExpired();
        }
    }

    /**
     * The cookie goes into memory first so that the rewritten "names" list already includes it.
     * The list and the hex value are then written in one commit.
     */
    public void saveCookie(Cookie cookie) {
        String name = cookie.name();
        // 将cookies缓存到内存中
        cookies.put(name, cookie);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("names", TextUtils.join(",", cookies.keySet()));
        editor.putString("cookie_" + name, serialize(new SerializableCookie(cookie)));
        editor.commit();
    }

    /**
     * The per-cookie keys are taken from the memory map, so they must be queued for removal before
     * cookies.clear() empties it.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String name: cookies.keySet()) {
            editor.remove("cookie_" + name);
        }
        cookies.clear();
        editor.remove("names");
        editor.commit();
    }

    /**
     * Drops cookies whose expiresAt lies before now, from both memory and storage, and reports
     * whether any went. Removing entries during the entrySet loop is allowed on a
     * ConcurrentHashMap and does not throw ConcurrentModificationException. The name list is
     * rewritten only when something was removed.
     */
    public boolean removeExpired() {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result = false;

        // 清除过期的Cookie
        for (Map.Entry<String, Cookie> entry: cookies.entrySet()) {
            String name = entry.getKey();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(name);
                editor.remove("cookie_" + name);
                result = true;
            }
        }
        if (result) {
            editor.putString("names", TextUtils.join(",", cookies.keySet()));
        }
        editor.commit();
        return result;
    }
    
    /**
     * First checks whether any cookie has expired, so the storage write in removeExpired runs only
     * when needed. It then returns a new list, which callers can change without touching the
     * store.
     */
    public List<Cookie> getCookies() {
        // 存在过期的Cookie时, 将其从内存和本地存储中清除
        Date now = new Date();
        boolean expired = false;
        for (Cookie cookie: cookies.values()) {
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired = true;
                break;
            }
        }
        if (expired) {
            removeExpired();
        }
        return new ArrayList<>(cookies.values());
    }

    /**
     * Returns the uppercase hex of the object stream, or null if writing the object throws.
     */
    protected String serialize(SerializableCookie cookie) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new ObjectOutputStream(out).writeObject(cookie);
        } catch (Exception e) {
            return null;
        }
        return toHex(out.toByteArray());
    }

    /**
     * Reverses serialize: hex back to bytes, then a SerializableCookie is read. Any failure,
     * including an object of another class, is printed and yields null.
     */
    protected Cookie deserialize(String cookieString) {
        byte[] bytes = fromHex(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);

        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableCookie)objectInputStream.readObject()).getCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }

    /**
     * Writes two hex digits per byte: 10 gives "0" then "a", and -1 masks to 255 and gives "ff".
     * The result is uppercased, so {10, -1} becomes "0AFF".
     */
    protected String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 0xff;
            if (value < 0x10) {
                hexString.append('0');
            }
            hexString.append(Integer.toHexString(value));
        }
        return hexString.toString().toUpperCase();
    }

    /**
     * Reads digit pairs with the high nibble shifted left by four. "0AFF" yields 0*16+10 = 10 and
     * 15*16+15 = 255, which is cast to byte -1.
     */
    protected byte[] fromHex(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }
        return bytes;
    }
}
