/*
 * Static helpers that empty a folder tree in place and copy a file into folders that may not exist
 * yet.
 */
package com.obbenor.mesa.tools.css.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Local file helpers of the skin editor.
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * Deletes everything under dir and keeps dir itself. A missing dir has nothing to delete.
	 */
	public static void deleteContents(File dir) {
		// listFiles gives null for a missing path or a plain file; both are left alone.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			// Emptied first, because File.delete removes only empty directories.
			if (files[i].isDirectory())
				deleteContents(files[i]);
			files[i].delete();
		}
	}

	/**
	 * Copies src to dest, making the folders dest needs. Without overwrite an existing dest is an
	 * error.
	 */
	public static void copyFile(String src, String dest, boolean overwrite) throws IOException {
		File target = new File(dest);
		// getAbsoluteFile gives a bare name like "a.css" a parent; without it, getParentFile would
		// be null.
		target.getAbsoluteFile().getParentFile().mkdirs();
		// Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException when dest exists.
		CopyOption[] options = overwrite ? new CopyOption[] { StandardCopyOption.REPLACE_EXISTING } : new CopyOption[0];
		Files.copy(new File(src).toPath(), target.toPath(), options);
	}
}
