/*
 * Sends an address's fields, built by AddressAddApi.buildParams, as a form request to the update
 * URL for that address's id, and reports the result to the callback.
 */
package unnamed;

import com.vallenix.android.module.address.api.AddressAddApi;
import com.vallenix.android.module.address.data.Address;

public class AddressAddRequest extends FormApi<RequestParams, Void> {
    /**
     * 地址更新
     */
    public AddressAddRequest(Address address, ApiCallback<Void> callback) {
        super(AddressUrls.updateAddressUrl(address.getId()), AddressAddApi.buildParams(address), callback);
    }
}
