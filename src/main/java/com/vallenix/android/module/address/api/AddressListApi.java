/*
 * Fetches the user's addresses from the addresses URL with an empty form; parseObject turns the
 * response into ApiResult with Gson, and AddressListActivity reads getAddresses from it.
 */
package com.vallenix.android.module.address.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.AddressUrls;
import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.RequestParams;

public class AddressListApi extends JsonObjectApi {

    public AddressListApi() {
        super(AddressUrls.addressesUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object parseObject(HttpResponse hr) throws DecodeResponseException {
        return parseResponse(hr);
    }

    protected ApiResult parseResponse(HttpResponse hr) throws DecodeResponseException {
        // Gson parses whatever text hr.toString() yields as the JSON body.
        return GsonHelper.getGson().fromJson(hr.toString(),ApiResult.class);
    }

    public static class ApiResult extends DataInfo {

        /**
         * Filled from the JSON member datas; if that member is missing the field stays null and
         * getAddresses returns null.
         */
        private List<Address> datas;

        public List<Address> getAddresses() {
            return datas;
        }

        public void setAddresses(List<Address> addresses) {
            this.datas = addresses;
        }

    }

}
