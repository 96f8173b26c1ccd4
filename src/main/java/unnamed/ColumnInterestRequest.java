/*
 * Adds or removes the user's interest in a column by id. The add flag picks the add or remove
 * endpoint, and the callback receives the reply as a String.
 */
package unnamed;

public class ColumnInterestRequest extends DefaultFormApi<RequestParams, String> {

    public ColumnInterestRequest(int columnId, boolean add, CodeCallback<String> callback) {
        super(ArticleUrls.joinPath(add ? "/column/interest/add" : "/column/interest/remove"), buildParams(columnId), callback);
    }

    private static RequestParams buildParams(int columnId) {
        RequestParams params = new RequestParams();
        params.addParam("id", columnId);
        return params;
    }
}
