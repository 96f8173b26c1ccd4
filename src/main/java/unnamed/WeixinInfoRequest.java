/*
 * Requests Weixin payment info for an order. The constructor targets the product line's Weixin pay
 * endpoint with a single order_id form field, and decodeResponse maps the JSON body into
 * PayWeixinInfo.
 */
package unnamed;

import com.vallenix.android.module.pay.data.PayWeixinInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class WeixinInfoRequest extends DefaultFormApi<WeixinInfoRequest.WeixinParams, PayWeixinInfo> {
    public WeixinInfoRequest(String productLine, String orderId) {
        super(PayApiUrls.getWeixinPayUrl(productLine), new WeixinParams(orderId));
    }

    @Override
    public PayWeixinInfo decodeResponse(String rsp) throws DecodeResponseException {
        return parseWeixinInfo(rsp);
    }

    /**
     * decodeResponse delegates here, so a raw body can be mapped outside a request.
     */
    public PayWeixinInfo parseWeixinInfo(String rsp) throws DecodeResponseException {
        return JsonMapper.fromJson(rsp, PayWeixinInfo.class);
    }

    public static class WeixinParams extends RequestParams {
        public WeixinParams(String orderId) {
            addParam("order_id", orderId);
        }
    }

}
