// Stand-in for okhttputils' PostRequest: a POST of the url with its params as a UTF-8 form body, or as
// a multipart form when a file is among them. A param whose value is null is left out.
package com.lzy.okhttputils.request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest {

    private final List<String[]> textParams = new ArrayList<>();
    private final List<Object[]> fileParams = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest params(String key, String value) {
        if (value != null) {
            textParams.add(new String[]{key, value});
        }
        return this;
    }

    public PostRequest params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public PostRequest params(String key, File file) {
        if (file != null) {
            fileParams.add(new Object[]{key, file});
        }
        return this;
    }

    @Override
    protected Request.Builder newRequest() {
        RequestBody body;
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : textParams) {
                form.add(param[0], param[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] param : textParams) {
                multipart.addFormDataPart(param[0], param[1]);
            }
            for (Object[] param : fileParams) {
                File file = (File) param[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipart.addFormDataPart((String) param[0], file.getName(), RequestBody.create(
                        MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            body = multipart.build();
        }
        return new Request.Builder().post(body);
    }
}
