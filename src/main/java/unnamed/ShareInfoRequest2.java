/*
 * Requests share info for a report under a tiku and parses the JSON reply into ShareInfo. The
 * three factories differ only in query parameters. createForId sends type 1, createForKind sends
 * type 2 with id set to kind, and createForType sends type 3 with id set to its type argument. The
 * second factory argument is kept and reported as the category id.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

@Deprecated
public class ShareInfoRequest2 extends JsonObjectApi implements HasCategoryId {
    private int type;

    @Override
    protected Object parseObject(HttpResponse httpResponse) throws DecodeResponseException {
        return parseShareInfo(httpResponse);
    }

    public static ShareInfoRequest2 createForId(String tiku, int solutionId) {
        // solutionId is not sent with the request; it only becomes the category id.
        return new ShareInfoRequest2(tiku, solutionId, ShareParams.forTypeOne());
    }

    public static ShareInfoRequest2 createForType(String tiku, int paperId, int type) {
        return new ShareInfoRequest2(tiku, paperId, ShareParams.forTypeThree(type));
    }

    public static ShareInfoRequest2 createForKind(String tiku, int paperId, int kind) {
        return new ShareInfoRequest2(tiku, paperId, ShareParams.forTypeTwo(kind));
    }

    private ShareInfoRequest2(String tiku, int paperId, ShareParams params) {
        super(buildShareUrl(tiku), params);
        type = paperId;
    }

    private static String buildShareUrl(String tiku) {
        // The path suffix is appended before getTikuUrl is called, e.g. tiku "math" passes
        // "math/report/share/info".
        return TikuUrls.getTikuUrl(tiku + "/report/share/info");
    }

    protected ShareInfo parseShareInfo(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, ShareInfo.class);
    }

    @Override
    public String apiName() {
        // Names the API after this class's simple name, "ShareInfoRequest2".
        return ShareInfoRequest2.class.getSimpleName();
    }

    @Override
    public int getCategoryId() {
        return type;
    }

    public static class ShareParams extends RequestParams {

        private ShareParams() {
        }

        private ShareParams(int type) {
            addParam("type", type);
        }

        private ShareParams(int type, int extra) {
            addParam("type", type);
            addParam("id", extra);
        }

        public static ShareParams forTypeOne() {
            return new ShareParams(1);
        }

        public static ShareParams forTypeThree(int id) {
            return new ShareParams(3, id);
        }

        public static ShareParams forTypeTwo(int id) {
            return new ShareParams(2, id);
        }
    }
}
