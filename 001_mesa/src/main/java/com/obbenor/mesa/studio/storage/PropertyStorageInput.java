/*
 * Wraps a PropertyStorage as an editor input so PropertyDocumentProvider can route saves into it
 * through setContents, which forwards straight to the storage. The input always reports that it
 * exists and takes its name and tooltip from the storage name. It offers no persistable element,
 * so the workbench cannot restore it across sessions. Equality and hashing delegate to the
 * storage.
 */
package com.obbenor.mesa.studio.storage;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class PropertyStorageInput extends PlatformObject implements
    IStorageEditorInput {
  private PropertyStorage storage = null;

  public PropertyStorageInput(PropertyStorage storage) {
    this.storage = storage;
  }

  public void setContents (InputStream in) throws IOException {
    storage.setContents(in);
  }
  
  public boolean exists() {
    return true;
  }

  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  public String getName() {
    return storage.getName();
  }

  public IPersistableElement getPersistable() {
    return null;
  }

  public IStorage getStorage() {
    return storage;
  }

  public String getToolTipText() {
    return storage.getName();
  }

  @Override
  public int hashCode() {
    return getStorage().hashCode();
  }

  @Override
  public boolean equals(Object object) {
    return (object instanceof PropertyStorageInput && getStorage().equals(((PropertyStorageInput)object).getStorage()));
  }
  
  
}
