/*
 * Turns a response body into the BaseResp subtype chosen by the subclass, using the injected
 * serializator, and logs the raw JSON and the resolved class name. Unlike BOCLFBaseCallback it
 * shows no dialogs: onError ignores failures and onResponse only reads the error code.
 */
package com.nortato.http.callback;

import android.content.Context;

import com.nortato.http.response.BaseResp;
import com.nortato.okhttp.callback.Callback;
import com.nortato.okhttp.callback.IGenericsSerializator;
import com.nortato.utils.BOCLFLogUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public class OKHttpCallback<T extends BaseResp> extends Callback<T> {
    public static final String TAG = "NortaTo";
    private Context context;
    IGenericsSerializator mGenericsSerializator;

    public OKHttpCallback(Context context, IGenericsSerializator genericsSerializator) {
        this.context = context;

        mGenericsSerializator = genericsSerializator;
    }

    @Override
    public T parseNetworkResponse(Response response) throws IOException {
        String json = response.body().string();

        BOCLFLogUtil.d(TAG, json);

        Type genericSuperclass = getClass().getGenericSuperclass();
        // Requires a subclass that fixes T, such as an anonymous
        // OKHttpCallback<BlackListdataResp>; otherwise the type argument is not a Class and the
        // cast fails.
        Class<T> clazz = (Class<T>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
        BOCLFLogUtil.d(TAG, clazz.getSimpleName());

        return mGenericsSerializator.transform(json, clazz);
    }

    @Override
    public void onError(Request request, Exception e) {

    }

    @Override
    public void onResponse(T response) {
        // The returned code is discarded, so a subclass must override this method to act on the
        // response.
        response.getErrorCode();

    }

}
