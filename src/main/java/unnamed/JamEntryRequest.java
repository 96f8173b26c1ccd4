/*
 * Form request to a jam's entry URL with no parameters and no decoded result, named after its
 * class.
 */
package unnamed;

public class JamEntryRequest extends FormApi<ApiParams.EmptyParams, Void> {

    public JamEntryRequest(long jamId) {
        super(JamApiUrls.getEntryUrl(jamId), ApiParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public String apiName() {
        return JamEntryRequest.class.getSimpleName();
    }
}
