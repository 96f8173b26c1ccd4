/*
 * One name/value string pair, the unit that ParamsProvider lists and URL builders write.
 */
package unnamed;

public interface ParamEntry {

  String getName();

  String getValue();

}
