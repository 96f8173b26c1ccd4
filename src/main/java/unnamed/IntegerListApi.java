/*
 * Decodes a response that is a JSON array into a list of Integers in the array's order.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class IntegerListApi<Form extends ParamsProvider> extends BaseFormApi{

  protected IntegerListApi(String url, ParamsProvider paramsProvider) {
    super(url, paramsProvider);
  }

  protected List<Integer> parseIntegers(String value) throws DecodeResponseException {
    JSONArray jsonArray = ResponseParser.parseArray(value);
    List<Integer> result = new ArrayList();

    // Any element that getInt cannot read as an int stops decoding with a DecodeResponseException
    // that wraps the JSONException, and no partial list is returned.
    for(int i = 0; i < jsonArray.length(); ++i) {
      try {
        result.add(jsonArray.getInt(i));
      } catch (JSONException e) {
        throw new DecodeResponseException(e);
      }
    }

    return result;
  }

  @Override
  public Object decodeResponse(String response) throws DecodeResponseException {
    return this.parseIntegers(response);
  }
}
