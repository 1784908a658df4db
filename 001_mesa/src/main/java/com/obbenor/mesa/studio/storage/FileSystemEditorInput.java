/*
 * Presents a local file as a workbench editor input backed by a FileSystemStorage, answering name,
 * tooltip and existence from that file. When built with persist set, the input is its own
 * persistable element and saves the file's absolute path into a memento under the "path" key,
 * tagged with the ID factory id. Otherwise the workbench gets no persistable element. Two inputs
 * are equal when their storages are equal.
 */
package com.obbenor.mesa.studio.storage;

import java.io.File;

import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class FileSystemEditorInput implements IStorageEditorInput,
    IPersistableElement {
  private static final String ID = "com.obbenor.mesa.studio.storage.FileSystemEditorInput";
  private FileSystemStorage storage = null;
  private boolean persist = false;
  
  public FileSystemEditorInput(File file) {
    this(file, false);
  }
  
  public FileSystemEditorInput(File file, boolean persist) {
    this.storage = new FileSystemStorage(file);
    this.persist = persist;
  }
  
  public IStorage getStorage() {
    return storage;
  }

  public boolean exists() {
    return storage.getFile().exists();
  }

  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  public String getName() {
    return storage.getFile().getName();
  }

  public String getToolTipText() {
    return storage.getFile().getAbsolutePath();
  }

  /**
   * Only File.class is answered, with the wrapped file, and every other adapter request yields
   * null.
   */
  public Object getAdapter(Class adapter) {
    if (adapter.equals(File.class))
      return storage.getFile();
    else
      return null;
  }

  public boolean equals(Object object) {
    return (object instanceof FileSystemEditorInput && getStorage().equals(((FileSystemEditorInput)object).getStorage()));
  }

  public int hashCode() {
    return getStorage().hashCode();
  }

  public IPersistableElement getPersistable() {
    return persist ? this : null;
  }

  public String getFactoryId() {
    return ID;
  }

  public void saveState(IMemento memento) {
    // The flag is checked again, so a direct call on a non-persisting input writes nothing.
    if (persist)
      memento.putString("path", storage.getFile().getAbsolutePath());    
  }
}
