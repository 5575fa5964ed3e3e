/*
 * Answers two Flutter method-channel calls about text. The "load" call turns Android string
 * resource names into their localized strings by reflection. The "preloadFlutterJson" call fills a
 * shared cache with locale JSON maps and returns it. It loads either the requested
 * language-country file or, with no arguments, en-US plus the device locale. Each file is read by
 * loadJson, from disk under bundleDir when that is set and otherwise from APK assets. loadLocale
 * falls back to the first sorted file whose name starts with the language. The cache is emptied
 * after each preload reply, so every reply carries only what that call loaded.
 */
package sg.bigo.kyiv.bridge2;

import android.content.res.AssetManager;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.kyiv.KyivManager;

public final class LocalizationChannel {
	public static LocalizationChannel INSTANCE = new LocalizationChannel();
	/**
	 * Root directory for on-disk JSON files; when null, files come from APK assets, and the
	 * no-argument preload resets it to null.
	 */
	String bundleDir;
	/**
	 * Maps a "language-country" key to that file's key/value strings, and is the exact map sent
	 * back to Flutter by preloadFlutterJson.
	 */
	Map<String, HashMap<String, String>> cache = new ConcurrentHashMap();

	/**
	 * Loads one locale into the cache, first by the exact file name, then by language prefix; if
	 * nothing loads, the cache is unchanged.
	 */
	private void loadLocale(String language, String country) {
		HashMap data = this.loadJson("assets/jsons/" + language + "-" + country + ".json");
		Log.i("flutterLocalizations", "update " + language + country + " size:" + data.size());
		if (!data.isEmpty()) {
			// A cache holding more than two locales is emptied before adding, so it never holds
			// more than three entries.
			if (this.cache.size() > 2) {
				this.cache.clear();
			}

			this.cache.put(language + "-" + country, data);
			Log.i("flutterLocalizations", "update1:" + this.cache.keySet().toString());
		} else {
			// No exact match: fall back to the first file for the same language
			String jsonDir = FlutterMain.getLookupKeyForAsset("assets/jsons");

			try {
				List fileNames;
				if (this.bundleDir != null) {
					String jsonPath = this.bundleDir + jsonDir;
					File dir = new File(jsonPath);
					File[] files = dir.listFiles();
					fileNames = new ArrayList();

					for (int i = 0; files != null && i < files.length; ++i) {
						fileNames.add(files[i].getName());
					}
				} else {
					AssetManager assets = KyivManager.appContext.getAssets();
					fileNames = new ArrayList(Arrays.asList(assets.list(jsonDir)));
				}

				// Sorting makes the fallback deterministic. For "pt"/"PT" with no pt-PT.json and
				// files [en-US.json, pt-BR.json], the loop loads pt-BR.json. A file that parses to
				// an empty map is skipped and the next match is tried.
				Collections.sort(fileNames);
				Log.i("flutterLocalizations", "all files: " + fileNames.toString());

				for (Object entry : fileNames) {
					String item = (String) entry;
					if (item.startsWith(language)) {
						data = this.loadJson("assets/jsons/" + item);
						if (!data.isEmpty()) {
							if (this.cache.size() > 2) {
								this.cache.clear();
							}

							// Drops the five-character ".json" suffix, so "pt-BR.json" is cached
							// under "pt-BR".
							this.cache.put(item.substring(0, item.length() - 5), data);
							Log.i("flutterLocalizations", "update2:" + this.cache.keySet().toString());
							break;
						}
					}
				}
			} catch (IOException e) {
			}

		}
	}

