/*
 * Rewrites a URL's query. replaceParams splits the URL, parses the query into pairs, drops every
 * pair whose name is being replaced, appends the new pairs and rebuilds the URL. Neither parsing
 * nor building encodes or decodes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UrlParams {

  public static String replaceParam(String url, String name, String value) {
    return replaceParams(url, new String[]{name}, new String[] {value});
  }

  public static String replaceParams(String url, String[] names, String[] values) {
    // Both arrays must be non-empty and the same length.
    if (CollectionUtils2.isEmpty(names) || CollectionUtils2.isEmpty(values)
            || (names.length != values.length)) {
      throw new IllegalArgumentException("names and values doesn't match");
    }

    String[] splitted = UrlEncoder.splitUrl(url);
    String basePart = splitted[0];
    String queryPart = splitted[1];
    List<ParamEntry> params = parseParams(queryPart);

    Iterator<ParamEntry> iter = params.iterator();
    while(iter.hasNext()) {
      ParamEntry p = iter.next();
      boolean found = false;
      for(String name : names) {
        if (p.getName().equals(name)) {
          found = true;
          break;
        }
      }
      if (found) {
        iter.remove();
      }
    }

    // Replaced names move to the end and their duplicates collapse: "a=1&b=2&a=3" with a set to 9
    // becomes "b=2&a=9".
    for (int i = 0; i < names.length; i++) {
      params.add(new ParamPair(names[i], values[i]));
    }
    String query = buildQuery(params);
    return UrlEncoder.buildUrl(basePart, query);
  }

  public static List<ParamEntry> parseParams(String query) {
    List<ParamEntry> params = new ArrayList<ParamEntry>();
    if (!StringUtils2.isBlank(query)) {
      String[] eachPair = query.split("&");
      for (String pair : eachPair) {
        // Only the first '=' separates, so "k=x=y" keeps the value "x=y". A pair without '=' gets
        // an empty value, and split drops trailing empty pieces, so a trailing '&' adds nothing.
        String[] kv = pair.split("=", 2);
        String key = kv[0].trim();
        String value = kv.length > 1 ? kv[1].trim() : "";
        params.add(new ParamPair(key, value));
      }
    }
    return params;
  }

  public static String buildQuery(List<ParamEntry> params) {
    StringBuilder sb = new StringBuilder();
    boolean begin = true;
    for (ParamEntry param : params) {
      if (!begin) {
        sb.append("&");
      }
      begin = false;
      sb.append(param.getName());
      sb.append("=");
      sb.append(param.getValue());
    }
    return sb.toString();
  }
}
