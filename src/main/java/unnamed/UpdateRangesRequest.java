/*
 * Posts an array of Range objects, converted by GsonHelper.toJsonArray, as a raw JSON body to a
 * fixed URL, with the reply typed as Void.
 */
package unnamed;

import com.vallenix.android.uni.data.profile.Range;

public class UpdateRangesRequest extends RawJsonPostApi<Void> {
    public UpdateRangesRequest(Range[] rangeArr) {
        super(AndroidUrls.getQuizRangeUpdateUrl(), GsonHelper.toJsonArray(rangeArr));
    }

    @Override
    public String apiName() {
        return UpdateRangesRequest.class.getSimpleName();
    }
}
