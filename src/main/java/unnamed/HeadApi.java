/*
 * Issues the request as HTTP HEAD and ignores any body: decodeResponse returns whatever parseEmpty
 * returns, which is null unless a subclass overrides parseEmpty.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.DecodeResponseException;

import okhttp3.Request;

public abstract class HeadApi<Form extends ParamsProvider> extends AbstractApi {

  protected HeadApi(String url, ParamsProvider paramsProvider) {
    super(url, paramsProvider);
  }

  @Override
  public Object decodeResponse(String value) throws DecodeResponseException {
    return this.parseEmpty(value);
  }

  @Override
  public Request.Builder onCreateRequest() {
    return super.onCreateRequest().head();
  }

  protected Void parseEmpty(String value) throws DecodeResponseException {
    return null;
  }
}
