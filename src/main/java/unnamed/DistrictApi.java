/*
 * Paged list request with empty parameters against a district URL supplied by the caller, decoding
 * each item with Gson into a District.
 */
package unnamed;

import com.vallenix.android.module.address.data.District;

public class DistrictApi extends PagedListApi<RequestParams.EmptyParams, District> {


    @Override
    public District decodeItem(String json) {
        return parseDistrict(json);
    }

    public DistrictApi(String districtUrl) {
        super(districtUrl, RequestParams.EMPTY_FORM_INSTANCE);
    }

    public District parseDistrict(String json) {
        return GsonHelper.getGson().fromJson(json, District.class);
    }
}
