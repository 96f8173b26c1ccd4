/*
 * Ordered results of several requests, filled by addResult. getResults returns the live list, and
 * getResult throws for an index out of range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ResultCollection {
  private List<RequestResult<Object>> results;

  public ResultCollection() {
    results = new ArrayList<>();
  }

  public void addResult(RequestResult<Object> result) {
    results.add(result);
  }

  public List<RequestResult<Object>> getResults() {
    return results;
  }

  public RequestResult<Object> getResult(int index) {
    return results.get(index);
  }
}
