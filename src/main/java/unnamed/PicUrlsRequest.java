/*
 * Requests the picture URL list with an empty form and decodes the JSON reply into a PicUrls
 * object with the shared Gson. Subclasses can override parsePicUrls.
 */
package unnamed;

import com.vallenix.android.business.common.api.PicUrlsApi.PicUrls;
import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * 获取图片地址列表
 */

public class PicUrlsRequest extends BaseFormApi {

	public PicUrlsRequest() {
		super(ApiUrls3.getPicUrlsUrl(), RequestParams.EMPTY_FORM_INSTANCE);
	}

	protected PicUrls parsePicUrls(String content) throws DecodeResponseException {
		return GsonHelper.getGson().fromJson(content, PicUrls.class);
	}

	@Override
	public Object decodeResponse(String content) throws DecodeResponseException {
		return parsePicUrls(content);
	}

}
