// Stand-in for the AR engine's debug log (to android.util.Log, tag "Velrora").
package com.velrora.sdk;

import android.util.Log;

public final class VelroraDebug
{
	private static final String TAG = "Velrora";

	public static void log(String message)
	{
		log(Log.DEBUG, message);
	}

	public static void log(int level, String message)
	{
		Log.println(level, TAG, String.valueOf(message));
	}

	/** The engine's own messages. */
	public static void logPrivate(int level, String message)
	{
		log(level, message);
	}

	public static void printStackTrace(int level, Throwable e)
	{
		log(level, Log.getStackTraceString(e));
	}
}
