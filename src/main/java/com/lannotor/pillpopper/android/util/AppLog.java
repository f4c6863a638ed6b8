package com.lannotor.pillpopper.android.util;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's log, written to the platform log under one tag. Each method takes a message and
 * optional arguments: a message holding format specifiers is formatted with them as by
 * String.format, any other message is followed by its arguments, separated by spaces.
 */
public class AppLog {
	private static final String TAG = "Pillpopper";

	private static String _compose(String message, Object... args) {
		if (args == null || args.length == 0)
			return String.valueOf(message);
		if (message != null && message.indexOf('%') >= 0) {
			try {
				return String.format(message, args);
			} catch (IllegalFormatException e) {
				// falls through: a bad format still logs its text and values
			}
		}
		StringBuilder sb = new StringBuilder(String.valueOf(message));
		for (Object arg : args)
			sb.append(' ').append(arg);
		return sb.toString();
	}

	/**
	 * Logs an ordinary progress message.
	 */
	public static void log(String message, Object... args) {
		Log.i(TAG, _compose(message, args));
	}

	public static void info(String message, Object... args) {
		Log.i(TAG, _compose(message, args));
	}

	public static void debug(String message, Object... args) {
		Log.d(TAG, _compose(message, args));
	}

	public static void warn(String message, Object... args) {
		Log.w(TAG, _compose(message, args));
	}

	public static void error(String message, Object... args) {
		Log.e(TAG, _compose(message, args));
	}
}
