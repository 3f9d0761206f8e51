/*
 * Turns an OkHttp response body into a Bitmap by decoding its byte stream, leaving the handling of
 * that result to subclasses.
 */
package com.sobot.chat.utils.http.callback;

import android.graphics.Bitmap;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap>
{
	@Override
	public Bitmap parseNetworkResponse(Response response) throws Exception {
		return NBSBitmapFactoryInstrumentation.decodeStream(response.body().byteStream());
	}
}
