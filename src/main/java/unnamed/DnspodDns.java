/*
 * Resolves a host name over HTTP: lookup puts the DES-encrypted, hex-encoded name into a query
 * URL, fetches it with a short-timeout copy of the shared client, decrypts the hex reply with the
 * same key and parses the addresses. Failures are logged and give an empty or partial list instead
 * of an exception.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.util.Hex;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DnspodDns implements Dns {

  private SecretKeySpec _key;

  public DnspodDns() throws UnsupportedEncodingException {
    try {
      String keyString = "YOUR_KEY";
      byte[] keyText = keyString.getBytes("utf-8");
      _key = new SecretKeySpec(keyText, "DES");
    } catch (UnsupportedEncodingException e) {
      throw e;
    }
  }

  @Override
  public List<InetAddress> lookup(String s) throws UnknownHostException {
    List<InetAddress> list = new ArrayList<>();
    String url = buildUrl(s);
    try {
      // Resolving the server's own host with Dns.SYSTEM keeps this request from coming back into
      // an HTTP lookup.
      OkHttpClient client = NetworkManager.getInstance().getClient().newBuilder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .dns(Dns.SYSTEM)
        .addNetworkInterceptor(new Interceptor() {
          // Replaces the server's caching header so a response cache on the client, if one is
          // configured, may keep answers for an hour.
          @Override
          public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request()).newBuilder().header("Cache-Control", "max-age=3600").build();
          }
        })
        .build();
      Request request = new Request.Builder().url(url).build();
      Response response = client.newCall(request).execute();
      String ret = response.body().string();
      ret = decrypt(ret);
      if (StringUtils2.isEmpty(ret)) {
        return list;
      }
      // The decrypted reply must be addresses and a TTL joined by one comma, e.g. "a;b,60" splits
      // into "a;b" and "60"; any other shape returns the empty list.
      String[] sp = ret.split(",");
      if (sp.length != 2) {
        return list;
      }
      try {
        int ttl = Integer.parseInt(sp[1]);
      } catch (Exception e) {

      }
      // An entry that getByName rejects throws UnknownHostException, an IOException, so the catch
      // below returns only the addresses added before it.
      String[] ips = sp[0].split(";");
      for (String ip : ips) {
        list.add(InetAddress.getByName(ip));
      }
    } catch (IOException e) {
      e.printStackTrace();
      HashMap<String, String> params = new HashMap<>();
      params.put("host", s);
      params.put("exception", e.getClass().getSimpleName());
      AliLogUploader.getInstance().log(
        "http_dns",
        params,
        String.format("dnspod host:%s, exception:%s", s, e.getMessage()));
    }
    return list;
  }

  private String buildUrl(String s) {
    String server = FbAppConfig.getServer();
    String url = (server != null ? server : "http://119.29.29.29") + "/d?dn=%s&id=%s&ttl=1";
    return String.format(url, encrypt(s), "YOUR_DNSPOD_ID");
  }

  /**
   * DES/ECB/PKCS5 over the UTF-8 bytes, returned as hex: an 8-byte name pads to 16 bytes, which is
   * 32 hex characters. A failure returns an empty string.
   */
  private String encrypt(String strMsg) {
    try {
      Cipher encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");

      encryptCipher.init(Cipher.ENCRYPT_MODE, _key);

      byte[] encryptData = encryptCipher.doFinal(strMsg.getBytes("utf-8"));

      return Hex.encodeHexString(encryptData);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  private String decrypt(String etxt) {
    try {
      Cipher decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
      decryptCipher.init(Cipher.DECRYPT_MODE, _key);
      byte[] b = Hex.decodeHex(etxt.toCharArray());
      byte[] data = decryptCipher.doFinal(b);
      return new String(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
