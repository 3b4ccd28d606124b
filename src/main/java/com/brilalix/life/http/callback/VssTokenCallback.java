/*
 * Parses a token response into a list of UpLoadImgFid entries and passes it to
 * onVssTokensReceived, which subclasses can override. The base version only logs, and so does
 * onError.
 */
package com.brilalix.life.http.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brilalix.life.bean.upload.UpLoadImgFid;
import com.brilalix.life.bean.upload.VSSTokenBean;
import com.brilalix.life.utils.Logger;
import com.nortato.okhttp.callback.Callback;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class VssTokenCallback extends Callback {

	@Override
	public Object parseNetworkResponse(Response response) throws IOException {
		return parseVssTokens( response );
	}

	public List<UpLoadImgFid> parseVssTokens(Response response) throws IOException {
		VSSTokenBean vssTokenBean = null;
		// The body is read before the status check, so it is consumed even for a failed response.
		String jsonResult = response.body().string();
		if( response.isSuccessful() && !TextUtils.isEmpty( jsonResult ) ) {
			vssTokenBean = JSON.parseObject( jsonResult, VSSTokenBean.class );
		}
		// Null comes back for a status outside 200 to 299, for an empty body, or for JSON that
		// parses to null.
		return vssTokenBean != null ? vssTokenBean.getResult() : null;
	}

	public void onVssTokensReceived(List<UpLoadImgFid> vssTokens) {
		Logger.error( "VSSTokenCallback.onResponse" );
	}

	@Override
	public void onResponse(Object response) {
		onVssTokensReceived( (List<UpLoadImgFid>) response );
	}

	@Override
	public void onError(Request request, Exception e) {
		Logger.error( "VSSTokenCallback.onError-----" + e.getMessage() );
	}
}
