package com.brilalix.life.utils;

import android.text.TextUtils;
import android.util.Log;

import com.brilalix.life.BuildInfo;

import java.util.Locale;

/**
 * Log utility class.
 */
public class Logger {

	public static void verbose( final String message ) {
		// Null or empty messages are dropped at every level.
		if( !TextUtils.isEmpty( message ) && isLoggingEnabled() ) {
			Log.v( getCallerTag(), message );
		}
	}

	public static void debug( final String message ) {
		if( !TextUtils.isEmpty( message ) && isLoggingEnabled() ) {
			Log.d( getCallerTag(), message );
		}
	}

	public static void info( final String message ) {
		if( !TextUtils.isEmpty( message ) && isLoggingEnabled() ) {
			Log.i( getCallerTag(), message );
		}
	}

	public static void warn( final String message ) {
		if( !TextUtils.isEmpty( message ) && isLoggingEnabled() ) {
			Log.w( getCallerTag(), message );
		}
	}

	public static void error( final String message ) {
		if( !TextUtils.isEmpty( message ) && isLoggingEnabled() ) {
			Log.e( getCallerTag(), message );
		}
	}

	/*
        Get TAG for logger.
     */
	private static String getCallerTag() {
		// Index 4 skips the VM and Thread frames, this method and the public log method, and lands
		// on the caller of Logger. Calling this from one more helper level would tag the wrong
		// frame. Example tag: "FileDownloadCallback.onFileDownloaded(L:40)".
		final StackTraceElement ste = Thread.currentThread().getStackTrace()[ 4 ];
		String fullClassName = ste.getClassName();
		String className = fullClassName.substring( fullClassName.lastIndexOf( "." ) + 1 );
		return String.format( Locale.getDefault(), "%s.%s(L:%d)", className, ste.getMethodName(), ste.getLineNumber() );
	}

	// Logging is enabled for every flavor except "prod"
	private static boolean isLoggingEnabled() {

		// A true result turns logging on. The switch subject is the fixed build environment, so
		// the result depends on it alone.
		switch ( BuildInfo.ENV_NAME ) {
			case "prod":
				return false;
		}

		return true;
	}
}
