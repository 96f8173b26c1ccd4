/*
 * Runs a search against a fixed URL and parses each list item as a SearchResult. SearchParams
 * carries the query, a referring query, a start offset and a length, a constant format value, and
 * the course ids joined with commas. DefaultSearchRequest is the public entry point, and it fixes
 * the length at 15.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.list.SearchResult;

import java.util.List;

public class SearchRequest extends ObjectListApi {

    @Override
    protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
        return parseResult(httpResponse);
    }

    /**
     * This constructor is protected, so callers outside the package go through
     * DefaultSearchRequest or another subclass.
     */
    protected SearchRequest(SearchParams searchParams, ApiCallback<List<SearchResult>> apiCallback) {
        super(CdnUrls.getSearchUrl(), searchParams, apiCallback);
    }

    protected SearchResult parseResult(HttpResponse httpResponse) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(httpResponse, SearchResult.class);
    }

    @Override
    public String apiName() {
        return SearchRequest.class.getSimpleName();
    }

    public static class DefaultSearchRequest extends SearchRequest {
        @Override
        protected Object parseItem(HttpResponse httpResponse) throws DecodeResponseException {
            return super.parseResult(httpResponse);
        }

        public DefaultSearchRequest(int[] courseIds, String query, String refererQuery, int start, ApiCallback<List<SearchResult>> apiCallback) {
            // The page length is fixed at 15. start is the start offset, and the course ids in courseIds
            // are sent together as one "courseId" value.
            super(new SearchParams(query, refererQuery, start, 15, courseIds), apiCallback);
        }
    }

    public static class SearchParams extends RequestParams {
        public SearchParams(String query, String refererQuery, int start, int len, int[] courseIds) {
            addParam("q", query);
            addParam("refererQuery", refererQuery);
            addParam("start", start);
            addParam("len", len);
            // The format parameter is always the same constant, whatever the query.
            addParam("format", "ubb");
            // CollectionUtils2 joins the ids with commas, so for example {1, 3} is sent as "1,3".
            addParam("courseId", CollectionUtils2.join(courseIds, ","));
        }
    }
}
