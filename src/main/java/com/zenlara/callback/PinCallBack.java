package com.zenlara.callback;

/**
 * Delivers the PIN obtained or checked by AuthUtil; an empty PIN means the check failed.
 */
public interface PinCallBack {
	public void onPin(String topPin);
}
