/*
 * Changes the enrolled position for a jam by calling the update-position URL, which carries the
 * position id as a query parameter, with an empty form and an optional callback.
 */
package unnamed;

/**
 * 修改报名职位。
 */
public class JamUpdatePositionApi extends FormApi<RequestParams.EmptyParams, Void> {


    public JamUpdatePositionApi(int mkdsId, long positionId) {
        this(mkdsId, positionId, null);
    }

    public JamUpdatePositionApi(int mkdsId, long positionId, ApiCallback<Void> callback) {
        super(JamUrls.getUpdatePositionUrl(mkdsId, positionId), RequestParams.EMPTY_FORM_INSTANCE, callback);
    }
}
