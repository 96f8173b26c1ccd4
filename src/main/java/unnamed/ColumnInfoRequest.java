/*
 * Loads one column's info from "/column/info", sending the column id as parameter "id". JsonUtils
 * decodes the whole response text into a Column, which is delivered to the callback.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.network.exception.DecodeResponseException;

public class ColumnInfoRequest extends ObjectApi {

    @Override
    public Object decodeResponse(String text) throws DecodeResponseException {
        return parseColumn(text);
    }

    public ColumnInfoRequest(int columnId, CodeCallback<Column> callback) {
        super(ArticleUrls.joinPath("/column/info"), buildParams(columnId), callback);
    }

    private static RequestParams buildParams(int columnId) {
        RequestParams params = new RequestParams();
        params.addParam("id", columnId);
        return params;
    }

    public Column parseColumn(String text) throws DecodeResponseException {
        return JsonUtils.fromJson(text, Column.class);
    }
}
