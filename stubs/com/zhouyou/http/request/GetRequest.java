// Stand-in for RxEasyHttp's GetRequest.
package com.zhouyou.http.request;

import okhttp3.RequestBody;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    RequestBody body() {
        return null;
    }

    @Override
    String method() {
        return "GET";
    }
}
