/*
 * Resolves host names for OkHttp by chaining three sources. An IPv4 literal is returned as is. For
 * any other name the HTTP resolver is tried first, and the system resolver runs only when that
 * yields nothing. Built-in addresses from HOSTS are then appended without duplicates. The shared
 * INSTANCE holds one resolver of each kind.
 */
package unnamed;

import com.vallenix.util.InetAddressValidator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dns;

public class HybridDns implements Dns {

    public static HybridDns INSTANCE = new HybridDns();

    // Built-in addresses appended to every lookup result.
    private static final HashMap<String, List<String>> HOSTS = new HashMap<String, List<String>>() {
        {
            // Keys must match the looked-up host exactly; the course and live hosts share the same
            // two fallback addresses.
            put("service.example", new ArrayList<String>() {
                {
                    add("203.0.113.1");
                    add("203.0.113.2");
                }
            });
            put("course.service.example", new ArrayList<String>() {
                {
                    add("203.0.113.3");
                    add("203.0.113.4");
                }
            });
            put("live.service.example", new ArrayList<String>() {
                {
                    add("203.0.113.3");
                    add("203.0.113.4");
                }
            });
            put("login.service.example", new ArrayList<String>() {
                {
                    add("203.0.113.1");
                }
            });
        }
    };

    private DnspodDns httpDns;
    private SystemDns systemDns;
    private StaticDns staticDns;

    public HybridDns() {
        try {
            // If the key setup fails, httpDns stays null and lookup goes straight to the system
            // resolver.
            httpDns = new DnspodDns();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        systemDns = new SystemDns();
        staticDns = new StaticDns();
    }

    @Override
    public List<InetAddress> lookup(String s) throws UnknownHostException {
        List<InetAddress> list = new ArrayList<>();
        // A dotted IPv4 literal is parsed locally by getByName, with no DNS or HTTP query and no
        // static extras.
        if (InetAddressValidator.getInstance().isValidInet4Address(s)) {
            list.add(InetAddress.getByName(s));
        } else {
            if (httpDns != null) {
                try {
                    list.addAll(httpDns.lookup(s));
                } catch (UnknownHostException e) {
                } catch (IOException e) {
                }
            }
            // System DNS runs only when the HTTP answer is empty. Its UnknownHostException is
            // logged, so a host that resolves nowhere returns just its static entries or an empty
            // list.
            if (list.size() == 0) {
                try {
                    list.addAll(systemDns.lookup(s));
                } catch (IOException e) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("host", s);
                    params.put("exception", e.getClass().getSimpleName());
                    AliLogUploader.getInstance().log(
                            "http_dns",
                            params,
                            String.format("systedns host:%s, exception:%s", s, e.getMessage()));
                }
            }
            // InetAddress equality compares address bytes, so a static address already returned by
            // DNS is not added twice.
            for (InetAddress inetADdress : staticDns.lookup(s)) {
                if (!list.contains(inetADdress)) {
                    list.add(inetADdress);
                }
            }
        }
        return list;
    }

    static class StaticDns implements Dns {

        /**
         * Only HybridDns creates this resolver; a host missing from HOSTS gives an empty list.
         */
        private StaticDns() {}

        @Override
        public List<InetAddress> lookup(String s) throws UnknownHostException {
            List<InetAddress> list = new ArrayList<>();
            if (HOSTS.containsKey(s)) {
                List<String> ips = HOSTS.get(s);
                for (String ip : ips) {
                    list.add(InetAddress.getByName(ip));
                }
            }
            return list;
        }
    }
}
