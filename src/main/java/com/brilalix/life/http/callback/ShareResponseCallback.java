/*
 * Abstract callback that turns a response body into a ShareResponse through fastjson JSON parsing,
 * and leaves onError to subclasses by redeclaring it abstract.
 */
package com.brilalix.life.http.callback;

import com.alibaba.fastjson.JSON;
import com.brilalix.life.bean.share.ShareResponse;
import com.nortato.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public abstract class ShareResponseCallback extends Callback {

	@Override
	public Object parseNetworkResponse(Response response) throws IOException {
		return parseShareResponse( response );
	}

	@Override
	public abstract void onError(Request request, Exception e) ;

	public ShareResponse parseShareResponse(Response response) throws IOException {
		// Reading the body as a string consumes it, so no later step can read it again.
		String jsonResult = response.body().string();
		return JSON.parseObject( jsonResult, ShareResponse.class );
	}
}
