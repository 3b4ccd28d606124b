/*
 * The result type comes only from classOfT. Gson returns null for empty input and throws on
 * malformed JSON.
 */
package com.nortato.http.callback;

import com.nortato.okhttp.callback.IGenericsSerializator;
import com.google.gson.Gson;

/**
 * 使用Gson将json转换为对象
 */
public class JsonToObject<E> implements IGenericsSerializator {
    private Gson gson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return gson.fromJson(response, classOfT);
    }
}
