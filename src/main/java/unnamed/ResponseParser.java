/*
 * Turns raw JSON text or an OkHttp response into HttpResponse objects or JSON arrays. Every JSON
 * or read failure is converted into DecodeResponseException, so callers handle one exception type.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class ResponseParser {

  /**
   * Parses a json string.
   *
   * @param rawData json string
   * @return the parsed json object
   * @throws DecodeResponseException if the json string can't be parsed
   */
  public static HttpResponse parseObject(final String rawData) throws DecodeResponseException {
    try {
      return new HttpResponse(rawData);
    } catch (JSONException e) {
      e.printStackTrace();
      throw new DecodeResponseException(e);
    }
  }

  public static HttpResponse parseResponse(Response response)
    throws DecodeResponseException {
    String raw;
    try {
      // string() reads the whole body and closes it, so the response can't be read again.
      raw = response.body().string();
    } catch (IOException e) {
      throw new DecodeResponseException(e);
    }
    try {
      return new HttpResponse(raw);
    } catch (JSONException e) {
      throw new DecodeResponseException(e);
    }
  }

  public static JSONArray parseArray(final String rawData) throws DecodeResponseException {
    try {
      JSONTokener parser = new JSONTokener(rawData);
      // nextValue reads only the first JSON value, so trailing text is ignored. Objects, strings,
      // numbers and a JSON null literal are rejected as not arrays.
      Object jsonValue = parser.nextValue();
      if (jsonValue == null || !(jsonValue instanceof JSONArray)) {
        throw new DecodeResponseException("parse json array failed");
      }
      JSONArray jsonArray = (JSONArray) jsonValue;
      return jsonArray;
    } catch (JSONException e) {
      throw new DecodeResponseException(e);
    }
  }
}
