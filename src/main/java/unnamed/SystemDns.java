/*
 * Delegates to OkHttp's system resolver, which throws UnknownHostException when the name can't be
 * resolved.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class SystemDns implements Dns {

  @Override
  public List<InetAddress> lookup(String s) throws UnknownHostException {
    return Dns.SYSTEM.lookup(s);
  }
}
