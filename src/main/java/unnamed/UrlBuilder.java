/*
 * Appends a provider's parameters as a query string, encoding the values with UrlEncoder but not
 * the names.
 */
package unnamed;

public class UrlBuilder {
    public static String appendParams(String url, ParamsProvider params) {
    StringBuilder sb = new StringBuilder();
    sb.append(url);
    boolean begin = true;
    // Null or empty parameters leave the URL unchanged. With parameters, "a?x=1" plus b=2 becomes
    // "a?x=1&b=2".
    if (params != null) {
      for (ParamEntry param : params.listParams()) {
        if (begin) {
          sb.append(url.contains("?") ? "&" : "?"); // a url with its own query (orders/uni?fb_source=) gets the params after it
          begin = false;
        } else {
          sb.append("&");
        }
        sb.append(param.getName());
        sb.append("=");
        sb.append(UrlEncoder.encode(param.getValue()));
      }
    }

    return sb.toString();
  }
}
