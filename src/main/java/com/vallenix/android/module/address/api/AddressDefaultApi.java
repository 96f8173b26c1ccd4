/*
 * Queries the default-address URL with an empty form and decodes the JSON reply with Gson into
 * ApiResult, whose address comes from the member data.
 */
package com.vallenix.android.module.address.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.AddressUrls;
import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.RequestParams;

public class AddressDefaultApi extends BaseFormApi {

    public AddressDefaultApi() {
        super(AddressUrls.defaultAddressUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResponse(content);
    }

    protected ApiResult parseResponse(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content,ApiResult.class);
    }

    public class ApiResult extends DataInfo {

        /**
         * Gson binds by field name, so this is read from data even though the accessors are called
         * address.
         */
        private Address data;

        public Address getAddress() {
            return data;
        }

        public void setAddress(Address address) {
            this.data = address;
        }
    }

}
