/*
 * Parses a response body into a BaseResp subtype through the injected serializator, while keeping
 * BOCLFCallback's dialog handling for errors. The target class is found by reflection from the
 * generic type the subclass declares.
 */
package com.nortato.http.callback;

import android.content.Context;

import com.nortato.http.response.BaseResp;
import com.nortato.okhttp.callback.IGenericsSerializator;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * parses the response body into the generic type of the subclass
 */
public class BOCLFBaseCallback<T extends BaseResp> extends BOCLFCallback<T> {

    private Context context;
    IGenericsSerializator mGenericsSerializator;

    public BOCLFBaseCallback(Context context, IGenericsSerializator genericsSerializator) {
        super(context);

        this.context = context;
        mGenericsSerializator = genericsSerializator;
    }

    @Override
    public T parseNetworkResponse(Response response) throws IOException {
        String json = response.body().string();
        Type genericSuperclass = getClass().getGenericSuperclass();
        // This works only when the runtime class directly fixes T, as in an anonymous new
        // BOCLFBaseCallback<VersionResp>(...){}. On a plain instance, the superclass argument is a
        // type variable and the cast to Class throws.
        Class<T> clazz = (Class<T>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        return mGenericsSerializator.transform(json, clazz);
    }
}
