package com.lannotor.pillpopper.android.util;

import android.content.Context;

import com.google.gson.stream.JsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Named files in the app's two storage places: Internal (private to the app; the saved state and
 * request bodies) and External_Durable (the app's folder on shared storage; backups that the user
 * can find and copy).
 */
public class FileStorage {

	public enum StorageLocation {
		Internal,
		External_Durable
	}

	/**
	 * A file opened for writing JSON: the writer, UTF-8, and the file it writes.
	 */
	public static class FileHandle {
		public final File file;
		public final JsonWriter writer;

		FileHandle(File file, JsonWriter writer) {
			this.file = file;
			this.writer = writer;
		}
	}

	/**
	 * The folder of a storage place, created if needed; null when shared storage is unavailable.
	 */
	public static File getStorageDirectory(Context context, StorageLocation location) {
		File dir = location == StorageLocation.Internal ? context.getFilesDir() : context.getExternalFilesDir(null);
		if (dir != null && !dir.exists())
			dir.mkdirs();
		return dir;
	}

	private static File _getFile(Context context, String name, StorageLocation location) throws IOException {
		File dir = getStorageDirectory(context, location);
		if (dir == null)
			throw new IOException("storage unavailable: " + location);
		return new File(dir, name);
	}

	/**
	 * Opens the file for writing, replacing what it held.
	 */
	public static FileHandle open(AppContext appContext, String name, StorageLocation location) throws IOException {
		File file = _getFile(appContext.getAndroidContext(), name, location);
		JsonWriter writer = new JsonWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
		return new FileHandle(file, writer);
	}

	public static JsonWriter openJsonWriter(AppContext appContext, String name, StorageLocation location) throws IOException {
		return open(appContext, name, location).writer;
	}

	/**
	 * The file's JSON object; null when the file is missing, unreadable or not a JSON object.
	 */
	public static JSONObject readJson(AppContext appContext, String name, StorageLocation location) {
		try {
			File file = _getFile(appContext.getAndroidContext(), name, location);
			if (!file.exists())
				return null;
			return new JSONObject(new String(FileBytes.readBytes(file), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			AppLog.error("reading %s: %s", name, e.toString());
			return null;
		}
	}

	public static void deleteFile(Context context, String name, StorageLocation location) {
		File dir = getStorageDirectory(context, location);
		if (dir != null)
			new File(dir, name).delete();
	}

	/**
	 * Copies every byte of the input to the output; closes neither.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		out.flush();
	}

	/**
	 * Writes the stream to the file, replacing it, and closes the stream.
	 */
	public static void saveStream(InputStream in, File file) throws IOException {
		try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
			copy(input, out);
		}
	}

	/**
	 * Copies the files directly inside one folder into another, creating it; a missing source
	 * copies nothing.
	 */
	public static void copyDirectory(Context context, File from, File to) throws IOException {
		if (from == null || to == null)
			throw new IOException("storage unavailable");
		File[] files = from.listFiles();
		if (files == null)
			return;
		if (!to.exists() && !to.mkdirs())
			throw new IOException("cannot create " + to);
		for (File file : files) {
			if (file.isFile())
				saveStream(new FileInputStream(file), new File(to, file.getName()));
		}
	}
}
