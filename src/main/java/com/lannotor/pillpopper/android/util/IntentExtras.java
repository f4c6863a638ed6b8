package com.lannotor.pillpopper.android.util;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reads and writes the extras of one Intent or Bundle. Strings, numbers, booleans and enums are
 * stored as plain extras. Any other object is passed by reference, within this process: the
 * object is kept here and only its id travels in the extras, so the reader gets the very object
 * the writer put (a list edited by the started screen is the caller's list). A key that was never
 * written reads as null.
 */
public class IntentExtras {

	/**
	 * Thrown when there are no extras to read, or a value is not of the type asked for.
	 */
	public static class ExtrasException extends Exception {
		public ExtrasException(String message) {
			super(message);
		}
	}

	private static final String REF_PREFIX = "IntentExtras.ref.";
	private static final int MAX_REFERENCES = 200;

	/**
	 * Objects passed by reference, by id; the oldest are dropped once MAX_REFERENCES are held.
	 */
	private static final Map<String, Object> references = new LinkedHashMap<String, Object>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
			return size() > MAX_REFERENCES;
		}
	};

	private final Intent intent;
	private final Bundle bundle;

	public IntentExtras(Intent intent) {
		this.intent = intent;
		this.bundle = null;
	}

	public IntentExtras(Bundle bundle) {
		this.intent = null;
		this.bundle = bundle;
	}

	private Bundle _readable() throws ExtrasException {
		Bundle b = intent != null ? intent.getExtras() : bundle;
		if (b == null)
			throw new ExtrasException("no extras");
		return b;
	}

	private void _write(Bundle values) throws ExtrasException {
		if (intent != null)
			intent.putExtras(values);
		else if (bundle != null)
			bundle.putAll(values);
		else
			throw new ExtrasException("nothing to write to");
	}

	/**
	 * Stores the value under the key and returns this, so puts can be chained.
	 */
	public IntentExtras put(String key, Object value) throws ExtrasException {
		Bundle b = new Bundle();
		if (value == null || value instanceof String)
			b.putString(key, (String) value);
		else if (value instanceof Boolean)
			b.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			b.putInt(key, (Integer) value);
		else if (value instanceof Long)
			b.putLong(key, (Long) value);
		else if (value instanceof Double)
			b.putDouble(key, (Double) value);
		else if (value instanceof Float)
			b.putFloat(key, (Float) value);
		else if (value instanceof Enum)
			b.putString(key, ((Enum<?>) value).name());
		else {
			String id = UUID.randomUUID().toString();
			synchronized (references) {
				references.put(id, value);
			}
			b.putString(REF_PREFIX + key, id);
		}
		_write(b);
		return this;
	}

	/**
	 * The value under the key as the given type; null when the key was never written.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> T get(String key, Class<T> type) throws ExtrasException {
		Bundle b = _readable();
		String id = b.getString(REF_PREFIX + key);
		Object value;
		if (id != null) {
			synchronized (references) {
				if (!references.containsKey(id))
					throw new ExtrasException("object no longer held: " + key);
				value = references.get(id);
			}
		} else {
			value = b.get(key);
		}
		if (value == null)
			return null;
		if (type.isEnum() && value instanceof String) {
			try {
				return (T) Enum.valueOf((Class<? extends Enum>) type, (String) value);
			} catch (IllegalArgumentException e) {
				throw new ExtrasException("not a " + type.getSimpleName() + ": " + value);
			}
		}
		if (value instanceof Number && Number.class.isAssignableFrom(type) && !type.isInstance(value)) {
			Number n = (Number) value;
			if (type == Long.class)
				return (T) Long.valueOf(n.longValue());
			if (type == Integer.class)
				return (T) Integer.valueOf(n.intValue());
			if (type == Double.class)
				return (T) Double.valueOf(n.doubleValue());
			if (type == Float.class)
				return (T) Float.valueOf(n.floatValue());
		}
		if (!type.isInstance(value))
			throw new ExtrasException("not a " + type.getSimpleName() + ": " + key);
		return (T) value;
	}

	@SuppressWarnings("unchecked")
	public <E> List<E> getList(String key) throws ExtrasException {
		return get(key, List.class);
	}

	@SuppressWarnings("unchecked")
	public <K, V> HashMap<K, V> getMap(String key) throws ExtrasException {
		return get(key, HashMap.class);
	}

	public IntentExtras putStringList(String key, List<String> list) throws ExtrasException {
		Bundle b = new Bundle();
		b.putStringArrayList(key, list == null ? null : new ArrayList<String>(list));
		_write(b);
		return this;
	}

	public List<String> getStringList(String key) throws ExtrasException {
		return _readable().getStringArrayList(key);
	}
}
