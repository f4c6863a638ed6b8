package com.lannotor.pillpopper.android.util;

import com.google.gson.stream.JsonWriter;
import com.lannotor.pillpopper.model.Preferences;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts between enum values and the strings that stand for them in JSON and in preferences,
 * following a fixed table of pairs. A string that is missing or not in the table reads as the
 * given default.
 */
public class EnumMarshaller<T> {
	private final List<Pair<T, String>> pairs;

	public EnumMarshaller(List<Pair<T, String>> pairs) {
		this.pairs = new ArrayList<Pair<T, String>>(pairs);
	}

	/**
	 * Adds another string that reads as the value; the value is still written as its first
	 * string.
	 */
	public EnumMarshaller<T> alias(String s, T value) {
		pairs.add(new Pair<T, String>(value, s));
		return this;
	}

	public T fromString(String s, T defaultValue) {
		if (s != null) {
			for (Pair<T, String> pair : pairs) {
				if (pair.getRight().equals(s))
					return pair.getLeft();
			}
		}
		return defaultValue;
	}

	public String toString(T value) {
		for (Pair<T, String> pair : pairs) {
			if (pair.getLeft() == value)
				return pair.getRight();
		}
		return null;
	}

	public T read(JSONObject json, String key, T defaultValue) {
		return fromString(AppUtils.optTrimmedString(json, key), defaultValue);
	}

	public T read(Preferences preferences, String key, T defaultValue) {
		return fromString(preferences.getPreference(key), defaultValue);
	}

	/**
	 * Writes the value's string under the key; a value outside the table writes nothing.
	 */
	public void write(JsonWriter writer, String key, T value) throws IOException {
		AppUtils.writeOptionalString(writer, key, toString(value));
	}

	public void write(Preferences preferences, String key, T value) {
		preferences.setPreference(key, toString(value));
	}
}
