/*
 * Reads typed values out of an org.json JSONObject and returns null or a sentinel instead of
 * throwing when a key is missing or holds the wrong type; conversion errors are only printed.
 */
package com.valdetra.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	JSONUtils() {
	}

	/**
	 * Returns null when the key is absent, when the array is empty or when any element fails
	 * getInt, so callers cannot tell these cases apart; {"a":[1,2]} with key "a" gives {1, 2}.
	 */
	public static int[] jsonToIntArray(JSONObject jobj, String key) {
		int[] argv = null;
		if (jobj.has(key)) {
			JSONArray j_array;
			try {
				j_array = jobj.getJSONArray(key);

				if (j_array != null) {
					int len = j_array.length();
					if (len != 0) {
						argv = new int[len];
						for (int j = 0; j < len; j++) {
							argv[j] = j_array.getInt(j);
						}
					}
				} else {
					argv = null;
				}
			} catch (JSONException e) {
				argv = null;
				e.printStackTrace();
			}
		} else {
			argv = null;
		}
		return argv;
	}

	public static String[] jsonToStrArray(JSONObject jobj, String key) {
		String[] argv = null;
		if (jobj.has(key)) {
			JSONArray j_array;
			try {
				j_array = jobj.getJSONArray(key);
				if (j_array != null) {
					int len = j_array.length();
					if (len != 0) {
						argv = new String[len];
						for (int j = 0; j < len; j++) {
							argv[j] = j_array.getString(j);
						}
					}
				} else {
					argv = null;
				}
			} catch (JSONException e) {
				argv = null;
				e.printStackTrace();
			}
		} else {
			argv = null;
		}
		return argv;
	}

	public static String getStr(JSONObject jobj, String key) {
		String jsonStr = null;
		if (jobj.has(key)) {
			try {
				jsonStr = jobj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonStr;
	}

	public static int getInt(JSONObject jobj, String key) {
		// -524288 marks a missing or non-integer value, so a stored -524288 looks the same as no
		// value.
		int jsonInt = -524288;
		if (jobj.has(key)) {
			try {
				jsonInt = jobj.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonInt;
	}
}
