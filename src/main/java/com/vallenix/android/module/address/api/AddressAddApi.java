/*
 * Sends a new address to the add-address URL as a form built by reflection from the Address
 * object's own fields. The JSON reply is decoded with Gson into ApiResult, which holds a status,
 * an error message and the saved address.
 */
package com.vallenix.android.module.address.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.lang.reflect.Field;

import unnamed.AddressUrls;
import unnamed.ApiCallback;
import unnamed.FormApi;
import unnamed.GsonHelper;
import unnamed.RequestParams;

public class AddressAddApi extends FormApi{

    public AddressAddApi(Address address,ApiCallback<ApiResult> callback) {
        super(AddressUrls.addAddressUrl(), buildParams(address),callback);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return (ApiResult)parseResponse(content);
    }

    protected ApiResult parseResponse(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content,ApiResult.class);
    }

    @Override
    public String apiName() {
        return getClass().getSimpleName();
    }

    public static RequestParams buildParams(Object obj) {
        // getDeclaredFields gives only fields declared in the object's own class, private and
        // static ones included, but no inherited ones; each non-null value becomes a string
        // parameter named after its field. Example: fields x = 12 and y = null give the single
        // parameter x=12.
        Field[] fields = obj.getClass().getDeclaredFields();
        RequestParams params = new RequestParams();
        if (fields != null) {
            for (Field field : fields) {
                try {
                    // setAccessible lets private fields be read; a field that still can't be read
                    // is logged and skipped, and the loop goes on with the rest.
                    field.setAccessible(true);
                    field.getName();
                    Object value = field.get(obj);
                    if (value != null) {
                        params.addParam(field.getName(), value.toString());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * Gson fills these from the JSON members status, errorMessage and data.
     */
    public static class ApiResult extends BaseData{

        private String status;
        private String errorMessage;
        private Address data;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public Address getData() {
            return data;
        }

        public void setData(Address data) {
            this.data = data;
        }
    }

}
