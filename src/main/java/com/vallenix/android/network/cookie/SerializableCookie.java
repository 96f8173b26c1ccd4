/*
 * Wraps an OkHttp Cookie so it can go through Java serialization. writeObject writes six of the
 * cookie's fields by hand, and readObject builds a new Cookie from them. After deserialization the
 * final field stays null and the rebuilt cookie sits in clientCookie, so getCookie is how callers
 * reach the cookie in either state.
 */
package com.vallenix.android.network.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableCookie implements Serializable {
    private static final long serialVersionUID = 6374381828722046732L;

    /**
     * Set only by the constructor. Being transient, Java serialization skips it and writeObject
     * supplies its data instead.
     */
    private final transient Cookie cookie;

    /**
     * Filled only by readObject. When present, getCookie returns it in preference to the
     * constructor's cookie.
     */
    private transient Cookie clientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
    }

    /**
     * Reads the values in exactly the order writeObject wrote them. Reordering either method makes
     * every stored cookie unreadable.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt)
                .domain(domain)
                .path(path);
        // secure() takes no flag, so it is called only when the stored value was true.
        if (secure) {
            builder = builder.secure();
        }
        clientCookie = builder.build();
    }
}
