/*
 * Starts a group buy for a lecture. The constructor sends the content id, a content type of 0 and
 * the lecture's groupon rule id to the groupon sponsor URL. When decoding from the raw HTTP
 * response, the JSON envelope's data is turned into a Groupon and returned if it has a groupon id.
 * Otherwise the response is handed to DefaultFormApi's own decodeResponse.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.ke.data.Groupon;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.io.IOException;

import okhttp3.Response;

public class LectureGrouponRequest extends DefaultFormApi<RequestParams, Groupon> {
    @Override
    public Groupon decodeResponse(String raw) throws DecodeResponseException {
        return parseGroupon(raw);
    }

    @Override
    public Groupon decodeResponse(Response rawResponse) throws DecodeResponseException, ApiFailException {
        return parseGrouponResponse(rawResponse);
    }

    public LectureGrouponRequest(String kePrefix, Lecture lecture) {
        super(KeApiUrls.getGrouponSponsorUrl(kePrefix), buildParams(lecture));
    }

    /**
     * The lecture and its groupon rule must both be non-null, or building the form throws. The
     * content_type value of 0 is sent for every lecture.
     */
    private static RequestParams buildParams(Lecture lecture) {
        RequestParams params = new RequestParams();
        params.addParam("content_id", lecture.getId());
        params.addParam("content_type", 0);
        params.addParam("groupon_rule_id", lecture.getGrouponRule().getId());
        return params;
    }

    public Groupon parseGroupon(String raw) throws DecodeResponseException {
        return JsonUtils.fromJson(raw, Groupon.class);
    }

    protected Groupon parseGrouponResponse(Response rawResponse) throws DecodeResponseException, ApiFailException {
        Groupon groupon;
        boolean empty;
        try {
            com.vallenix.android.network.api2.data.Response response =
                    JsonUtils.fromJson(rawResponse.body().string(), com.vallenix.android.network.api2.data.Response.class);
            // The data part is converted to a string and parsed again, this time as a Groupon.
            String tmp = response.getData().toString();
            groupon = JsonUtils.fromJson(tmp, Groupon.class);
            // An empty or null groupon id counts as no groupon.
            empty = TextUtils.isEmpty(groupon.getGrouponId());
        } catch (IOException e) {
            // A failure reading the body is reported as a decode error rather than an IOException.
            throw new DecodeResponseException();
        }
        if (!empty) {
            return groupon;
        }
        // Without a groupon id, decoding falls back to the superclass's handling of the response.
        return super.decodeResponse(rawResponse);
    }
}
