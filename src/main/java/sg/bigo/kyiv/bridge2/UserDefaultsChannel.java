/*
 * Stores and reads simple values from Flutter in per-suite SharedPreferences files named "kyiv."
 * plus the suite, with "standard" when no suite is given. A write with a null value removes the
 * key. String, Boolean, Double, Integer and Long values are stored with the matching editor call.
 * Changes are saved with apply, so they are not on disk when the reply is sent.
 */
package sg.bigo.kyiv.bridge2;

import android.content.Context;
import android.content.SharedPreferences;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import sg.bigo.kyiv.KyivManager;

public class UserDefaultsChannel {
	public static UserDefaultsChannel INSTANCE = new UserDefaultsChannel();

	public static void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
		// The assert only applies when assertions are enabled; otherwise a null context fails at
		// getSharedPreferences.
		assert KyivManager.appContext != null;
		String suiteName;
		String key;
		if (methodCall.method.equals("userDefaults://write")) {
			suiteName = (String) methodCall.argument("suite");
			if (suiteName == null) {
				suiteName = "standard";
			}

			key = (String) methodCall.argument("key");
			if (key == null) {
				result.error("userDefaults://write", "Missing key.", (Object) null);
				return;
			}

			Object value = methodCall.argument("value");
			SharedPreferences prefs = KyivManager.appContext.getSharedPreferences("kyiv." + suiteName, Context.MODE_PRIVATE);
			if (value == null) {
				prefs.edit().remove(key).apply();
			} else if (String.class.isAssignableFrom(value.getClass())) {
				prefs.edit().putString(key, (String) value).apply();
			} else if (Boolean.class.isAssignableFrom(value.getClass())) {
				prefs.edit().putBoolean(key, (Boolean) value).apply();
			} else if (Double.class.isAssignableFrom(value.getClass())) {
				// Doubles are stored as float, so reads return a Float with reduced precision.
				prefs.edit().putFloat(key, ((Double) value).floatValue()).apply();
			} else if (Integer.class.isAssignableFrom(value.getClass())) {
				prefs.edit().putInt(key, (Integer) value).apply();
			} else if (Long.class.isAssignableFrom(value.getClass())) {
				prefs.edit().putLong(key, (Long) value).apply();
			} else {
				result.error("userDefaults://write", "Unsupported value type.", (Object) null);
				return;
			}

			// A value of any other type writes nothing and returns an error.
			result.success((Object) null);
		} else if (methodCall.method.equals("userDefaults://read")) {
			suiteName = (String) methodCall.argument("suite");
			if (suiteName == null) {
				suiteName = "standard";
			}

			key = (String) methodCall.argument("key");
			if (key == null) {
				result.error("userDefaults://read", "Missing key.", (Object) null);
				return;
			}

			SharedPreferences preferences = KyivManager.appContext.getSharedPreferences("kyiv." + suiteName, Context.MODE_PRIVATE);
			// getAll returns whichever type was stored; an absent key replies with null.
			result.success(preferences.getAll().get(key));
		} else {
			result.notImplemented();
		}
	}
}
