/*
 * Abstract callback that parses a response body as JSON into a LifeMenu with fastjson, and makes
 * subclasses implement onError by redeclaring it abstract.
 */
package com.brilalix.life.http.callback;

import com.alibaba.fastjson.JSON;
import com.brilalix.life.bean.menu.LifeMenu;
import com.nortato.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public abstract class LifeMenuCallback extends Callback {

	@Override
	public Object parseNetworkResponse(Response response) throws IOException {
		return parseLifeMenu( response );
	}

	@Override
	public abstract void onError(Request request, Exception e) ;

	public LifeMenu parseLifeMenu(Response response) throws IOException {
		// Reading the body as a string consumes it, so it cannot be read again.
		String jsonResult = response.body().string();
		return JSON.parseObject( jsonResult, LifeMenu.class );
	}
}
