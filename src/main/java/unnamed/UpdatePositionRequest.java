/*
 * Sends an empty form to the PK updatePosition URL with positionId in the query, and expects no
 * response body.
 */
package unnamed;

public class UpdatePositionRequest extends FormApi<RequestParams.EmptyParams, Void> {
    public UpdatePositionRequest(String courseSet, long positionId) {
        super(PkApiUrls.updatePositionUrl(courseSet, positionId),
                RequestParams.EMPTY_FORM_INSTANCE);
    }
}
