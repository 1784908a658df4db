package com.obbenor.mesa.tools.css.utils;

import com.obbenor.mesa.tools.css.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Encapsulates operations to be performed on a zip file. Provides for static
 * utility methods for compressing and decompressing zip files
 * 
 */
public class ZipResource {

	private ZipFile zipFile;
	String zipName;

	public ZipResource(String zipFileName) throws IOException {
		init(zipFileName);
	}

	private void init(String name) throws ZipException, IOException {
		File f=new File(name);
		zipFile = new ZipFile(f);
		// The base name up to the first dot: skin.v2.zip gives skin.
		zipName=f.getName().split("\\.")[0];

	}

	/**
	 * extracts files from the zip file to the destination. The first path
	 * segment of each entry name is dropped.
	 * 
	 * @param destination
	 */
	public void decompress(String destination) {
		try {
			BufferedOutputStream dest = null;
			// The archive is reread by path as a stream. The ZipFile opened in init is not used
			// here.
			FileInputStream fis = new FileInputStream(zipFile.getName());
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

			ZipEntry entry;
			int length = 4096;
			byte[] data = new byte[length];
			File baseDir = new File(destination + File.separator);
			// Each file entry loses its first path segment: entry names use "/" on every system,
			// so skin/css/a.css lands at destination/css/a.css. A name with no "/" is kept whole,
			// since indexOf returns -1 and -1 + 1 is 0.
			while ((entry = zis.getNextEntry()) != null) {
				// do nothing for directories
				if (!entry.isDirectory()) {
					// change entry name to be the beneath the parent folder
					String entryFile = entry.getName().substring(entry.getName().indexOf('/')+1);
					// set the output to the destination
					String destFN = destination + File.separator + entryFile;
					// Entries whose canonical path leaves destination, such as ../x, stop the
					// whole extraction through the catch below. Files already written stay.
					if (!isInside(baseDir, new File(destFN))) {
						throw new IOException(entry.getName());
					}
					prepareFileDirectories(destFN);
					FileOutputStream fos = new FileOutputStream(destFN);
					dest = new BufferedOutputStream(fos, length);
					int count;
					// read returns -1 at the end of the current entry, not the end of the archive.
					while ((count = zis.read(data, 0, length)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
				}
			}
			zis.close();
		} catch (Exception e) {
			// Any failure is reported in an error dialog rather than thrown to the caller.
			ErrorManager.getInstance().notify(null, Messages.getString("ZipResource.1"), Messages.getString("ZipResource.2"), ZipResource.class, e);
		}
	}

	/**
	 * Compress the given directory with all its files and subfolders
	 * 
	 * @param directory
	 *            Directory to archive
	 * @throws Exception
	 */
	public static ZipResource compress(String directory, String destinationFile) throws Exception {
		return compress(directory, destinationFile, null);
	}

	/**
	 * Compress the given directory with all its files and subfolders
	 * 
	 * @param directory
	 *            Directory to archive
	 * @throws Exception
	 */
	public static ZipResource compress(String directory, String destinationFile, FileFilter filter) throws Exception {
		String pathBase = directory;

		// Make sure it is a directory.
		File dirToZip = new File(directory);
		// Only a directory can be archived.
		if (!dirToZip.isDirectory()) {
			throw new IllegalArgumentException(Messages.getString("ZipResource.3") + directory); //$NON-NLS-1$
		}

		// The destination must not be a directory.
		File dest = new File(destinationFile);
		// An existing directory cannot be overwritten by the archive file.
		if (dest.isDirectory()) {
			throw new IllegalArgumentException(Messages.getString("ZipResource.4")); //$NON-NLS-1$
		}

		try {
			// Compression errors are reported, not thrown. A ZipResource is still opened on the
			// destination afterwards, and that constructor throws if the file is not a readable
			// zip.
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destinationFile));
			compressDir(directory, pathBase, out, filter);
			out.close();
		} catch (Exception e) {
			ErrorManager.getInstance().notify(null, Messages.getString("ZipResource.5"), Messages.getString("ZipResource.6"), ZipResource.class, e);
		}
		return new ZipResource(destinationFile);
	}

	/*
	 * Tells whether the target file lies beneath the base directory
	 */
	private static boolean isInside(File base, File target) throws IOException {
		// Canonical paths resolve .. segments and links before comparing.
		String basePath = base.getCanonicalPath();
		// The trailing separator stops /tmp/skin2 from matching base /tmp/skin.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	/*
	 * Takes the destination and prepares any file directories that may not
	 * exist in the path
	 */
	private void prepareFileDirectories(String destinationFile) {

		File f = new File(destinationFile);
		File d = new File(f.getParent());
		d.mkdirs();
	}

	/*
	 * do the actual compression
	 */
	private static void compressDir(String directory, String pathBase, ZipOutputStream zos, FileFilter filter) throws Exception {
		// compress always passes the directory as pathBase, so entry names are always relative.
		boolean relative = (pathBase != null);
		String pathEntry = null;
		File zipDir = new File(directory);
		// List the directory contents
		File[] dirList = null;
		// The filter applies at every level. A filter that rejects directories also skips
		// everything beneath them.
		if (filter == null) {
			dirList = zipDir.listFiles();
		} else {
			dirList = zipDir.listFiles(filter);
		}

		byte[] readBuffer = new byte[2156];
		int bytesIn = 0;
		// loop through dirList, and zip the files
		for (int i = 0; i < dirList.length; i++) {
			File f = new File(zipDir, dirList[i].getName());
			// Directories get no entry of their own, so empty directories are not archived.
			if (f.isDirectory()) {
				String filePath = f.getPath();
				compressDir(filePath, pathBase, zos, filter);
				continue;
			}
			FileInputStream fis = new FileInputStream(f);

			// change the name if relative is true, else get the full path
			if (!relative) {
				pathEntry = f.getPath();
			} else {
				pathEntry = makeRelative(f.getPath(), pathBase);
			}
			ZipEntry anEntry = new ZipEntry(pathEntry);

			// place the zip entry in the ZipOutputStream object
			zos.putNextEntry(anEntry);

			// now write the content of the file to the ZipOutputStream
			while ((bytesIn = fis.read(readBuffer)) != -1) {
				zos.write(readBuffer, 0, bytesIn);
			}
			fis.close();
		}
	}

	/**
	 * For base /tmp/skin, /tmp/skin/css/a.css becomes /css/a.css. A trailing slash on the base is
	 * kept in the result, giving the same name. decompress later drops the empty first segment of
	 * that leading slash.
	 */
	private static String makeRelative(String path, String pathBase) {

		String newPath = path;
		if (pathBase.endsWith("/")) {
			newPath = path.substring(pathBase.length() - 1).replace('\\', '/');
		} else {
			newPath = path.substring(pathBase.length()).replace('\\', '/');
		}
		return newPath;
	}

	public void addFile(String styles) {
	}

	/**
	 * The full path of the archive as opened, not the shortened zipName.
	 */
	public String getName() {
		return zipFile.getName();
	}

}
