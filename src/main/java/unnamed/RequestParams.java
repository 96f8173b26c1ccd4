/*
 * An ordered list of name/value pairs with every value stored as a string. Duplicates are kept,
 * and listParams hands out the live list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class RequestParams implements ParamsProvider {
  protected List<ParamEntry> params = new ArrayList<ParamEntry>();

  /**
   * String.valueOf(double) adds a decimal part: 2 becomes "2.0", while the int overload gives "2".
   */
  public void addParam(String name, double value) {
    params.add(new ParamPair(name, String.valueOf(value)));
  }

  public void addParam(String name, String value) {
    params.add(new ParamPair(name, value));
  }

  public void addParam(String name, long value) {
    addParam(name, String.valueOf(value));
  }

  public void addParam(String name, int value) {
    addParam(name, String.valueOf(value));
  }

  public void addParam(String name, boolean value) {
    addParam(name, String.valueOf(value));
  }

  @Override
  public List<ParamEntry> listParams() {
    return params;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[\n");
    for(ParamEntry p : params) {
      sb.append(p.getName() + " = " + p.getValue() + "\n");
    }
    sb.append("]\n");
    return sb.toString();
  }

  public static final class EmptyParams extends RequestParams {
    // empty
  }

  /**
   * One shared instance: a parameter added to it would reach every caller that uses it.
   */
  public static final EmptyParams EMPTY_FORM_INSTANCE = new EmptyParams();
}
