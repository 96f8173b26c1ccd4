/*
 * Fetches the result of a PK answer sheet from the historyDetail endpoint. It sends sheetId, plus
 * paramToken when present, as form parameters and decodes the body into a PKResult with Gson.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.module.pk.data.PKResult;
import com.vallenix.android.network.exception.DecodeResponseException;

public class PkResultRequest extends BaseFormApi<RequestParams, PKResult> {
    /**
     * 获取PK答题结果
     * @param api_prefix course prefix
     * @param sheetId 答题sheetId
     * @param paramToken paramToken
     */
    public PkResultRequest(String api_prefix, int sheetId, String paramToken) {
        super(PkApiUrls.historyDetailUrl(api_prefix),
                buildResultParams(sheetId, paramToken));
    }

    @Override
    public PKResult decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    protected PKResult parseResult(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, PKResult.class);
    }

    /**
     * The first argument is sent as sheetId despite its parameter name. A null or empty paramToken
     * is left out rather than sent blank.
     */
    private static RequestParams buildResultParams(int exerciseId, String paramToken) {
        RequestParams ret = new RequestParams();
        ret.addParam("sheetId", exerciseId);
        if (!TextUtils.isEmpty(paramToken))
            ret.addParam("paramToken", paramToken);
        return ret;
    }
}
