/*
 * Wraps android.util.Log behind one static switch: i, d, e, v and w pass tag and message to the
 * matching Log level only while mLogcatAppender is true, and otherwise drop them. debug and
 * appendLog have empty bodies, so the Build fields that logDeviceInfo formats are not written
 * anywhere.
 */
package knx.insidecontrol.utils.debug;

import android.os.Build;

public class Print {

	/**
	 * Starts false, so nothing reaches logcat until a caller sets this public flag; each level
	 * method reads it again on every call.
	 */
	public static boolean mLogcatAppender = false;

	private static String DEBUGTAG = "INSIDECONTROL - DEBUG - ";
	private static final String NEW_LINE = System.getProperty("line.separator");

	public static void i(String tag, String message) {

		if (mLogcatAppender)
			android.util.Log.i(tag, message);
	}

	public static void d(String tag, String message) {
		if (mLogcatAppender)
			android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		if (mLogcatAppender)
			android.util.Log.e(tag, message);
	}

	public static void v(String tag, String message) {
		if (mLogcatAppender)
			android.util.Log.v(tag, message);
	}

	public static void w(String tag, String message) {
		if (mLogcatAppender)
			android.util.Log.w(tag, message);
	}

	public static void debug(String tag, String message) {
		// No-op.
	}

	private synchronized static void appendLog(String message) {
		// No-op.
	}

	private static void logDeviceInfo() {
		appendLog("Model : " + Build.MODEL);
		appendLog("Brand : " + Build.BRAND);
		appendLog("Product : " + Build.PRODUCT);
		appendLog("Device : " + Build.DEVICE);
		appendLog("Codename : " + Build.VERSION.CODENAME);
		appendLog("Release : " + Build.VERSION.RELEASE);
	}

}
