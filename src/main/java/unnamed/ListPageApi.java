/*
 * An api whose result is a list of items. ListResponseDecoder, added at construction, stores the
 * response's total through setTotal and turns each item into a Result via decodeItem.
 */
package unnamed;

import java.util.List;

public abstract class ListPageApi<Form extends ParamsProvider, Result> extends CodeAwareApi<Form, List<Result>> {

    private int total;

    public ListPageApi(String baseUrl, Form form) {
        this(baseUrl, form, null);
    }

    public ListPageApi(String baseUrl, Form form, CodeCallback callback) {
        super(baseUrl, form, callback);
        addInterceptor(new ListResponseDecoder<Result>());
    }

    public abstract Result decodeItem(String responseBody);

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
