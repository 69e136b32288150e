/*
 * Feeds JSON bodies through a built OkHttp response to BeanCallBack.parseNetworkResponse and
 * checks the typed BaseData it returns.
 */
package com.midevik.app.http;

import com.midevik.app.AppTestSupport;
import com.midevik.app.model.BaseData;
import com.midevik.app.model.UserModel;

import org.junit.Test;

import okhttp3.*;

import static org.junit.Assert.*;

public class BeanCallBackTest extends AppTestSupport {

    private static BaseData<UserModel> parse(String json) throws Exception {
        return new BeanCallBack<BaseData<UserModel>>() {
            public void onSuccess(BaseData<UserModel> data, Call call, Response response) {
            }
        }.parseNetworkResponse(new Response.Builder().request(new Request.Builder().url("http://h/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("").body(ResponseBody.create(null, json)).build());
    }

    @Test
    public void parsesAListAndAFailure() throws Exception {
        // Unquoted keys and single quotes still parse, and list data comes back as typed items.
        assertEquals("n", parse("{status:0,data:[{id:'1'},{id:'2',name:'n'}]}").data.get(1).name);
        BaseData<UserModel> failure = parse("{status:2,msg:'m'}");
        // A failure keeps its status and message, and its data stays null.
        assertTrue(failure.status == 2 && failure.msg.equals("m") && failure.data == null);
    }
}
