package com.lannotor.pillpopper.android.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads a whole file into memory.
 */
public class FileBytes {
	public static byte[] readBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