	/**
	 * Returns the file's top-level keys mapped to string values. A missing file, read error, empty
	 * text or JSON error gives an empty map, so callers test isEmpty instead of catching.
	 */
	private HashMap loadJson(String jsonPath) {
		String assetPath = FlutterMain.getLookupKeyForAsset(jsonPath);
		Log.i("flutterLocalizations", "asset path: " + assetPath);
		String jsonString = null;

		try {
			if (this.bundleDir == null) {
				// Lines are joined without separators, which JSON parsing tolerates.
				StringBuilder stringBuilder = new StringBuilder();
				AssetManager assets = KyivManager.appContext.getAssets();
				InputStream jsonInput = assets.open(assetPath);
				BufferedReader reader = new BufferedReader(new InputStreamReader(jsonInput));

				String line;
				try {
					while ((line = reader.readLine()) != null) {
						stringBuilder.append(line);
					}
				} finally {
					reader.close();
				}

				jsonString = stringBuilder.toString();
			} else {
				String assetFilePath = this.bundleDir + assetPath;
				Log.i("flutterLocalizations", "get file: " + assetFilePath);
				File file = new File(assetFilePath);
				if (file.exists()) {
					FileInputStream inputStream = new FileInputStream(file);
					byte[] bytes = new byte[inputStream.available()];
					inputStream.read(bytes);
					inputStream.close();
					jsonString = new String(bytes, "UTF-8");
				} else {
					Log.i("flutterLocalizations", "get file not exist error: " + assetFilePath + " (No such file or directory)");
				}
			}
		} catch (IOException e) {
			Log.i("flutterLocalizations", "get file error: " + e.toString());
			jsonString = null;
		}

		HashMap dataMap = new HashMap();
		// A parse error partway through keeps the pairs already copied.
		if (jsonString != null && !jsonString.isEmpty()) {
			try {
				JSONObject json = new JSONObject(jsonString);
				Iterator it = json.keys();

				while (it.hasNext()) {
					String key = (String) it.next();
					dataMap.put(key, json.getString(key));
				}
			} catch (JSONException e) {
			}
		}

		return dataMap;
	}

	public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
		if (KyivManager.appContext != null) {
			// Arguments must be a List of resource names; the reply is a list of the same length
			// and order.
			if (methodCall.method.equals("nativeLocalization://load") && methodCall.arguments != null && List.class.isAssignableFrom(methodCall.arguments.getClass())) {
				List strings = new ArrayList();
				List names = (List) methodCall.arguments;

				for (int i = 0; i < names.size(); ++i) {
					try {
						String className;
						String name = (String) names.get(i);
						// A qualified name selects another package's R$string class
						if (name.contains(".R$string.")) {
							// "a.b.R$string.title" gives class "a.b.R$string" and field "title";
							// an unqualified name is looked up in the app's own R$string.
							className = name.split("\\.R\\$string.")[0] + ".R$string";
							name = name.split("\\.R\\$string.")[1];
						} else {
							className = KyivManager.appContext.getPackageName() + ".R$string";
						}

						Class stringClass = Class.forName(className);
						Field field = stringClass.getField(name);
						int id = field.getInt((Object) null);
						strings.add(KyivManager.appContext.getResources().getString(id));
					} catch (Exception e) {
						// Any lookup failure leaves null at that position instead of failing the
						// whole call.
						strings.add(null);
					}
				}

				result.success(strings);
			} else if (methodCall.method.equals("nativeLocalization://preloadFlutterJson")) {
				if (methodCall.arguments != null) {
					// Arguments are cast to HashMap and must hold "language" and "country"
					// strings.
					HashMap arguments = (HashMap) methodCall.arguments;
					String language = (String) arguments.get("language");
					String country = (String) arguments.get("country");
					this.loadLocale(language, country);
				} else if (this.cache.isEmpty()) {
					Log.i("flutterLocalizations", "startPreload" + this.cache.keySet().toString());
					this.bundleDir = null;
					String language = Locale.getDefault().getLanguage();
					String country = Locale.getDefault().getCountry();
					this.cache.clear();
					// en-US is always loaded as the base; the device locale is added only for
					// non-English languages.
					this.cache.put("en-US", this.loadJson("assets/jsons/en-US.json"));
					if (!language.equals("en")) {
						this.loadLocale(language, country);
					}

					Log.i("flutterLocalizations", "endPreload" + this.cache.keySet().toString());
				}

				result.success(this.cache);
				Log.i("flutterLocalizations", "flutter get" + this.cache.keySet().toString());
				// Clearing here means the next no-argument call finds an empty cache and reloads.
				this.cache.clear();
			} else {
				result.notImplemented();
			}

		}
	}
}
