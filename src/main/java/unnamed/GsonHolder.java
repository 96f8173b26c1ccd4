/*
 * Deprecated forwarders: each getter returns the matching Gson from JsonUtils.
 */
package unnamed;

import com.google.gson.Gson;

@Deprecated
public class GsonHolder {
  @Deprecated
  public static Gson getGson() {
    return JsonUtils.getGson();
  }

  @Deprecated
  public static Gson getLenientGson() {
    return JsonUtils.getLenientGson();
  }
}
