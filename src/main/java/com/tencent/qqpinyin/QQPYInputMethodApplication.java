/*
 * Holds the application context in a static field, set when onCreate runs, so code without a
 * Context can reach it; it is null before then.
 */
package com.tencent.qqpinyin;

import android.app.Application;
import android.content.Context;

public class QQPYInputMethodApplication extends Application{
	
	private static Context appContext = null;
	
	public static Context getAppContext( )
	{
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
	}
}
