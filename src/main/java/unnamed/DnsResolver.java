/*
 * Resolves host names for OkHttp by merging the addresses found by the system resolver and by a
 * DnspodDns instance. A literal IPv4 address is returned as a one-element list without any lookup.
 */
package unnamed;

import com.vallenix.util.InetAddressValidator;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class DnsResolver implements Dns {

    public static DnsResolver INSTANCE = new DnsResolver();

    /**
     * Stays null when its constructor throws, and lookups then use the system resolver alone.
     */
    private DnspodDns fallback;

    public DnsResolver() {
        try {
            this.fallback = new DnspodDns();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> ips = new ArrayList<>();
        if (InetAddressValidator.getInstance().isValidInet4Address(hostname)) {
            ips.add(InetAddress.getByName(hostname));
            return ips;
        }

        // Addresses from the system resolver and the fallback are combined; failures of either are ignored
        try {
            ips.addAll(Dns.SYSTEM.lookup(hostname));
        } catch (UnknownHostException ex) {
        }

        if (fallback != null) {
            try {
                ips.addAll(fallback.lookup(hostname));
            } catch (UnknownHostException ex) {
            }
        }

        // The list may be empty when both lookups fail or find nothing, and an address found by
        // both is kept twice.
        return ips;
    }
}
