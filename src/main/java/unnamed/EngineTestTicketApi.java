package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.networktest.EngineTestTicket;

/**
 * GET of a test ticket for the live engine check of the network test page ("ticket/test" of the
 * lecture api of the given course prefix).
 */
public class EngineTestTicketApi extends BaseFormApi<RequestParams.EmptyParams, EngineTestTicket> {

    public EngineTestTicketApi(String kePrefix) {
        super(KeApiUrls.getTicketTestUrl(kePrefix), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected EngineTestTicket decodeResponse(String rawData) throws DecodeResponseException {
        try {
            return GsonHelper.getGson().fromJson(rawData, EngineTestTicket.class);
        } catch (RuntimeException e) {
            throw new DecodeResponseException(e);
        }
    }
}
