/*
 * Form request with empty parameters, aimed at the delete URL for the given address id.
 */
package unnamed;

public class AddressDetailApi extends FormApi<RequestParams.EmptyParams, Void> {

    protected AddressDetailApi(int id) {
        super(AddressUrls.deleteAddressUrl(id), RequestParams.EMPTY_FORM_INSTANCE);

    }

}
