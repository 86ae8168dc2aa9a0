/*
 * An Application subclass whose onCreate only calls the superclass.
 */
package cn.telnono.QR.base;

import android.app.Application;

public class MyApplication extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
