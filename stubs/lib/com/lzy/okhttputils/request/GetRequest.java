// Stand-in for okhttputils' GetRequest: a GET of the url.
package com.lzy.okhttputils.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder newRequest() {
        return new Request.Builder().get();
    }
}
