/*
 * Requests Alipay payment info for an existing order. The constructor targets the product line's
 * Alipay endpoint with a form carrying order_id and bank, and decodeResponse maps the JSON body
 * into PayAlipayInfo.
 */
package unnamed;

import com.vallenix.android.module.pay.data.PayAlipayInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

public class AlipayInfoRequest extends DefaultFormApi<AlipayInfoRequest.AlipayParams, PayAlipayInfo> {
    public AlipayInfoRequest(String productLine, String orderId, String bank) {
        super(PayApiUrls.getAlipayPayUrl(productLine), new AlipayParams(orderId, bank));
    }

    @Override
    public PayAlipayInfo decodeResponse(String rsp) throws DecodeResponseException {
        return parseAlipayInfo(rsp);
    }

    /**
     * decodeResponse delegates here, so a raw body can be mapped the same way outside a request.
     */
    public PayAlipayInfo parseAlipayInfo(String rsp) throws DecodeResponseException {
        return JsonMapper.fromJson(rsp, PayAlipayInfo.class);
    }

    public static class AlipayParams extends RequestParams {
        public AlipayParams(String orderId, String bank) {
            addParam("order_id", orderId);
            addParam("bank", bank);
        }
    }

}
