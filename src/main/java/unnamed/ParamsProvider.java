/*
 * Supplies the ordered parameter list that UrlBuilder.appendParams writes into a URL.
 */
package unnamed;

import java.util.List;

public interface ParamsProvider {

  List<ParamEntry> listParams();

}
