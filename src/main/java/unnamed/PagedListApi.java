/*
 * Adds no behaviour to ListPageApi, and its callback constructor only narrows the callback type to
 * a list result.
 */
package unnamed;

import java.util.List;

public abstract class PagedListApi<Form extends ParamsProvider, Result> extends ListPageApi<Form, Result> {

    public PagedListApi(String baseUrl, Form form) {
        super(baseUrl, form);
    }

    public PagedListApi(String baseUrl, Form form, CodeCallback<List<Result>> callback) {
        super(baseUrl, form, callback);
    }
}
