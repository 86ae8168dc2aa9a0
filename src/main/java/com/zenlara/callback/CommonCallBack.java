/*
 * Callback for operations with no result value, reporting only a CertApiException.
 */
package com.zenlara.callback;

import cn.esa.topesa.CertApiException;

public interface CommonCallBack {
	public void onResult(CertApiException error);
}
