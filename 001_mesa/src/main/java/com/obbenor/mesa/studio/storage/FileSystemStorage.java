/*
 * Adapts a java.io.File to IStorage: contents, name and path come from the file. equals and
 * hashCode follow the File, so two storages for the same path can stand in for each other as keys.
 */
package com.obbenor.mesa.studio.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

import com.obbenor.mesa.studio.GisStudioPlugin;

/**
 * A file of the local file system as an IStorage; equal when the files are equal.
 */
public class FileSystemStorage implements IStorage {
  private File file;

  public FileSystemStorage(File file) {
    this.file = file;
  }

  public File getFile() {
    return file;
  }

  /**
   * Each call opens a new stream that the caller must close. Any failure, such as a missing file,
   * becomes a CoreException carrying the cause.
   */
  public InputStream getContents() throws CoreException {
    try {
      return new FileInputStream(file);
    } catch (Exception e) {
      throw new CoreException(new Status(IStatus.ERROR, GisStudioPlugin.getPlugInId(), 0, e.toString(), e));
    }
  }

  public IPath getFullPath() {
    return new Path(file.getAbsolutePath());
  }

  public String getName() {
    return file.getName();
  }

  public boolean isReadOnly() {
    // A file that doesn't exist can't be written either, so it also reports read-only.
    return !file.canWrite();
  }

  public <T> T getAdapter(Class<T> adapter) {
    return null;
  }

  public boolean equals(Object object) {
    return object instanceof FileSystemStorage && file.equals(((FileSystemStorage) object).getFile());
  }

  public int hashCode() {
    return file.hashCode();
  }
}
