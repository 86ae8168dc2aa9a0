package com.zenlara.net.callback;

/**
 * Result of a request to the cooperating key server: the response body, or the transport failure.
 */
public interface RequestCallBack<T> {
	public void onSuccess(T body);

	public void onFailure(Throwable error);
}
