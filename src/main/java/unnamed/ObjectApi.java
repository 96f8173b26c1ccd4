/*
 * An api whose response is decoded by an ObjectResponseDecoder, added at construction, which
 * unwraps the data field before decodeResponse runs.
 */
package unnamed;

public abstract class ObjectApi<Form extends ParamsProvider, Result> extends CodeAwareApi<Form, Result> {

    public ObjectApi(String baseUrl, Form form) {
        this(baseUrl, form, null);
    }

    public ObjectApi(String baseUrl, Form form, CodeCallback<Result> callback) {
        super(baseUrl, form, callback);
        addInterceptor(new ObjectResponseDecoder<Result>());
    }
}
