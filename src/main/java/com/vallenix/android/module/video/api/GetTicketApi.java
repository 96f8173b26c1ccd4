/*
 * Fetches the ticket for a live id and class id. Unlike the other request classes in this package,
 * the constructor takes an ApiCallback and passes it to the base class along with the URL and the
 * empty params. decodeResponse maps the reply string onto ApiResult.
 */
package com.vallenix.android.module.video.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ApiCallback;
import unnamed.BaseFormApi;
import unnamed.EpisodeUrlBuilder;
import unnamed.GsonHelper;
import unnamed.RequestParams;

public class GetTicketApi extends BaseFormApi<RequestParams.EmptyParams, GetTicketApi.ApiResult> {

    public GetTicketApi(String tag, long liveId, int classId, ApiCallback callback) {
        super(EpisodeUrlBuilder.ticketUrl(tag, liveId, classId), RequestParams.EMPTY_FORM_INSTANCE, callback);
    }

    @Override
    protected ApiResult decodeResponse(String rawData) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(rawData, ApiResult.class);
    }

    public static class ApiResult extends DataInfo {
        private Ticket data;

        /**
         * The accessors say ticket, but Gson binds the JSON key data to this field.
         */
        public Ticket getTicket() {
            return data;
        }

        public void setTicket(Ticket data) {
            this.data = data;
        }
    }
}
