package com.midevik.app.http;

import com.alibaba.fastjson.JSON;
import com.lzy.okhttputils.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the JSON body into T, read from the type argument given to BeanCallBack, e.g.
 * new BeanCallBack&lt;BaseData&lt;GameModel&gt;&gt;() { ... } gives a BaseData whose data holds GameModels.
 */
public abstract class BeanCallBack<T> extends AbsCallback<T> {

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        Class<?> c = getClass();
        while (c.getSuperclass() != BeanCallBack.class) {
            c = c.getSuperclass();
        }
        Type type = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        return JSON.parseObject(response.body().string(), type);
    }
}
